// Replacement for the banner library's ConvenientBanner (obfuscated member names kept): a ViewPager
// of pages made by a holder creator, indicator dots that follow the page, a tap on a page reported
// with its data position, and looping when setCanLoop(true) with more than one page.
package banner.ecar.com.ecarbannerlib;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import banner.ecar.com.ecarbannerlib.holder.BannerHolder;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {
    private static final int LOOP_ROUNDS = 1000;
    private final ViewPager viewPager;
    private final LinearLayout indicator;
    private banner.ecar.com.ecarbannerlib.a.a_2 holderCreator;
    private banner.ecar.com.ecarbannerlib.listener.a_2 onItemClickListener;
    private List<T> datas = new ArrayList<>();
    private int[] indicatorIds;
    private boolean canLoop = true;

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
    }

    // Shows or hides the indicator dots.
    public ConvenientBanner a(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    // Redraws the current pages.
    public ConvenientBanner a() {
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
        return this;
    }

    public ConvenientBanner a(banner.ecar.com.ecarbannerlib.a.a_2 holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        this.datas = datas;
        viewPager.setAdapter(new PageAdapter());
        viewPager.setCurrentItem(looping() ? datas.size() * (LOOP_ROUNDS / 2) : 0, false);
        a(indicatorIds);
        return this;
    }

    // Sets the dot drawables: [0] for other pages, [1] for the current page.
    public ConvenientBanner a(int[] indicatorIds) {
        this.indicatorIds = indicatorIds;
        indicator.removeAllViews();
        for (int i = 0; indicatorIds != null && i < datas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 0, 5, 0);
            indicator.addView(dot);
        }
        updateIndicator();
        return this;
    }

    public ConvenientBanner a(banner.ecar.com.ecarbannerlib.listener.a_2 onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    private boolean looping() {
        return canLoop && datas.size() > 1;
    }

    private void updateIndicator() {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            int current = datas.isEmpty() ? -1 : viewPager.getCurrentItem() % datas.size();
            ((ImageView) indicator.getChildAt(i)).setImageResource(indicatorIds[i == current ? 1 : 0]);
        }
    }

    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return looping() ? datas.size() * LOOP_ROUNDS : datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int pagerPosition) {
            final int position = pagerPosition % datas.size();
            BannerHolder<T> holder = (BannerHolder<T>) holderCreator.a();
            View page = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, datas.get(position));
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.a(position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
