/*
 * Shows a modal prompt with no title bar that has a content line and cancel and confirm buttons.
 * It is about four fifths of the screen wide. The caller supplies a ConfirmCallback, views are
 * bound in onCreate and unbound on dismiss, and each button tap goes to the callback without
 * closing the dialog itself.
 */
package com.lanlatro.roadparking.tianjin.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanlatro.roadparking.tianjin.R;

public class DialogCommonConfirm extends Dialog {
    @Bind(R.id.tv_content)
    TextView tv_content;
    @Bind(R.id.tv_cancel)
    TextView tv_cancel;
    @Bind(R.id.tv_confirm)
    TextView tv_confirm;
    @Bind(R.id.view_line)
    View view_line;

    Activity activity;
    ConfirmCallback listener;

    public interface ConfirmCallback {
        void cancel();

        void confirm();
    }

    /**
     * The text setters and hideCancel use the bound views. Call them only after show() has run
     * onCreate and before dismiss has unbound them; otherwise those fields are null.
     */
    public DialogCommonConfirm(Activity ac, ConfirmCallback confirmCallback) {
        super(ac);
        listener = confirmCallback;
        activity = ac;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ask_common);
        adjustWidth();
        setupBindings();
    }

    private void adjustWidth() {
        Window dialogWindow = getWindow();
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Example: a display 1080 px wide gives a dialog 864 px wide; the height is left as it
        // was.
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);
    }

    private void setupBindings() {
        ButterKnife.bind(this);
        // With both flags off, outside touches and the back key do nothing, so the dialog stays
        // until code dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ButterKnife.unbind(DialogCommonConfirm.this);
            }
        });
    }

    public void hideCancel() {
        tv_cancel.setVisibility(View.GONE);
        view_line.setVisibility(View.GONE);
    }

    public void setCancelText(String cancelText) {
        tv_cancel.setText(cancelText);
    }

    public void setConfirmText(String confirmText) {
        tv_confirm.setText(confirmText);
    }

    public void setContentText(String contentText) {
        tv_content.setText(contentText);
    }

    /**
     * This overrides Dialog.cancel, so any call to cancel() reaches the callback instead of the
     * framework's cancel and dismiss.
     */
    @Override
    @OnClick(R.id.tv_cancel)
    public void cancel() {
        listener.cancel();
    }

    @OnClick(R.id.tv_confirm)
    public void confirm() {
        listener.confirm();
    }
}
