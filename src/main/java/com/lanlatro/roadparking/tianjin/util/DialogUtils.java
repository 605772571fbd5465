/*
 * Creates and wires app dialogs on top of AttentionDialog and ConfirmDialog, plus an explicit
 * activity launch and a car-type label lookup. Each dialog method calls show() before looking up
 * views or setting text, so the Dialog has run onCreate first. Click handlers dismiss the dialog
 * and then run the optional ActionCallback, catching and printing any exception it throws. The
 * two-button variants attach the callback to the view with id prompt_sub, while the view with id
 * prompt_cal either only dismisses or runs a second callback.
 */
package com.lanlatro.roadparking.tianjin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.http.model.ConfirmAgainInfo;
import com.lanlatro.roadparking.tianjin.view.AttentionDialog;
import com.lanlatro.roadparking.tianjin.view.ConfirmDialog;

public class DialogUtils {

    /**
     * 无操作回调，可用于跳转页面
     */
    public interface ActionCallback {
        void onAction();
    }

    /**
     * 跳转页面
     */
    public static void openActivity(Activity mActivity, Class cls) {
        Intent intent = new Intent();
        intent.setClass(mActivity, cls);
        mActivity.startActivity(intent);
    }


    /**
     * 提示框
     */
    public static void showPromptDialog(Context context, final String msg, final ActionCallback callback, boolean cancelable) {
        final AttentionDialog dialog = new AttentionDialog(context);
        // Here cancelable controls both outside touches and the back key, while showMessageDialog
        // and showTwoButtonDialog set only outside touches.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        dialog.show();

        // The variable names are the reverse of the ids: the view hidden below is prompt_cal,
        // leaving prompt_sub and the message text.
        TextView prompt_subBtn = (TextView) dialog.findViewById(R.id.prompt_cal);
        TextView prompt_calBtn = (TextView) dialog.findViewById(R.id.prompt_sub);
        prompt_subBtn.setVisibility(View.GONE);
        TextView tv = (TextView) dialog.findViewById(R.id.prompt_text);

        tv.setText(msg);

        // Which views receive this listener is up to AttentionDialog.setClickListener; a null
        // callback only dismisses.
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onAction();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * 若是显示错误文字提示框
     */
    public static ConfirmDialog showConfirmDialog(Context context, ConfirmAgainInfo confirmAgainInfo) {
        final ConfirmDialog dialog;
        dialog = new ConfirmDialog(context);
        // Back-key and outside-touch cancellation come from two separate fields, cancel and
        // cancelable.
        dialog.setCancelable(confirmAgainInfo.cancel);
        dialog.setCanceledOnTouchOutside(confirmAgainInfo.cancelable);

        dialog.show();
        dialog.setFirstText(confirmAgainInfo.firstStr);
        dialog.setPromptText(confirmAgainInfo.secStr);
        dialog.setButtonTexts(confirmAgainInfo.subStr, confirmAgainInfo.calStr);
        dialog.setButtonListeners(confirmAgainInfo.subListener, confirmAgainInfo.calListener);
        // The dialog is returned so the caller can update or dismiss it later.
        return dialog;
    }

    /**
     * 消息提示框
     */
    public static void showMessageDialog(Context context, final String msg, final ActionCallback callback, boolean cancelable) {
        final AttentionDialog dialog;
        dialog = new AttentionDialog(context);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        // setMessage is used here instead of looking up prompt_text directly.
        dialog.setMessage(msg);
        TextView cal = (TextView) dialog.findViewById(R.id.prompt_cal);
        TextView sub = (TextView) dialog.findViewById(R.id.prompt_sub);
        // Confirm dismisses and runs callback, while the prompt_cal view below only dismisses.
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onAction();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 消息提示框
     */
    public static void showTwoButtonDialog(Context context, final String msg, final ActionCallback subCallback, final ActionCallback calCallback, boolean cancelable, String subStr, String calStr) {
        final AttentionDialog dialog;
        dialog = new AttentionDialog(context);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        dialog.setMessage(msg);
        TextView cal = (TextView) dialog.findViewById(R.id.prompt_cal);
        TextView sub = (TextView) dialog.findViewById(R.id.prompt_sub);
        // A null or empty label keeps the text from the dialog's layout.
        if (!TextUtils.isEmpty(subStr)) {
            sub.setText(subStr);
        }
        if (!TextUtils.isEmpty(calStr)) {
            cal.setText(calStr);
        }
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                    if (subCallback != null) {
                        subCallback.onAction();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                    if (calCallback != null) {
                        calCallback.onAction();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public static String getCarTypeName(String type) {
        String carName;
        // A switch on a null String throws NullPointerException, so type must be non-null; any
        // value other than "1" or "2", including "", yields 未绑定.
        switch (type) {
            case "1":
                carName = "小型车";
                break;
            case "2":
                carName = "大型车";
                break;

            default:
                carName = "未绑定";

        }
        return carName;
    }
}
