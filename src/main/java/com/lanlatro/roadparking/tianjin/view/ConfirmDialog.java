/*
 * Asks for confirmation with a main text, a prompt text and two text buttons. onCreate sets the
 * window width to three quarters of BaseActivity.screenWidth and binds the two button fields.
 * setButtonListeners and setButtonTexts use those fields, so they need show() to have run first.
 * The text setters look their views up on each call and skip null input. The Back key is ignored.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;


public class ConfirmDialog extends Dialog {
	Context context;
	private TextView subText;
	private TextView calText;

	public ConfirmDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
       this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm_again);
		
    	WindowManager.LayoutParams p = getWindow().getAttributes();
    	// Worked example: a screenWidth of 1080 gives 810 px; the int cast drops any fraction.
    	p.width = (int) (BaseActivity.screenWidth * 0.75);
    	getWindow().setAttributes(p);
		
    	bindViews();
    	
	}
	
	private void bindViews(){
		subText = (TextView) findViewById(R.id.tx_confirm_sub);
		calText = (TextView) findViewById(R.id.tx_confirm_cal);
	}
	
	/**
	 * With a null confirm, the confirm button keeps whatever listener it had. With a null cal, a
	 * default listener is installed that only dismisses the dialog.
	 */
	public void setButtonListeners(View.OnClickListener confirm,View.OnClickListener cal){
		if(confirm != null){
			subText.setOnClickListener(confirm);
		}
		if(cal != null){
			calText.setOnClickListener(cal);
		}else{
			calText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Any exception from dismiss is printed rather than thrown out of the
						// click handler.
						ConfirmDialog.this.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public void setFirstText(String str) {
		TextView first = (TextView) findViewById(R.id.tx_confirm_first);
		if (first != null && str != null) {
			first.setText(str);
		}
	}

    /**
     * Takes a SpannableStringBuilder so that styled spans, such as coloured parts, are shown. A
     * null builder leaves the text unchanged.
     */
    public void setFirstText(SpannableStringBuilder builder){
        TextView first = (TextView) findViewById(R.id.tx_confirm_first);
        if (first != null && builder != null) {
            first.setText(builder);
        }
    }
	
	public void setPromptText(String str){
		TextView text=(TextView) findViewById(R.id.prompt_text);
		if(text!=null&&str!=null){
			text.setText(str);
		}
	}
	
	/**
	 * A null or empty label keeps the layout's default text, so one button can be relabelled on
	 * its own.
	 */
	public void setButtonTexts(String left,String right){
		if(!TextUtils.isEmpty(left)){
			subText.setText(left);
		}
		if(!TextUtils.isEmpty(right)){
			calText.setText(right);
		}
	}
	
	/**
	 * Consumes Back so the dialog is not cancelled by the key.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

}
