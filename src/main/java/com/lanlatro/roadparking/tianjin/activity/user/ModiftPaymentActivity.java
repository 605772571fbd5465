/*
 * Lets the user change the payment password by entering the old password and the new one twice.
 * onClick checks the fields in a fixed order. When every check passes, updatePassword sends both
 * encoded passwords and the session user id, and the reply arrives in handler. On success handler
 * opens Modifilter_ResultActivity and finishes. On a wrong-password or lockout failure it shows
 * one AttentionDialog with the attempts left, and on any other failure it toasts the server
 * message.
 */
package com.lanlatro.roadparking.tianjin.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResInvoiceAddress;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.AttentionDialog;
import com.lanlatro.roadparking.tianjin.view.ClearEditText;

/**
 * 修改支付密码
 */
public class ModiftPaymentActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditText oldPwdInput, newPwdInput, confirmPwdInput;
    /**
     * Null while no prompt is on screen. handler creates it only when it is null, and the
     * prompt_sub click sets it back to null.
     */
    private AttentionDialog promptDialog = null;
    private Button finishButton;
    private BaseResponseHandler handler = new BaseResponseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BaseResponseHandler.RESPONSE_SUCCESS:
                    Intent intent = new Intent(ModiftPaymentActivity.this, Modifilter_ResultActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case BaseResponseHandler.RESPONSE_FAIL:
                    // The failure payload has the ResInvoiceAddress type that updatePassword
                    // passes as the response model.
                    ResInvoiceAddress r = (ResInvoiceAddress) msg.obj;
                    // The dialog case is chosen by matching text in the server message: the
                    // incorrect-pay-password phrase or the over-10-times phrase.
                    if (r.msg.indexOf("支付密码不正确") != -1||r.msg.indexOf("超过10次") != -1) {
                        // While a dialog is already open, further matching failures show nothing
                        // new.
                        if (promptDialog == null) {
                            promptDialog = new AttentionDialog(ModiftPaymentActivity.this);
                            promptDialog.setCanceledOnTouchOutside(false);
                            promptDialog.show();
                            // The confirm button's click is routed to this activity's onClick
                            // under prompt_sub.
                            promptDialog.setClickListener(ModiftPaymentActivity.this);
                            TextView cal = (TextView) promptDialog.findViewById(R.id.prompt_cal);
                            // Hiding the cancel view leaves confirm as the only way to close the
                            // dialog, since outside touches are also disabled.
                            cal.setVisibility(View.GONE);
                            TextView sub = (TextView) promptDialog.findViewById(R.id.prompt_sub);
                            promptDialog.setIconResource(R.drawable.app_wrong_icon);
                            // 已输错次数，满10次即锁定
                            int times=Integer.parseInt(r.data.IllegalTimes);
                            // For example, 3 wrong entries gives 10 - 3 = 7 chances left, while 10
                            // or more shows the locked message.
                            if(times<10){
                                promptDialog.setMessage("原支付密码不正确，您还有"+(10-times)+"次输入机会！");
                            }else {
                                promptDialog.setMessage("支付密码已被锁定，建议您找回支付密码！");
                            }
                        }
                    } else {
                        ToastUtil.showToast(r.msg);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_modify);
        initView();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.head_title);
        title.setText("修改支付密码");
        Button back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setVisibility(View.VISIBLE);
        back_btn.setOnClickListener(this);
        oldPwdInput = (ClearEditText) findViewById(R.id.modify_change);
        newPwdInput = (ClearEditText) findViewById(R.id.modify_new);
        confirmPwdInput = (ClearEditText) findViewById(R.id.modify_new2);
        oldPwdInput.requestFocus();
        oldPwdInput.setClearIconVisible(false);//隐藏输入框叉叉
        newPwdInput.setClearIconVisible(false);//隐藏输入框叉叉
        confirmPwdInput.setClearIconVisible(false);//隐藏输入框叉叉
        finishButton = (Button) findViewById(R.id.modify_finish_btn);
        finishButton.setOnClickListener(this);
        // The button starts looking pressed and does not respond to clicks until the watcher below
        // sees a full confirmation entry.
        finishButton.setBackgroundResource(R.drawable.app_login_btn_press);
        finishButton.setClickable(false);
        confirmPwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String code = confirmPwdInput.getText().toString();
                // Only the confirmation field's length is checked here, and it must be exactly 6
                // characters. The other fields are checked on click.
                if (code.length() == 6) {
                    finishButton.setBackgroundResource(R.drawable.button_login_selector);
                    finishButton.setClickable(true);
                } else {
                    finishButton.setBackgroundResource(R.drawable.app_login_btn_press);
                    finishButton.setClickable(false);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.modify_finish_btn:
                // Checks run in order and only the first failure is toasted: old empty, new empty,
                // confirm empty, new equal to old, then new not matching confirm.
                if (oldPwdInput.getText().toString().equals("")) {
                    ToastUtil.showToast("请输入原支付密码");
                } else if (newPwdInput.getText().toString().equals("")) {
                    ToastUtil.showToast("请输入密码");
                } else if (confirmPwdInput.getText().toString().equals("")) {
                    ToastUtil.showToast("请输入密码");
                } else if (oldPwdInput.getText().toString().equals(newPwdInput.getText().toString())) {
                    ToastUtil.showToast("新密码不能与旧密码一致");
                } else if (!(newPwdInput.getText().toString().trim()).equals(confirmPwdInput.getText().toString().trim())) {
                    ToastUtil.showToast("两次输入的新密码不匹配");
                    // Both new-password fields are cleared for re-entry and the old password is
                    // kept. Emptying the confirmation field also disables the button through the
                    // watcher.
                    confirmPwdInput.setText("");
                    newPwdInput.setText("");
                } else {
                    String oldpwd = oldPwdInput.getText().toString().trim();
                    String newpwd = newPwdInput.getText().toString().trim();
                    // The user id is read from UserSession at the moment of submission.
                    UserSession userSession = new UserSession(this);
                    String userId = userSession.getUserId();
                    updatePassword(oldpwd, newpwd, userId);
                }
                break;
            case R.id.prompt_sub:
                // Clearing the reference lets the next wrong-password reply create a new dialog.
                promptDialog.dismiss();
                promptDialog = null;
                break;
        }
    }

    private void updatePassword(String oldpwd, String newpwd, String userId) {
        // Each password is passed through FormatUtils.encodePassword before it goes into the
        // query. The user id is appended as it is.
        String url= "https://app.parking.example:6699/Index.aspx?versontype=1&"+"t=member" +"&method=updatepaypwd" + "&oldpwd=" + FormatUtils.encodePassword(oldpwd) + "&newpwd=" + FormatUtils.encodePassword(newpwd)+"&parkuserid="+userId;
        // The HttpResponseHandler is given this screen's handler and a ResInvoiceAddress model, so
        // success and failure are both handled in handleMessage above.
        ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(this, handler, 0,new ResInvoiceAddress()));
    }
}
