/*
 * Runs a two-step bank card binding screen for the signed-in user. Tapping the code button sends
 * the phone and card to a check request; its success stores the returned safe number, snapshots
 * the inputs and starts a resend countdown. Tapping bind verifies the typed six-digit code against
 * that safe number, and a matching reply triggers the bind request. One handler,
 * `responseHandler`, receives every reply and countdown tick, telling them apart by `msg.what` and
 * the tag in `msg.arg1` (0 = check, 69905 = code verify, 1 = bind).
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResVerification;
import com.lanlatro.roadparking.tianjin.user.NotifyPrefs;
import com.lanlatro.roadparking.tianjin.util.CommonUtil;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.PayPasswordDialog;
import com.lanlatro.roadparking.tianjin.view.SpacingTextWatcher;

import java.util.Timer;

public class BingBankActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced by `data.safecode` from a successful check reply, then sent with both the code
     * verify and the bind request, and compared against `data.safeno` in the verify reply.
     */
    private String safeNo = "***";

    private Button codeButton;
    private Button bindButton;
    private EditText bankNumEdit;
    private EditText phoneEdit;
    private EditText codeEdit;
    private ImageView bankClearIcon;
    private ImageView phoneClearIcon;

    private Timer countdownTimer;
    /**
     * Reset to 60 on each successful check reply and lowered by one on each countdown tick until
     * it reaches 0.
     */
    private int countdownSeconds = 60;

    /**
     * Set from the code field just before the verify call; `bindBank` later puts it in its URL as
     * the safe code.
     */
    private String verifyCode;
    private final int bindType = 0;
    private PayPasswordDialog loadingDialog = null;
    /**
     * Overwritten together with `expectedPhone` by the space-stripped inputs when a check reply
     * succeeds; the bind click compares the current inputs against both.
     */
    private String expectedBankNo = "@$#%";
    private String expectedPhone = "***";
    /**
     * Set only after a successful check reply; until then the code watcher keeps bind disabled
     * even for a six-character code.
     */
    private boolean codeReceived = false;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_bind_bank);
        ActivityStack.addActivity(this);
        ActivityStack.registerSecondaryActivity(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }


    private void initViews() {

        ((TextView) findViewById(R.id.head_title)).setText("绑定银行卡");

        Button backButton = (Button) findViewById(R.id.back_btn);
        findViewById(R.id.Bind_bank_btn).setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(this);

        bindButton = (Button) findViewById(R.id.Bind_bank_btn);
        codeButton = (Button) findViewById(R.id.bind_code_btn);
        codeButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        // Bind starts disabled; only the code watcher or a check reply with six characters already
        // typed enables it.
        bindButton.setEnabled(false);
        bankNumEdit = (EditText) findViewById(R.id.bind_banknun);
        bankClearIcon = (ImageView) findViewById(R.id.iv_bind_banknun_clear);
        // The card and phone fields use `SpacingTextWatcher` with different flags; validation
        // below counts their raw text, but values sent to the server go through `removeSpaces`.
        bankNumEdit.addTextChangedListener(new SpacingTextWatcher(bankNumEdit, bankClearIcon, false));
        phoneEdit = (EditText) findViewById(R.id.bind_phone);
        phoneClearIcon = (ImageView) findViewById(R.id.iv_bind_phone_clear);
        phoneEdit.addTextChangedListener(new SpacingTextWatcher(phoneEdit, phoneClearIcon, true));
        codeEdit = (EditText) findViewById(R.id.bind_code);
        // Enabling depends on both the code length and `codeReceived`, so typing a code before
        // requesting one leaves bind disabled.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The bind button is only enabled for a 6-digit code after a code was requested
                if (codeEdit.getText().toString().length() == 6) {
                    if (codeReceived) {
                        bindButton.setBackgroundResource(R.drawable.button_login_selector);
                        bindButton.setEnabled(true);
                    } else {
                        bindButton.setBackgroundResource(R.drawable.app_login_btn_press);
                        bindButton.setEnabled(false);
                    }
                } else {
                    bindButton.setBackgroundResource(R.drawable.app_login_btn_press);
                    bindButton.setEnabled(false);
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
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

            case R.id.bind_code_btn:
                // The 13-character length is counted on the raw text, spaces included, and the
                // first character must be "1". The card field is only checked for being non-empty.
                if (phoneEdit.getText().toString().length() == 13 && phoneEdit.getText().toString().substring(0, 1).equals("1")) {
                    if (bankNumEdit.getText().toString().equals("")) {
                        Spanned s = Html
                                .fromHtml("<font color='black'>" + "请输入银行卡信息"
                                        + "</font>");
                        bankNumEdit.setError(s);
                        return;
                    }
                    // Sends the space-stripped values, and the reply comes back on
                    // `responseHandler` with tag 0.
                    checkMobileAndBank(removeSpaces(phoneEdit.getText().toString()), removeSpaces(bankNumEdit.getText().toString()));
                } else {
                    Spanned s = Html
                            .fromHtml("<font color='black'>" + "手机号码格式错误"
                                    + "</font>");
                    phoneEdit.setError(s);
                }

                break;

            case R.id.Bind_bank_btn:

                // The card check runs before the phone check here, the reverse of the code
                // button's order.
                if (bankNumEdit.getText().toString().equals("")) {
                    Spanned s = Html
                            .fromHtml("<font color='black'>" + "请输入银行卡信息"
                                    + "</font>");
                    bankNumEdit.setError(s);
                    return;
                }

                if (phoneEdit.getText().toString().length() == 13 && phoneEdit.getText().toString().substring(0, 1).equals("1")) {

                    // Card and phone must match those used when the code was requested
                    if (expectedBankNo.equals(removeSpaces(bankNumEdit.getText().toString())) && expectedPhone.equals(removeSpaces(phoneEdit.getText().toString()))) {
                        // The trimmed code is kept here because `bindBank` reads `verifyCode`
                        // after the asynchronous verify reply arrives.
                        verifyCode = codeEdit.getText().toString().trim();
                        // Tag 69905 makes the verify reply land in the last branch of
                        // `responseHandler`.
                        ApiRequest2.getInstance(this).checkSafeCode(safeNo, codeEdit.getText().toString().trim(), 69905, responseHandler);
                    } else {
                        NotifyPrefs.showToast(this, "您的银行卡信息以及预留手机号码与获取验证码时候的不统一，请更改");
                    }

                } else {
                    Spanned s = Html
                            .fromHtml("<font color='black'>" + "手机号码格式错误"
                                    + "</font>");
                    phoneEdit.setError(s);
                    return;
                }

                break;

            default:
                break;
        }

    }


    /**
     * Drops only plain space characters and keeps other whitespace, e.g. "6222 0200 1234" becomes
     * "622202001234".
     */
    private String removeSpaces(String s) {
        String re = "";
        for (int j = 0; j < s.length(); j++) {
            if (!s.substring(j, j + 1).equals(" ")) {
                re += s.substring(j, j + 1);
            }
        }
        return re;
    }

    /**
     * Tag 0 routes a successful reply to the branch that stores `safeNo` and starts the countdown.
     */
    private void checkMobileAndBank(String tel, String card) {
        String url = "https://app.service.example:6699/Index.aspx?versontype=1" +
                "&t=member" +
                "&method=checkmobileandbank" +
                "&mobileno=" + tel +
                "&bankcode=" + card;
        ApiRequest2.getInstance(this).sendRequest(url,
                new HttpResponseHandler(this, responseHandler, 0, new ResVerification()));

    }


    /**
     * The caller passes "01" for `bindType`, which shadows the unused integer field of the same
     * name; tag 1 routes the reply.
     */
    private void bindBank(String phone, String id, String bankNumber, String bindType) {
        String url = "https://app.service.example:6699/Index.aspx?versontype=1" +
                "&t=member" +
                "&method=bindbank" +
                "&parkuserid=" + id +
                "&bankcard=" + bankNumber +
                "&bankphone=" + phone +
                "&banktype=" + bindType +
                "&status=1" +
                "&safeno=" + safeNo +
                "&safecode=" + verifyCode;
        ApiRequest2.getInstance(this).sendRequest(url,
                new HttpResponseHandler(this, responseHandler, 1, new ResVerification()));
    }


    /**
     * Replies and timer ticks all arrive here; `super.handleMessage` runs first for every message
     * before the branch checks.
     */
    private BaseResponseHandler responseHandler = new BaseResponseHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if ((msg.what == BaseResponseHandler.RESPONSE_SUCCESS) && (msg.arg1 == 0)) {
                ResVerification mResVerification = (ResVerification) msg.obj;
                safeNo = mResVerification.data.safecode;
                // The snapshot reads the fields when the reply arrives, not when the request was
                // sent, so edits made in between become the expected values.
                expectedPhone = removeSpaces(phoneEdit.getText().toString());
                expectedBankNo = removeSpaces(bankNumEdit.getText().toString());
                countdownSeconds = 60;
                // Passes the current timer in and keeps whatever timer `startTimer` returns, and
                // the countdown ticks come back here as `what == 0`.
                countdownTimer = CommonUtil.startTimer(countdownTimer, responseHandler, 0);
                codeReceived = true;
                // The code watcher only reacts to text changes, so a code typed before this reply
                // would otherwise leave bind disabled.
                if (codeEdit.getText().toString().length() == 6) {
                    bindButton.setBackgroundResource(R.drawable.button_login_selector);
                    bindButton.setEnabled(true);
                }

            } else if ((msg.what == BaseResponseHandler.RESPONSE_SUCCESS) && (msg.arg1 == 1)) {
                // An incoming `status` extra of 1 just confirms and closes; any other value,
                // including a missing extra, forwards to recharge.
                if (getIntent().getIntExtra("status", 0) == 1) {
                    ToastUtil.show("绑定成功");
                    finish();
                } else {
                    ResVerification mRe = (ResVerification) msg.obj;
                    ToastUtil.show(mRe.msg);
                    Intent intent = new Intent(getApplicationContext(), CCBRechargeActivity.class);
                    // The recharge screen gets the space-stripped card number and the caller's
                    // `regiest` extra, defaulting to 1.
                    intent.putExtra("bankNUN", removeSpaces(bankNumEdit.getText().toString()));
                    intent.putExtra("regiest", getIntent().getIntExtra("regiest", 1));
                    startActivity(intent);
                    finish();

                }
            } else if ((msg.what == BaseResponseHandler.RESPONSE_FAIL) && (msg.arg1 == 1)) {
                ResVerification mResVerification = (ResVerification) msg.obj;

            } else if (msg.what == 0) {
                // Countdown tick for the resend button
                if (countdownSeconds > 0) {
                    codeButton.setText(countdownSeconds + "秒后重新发送");
                    codeButton
                            .setBackgroundResource(R.drawable.app_login_btn_press);
                    codeButton.setClickable(false);
                    // Starting from 60, the button shows 60 down to 1; the tick that finds 0
                    // restores it.
                    countdownSeconds--;
                } else {
                    codeButton
                            .setBackgroundResource(R.drawable.app_login_btn);
                    // Cancelling here stops further ticks; `onDestroy` also cancels so no ticks
                    // arrive after the screen closes.
                    countdownTimer.cancel();
                    codeButton.setClickable(true);
                    codeButton.setText("重新获取");
                }
            } else if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS
                    && msg.arg1 == 69905) {
                ResVerification mResVerification = (ResVerification) msg.obj;
                // Both values must match: the returned `safeno` against the stored `safeNo`, and
                // the returned `safecode` against the code currently in the field, which may
                // differ from `verifyCode` if edited meanwhile.
                if (mResVerification.data.safeno.equals(safeNo) && mResVerification.data.safecode.equals(codeEdit.getText().toString().trim())) {

                    // The bind request takes the user id from `ActivityStack.dataManager` and
                    // re-reads the inputs, stripped of spaces.
                    bindBank(removeSpaces(phoneEdit.getText().toString()), ActivityStack.dataManager.getUserId(), removeSpaces(bankNumEdit.getText().toString()), "01");
                } else {
                    // On mismatch no bind is sent, and the user is asked to request a new code.
                    ToastUtil.show("数据验证失败，请重新获取");
                }
            }
        }
    };


}
