/*
 * Verifies a phone number for a password reset before handing off to Forget_TwoStepActivity.
 * Tapping the code button sends a member check tagged 1. A failed check leads to a safe-code
 * request tagged requestFlag and a 60-tick countdown. A successful check reports the number as
 * unregistered and restores the button. Tapping next sends the stored safe number and the typed
 * code for checking, tagged verifyFlag, and a matching reply forwards the plain number, safe
 * number and code as extras. All replies and countdown ticks reach the one handler, which tells
 * them apart by what and arg1, while timer, countdown, safeNo and codeVerified carry state between
 * the steps.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResBase;
import com.lanlatro.roadparking.tianjin.http.model.ResLogin;
import com.lanlatro.roadparking.tianjin.http.model.ResVerification;
import com.lanlatro.roadparking.tianjin.service.SMSBroadcastReceiver;
import com.lanlatro.roadparking.tianjin.util.CommonUtil;
import com.lanlatro.roadparking.tianjin.util.PhoneUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.ClearEditText;

import java.util.Timer;

/**
 * 忘记密码：验证手机号
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private Button nextButton, codeButton;
    private EditText codeEdit;
    private ClearEditText phoneEdit;
    private String phoneNum;
    /**
     * Safe number from the last successful code request; it is sent with the code on verification
     * and must equal the safeno in the verify reply.
     */
    private String safeNo = "***";
    /**
     * Seconds left in the resend countdown; reset to 60 whenever a code request is sent and
     * decremented once per tick.
     */
    private int countdown = 60;
    /**
     * Countdown timer from CommonUtil.startTimer; it is cancelled and nulled on a failed code
     * request, at countdown end, on successful verification and in onDestroy, so null means no
     * countdown is running.
     */
    private Timer timer;
    /**
     * Code as typed when next was tapped, later passed on as the safecode extra.
     */
    private String safeCode;
    /**
     * arg1 tags that let the handler tell replies apart: requestFlag marks the code request and
     * verifyFlag the code check, while the member check uses the literal 1.
     */
    private final int requestFlag = 0x00;
    private final int verifyFlag = 0x1000;
    /**
     * Set only when a code request succeeds; the text watcher keeps next disabled until then, even
     * with a full code typed.
     */
    private boolean codeVerified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // The launching intent must carry a phoneNum extra, since initViews reads its length to
        // place the cursor.
        phoneNum = getIntent().getStringExtra("phoneNum");
        initViews();
        // Fills codeEdit from incoming messages; the same receiver is unregistered in onDestroy.
        smsReceiver.startListening(this,codeEdit);
    }

    private void initViews() {
        TextView headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("重置登录密码");
        Button backButton = (Button) findViewById(R.id.back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.forget_nextbtn);
        codeButton = (Button) findViewById(R.id.forget_code_btn);
        codeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);
        phoneEdit = (ClearEditText) findViewById(R.id.forget_phone);
        // Phone mode with inserted spaces, so the 13-character checks below measure the text as
        // displayed, not the plain number.
        phoneEdit.isPhoneNumber = true;
        phoneEdit.insertSpaces = true;
        phoneEdit.setText(phoneNum);
        phoneEdit.setSelection(phoneNum.length());
        codeEdit = (EditText) findViewById(R.id.forget_code);
        // Both fields share one watcher, so the state of next is recomputed whenever either field
        // changes.
        codeEdit.addTextChangedListener(textWatcher);
        phoneEdit.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.back_btn:
                finish();
                break;
            case R.id.forget_code_btn:
                // ****************获取验证码*******************
                if (phoneEdit.getText().toString().length() == 13 && phoneEdit.getText().toString().substring(0, 1).equals("1")) {
                    // Locks the button while the member check runs; the handler unlocks it on an
                    // unregistered number or a failed code request.
                    codeButton.setBackgroundResource(R.drawable.app_login_btn_press);
                    codeButton.setClickable(false);
                    ApiRequest2.getInstance(this).checkMemberNo(PhoneUtils.toPlainNumber(
                            phoneEdit.getText().toString()), 1, handler);
                } else {
                    Html.fromHtml("<font color='black'>手机号码格式错误</font>");
                    ToastUtil.show("手机号码格式错误");
                }
                break;
            case R.id.forget_nextbtn:
                //****************点击下一步*******************
                if (phoneEdit.getText().toString().length() == 13 && phoneEdit.getText().toString().substring(0, 1).equals("1")) {// **************验证验证码是否正确*******************
                    // Captured at click time so the code forwarded later is the one that was
                    // submitted.
                    safeCode = codeEdit.getText().toString().trim();
                    // Sends the safeNo kept from the last successful code request, or its initial
                    // value if none has succeeded yet.
                    ApiRequest2.getInstance(this).checkSafeCode(safeNo, codeEdit.getText().toString().trim(), verifyFlag, handler);
                } else {// *****************手机号码不正确*******************
                    Html.fromHtml("<font color='black'>手机号码格式错误</font>");
                    ToastUtil.show("手机号码格式错误");
                }
                break;
        }
    }

    private BaseResponseHandler handler = new BaseResponseHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code request succeeded: keep the server's safe number and set codeVerified. Next is
            // enabled at once if six characters are already typed, because the watcher only reacts
            // to later edits.
            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == requestFlag) {
                ResVerification verification = (ResVerification) msg.obj;
                safeNo = verification.data.safecode;

                ToastUtil.showDebug("code=" + safeNo);
                ToastUtil.show("系统成功将验证码发送到输入的手机号上,请注意查收");
                codeVerified = true;
                if (codeEdit.getText().toString().length() == 6) {
                    nextButton.setBackgroundResource(R.drawable.button_login_selector);
                    nextButton.setEnabled(true);
                }
            } else if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 1) {
                // A successful member check is treated as an unregistered number: the reset stops
                // and the code button is restored so another number can be tried.
                ResLogin resLogin = (ResLogin) msg.obj;
                ToastUtil.show("该手机号码尚未注册,无法找回密码");
                //***********************恢复按钮状态**********************
                codeButton.setBackgroundResource(R.drawable.button_login_selector);
                codeButton.setEnabled(true);
                codeButton.setClickable(true);
                codeButton.setText("获取验证码");
            } else if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == verifyFlag) {
                // Proceeds only if the returned safe number equals the stored one and the returned
                // code equals the current input; the countdown is cancelled before this screen
                // closes.
                ResVerification verification = (ResVerification) msg.obj;
                if (verification.data.safeno.equals(safeNo) && verification.data.safecode.equals(codeEdit.getText().toString().trim())) {
                    //请求码相同并且值相同，下一步
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    // Extra keys must match the ones Forget_TwoStepActivity reads, and finish
                    // removes this step from the back stack.
                    Intent intent = new Intent(getApplicationContext(), Forget_TwoStepActivity.class);
                    intent.putExtra("phonenun", PhoneUtils.toPlainNumber(
                            phoneEdit.getText().toString()));
                    intent.putExtra("safeno", safeNo);
                    intent.putExtra("safecode", safeCode);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.show("数据验证失败，请重新获取");
                }
            } else if (msg.what == BaseResponseHandler.RESPONSE_FAIL && msg.arg1 == verifyFlag) {
                // Verification rejected: the server message is shown and both inputs are left as
                // they are.
                ResBase basRes = (ResBase) msg.obj;
                Html.fromHtml("<font color='black'>" + basRes.msg + "</font>");
                ToastUtil.show(basRes.msg);
            } else if (msg.what == BaseResponseHandler.RESPONSE_FAIL && msg.arg1 == 1) {
                // ****************重新发送请求**********************
                ApiRequest2.getInstance(ForgetPasswordActivity.this).requestSafeCode(PhoneUtils.toPlainNumber(
                        phoneEdit.getText().toString()), requestFlag, handler, 0);
                // ***************启动计时器*************************
                countdown = 60;
                // A failed member check is the path that continues: the safe-code request above
                // goes out tagged requestFlag, and the countdown restarts from 60, with startTimer
                // given the previous timer and this handler.
                timer = CommonUtil.startTimer(ForgetPasswordActivity.this.timer, this, 0);
            } else if (msg.what == BaseResponseHandler.RESPONSE_FAIL && msg.arg1 == 0) {
                // Code request failed: show the server message, stop any countdown and restore the
                // button so the user can retry at once.
                ResBase basRes = (ResBase) msg.obj;
                ToastUtil.show(basRes.msg);
                // ***************关闭计时器*************************//
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                //***********************恢复按钮状态*************************************
                codeButton.setBackgroundResource(R.drawable.button_login_selector);
                codeButton.setEnabled(true);
                codeButton.setClickable(true);
                codeButton.setText("获取验证码");
            } else if (msg.what == 0) {
                // ****************更新等待数字*******************
                if (countdown > 0) {
                    // With countdown at 60 the first tick shows 60 and leaves 59, so the label
                    // counts from 60 down to 1 over 60 ticks; the 61st tick, with countdown at 0,
                    // cancels the timer and offers a resend.
                    codeButton.setText(countdown + "秒后重新发送");
                    codeButton.setBackgroundResource(R.drawable.app_login_btn_press);
                    codeButton.setClickable(false);
                    countdown--;
                } else {// ****************恢复按钮状态*******************
                    codeButton.setBackgroundResource(R.drawable.app_login_btn);
                    // ***************关闭计时器*************************
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    codeButton.setClickable(true);
                    codeButton.setText("重新获取");
                }
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Next is enabled only when the code has 6 characters, the phone text has 13 and a
            // code request has succeeded; any other state disables it.
            if (codeEdit.getText().toString().length() == 6 && phoneEdit.getText().toString().length() == 13) {
                if (codeVerified) {
                    nextButton.setBackgroundResource(R.drawable.button_login_selector);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setBackgroundResource(R.drawable.app_login_btn_press);
                    nextButton.setEnabled(false);
                }
            } else {
                nextButton.setBackgroundResource(R.drawable.app_login_btn_press);
                nextButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Field initializers run before onCreate, so the receiver exists by the time startListening is
     * called.
     */
    SMSBroadcastReceiver smsReceiver = new SMSBroadcastReceiver();
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with startListening in onCreate; the timer is also cancelled so no ticks reach the
        // handler once the activity is gone.
        unregisterReceiver(smsReceiver);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
