/*
 * Second step of registration, which checks the SMS code sent to the phone passed in the Intent
 * before moving on to SetLoginPwActivity. The page starts a resend countdown at once and takes its
 * first safe number from the code extra. Pressing the code button requests a new code and restarts
 * the countdown. Server replies and countdown ticks all arrive at responseHandler, which separates
 * them by msg.what and msg.arg1. It either stores a fresh safe number or, when the check matches,
 * forwards the phone, safe number and code.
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
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResVerification;
import com.lanlatro.roadparking.tianjin.service.SMSBroadcastReceiver;
import com.lanlatro.roadparking.tianjin.util.CommonUtil;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.ClearEditText;

import java.util.Timer;

/**
 * 描述:注册下的验证码验证页面
 */
public class VerificationActivity extends BaseActivity implements View.OnClickListener {
    private ClearEditText codeInput;
    private Button nextButton;// 下一步按钮
    private Button sendCodeButton;
    private Timer countdownTimer;
    /**
     * Seconds left on the resend countdown, reset to 60 each time the countdown starts.
     */
    private int countdownSeconds = 60;
    private final int countdownTick = 0;
    private String phone;// 手机号码
    private String code;// 输入的验证码
    /**
     * The safe number compared with the check reply. It is first set from the code extra in
     * initViews and replaced by data.safecode after each successful send.
     */
    private String safeNo = "***";
    SMSBroadcastReceiver smsReceiver = new SMSBroadcastReceiver();
    private BaseResponseHandler responseHandler = new BaseResponseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ResVerification resVcode;
            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
                // arg1 == 0 marks a code-send reply, whose safecode becomes the new safeNo.
                if (msg.arg1 == 0) {
                    resVcode = (ResVerification) msg.obj;
                    safeNo = resVcode.data.safecode;
                    ToastUtil.showToast("系统成功将验证码发送到输入的手机号上,请注意查收");
                } else if (msg.arg1 == 0x1111) {
                    // arg1 == 0x1111 is the check reply. It passes only when the returned safeno
                    // equals safeNo and the returned safecode equals the current trimmed input.
                    // Then the phone, safeNo and the code captured at click are passed to
                    // SetLoginPwActivity.
                    resVcode = (ResVerification) msg.obj;
                    if (resVcode.data.safeno.equals(safeNo)
                            && resVcode.data.safecode.equals(codeInput.getText().toString().trim())) {
                        Intent i = new Intent(VerificationActivity.this, SetLoginPwActivity.class);
                        i.putExtra("phone", phone);
                        i.putExtra("safeno", safeNo);
                        i.putExtra("safecode", code);
                        startActivity(i);
                    } else {
                        ToastUtil.showToast("");
                    }
                }
            } else if (msg.what == countdownTick) {
                // Starting from 60, the button shows 60 down to 1 while unclickable. The next tick
                // restores it, cancels the timer and nulls the field, so onDestroy does not cancel
                // that Timer again.
                if (countdownSeconds > 0) {
                    sendCodeButton.setText(countdownSeconds + "秒后重新发送");
                    sendCodeButton.setBackgroundResource(R.drawable.app_login_btn_press);
                    sendCodeButton.setClickable(false);
                    countdownSeconds--;
                } else {
                    sendCodeButton.setBackgroundResource(R.drawable.app_login_btn);
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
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
        setContentView(R.layout.activity_verification_page);
        initViews();
        // codeInput is handed to SMSBroadcastReceiver only after initViews has assigned it.
        smsReceiver.startListening(this, codeInput);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // unregisterReceiver throws for a receiver that was never registered, so this depends on
        // startListening in onCreate.
        unregisterReceiver(smsReceiver);
    }

    private void initViews() {
        sendCodeButton = (Button) findViewById(R.id.code_btn);
        sendCodeButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.next_btn1);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);
        ((TextView) findViewById(R.id.head_title)).setText("");
        TextView phoneTextView = (TextView) findViewById(R.id.phone_text);

        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        // The code extra seeds safeNo, so a check sent before any resend compares against this
        // value.
        safeNo = intent.getStringExtra("code");
        phoneTextView.setText(phone);

        Button btn = (Button) findViewById(R.id.back_btn);
        btn.setVisibility(View.VISIBLE);
        codeInput = (ClearEditText) findViewById(R.id.code_tx);
        btn.setOnClickListener(this);
        countdownSeconds = 60;
        // The countdown starts as soon as the page opens, so the resend button is blocked from the
        // first tick.
        countdownTimer = CommonUtil.startCountdown(countdownTimer, responseHandler, countdownTick);
        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Next is enabled only at exactly six characters; five or seven leave it disabled.
                if (codeInput.getText().length() == 6) {
                    nextButton.setEnabled(true);
                    nextButton.setBackgroundResource(R.drawable.button_login_selector);
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setBackgroundResource(R.drawable.app_login_btn_press);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.code_btn:
                // The resend counter is reset at click time here, not when the reply arrives.
                ApiRequest2.getInstance(this).requestSafeCode(phone, 0, responseHandler, 1);
                // 设置定时器以及验证码按钮状态
                countdownSeconds = 60;
                countdownTimer = CommonUtil.startCountdown(countdownTimer, responseHandler,
                        countdownTick);
                break;
            case R.id.next_btn1:
                // code is kept for the extras sent on success. The check request is tagged 0x1111,
                // the arg1 value the handler matches.
                code = codeInput.getText().toString().trim();
                ApiRequest2.getInstance(this).checkSafeCode(safeNo,
                        codeInput.getText().toString().trim(), 0x1111, responseHandler);
                break;
            default:
                break;
        }
    }
}
