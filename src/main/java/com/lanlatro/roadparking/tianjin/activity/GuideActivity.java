/*
 * Shows a four-page swipeable intro whose last page holds a button that opens LoginActivity. The
 * page views are inflated once and kept in the pages list, which the adapter adds to and removes
 * from the pager by position. initPoints builds one indicator dot per page. A separate selected
 * dot slides over them: the spacing between dots is measured once the window has focus, and
 * onPageScrolled moves the dot by that spacing times the fractional page position.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private ViewPager pager;
	private List<View> pages = new ArrayList<View>();
	private View page1, page2, page3, page5;
	private Button enterButton;
	private LinearLayout pointContainer;
	private View pointSelected;
	private int pageOffset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static flag on BaseActivity, set each time this screen is created.
		BaseActivity.isFirstLoad=true;
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Pages are inflated before initViews because the enter button is looked up inside page5.
		page1 = LayoutInflater.from(GuideActivity.this).inflate(R.layout.activity_guide_page1, null);
		page2 = LayoutInflater.from(GuideActivity.this).inflate(R.layout.view_guide_page2, null);
		page3 = LayoutInflater.from(GuideActivity.this).inflate(R.layout.view_guide_page3, null);
		page5 = LayoutInflater.from(GuideActivity.this).inflate(R.layout.view_guide_page5, null);
		initViews();
		initListeners();
		pages.add(page1);
		pages.add(page2);
		pages.add(page3);
		pages.add(page5);
		// Runs after pages is filled, since one dot is made per page.
		initPoints();
		pager.setAdapter(new GuidePagerAdapter());
		pager.setOnPageChangeListener(this);
	}
	/**
	 * 初始化指引页面指示点
	 */
	private void initPoints() {
		for (int i = 0; i < pages.size(); i++) {
			View v = new View(this);
			v.setBackgroundResource(R.drawable.splash_point_normal);
			// Each dot is 10dp square and every dot after the first gets a 10dp left margin, so
			// dot left edges are 20dp apart.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtils.dipToPx(this, 10f), CommonUtils.dipToPx(
					this, 10f));
			if (i != 0)
				params.leftMargin = CommonUtils.dipToPx(this, 10f);
			pointContainer.addView(v, params);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Measured here and not in onCreate because left positions exist only after layout; it
		// needs at least two dots. If dipToPx turns 10dp into 20px, the offset is 40px.
		if (pages != null) {
			pageOffset = pointContainer.getChildAt(1).getLeft()
					- pointContainer.getChildAt(0).getLeft();
		}
	}
	/**
	 * 初始化各种view
	 */
	private void initViews() {
		pager = (ViewPager) findViewById(R.id.guide_viewpager);
		enterButton = (Button) page5.findViewById(R.id.guide_activity_btn);
		pointContainer = (LinearLayout) findViewById(R.id.splash_point_container);
		pointSelected = findViewById(R.id.splash_point_selected);
	}
    /**
     * 初始化点击监听
     */
	private void initListeners() {
		enterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
				startActivity(intent);
				GuideActivity.this.finish();
			}
		});

	}

	/**
	 * Serves the prebuilt views directly, so each page object is its own view.
	 */
	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pages.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}
		@Override
		public int getCount() {
			return pages.size();
		}

		/**
		 * Adds the cached view for this position and returns it as the key that isViewFromObject
		 * compares by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		/**
		 * No state is saved; the pages are rebuilt in onCreate.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pointSelected
				.getLayoutParams();
		// Moves the selected dot by the scroll fraction, rounded by adding 0.5: with pageOffset
		// 40, position 1 and offset 0.25 this gives 40 + 10 + 0.5, so leftMargin is 50.
		params.leftMargin = (int) (pageOffset * position + pageOffset * positionOffset + 0.5f);
		pointSelected.setLayoutParams(params);

	}
	@Override
	public void onPageSelected(int position) {
		
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

}
