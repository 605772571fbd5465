/*
 * Builds a bottom bar of five tabs, each a clickable container with an icon and a label, and
 * reports which tab was chosen. initView picks the bottom layout from CityConfig.currentCity,
 * binds the views and draws tab 0 as selected. onClick ignores taps on the current tab; otherwise
 * it restyles through setViewByIndex, updates selectedIndex and passes the tapped tab's view id to
 * the listener. Each icon switches between a plain and a checked drawable held in iconIds by tab
 * position, while setMessageText shows a text badge and getTabHeight reports icon plus label
 * height after measuring.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.util.CityConfig;

/**
 * 类说明：底部的tab按钮
 */

public class GroupTabView extends LinearLayout implements View.OnClickListener {

	private ImageView tabImage1 = null;
	private ImageView tabImage2 = null;
	private ImageView tabImage3 = null;
	private ImageView tabImage4 = null;
	private ImageView tabImage5 = null;
	private TextView tabText1 = null;
	private TextView tabText2 = null;
	private TextView tabText3 = null;
	private TextView tabText4 = null;
	private TextView tabText5 = null;
	private LinearLayout tabView1 = null;

	private TextView msgText = null;
	private ImageView redPoint = null;

	private OnTabCheckedListener listener = null;

	/**
	 * Position of the current tab, 0 to 4, kept in step with what setViewByIndex last drew.
	 */
	private int selectedIndex = 0;

	/**
	 * Row i holds tab i's drawables, column 0 plain and column 1 checked; e.g. iconIds[2][1] is
	 * the third tab's checked icon.
	 */
	private int[][] iconIds = {
			{ R.drawable.app_radio_icon1, R.drawable.app_radio_icon1_check },
			{ R.drawable.app_radio_icon2, R.drawable.app_radio_icon2_check },
			{ R.drawable.app_radio_icon3, R.drawable.app_radio_icon3_check },
			{ R.drawable.app_radio_icon4, R.drawable.app_radio_icon4_check },
			{ R.drawable.app_radio_icon5, R.drawable.app_radio_icon5_check } };

	public GroupTabView(Context context) {
		super(context);
		initView();
	}

	public GroupTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * 绑定界面的相关控件
	 */
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// cityNames[0] and cityNames[6] share the guiyang layout and cityNames[3] gets the default
		// one; whichever is inflated has to define every tab, text, image and message id looked up
		// below.
		if (CityConfig.currentCity.equals(CityConfig.cityNames[0]) || CityConfig.currentCity.equals(CityConfig.cityNames[6])) {
			inflater.inflate(R.layout.guiyang_view_group_tab_bottom, this);
		} else if (CityConfig.currentCity.equals(CityConfig.cityNames[3])) {
			inflater.inflate(R.layout.view_group_tab_bottom, this);
		}
		// Only the first tab container is kept in a field; the other four just get this view as
		// click listener.
		tabView1 = (LinearLayout) findViewById(R.id.tab1);
		tabView1.setOnClickListener(this);
		findViewById(R.id.tab2).setOnClickListener(this);
		findViewById(R.id.tab3).setOnClickListener(this);
		findViewById(R.id.tab4).setOnClickListener(this);
		findViewById(R.id.tab5).setOnClickListener(this);

		tabText1 = (TextView) findViewById(R.id.tab_tx1);
		tabText2 = (TextView) findViewById(R.id.tab_tx2);
		tabText3 = (TextView) findViewById(R.id.tab_tx3);
		tabText4 = (TextView) findViewById(R.id.tab_tx4);
		tabText5 = (TextView) findViewById(R.id.tab_tx5);

		tabImage1 = (ImageView) findViewById(R.id.tab_img1);
		tabImage2 = (ImageView) findViewById(R.id.tab_img2);
		tabImage3 = (ImageView) findViewById(R.id.tab_img3);
		
		tabImage4 = (ImageView) findViewById(R.id.tab_img4);
		tabImage5 = (ImageView) findViewById(R.id.tab_img5);
		msgText = (TextView) findViewById(R.id.tab_msg);
		redPoint = (ImageView) findViewById(R.id.tab_red_point);

