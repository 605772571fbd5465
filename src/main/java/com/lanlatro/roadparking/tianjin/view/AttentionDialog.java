/*
 * A prompt dialog in the CustomProgressDialog theme, sized to three quarters of the screen width,
 * with a message, an icon and two buttons that share one click listener. The setters look views up
 * in the inflated layout, so they only work after onCreate has run, that is after show(). The back
 * key is swallowed, so the dialog closes only through code, such as the listener the caller
 * installs.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;

public class AttentionDialog extends Dialog {

    Context context;

    public AttentionDialog(Context context) {
        super(context, R.style.CustomProgressDialog);

        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prompt_attention);

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // BaseActivity.screenWidth must already be set. For a 1080-pixel screen the width becomes
        // 810, and the cast drops any fraction.
        attributes.width = (int) (BaseActivity.screenWidth * 0.75);
        getWindow().setAttributes(attributes);
    }

    public void setClickListener(View.OnClickListener onClickListener) {
        // Both buttons get the same listener, so the caller tells them apart by the id of the
        // clicked view.
        TextView textView = (TextView) findViewById(R.id.prompt_sub);
        TextView textView2 = (TextView) findViewById(R.id.prompt_cal);
        textView.setOnClickListener(onClickListener);
        textView2.setOnClickListener(onClickListener);
    }

    public void setMessage(String msg) {
        TextView tipText = (TextView) findViewById(R.id.prompt_text);
        if (tipText != null) {
            tipText.setText(msg);
        }
    }

    public void setIconResource(int id) {
        ImageView icon = (ImageView) findViewById(R.id.prompt_img);
        icon.setImageResource(id);
    }


    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it never reaches the default handling that
        // would cancel the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
}
