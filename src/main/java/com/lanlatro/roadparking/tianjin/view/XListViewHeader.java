/*
 * Provides a pull-to-refresh list header. Its content container starts at height 0, and bottom
 * gravity makes a growing height reveal the bottom first. setState moves between states 0, 1 and
 * 2: it flips the arrow with 180 ms rotations and swaps it for a progress bar while refreshing.
 * The list drives the header's size through setVisiableHeight.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;

public class XListViewHeader extends LinearLayout{
	
	private LinearLayout container;
	private ImageView arrow;
	private TextView hintText;
	/**
	 * Starts at 0, the normal state, so an initial setState(0) does nothing.
	 */
	private int state = 0;
	private ProgressBar progressBar;
	private Animation rotateUp;
	private Animation rotateDown;
	private final int rotateDuration = 180;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}
	
	public XListViewHeader(Context context, AttributeSet attrs){
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context){
		// Height 0 keeps the content hidden until the list sets a height.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		container = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.view_xlistview_header, null); 
		addView(container, lp);
		setGravity(Gravity.BOTTOM);
		
		arrow = (ImageView)findViewById(R.id.xlistview_header_arrow);
		hintText = (TextView)findViewById(R.id.xlistview_header_hint_textview);
		progressBar = (ProgressBar)findViewById(R.id.xlistview_header_progressbar);
		
		// Both rotations pivot on the arrow's centre. fillAfter holds the final angle, which is
		// why the arrow rests at -180 while in the ready state.
		rotateUp = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setDuration(rotateDuration);
		rotateUp.setFillAfter(true);
		rotateDown = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setDuration(rotateDuration);
		rotateDown.setFillAfter(true);
	}
	
	// 0 = normal, 1 = ready, 2 = refreshing
	public void setState(int state){
		
		// Repeated calls with the current state are ignored, so animations do not restart.
		if (state == this.state) {
			return;
		}
		// Any state other than 2, including unknown values, shows the arrow and hides the progress
		// bar.
		if (state == 2) {
			arrow.clearAnimation();
			arrow.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		} else {
			arrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}
		switch (state) {
		case 0:
		// The arrow rotates back only when leaving the ready state. Leaving refreshing just clears
		// the animation, leaving the arrow upright.
		if (this.state == 1) {
			arrow.startAnimation(rotateDown);
		}
		if (this.state == 2) {
			arrow.clearAnimation();
		}
		hintText.setText(R.string.xlistview_header_hint_normal);
		break;
		case 1:
		// This check is always true here, because equal states return early.
		if (this.state != 1) {
			arrow.clearAnimation();
			arrow.startAnimation(rotateUp);
			hintText.setText(R.string.xlistview_header_hint_ready);
		}
		break;
		case 2:
		hintText.setText(R.string.xlistview_header_hint_loading);
		break;
		// An unknown value changes only the visibility and the stored state; the hint text stays
		// the same.
		default:
		}
		this.state = state;
	}
	
	public void setVisiableHeight(int height){
		// Negative heights clamp to 0; for example, -30 collapses the header.
		if(height < 0){
			height = 0;
		}
		LayoutParams lp = (LayoutParams)container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}
	
	/**
	 * Returns the height from the last layout, which can lag behind a value just set with
	 * setVisiableHeight.
	 */
	public int getVisiableHeight(){
		return container.getHeight();
	}

}
