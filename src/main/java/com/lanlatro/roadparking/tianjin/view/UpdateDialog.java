/*
 * A version-update prompt that reuses the attention dialog layout at 70% of the screen width.
 * Callers set the message, the confirm button text and listener, and either a cancel listener or
 * hideCancelButton. These setters find views in the layout, so the dialog must be shown first. The
 * back key is consumed, so it cannot close the dialog.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;

public class UpdateDialog extends Dialog {

    Context context;

    public UpdateDialog(Context context) {
        super(context, R.style.CustomProgressDialog);

        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prompt_attention);
        Window window = getWindow();
        // Zeroing the decor view's padding lets the content span the whole window width set below.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = (int) (BaseActivity.screenWidth * 0.7);
        window.setAttributes(attributes);
    }

    public void setCancelListener(View.OnClickListener onClickListener) {
        TextView textView2 = (TextView) findViewById(R.id.prompt_cal);

        // The cancel label is fixed here and replaces the layout's text.
        textView2.setText("取消更新");
        textView2.setOnClickListener(onClickListener);
    }

    public void setSubButton(View.OnClickListener onClickListener, String s, int textSize) {
        // The label and listener are set, while the textSize argument is not applied here.
        TextView textView = (TextView) findViewById(R.id.prompt_sub);
        textView.setText(s);
        textView.setOnClickListener(onClickListener);
    }

    public void hideCancelButton() {
        TextView view = (TextView) findViewById(R.id.prompt_cal);
        // GONE removes the cancel button from the layout, leaving only the confirm button.
        view.setVisibility(View.GONE);
    }

    public void setMessage(String msg) {
        TextView tipText = (TextView) findViewById(R.id.prompt_text);
        if (tipText != null) {
            tipText.setText(msg);
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
}
