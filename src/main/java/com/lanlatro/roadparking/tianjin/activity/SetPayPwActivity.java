/*
 * Collects a payment password entered twice, checks that both entries are filled in and identical,
 * then sends it with the phone number and login password carried in the launching Intent to the
 * registration API. The reply comes back to registerHandler, which on success saves the login in
 * UserSession, closes the activities held by ActivityStack and opens RegisterSuccessActivity.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResRegister;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.util.DeviceUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;

/**
 * 描述:设置支付密码页面
 */
public class SetPayPwActivity extends BaseActivity implements View.OnClickListener {

    private EditText pw1Input;
    private EditText pw2Input;
    /**
     * Runs on the reply to registerWithPayPwd. Only RESPONSE_SUCCESS is acted on here, and any
     * other what value gets nothing beyond the superclass handling called first.
     */
    private BaseResponseHandler registerHandler = new BaseResponseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
                ResRegister res = (ResRegister) msg.obj;
                ToastUtil.showToast(res.msg);
                ActivityStack.finishAllActivities();
                UserSession session = new UserSession(SetPayPwActivity.this);
                // The mobile number, login password and park user id come from the server's reply
                // rather than from the Intent, and the fourth value is passed as null.
                session.saveLogin(res.data.MobileNumber, res.data.LoginPwd,
                        res.data.ParkUserId, null);
                startActivity(new Intent(SetPayPwActivity.this, RegisterSuccessActivity.class));
            }
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_pw_pay);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.finish_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title)).setText("");
        Button back_btn = (Button) findViewById(R.id.back_btn);
        back_btn.setVisibility(View.VISIBLE);
        pw1Input = (EditText) findViewById(R.id.pay_pw1);
        pw2Input = (EditText) findViewById(R.id.pay_pw2);
        back_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.finish_btn:
                String pw1 = pw1Input.getText().toString();
                String pw2 = pw2Input.getText().toString();
                // Passwords are compared untrimmed, so "123456" and "123456 " count as different
                // and trigger the mismatch toast.
                if ("".equals(pw1) || "".equals(pw2)) {
                    ToastUtil.showToast("密码不能为空");
                } else if (!pw1.equals(pw2)) {
                    ToastUtil.showToast("两次密码不一致");
                } else {
                    // The phone and login password are read from the extras named phone and
                    // login_pw. The entered pay password pw1 is sent only after both checks above
                    // pass.
                    String mobile = getIntent().getStringExtra("phone");
                    String loginPw = getIntent().getStringExtra("login_pw");
                    String imei = DeviceUtils.getDeviceId();
                    ApiRequest2.getInstance(this).registerWithPayPwd(mobile, loginPw, pw1, imei,
                            registerHandler);
                }
                break;
            default:
                break;
        }
    }
}
