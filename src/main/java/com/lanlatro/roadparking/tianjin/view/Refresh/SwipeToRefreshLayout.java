package com.lanlatro.roadparking.tianjin.view.Refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.util.CommonUtils;

/**
 * SwipeRefreshLayout that also loads more: when the finger pulls the child list up while its last
 * row is on screen, a "loading" footer is added to the list and OnLoadListener.onLoad is called.
 * The caller ends it with setLoading(false). Once setIsGetedFullData(true) is set, no more loads
 * are offered.
 */
public class SwipeToRefreshLayout extends SwipeRefreshLayout {
    private ListView listView;
    private OnLoadListener onLoadListener;
    private View footerView;
    private boolean loading = false;
    private boolean fullData = false;
    private int touchSlop;
    private float downY;
    private float lastY;

    public SwipeToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footerView = createFooterView(context);
    }

    private View createFooterView(Context context) {
        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        int padding = CommonUtils.dipToPx(context, 10.0F);
        footer.setPadding(padding, padding, padding, padding);
        footer.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText("正在加载...");
        text.setPadding(padding, 0, 0, 0);
        footer.addView(text);
        return footer;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * true shows the loading footer under the list, false takes it away again.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        findListView();
        if (listView == null) {
            return;
        }
        if (loading) {
            listView.addFooterView(footerView, null, false);
        } else {
            listView.removeFooterView(footerView);
            downY = 0;
            lastY = 0;
        }
    }

    /**
     * true once every page is loaded: pulling up then loads nothing.
     */
    public void setIsGetedFullData(boolean fullData) {
        this.fullData = fullData;
    }

    /**
     * Drops a load in progress, with its footer, so the next pull can load again.
     */
    public void resetLoadState() {
        setLoading(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (canLoad()) {
                    setLoading(true);
                    onLoadListener.onLoad();
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean canLoad() {
        findListView();
        // Pulled up by at least the touch slop, last row visible, nothing loading and more to load.
        return onLoadListener != null && !loading && !fullData && isBottom() && (downY - lastY) >= touchSlop;
    }

    private boolean isBottom() {
        return listView != null && listView.getAdapter() != null
                && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
    }

    private void findListView() {
        // The list may be taken out and put back (removeAllViews/addView), so the current child is
        // looked up each time.
        listView = null;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                listView = (ListView) getChildAt(i);
                return;
            }
        }
    }

    /**
     * Called when the user pulls the list up past its last row.
     */
    public interface OnLoadListener {
        void onLoad();
    }
}
