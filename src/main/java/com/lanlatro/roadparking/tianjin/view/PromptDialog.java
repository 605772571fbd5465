/*
 * Shows an attention dialog with an image, a message and two text buttons, prompt_sub and
 * prompt_cal. onCreate removes the window's decor padding and sets the width to 70% of
 * BaseActivity.screenWidth. The setters look their view up on every call, so they work only after
 * show() has run onCreate. Only setMessage checks for a missing view. The Back key is ignored.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;


public class PromptDialog extends Dialog {
	
	Context context;
	public PromptDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_prompt_attention);
		
		Window dialogWindow = getWindow();
		// Without zeroing the decor padding, the window background would inset the content inside
		// the chosen width.
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Worked example: a screenWidth of 1080 gives 756 px.
		lp.width = (int) (BaseActivity.screenWidth * 0.7);
		dialogWindow.setAttributes(lp);
	}
	
	public void setSubClickListener(View.OnClickListener listener){
		TextView subTV=(TextView) findViewById(R.id.prompt_sub);
		subTV.setOnClickListener(listener);
	}
	
	public void setSubButton(String text,View.OnClickListener listener){
		TextView subTV=(TextView) findViewById(R.id.prompt_sub);
		subTV.setText(text);
		subTV.setOnClickListener(listener);
	}
	
	public void setCalClickListener(View.OnClickListener listener){
		TextView subTV=(TextView) findViewById(R.id.prompt_cal);
		subTV.setOnClickListener(listener);
	}
	
	public void setCalButton(String text,View.OnClickListener listener){
		TextView subTV=(TextView) findViewById(R.id.prompt_cal);
		subTV.setText(text);
		subTV.setOnClickListener(listener);
	}
	
	/**
	 * GONE, unlike INVISIBLE, frees the button's space so the other button can take it.
	 */
	public void hideCalButton(){
		TextView subTV=(TextView) findViewById(R.id.prompt_cal);
		subTV.setVisibility(View.GONE);
	}
	
	public void setMessage(String str){
		TextView text=(TextView) findViewById(R.id.prompt_text);
		if(text!=null){
			text.setText(str);
		}
	}
	
	/**
	 * id is a drawable resource id.
	 */
	public void setPromptImage(int id){
		ImageView img=(ImageView) findViewById(R.id.prompt_img);
		img.setImageResource(id);
	}
	
	
	/**
	 * Consumes Back so the dialog is not cancelled by the key.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}else{
			return super.onKeyUp(keyCode, event);
		}
	}

}
