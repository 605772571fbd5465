/*
 * Checks whether the logged-in parking user has a payment password and, if not, guides them
 * through setting a six-digit one in a dialog. checkPayPwd either reports an already-known
 * password straight to the callback or queries the server. The reply reaches the handler built in
 * initHandler, which records it in payState and then calls onPasswordSet, offers the set-password
 * dialog, or shows a timeout dialog whose button calls onRetry. Both server calls share that
 * handler and are told apart by msg.arg1, 1 for the query and 2 for the update. setCallback must
 * come before checkPayPwd, which calls the callback directly when payState is 2.
 */
package com.lanlatro.roadparking.tianjin.util.paypwd;

import android.app.Activity;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResLogin;
import com.lanlatro.roadparking.tianjin.http.model.ResPayBind;
import com.lanlatro.roadparking.tianjin.view.AttentionDialog;
import com.lanlatro.roadparking.tianjin.view.PayPasswordDialog;

import java.lang.ref.SoftReference;

public class PayPwdPresenter implements PayPwdView {
    /**
     * Held softly so the presenter does not by itself keep the activity alive; every dialog and
     * request reads it through get().
     */
    private SoftReference<Activity> activityRef;
    private String parkUserId;
    private PayPwdCallback callback;
    private BaseResponseHandler handler;
    /**
     * Starts at 1, so the first checkPayPwd always queries the server.
     */
    private int payState = 1;       // 0超时, 1未设置支付密码, 2已设置支付密码
    /**
     * The two entries of the set-password dialog, filled one after the other by its text watcher.
     */
    private String payPwd = "";
    private String confirmPwd = "";

    public PayPwdPresenter(Activity activityRef) {
        this.activityRef = new SoftReference<>(activityRef);
        // The user id is read once here and sent with both requests.
        this.parkUserId = new UserSession(this.activityRef.get()).getParkUserId();
        initHandler();
    }

