/*
 * Runs the first step of recovering the payment password: it requests an SMS verification code,
 * then checks the code with the server before moving to FindTwoStepActivity. One
 * BaseResponseHandler receives both network replies and the countdown ticks, and tells them apart
 * by the message's what and arg1. arg1 0 marks the code request, arg1 1048576 marks the check, and
 * what 0 marks a timer tick. The code reply stores the server's chekcode in safeNo and sets
 * codeSent, which the code field's watcher needs before it enables the next button. The check
 * compares the server's echo against safeNo and the typed code, and only a match opens step two.
 */
package com.lanlatro.roadparking.tianjin.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResFindVeri;
import com.lanlatro.roadparking.tianjin.http.model.ResVerification;
import com.lanlatro.roadparking.tianjin.service.SMSBroadcastReceiver;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.util.CommonUtil;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.ClearEditText;
import com.lanlatro.roadparking.tianjin.view.SpacingTextWatcher;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;

public class FindPayPdActivity extends BaseActivity implements View.OnClickListener {
    private EditText bankEdit;
    private Button nextButton;
    private Button sendCodeButton;
    private ClearEditText codeEdit;
    private ImageView clearBankIcon;
    /**
     * Holds the chekcode from the latest successful code reply. It is sent back as safeno in the
     * check and must match the server's echo. Until a reply arrives it keeps this initial value.
     */
    private String safeNo = "***";
    /**
     * Captured from the code field when next is pressed, and forwarded to step two as safecode.
     */
    private String safeCode;
    /**
     * Seconds left before another code may be requested. A successful reply sets it to 60 and the
     * tick branch counts it down to 0.
     */
    private int countdownSeconds = 60;
    private final int retryLimit = 0;
    private Timer countdownTimer;
    private TextView tipText;
    private UserSession userSession = null;
    /**
     * Only assigned here, so the screen takes the branch with no bank-card field and requests the
     * code with an empty bankno.
     */
    private String cardNo = "";
    SMSBroadcastReceiver smsReceiver = new SMSBroadcastReceiver();
    /**
     * Set only by a successful code reply. The code field's watcher keeps next disabled until it
     * is true.
     */
    private boolean codeSent = false;

