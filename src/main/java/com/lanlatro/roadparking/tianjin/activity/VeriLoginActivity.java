/*
 * Verifies an SMS code before changing the mobile number bound to a park user. On start it
 * requests a safe code for the phone from the Intent, starts the resend countdown and hands
 * codeInput to SMSBroadcastReceiver. Every server reply and every countdown tick goes to
 * responseHandler, which tells them apart by msg.what and msg.arg1. The safe-code reply stores
 * safeNo, the check reply compares both safe values and calls updateMobileCode, and a successful
 * update saves the login and opens MainActivity. The submit click sets inputCode, which
 * updateMobileCode sends, so it must run before the check reply arrives.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResBase;
import com.lanlatro.roadparking.tianjin.http.model.ResLogin;
import com.lanlatro.roadparking.tianjin.http.model.ResVerification;
import com.lanlatro.roadparking.tianjin.service.SMSBroadcastReceiver;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.util.CommonUtil;
import com.lanlatro.roadparking.tianjin.util.PhoneUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.ClearEditText;

import java.util.Timer;

/**
 * 描述:验证码验证页面
 */
public class VeriLoginActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditText codeInput;
    private Button submitButton;
    private Button sendCodeButton;
    private TextView loginText;
    private Timer countdownTimer;
    /**
     * Seconds left before a resend is allowed. It is reset to 60 when a safe code arrives and
     * decremented once per countdownTick message.
     */
    private int countdownSeconds = 60;
    private UserSession userSession;
    private final int countdownTick = 0;
    private String phone = "";
    private String phoneText = "";
    private String codeExtra = "";
    private String parkId = "";
    private String extraValue = "";
    private String inputCode;
    private String overPrice;
    /**
     * The safe number that the check reply must echo. It is replaced by data.safecode when a
     * safe-code reply arrives.
     */
    private String safeNo = "***";
    SMSBroadcastReceiver smsReceiver = new SMSBroadcastReceiver();
    private BaseResponseHandler responseHandler = new BaseResponseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            @SuppressWarnings("rawtypes")
            ResBase res;
            ResVerification resVcode;
            // arg1 == 1 is the safe-code reply. It shows phoneText, restarts the countdown from 60
            // and keeps the returned safecode in safeNo for the later check.
            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 1) {
                loginText.setText(phoneText);
                countdownSeconds = 60;
                countdownTimer = CommonUtil.startCountdown(countdownTimer, responseHandler,
                        countdownTick);
                resVcode = (ResVerification) msg.obj;
                safeNo = resVcode.data.safecode;
            } else if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 2) {
                // Success with arg1 == 2 ends the flow: MainActivity is started, the login is
                // saved with the Intent values, and every activity in ActivityStack is finished.
                Intent i = new Intent(VeriLoginActivity.this, MainActivity.class);
                startActivity(i);
                userSession.saveLogin(phone, codeExtra, parkId, overPrice);
                ActivityStack.dataManager.setLastAccount(extraValue);
                ActivityStack.finishAllActivities();
            } else if (msg.what == BaseResponseHandler.RESPONSE_FAIL && msg.arg1 == 2) {
                resVcode = (ResVerification) msg.obj;
            } else if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 0x10000) {
                resVcode = (ResVerification) msg.obj;

                ToastUtil.logMessage(VeriLoginActivity.class, "safecode======================");
                // The check passes only if the returned safeno equals the stored safeNo and the
                // returned safecode equals the trimmed text in codeInput. That text is read when
                // the reply arrives, not when the user clicked.
                if (resVcode.data.safeno.equals(safeNo)
                        && resVcode.data.safecode.equals(codeInput.getText()
                        .toString().trim())) {
                    updateMobileCode(parkId);
                } else {
                    ToastUtil.showToast("");
                }
            } else if ((msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 0x10000)) {
                resVcode = (ResVerification) msg.obj;

                ToastUtil.logMessage(VeriLoginActivity.class, "safecode======================");
                if (resVcode.data.safeno.equals(safeNo)
                        && resVcode.data.safecode.equals(codeInput.getText().toString().trim())) {
                    updateMobileCode(parkId);
                } else {
                    ToastUtil.showToast("");
                }
            } else if ((msg.what == BaseResponseHandler.RESPONSE_FAIL || msg.what == BaseResponseHandler.RESPONSE_TIME_OUT)
                    && msg.arg1 == 0x10000) {
                // A failed or timed-out check shows the server's message from the ResBase reply.
                res = (ResBase) msg.obj;
                ToastUtil.showToast(res.msg);
            } else if (msg.what == countdownTick) {
                if (countdownSeconds > 0) {
                    sendCodeButton.setText(countdownSeconds + "秒后重新发送");
                    sendCodeButton.setBackgroundResource(R.drawable.app_login_btn_press);
                    sendCodeButton.setClickable(false);
                    countdownSeconds--;
                } else {
                    sendCodeButton.setBackgroundResource(R.drawable.app_login_btn);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                    sendCodeButton.setClickable(true);
                    sendCodeButton.setText("");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_verification_login);
        // 获取传递过来的参数
        phone = getIntent().getStringExtra("phoneNo");
        // The phone, display text, park id and overPrice come from the launching Intent. They are
        // reused in the safe-code request and in saveLogin.
        phoneText = getIntent().getStringExtra("phonetext");
        codeExtra = getIntent().getStringExtra("");
        parkId = getIntent().getStringExtra("ParkId");
        extraValue = getIntent().getStringExtra("");
        overPrice = getIntent().getStringExtra("overPrice");
        userSession = new UserSession(this);
        userSession.initSession();
        initViews();
        // The first safe-code request and the countdown both start here, so resending is blocked
        // from the moment the page opens.
        ApiRequest2.getInstance(this).requestSafeCode(phone, 1, responseHandler, 2);
        // 设置定时器以及验证码按钮状态
        countdownTimer = CommonUtil.startCountdown(countdownTimer, responseHandler, countdownTick);
        smsReceiver.startListening(this, codeInput);
    }

    private void initViews() {
        sendCodeButton = (Button) findViewById(R.id.veri_codebtn);
        sendCodeButton.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.veri_subbtn);
        submitButton.setOnClickListener(this);
        submitButton.setEnabled(false);
        ((TextView) findViewById(R.id.head_title)).setText("");
        loginText = (TextView) findViewById(R.id.veri_logintext);
        Button btn = (Button) findViewById(R.id.back_btn);
        btn.setVisibility(View.VISIBLE);
        codeInput = (ClearEditText) findViewById(R.id.veri_code);
        btn.setOnClickListener(this);
        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled only at exactly six characters. Typing a seventh character or
                // deleting one disables it again.
                if (codeInput.getText().length() == 6) {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.button_login_selector);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.app_login_btn_press);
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
    protected void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on startListening in onCreate having registered smsReceiver.
        unregisterReceiver(smsReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.veri_codebtn:
                PhoneUtils.checkPhone(phone);
                // Resending does not reset countdownSeconds here. The reset happens when the
                // safe-code reply arrives.
                ApiRequest2.getInstance(this).requestSafeCode(phone, 1, responseHandler, 2);
                break;
            case R.id.veri_subbtn:
                // inputCode is saved here for updateMobileCode. The check itself is sent with
                // safeNo and tagged 0x10000, the arg1 value the handler matches.
                inputCode = codeInput.getText().toString().trim();
                ApiRequest2.getInstance(this).checkSafeCode(safeNo,
                        codeInput.getText().toString().trim(), 0x10000, responseHandler);
                break;
            default:
                break;
        }
    }

    /**
     * 功能描述：修改绑定的手机号
     */
    private void updateMobileCode(String parkuserid) {
        // 用户ID、服务器安全码、安全码
        String api = "https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=updatemobilecode&"
                + "parkuserid=" + parkuserid + "&safeno=" + safeNo + "&safecode=" + inputCode;
        // The query carries the park user id, the stored safeNo and the inputCode saved at submit.
        // The reply is delivered to responseHandler.
        ApiRequest2.getInstance(this).sendRequest(api, new HttpResponseHandler(this,
                responseHandler, 2, new ResLogin()));
    }
}
