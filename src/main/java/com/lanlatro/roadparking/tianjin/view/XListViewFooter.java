/*
 * Provides a list footer that inflates view_xlistview_footer into itself. It switches between a
 * hint text and a progress bar by state, and lets the list adjust the content's bottom margin or
 * collapse and restore its height.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;

public class XListViewFooter extends LinearLayout{
	
	private Context context;
	private View progressBar;
	private View content;
	private TextView hintText;
	private View footerLine;


	public XListViewFooter(Context context){
		super(context);
		initView(context);
	}
	
	public XListViewFooter(Context context, AttributeSet attrs){
		super(context, attrs);
		initView(context);
	}
	
	// 1 = ready, 2 = loading, anything else = normal
	public void setState(int state){
		// Everything is hidden first so that only the chosen state's view shows. For example,
		// state 2 shows the progress bar with no hint.
		hintText.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		hintText.setVisibility(View.INVISIBLE);
		if(state == 1){
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(R.string.xlistview_footer_hint_ready);
		}else if(state == 2){
			progressBar.setVisibility(View.VISIBLE);
		}else{
			hintText.setVisibility(View.VISIBLE);
			hintText.setText(R.string.xlistview_footer_hint_normal);
		}
	}
	
	public void setBottomMargin(int height){
		// A negative value leaves the margin as it was; 0 resets it.
		if(height < 0){
			return ;
		}
		// The cast to LinearLayout.LayoutParams holds only while content's parent is a
		// LinearLayout.
		LayoutParams lp = (LayoutParams)content.getLayoutParams();
		lp.bottomMargin = height;
		content.setLayoutParams(lp);
	}
	
	public int getBottomMargin(){ 
		LayoutParams lp = (LayoutParams)content.getLayoutParams(); 
		return lp.bottomMargin;
	}
	
	/**
	 * Height 0 collapses the content while the footer stays in the list; showContent restores
	 * wrap_content.
	 */
	public void hideContent(){
		LayoutParams lp = (LayoutParams)content.getLayoutParams();
		lp.height = 0;
		content.setLayoutParams(lp);
	}
	
	public void showContent(){
		LayoutParams lp = (LayoutParams)content.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		content.setLayoutParams(lp);
	}
	
	public void setViseableFoot(boolean isViseable){
		// The flag is inverted: true hides the line and false shows it.
		if(isViseable){
			footerLine.setVisibility(View.GONE);
		}else{
			footerLine.setVisibility(View.VISIBLE);
		}
	}
	
	private void initView(Context context){
		this.context = context;
		// Inflating with a null root drops the XML root's layout params, which is why they are set
		// explicitly after addView.
		LinearLayout moreView = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.view_xlistview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		footerLine = (LinearLayout) moreView.findViewById(R.id.xlistview_footer_line);
		content = moreView.findViewById(R.id.xlistview_footer_content);
		progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		hintText = (TextView)moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}
	

}