    private BaseResponseHandler handler = new BaseResponseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A successful code request restarts the countdown at 60. The code may already be
            // typed, so next is enabled here too, because the field's watcher only runs on edits.
            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 0) {
                countdownSeconds = 60;
                countdownTimer = CommonUtil.startTimer(countdownTimer, handler, 0);
                ResFindVeri bean = (ResFindVeri) msg.obj;
                safeNo = bean.data.chekcode;
                ToastUtil.show("已向您注册的手机上发送了验证码,请注意查收");
                codeSent = true;
                if (codeEdit.getText().toString().length() == 6) {
                    nextButton.setBackgroundResource(R.drawable.button_login_selector);
                    nextButton.setEnabled(true);
                }
            } else if (msg.what == BaseResponseHandler.RESPONSE_FAIL && msg.arg1 == 0) {
                // failed request for the code: nothing to do here
            } else if (msg.what == 0) {
                // Each tick shows the seconds left and then decrements. Starting from 60, the
                // label runs from 60 down to 1 over 60 ticks; the 61st tick sees 0, cancels the
                // timer and makes the button clickable again.
                if (countdownSeconds > 0) {
                    sendCodeButton.setText(countdownSeconds + "秒后重新发送");
                    sendCodeButton.setBackgroundResource(R.drawable.app_login_btn_press);
                    sendCodeButton.setClickable(false);
                    countdownSeconds--;
                } else {
                    sendCodeButton.setBackgroundResource(R.drawable.app_login_btn);
                    countdownTimer.cancel();
                    sendCodeButton.setClickable(true);
                    sendCodeButton.setText("重新获取");
                }
            } else if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 1048576) {
                ResVerification bean = (ResVerification) msg.obj;
                // The safeno echoed by the server must equal the one received earlier, and the
                // safecode must equal the trimmed text now in the field. If either differs, only a
                // toast is shown and the user stays on this screen.
                if (bean.data.safeno.equals(safeNo) && bean.data.safecode.equals(codeEdit.getText().toString().trim())) {
                    Intent intent = new Intent(FindPayPdActivity.this, FindTwoStepActivity.class);
                    intent.putExtra("safeno",
                            safeNo);
                    intent.putExtra("safecode", safeCode);
                    startActivity(intent);
                    // Stops the countdown before finishing, so no further ticks reach this handler
                    // after the screen closes.
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    finish();
                } else {
                    ToastUtil.show("数据验证失败，请重新获取");
                }
            }
        }
    };

    private TextWatcher bankTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // sending is only allowed with a card number and while no countdown runs
            if (!TextUtils.isEmpty(bankEdit.getText().toString().trim()) && countdownSeconds % 60 == 0) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setBackgroundResource(R.drawable.button_login_selector);
            } else {
                sendCodeButton.setEnabled(false);
                sendCodeButton.setBackgroundResource(R.drawable.app_login_btn_press);
            }
        }
    };
    /**
     * Callback handed to SpacingTextWatcher for the bank field. It overrides nothing.
     */
    private SpacingTextWatcher.WatcherCallback clearListener = new SpacingTextWatcher.WatcherCallback() {
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_paypd);
        initView();
        userSession = new UserSession(this);
        // 注册广播监听短信
        smsReceiver.startListening(this, codeEdit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any running countdown so its ticks stop with the activity. The SMS receiver
        // started in onCreate is unregistered here to pair with it.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        unregisterReceiver(smsReceiver);
    }

    private void initView() {
        ((TextView) findViewById(R.id.head_title)).setText("找回支付密码");
        Button backButton = (Button) findViewById(R.id.back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.find_nextbtn);
        tipText = (TextView) findViewById(R.id.findpwd_text);
        sendCodeButton = (Button) findViewById(R.id.find_code_btn);
        // The send button starts disabled. The cardNo check at the end of this method decides
        // whether it is enabled at once.
        sendCodeButton.setEnabled(false);
        sendCodeButton.setBackgroundResource(R.drawable.app_login_btn_press);
        sendCodeButton.setOnClickListener(this);

        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);

        bankEdit = (EditText) findViewById(R.id.find_bank);
        clearBankIcon = (ImageView) findViewById(R.id.iv_find_back_clear);
        clearBankIcon.setOnClickListener(this);

        // The watcher gets the bank field's clear icon. Any spaces in the field are removed by
        // stripSpaces before the number is sent.
        bankEdit.addTextChangedListener(new SpacingTextWatcher(bankEdit,clearBankIcon, clearListener,false));

        codeEdit = (ClearEditText) findViewById(R.id.find_code);
        codeEdit.setClearIconVisible(false);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Next is enabled only for exactly six characters, and only after a code has been
                // sent. Any other length disables it, e.g. deleting one digit from 123456 disables
                // it again.
                if (codeEdit.getText().toString().length() == 6) {
                    if (codeSent){
                        nextButton.setBackgroundResource(R.drawable.button_login_selector);
                        nextButton.setEnabled(true);
                    }else{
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
        });

        // When no card number is needed, the bank field is hidden and sending is enabled
        // immediately. Otherwise the tip asks for the bound bank card.
        if (cardNo.equals("")) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setBackgroundResource(R.drawable.button_login_selector);
            bankEdit.setVisibility(View.GONE);
            tipText.setText("系统会以短信的方式将验证码发送至注册手机上");
        } else {
            tipText.setText("请填写您绑定的银行卡号以重新设置支付密码");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.find_code_btn:
                // The empty-card path requests the code with only the user id. The card path
                // rejects an empty field and strips spaces from the number first.
                if (cardNo.equals("")) {
                    requestSafeCode(new UserSession(this).getParkUserId(), "");
                } else {
                    if (TextUtils.isEmpty(bankEdit.getText().toString())) {
                        ToastUtil.show("银行卡不能为空！");
                    } else {
                        requestSafeCode(new UserSession(this).getParkUserId(), stripSpaces(bankEdit.getText().toString().trim()));
                    }
                }
                break;
            case R.id.find_nextbtn:
                // The code is saved before the check because the handler forwards safeCode to step
                // two once the server confirms it.
                safeCode = codeEdit.getText().toString().trim();
                checkSafeCode(safeNo, codeEdit.getText().toString().trim());
                break;
            default:
                break;
        }

    }

    /**
     * Builds the result one character at a time and skips each single space, e.g. "6222 0000 1111"
     * becomes "622200001111". An empty string returns empty.
     */
    private String stripSpaces(String s) {
        String newString = "";
        for (int i = 0; i < s.length(); i++) {
            if (!s.substring(i, i + 1).equals(" ")) {
                newString = newString + s.substring(i, i + 1);
            }
        }
        return newString;
    }

    /**
     * The reply is posted to handler tagged with arg1 0 and parsed into ResFindVeri. Both values
     * are URL-encoded.
     */
    private void requestSafeCode(String parkuserid, String bankno) {
        String api = "https://app.parking-api.example:6699/Index.aspx?versontype=1&t=member&method=querypaypwd&entype=01&parkuserid=" + encodeParam(parkuserid) + "&bankno=" + encodeParam(bankno);
        ApiRequest2.getInstance(this).sendRequest(api, new HttpResponseHandler(this, handler, 0, new ResFindVeri()));
    }

    /**
     * Tagged with arg1 1048576 so the handler can tell the check reply from the code reply, and
     * parsed into ResVerification.
     */
    private void checkSafeCode(String safeno, String safecode) {
        String api = "https://app.parking-api.example:6699/Index.aspx?versontype=1&t=member&method=checksafecode&safeno=" + encodeParam(safeno) + "&safecode=" + encodeParam(safecode);
        ApiRequest2.getInstance(this).sendRequest(api, new HttpResponseHandler(this, handler, 1048576, new ResVerification()));
    }

    /**
     * Percent-encodes a query value as UTF-8. String.valueOf turns null into the text "null".
     * UTF-8 is always supported, so the fallback that returns the raw text is not expected to run.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

}