    public void initHandler() {
        final Activity activity = activityRef.get();
        handler = new BaseResponseHandler(activity) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // On success, arg1 1 carries the query reply and arg1 2 the update reply; in the
                // query reply, an empty PayPwd means no password is set.
                if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
                    switch (msg.arg1) {
                        case 1:
                            ResPayBind resPayBind = (ResPayBind) msg.obj;
                            String payPwd = resPayBind.data.PayPwd;
                            if (TextUtils.isEmpty(payPwd)) {
                                payState = 1;
                                handlePayState();
                            } else {
                                payState = 2;
                                if (callback != null) {
                                    callback.onPasswordSet();
                                }
                            }
                            break;
                        case 2:
                            // After a successful update the state becomes 2, so the next
                            // checkPayPwd skips the query and calls onPasswordSet at once; the
                            // server's message is shown as a toast.
                            payState = 2;
                            ResLogin resLogin = (ResLogin) msg.obj;
                            ToastUtil.show(activity, resLogin.msg);
                            break;
                        default:
                            break;
                    }
                } else if (msg.arg1 == 1) {
                    payState = 0;
                    handlePayState();
                }
            }
        };
    }

    /* 根据paypwd的值判断用户是否设置支付密码 */
    private boolean handlePayState() {
        // Returns false when it showed a dialog (state 1 or 0) and true for state 2.
        boolean isSetPwd = true;
        if (payState == 1) {
            /* 未设置支付密码 */
            final AttentionDialog attention = new AttentionDialog(activityRef.get());
            attention.setCanceledOnTouchOutside(false);
            attention.show();
            attention.setMessage("您没有支付密码,是否设置\n支付密码?");
            TextView prompt = (TextView) attention.findViewById(R.id.prompt_cal);
            TextView promptBuy = (TextView) attention.findViewById(R.id.prompt_sub);
            // The confirm text opens the set-password dialog, and the cancel text only closes this
            // prompt.
            promptBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSetPwdDialog();
                    attention.dismiss();
                }
            });
            prompt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    attention.dismiss();
                }
            });
            isSetPwd = false;
        } else if (payState == 0) {
            /* 超时 */
            showTimeoutDialog();
            isSetPwd = false;
        }
        return isSetPwd;
    }

    /* 显示请求超时的dialog提示 */
    private void showTimeoutDialog() {
        final AttentionDialog attention = new AttentionDialog(activityRef.get());
        attention.show();
        // Hides the cancel text, which leaves the click listener that dismisses the dialog and
        // calls onRetry.
        TextView tx = (TextView) attention.findViewById(R.id.prompt_cal);
        tx.setVisibility(View.GONE);
        TextView promptBuy = (TextView) attention.findViewById(R.id.prompt_text);
        promptBuy.setText("请求超时,请稍候再试!");
        attention.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attention.dismiss();
                if (callback != null) {
                    callback.onRetry();
                }
            }
        });
    }

    private void showSetPwdDialog() {
        // Clears earlier entries so each dialog starts at the first-entry step.
        payPwd = "";
        confirmPwd = "";
        final PayPasswordDialog mPayDialog = new PayPasswordDialog(activityRef.get());
        mPayDialog.setCanceledOnTouchOutside(false);
        mPayDialog.show();
        mPayDialog.showTip();
        final TextView title = (TextView) mPayDialog.findViewById(R.id.pro_tx);
        title.setText("请设置支付密码");
        final Button payBtn = (Button) mPayDialog.findViewById(R.id.ok_btn);
        final EditText pw_tx = (EditText) mPayDialog.findViewById(R.id.pw_tx);
        payBtn.setText("确认");
        // The confirm button stays disabled, with the pressed background, until a second
        // six-character entry is captured.
        payBtn.setEnabled(false);
        payBtn.setBackgroundResource(R.drawable.app_login_btn_press);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a mismatch, both entries are cleared and the title returns to the first
                // prompt; on a match, the first entry is sent and the dialog closes.
                if (!payPwd.equals(confirmPwd)) {
                    ToastUtil.show(activityRef.get(), "两次输入的支付密码不同，请重新设置");
                    pw_tx.setText("");
                    payPwd = "";
                    confirmPwd = "";
                    title.setText("请设置支付密码");
                } else {
                    updatePayPwd(payPwd);
                    mPayDialog.dismiss();
                }
            }
        });
        pw_tx.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Captures the password in two steps. The first time the field reaches six
                // characters, the text goes into payPwd and the field is cleared for re-entry. The
                // next time it reaches six, the text goes into confirmPwd and the button is
                // enabled. Typing 123456 twice sets both fields to 123456. Clearing the field
                // calls this method again with length 0, which matches neither branch.
                if (payPwd.equals("") && pw_tx.getText().toString().length() == 6) {
                    payPwd = pw_tx.getText().toString();
                    pw_tx.setText("");
                    title.setText("请再次输入支付密码");
                } else if (pw_tx.getText().toString().length() == 6) {
                    confirmPwd = pw_tx.getText().toString();
                    payBtn.setEnabled(true);
                    payBtn.setBackgroundResource(R.drawable.app_login_btn);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void setCallback(PayPwdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void checkPayPwd() {
        // State 2 is accepted without a new request; any other state, including an earlier
        // timeout, queries the server again.
        if (payState == 2) {
            callback.onPasswordSet();
        } else {
            queryHasPayPwd();
        }
    }

    /**
     * 设置支付密码
     *
     * @param pwd 设置的密码
     */
    private void updatePayPwd(String pwd) {
        // The password passes through FormatUtils.encodePassword before going into the query
        // string, and oldpwd is left empty. The request is tagged 2, the msg.arg1 value the
        // handler expects for an update reply, and is parsed as ResLogin.
        String url = "https://app.parking.example:6699/Index.aspx?versontype=1"
                + "&t=member&method=updatepaypwd"
                + "&oldpwd=&newpwd="
                + FormatUtils.encodePassword(pwd)
                + "&parkuserid=" + parkUserId;
        ApiRequest2.getInstance(activityRef.get()).sendRequest(url, new HttpResponseHandler(activityRef.get(), this.handler,
                2,
                new ResLogin()));
    }

    /**
     * 查询用户是否已经设置了支付密码
     */
    private void queryHasPayPwd() {
        // Tagged 1, the msg.arg1 value for a query reply, and parsed as ResPayBind, whose
        // data.PayPwd decides the state.
        String url = "https://app.parking.example:6699/Index.aspx?versontype=1"
                + "&t=member&method=haspaypwdandbank&parkuserid="
                + parkUserId
                + "&banktype=00";
        ApiRequest2.getInstance(activityRef.get()).sendRequest(url, new HttpResponseHandler(activityRef.get(), this.handler,
                1,
                new ResPayBind()));
    }
}