		// Draws the initial look to match selectedIndex, which starts at 0.
		setViewByIndex(0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tab1) {
			// Tapping the current tab returns at once, so the listener only hears about real
			// changes.
			if(selectedIndex==0)
				return;
			// Restyle first, then record the index, then notify with the layout id R.id.tab1
			// rather than the position, so listeners compare against view ids.
			setViewByIndex(0);
			selectedIndex = 0;
			if (listener != null)
				listener.onChecked(R.id.tab1);
		} else if (id == R.id.tab2) {
			if(selectedIndex==1)
				return;
			setViewByIndex(1);
			selectedIndex = 1;
			if (listener != null)
				listener.onChecked(R.id.tab2);
		} else if (id == R.id.tab3) {
			if(selectedIndex==2)
				return;
			setViewByIndex(2);
			selectedIndex = 2;
			if (listener != null)
				listener.onChecked(R.id.tab3);
		} else if (id == R.id.tab4) {
			if(selectedIndex==3)
				return;
			setViewByIndex(3);
			selectedIndex = 3;
			if (listener != null)
				listener.onChecked(R.id.tab4);
		}else if (id == R.id.tab5) {
			if(selectedIndex==4)
				return;
			setViewByIndex(4);
			selectedIndex = 4;
			if (listener != null)
				listener.onChecked(R.id.tab5);
		}		
	}

	/**
	 * Replaces any earlier listener; with null, clicks still restyle the tabs but notify no one.
	 */
	public void setOnTabCheckedListener(OnTabCheckedListener listener) {
		this.listener = listener;
	}

	/**
	 * For positions 0 to 3 the chosen tab's label gets the deep-green color and its icon the
	 * checked drawable, while labels 1 to 4 of the others turn gray and their icons plain;
	 * position 4 only switches the fifth icon to checked, and any other value changes nothing.
	 */
	private void setViewByIndex(int index) {
		switch (index) {
		case 0:
			tabText1.setTextColor(getResources().getColor(
					R.color.text_color_green_deep));
			tabText2.setTextColor(getResources().getColor(
					R.color.text_color_gay));
			tabText3.setTextColor(getResources().getColor(
					R.color.text_color_gay));
			tabText4.setTextColor(getResources().getColor(
					R.color.text_color_gay));
			tabImage1.setImageResource(iconIds[0][1]);

			tabImage2.setImageResource(iconIds[1][0]);
			tabImage3.setImageResource(iconIds[2][0]);
			
			tabImage4.setImageResource(iconIds[3][0]);
            tabImage5.setImageResource(iconIds[4][0]);
			break;
		case 1:
			tabText1.setTextColor(getResources().getColor(
					R.color.text_color_gay));
			tabText2.setTextColor(getResources().getColor(
					R.color.text_color_green_deep));
			tabText3.setTextColor(getResources().getColor(
					R.color.text_color_gay));
			tabText4.setTextColor(getResources().getColor(
					R.color.text_color_gay));

			tabImage1.setImageResource(iconIds[0][0]);
			tabImage2.setImageResource(iconIds[1][1]);
			
			tabImage3.setImageResource(iconIds[2][0]);
			tabImage4.setImageResource(iconIds[3][0]);
			tabImage5.setImageResource(iconIds[4][0]);
			break;
		case 2:
			tabText1.setTextColor(getResources().getColor(
					R.color.text_color_gay));
			tabText2.setTextColor(getResources().getColor(
					R.color.text_color_gay));
			tabText3.setTextColor(getResources().getColor(
					R.color.text_color_green_deep));
			tabText4.setTextColor(getResources().getColor(
					R.color.text_color_gay));
			tabImage1.setImageResource(iconIds[0][0]);
			tabImage2.setImageResource(iconIds[1][0]);
			tabImage3.setImageResource(iconIds[2][1]);
			
			tabImage4.setImageResource(iconIds[3][0]);
			tabImage5.setImageResource(iconIds[4][0]);
			break;
		case 3:
			tabText1.setTextColor(getResources().getColor(
					R.color.text_color_gay));
			tabText2.setTextColor(getResources().getColor(
					R.color.text_color_gay));
			tabText3.setTextColor(getResources().getColor(
					R.color.text_color_gay));
			tabText4.setTextColor(getResources().getColor(
					R.color.text_color_green_deep));
			tabImage1.setImageResource(iconIds[0][0]);
			tabImage2.setImageResource(iconIds[1][0]);
			tabImage3.setImageResource(iconIds[2][0]);			
			
			tabImage4.setImageResource(iconIds[3][1]);
			tabImage5.setImageResource(iconIds[4][0]);
			break;
		case 4:
			tabImage5.setImageResource(iconIds[4][1]);
			break;
		default:
			break;
		}
	}

	/**
	 * Looks the badge view up again before use, then sets its text and makes it visible; nothing
	 * in this class hides it again.
	 */
	public void setMessageText(String message) {
		msgText = (TextView) findViewById(R.id.tab_msg);
		msgText.setText(message);
		msgText.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Exposes the fifth tab's icon view itself, not its container.
	 */
	public View getAddView(){
    	return tabImage5;
    }

	public interface OnTabCheckedListener {
		public void onChecked(int id);
	}

	/**
	 * Sum of the first tab's icon and label measured heights; before the first measure pass both
	 * are 0, giving 0.
	 */
	public int getTabHeight() {
		int y = 0;
		y += tabImage1.getMeasuredHeight();
		y += tabText1.getMeasuredHeight();
		return y;
	}
}
