/*
 * Collects a user's bank card details, requests an SMS verification code for them, then submits
 * the same details with that code to bind the card. Savings and credit cards share one set of
 * input fields. Switching the radio group stores the fields into one BankInfo and reloads them
 * from the other, so each type keeps its own draft. The get-code button validates, snapshots the
 * card number and phone, and calls requestContract with step 0. Only after the step-0 success
 * reply can the bind button become usable; its step-1 call sends the snapshot plus the typed code.
 * All server replies and the countdown ticks arrive in the single responseHandler, which branches
 * on msg.what and msg.arg1.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.BanksInfo;
import com.lanlatro.roadparking.tianjin.http.model.ResBanks;
import com.lanlatro.roadparking.tianjin.http.model.ResBase;
import com.lanlatro.roadparking.tianjin.http.model.ResPufaInfo;
import com.lanlatro.roadparking.tianjin.http.model.ResVerification;
import com.lanlatro.roadparking.tianjin.service.SMSBroadcastReceiver;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.util.CommonUtil;
import com.lanlatro.roadparking.tianjin.util.CommonUtils;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.PhoneUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.BankSelectPopup;
import com.lanlatro.roadparking.tianjin.view.ClearEditText;
import com.lanlatro.roadparking.tianjin.view.EditTextOnlyWithClear;
import com.lanlatro.roadparking.tianjin.view.AttentionDialog;
import com.lanlatro.roadparking.tianjin.view.PayPasswordDialog;

import java.net.URLEncoder;
import java.util.List;
import java.util.Timer;

/**
 * One onClick serves the back, get-code, bind and bank-row views and the prompt dialog's confirm
 * button.
 */
public class BingBankPartnerActivity extends BaseActivity implements View.OnClickListener {

    // 输入框
    private ClearEditText cardNoEdit;
    private ClearEditText phoneEdit;
    private EditTextOnlyWithClear creditDateEdit;
    private EditTextOnlyWithClear cardLastNumberEdit;
    private EditTextOnlyWithClear holderNameEdit;
    private EditTextOnlyWithClear holderIdEdit;
    private EditText codeEdit;
    private TextView bankNameText;
    private RelativeLayout creditDateRow;
    private RelativeLayout creditLastNumberRow;
    // 按钮
    private Button bindButton;
    private Button getCodeButton;

    /**
     * Drives the resend countdown. It is created through CommonUtil.appendTimer when a code is
     * sent, cancelled when the count reaches zero, and cancelled again in onDestroy.
     */
    private Timer countdownTimer;

    /** 储蓄卡类型 */
    private final int typeSavings = 1;
    /** 信用卡类型 */
    private final int typeCredit = 2;

    // 倒计时
    private int countdownSeconds = 60;

    /**
     * Given the code field in onCreate through startListening and unregistered in onDestroy.
     */
    SMSBroadcastReceiver smsReceiver = new SMSBroadcastReceiver();

    private PayPasswordDialog loadingDialog = null;

    private final int statusIdle = 0;
    private final int statusSending = statusIdle + 1;
    private final int statusSent = statusSending + 1;
    private final int statusFailed = statusSent + 1;

    private UserSession requestTask = null;

    private String placeholderMark = "@$#%";
    private String maskedValue = "***";

    /**
     * Set true only in the step-0 success branch of responseHandler. The code field's watcher
     * enables the bind button only while this is true and the code has six characters.
     */
    private boolean codeVerified = false;

    private String creditDate;
    private String lastNumber;
    private String holderName;
    private String holderId;
    /**
     * Card number with spaces removed, passed through FormatUtils.encode, then each '=' replaced
     * by %3D. It is set on the get-code click and again on the step-0 reply, and validateInputs(1)
     * compares it against the current field.
     */
    private String encryptedCardNo;
    /**
     * Phone text with spaces removed, captured at the same two points as encryptedCardNo.
     */
    private String encryptedPhone;
    /**
     * Holder name URL-encoded as UTF-8; it stays null if encoding throws.
     */
    private String encodedHolderName;
    private String verifyCode = "";

    // 调用接口的参数
    private String bankCode;

    // 显示银行卡选中的类型dialog
    private BankSelectPopup bankSelectPopup;
    // 所有银行
    private ArrayAdapter<String> bankAdapter;
    private String bankNames[];

    private AttentionDialog attentionDialog;

    private RadioButton savingsRadio;
    private RadioButton creditRadio;
    private LinearLayout creditDateLayout;

    /**
     * Currently selected card type, typeSavings or typeCredit. It is sent to the server as its
     * decimal string and picks which BankInfo draft and which bank list apply.
     */
    private int bankType = 1;

    /** 绑定储蓄卡的填写信息 */
    BankInfo inputInfo = null;

    /** 绑定信用卡的填写信息 */
    BankInfo creditInfo = null;
    // 银行列表
    private ResBanks bankList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bank_partner);
        ActivityStack.addActivity(this);
        ActivityStack.registerSecondaryActivity(this);

        initHeaderAndButtons();
        initViews();

        // initHeaderAndButtons looks up codeEdit, so it must run before startListening receives
        // that field.
        smsReceiver.startListening(this, codeEdit);

        // 获取银行卡列表
        ApiRequest2.getInstance(this).requestBankTypeList(3, responseHandler, new ResBanks());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no further ticks reach the handler once the screen is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        unregisterReceiver(smsReceiver);
    }

    private void initViews() {
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.pufa_recharge_radiogroup);
        savingsRadio = (RadioButton) findViewById(R.id.pufa_chuxu_btn);
        creditRadio = (RadioButton) findViewById(R.id.pufa_credit_btn);
        creditDateLayout = (LinearLayout) findViewById(R.id.ll_credit_date);
        creditDateRow = (RelativeLayout) findViewById(R.id.rl_creditcard_lastdate);
        creditLastNumberRow = (RelativeLayout) findViewById(R.id.rl_creditcard_lastnumber);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.pufa_chuxu_btn) {
                    // 储蓄
                    CommonUtil.hideSoftInput(BingBankPartnerActivity.this);

                    creditDateRow.setVisibility(View.GONE);
                    creditLastNumberRow.setVisibility(View.GONE);
                    savingsRadio.setBackgroundResource(R.drawable.transfer_select);
                    creditRadio.setBackgroundResource(R.drawable.transfer_no_select);
                    // The save runs before bankType changes and before the fields are overwritten.
                    // The check skips it when savings was already selected, so a repeated check
                    // cannot copy savings input into the credit draft.
                    if(bankType != typeSavings){
                        saveCreditInfo();
                    }
                    restoreInputInfo();

                    bankType = typeSavings;
                } else {
                    // 信用卡
                    creditDateRow.setVisibility(View.VISIBLE);
                    creditLastNumberRow.setVisibility(View.VISIBLE);
                    creditRadio.setBackgroundResource(R.drawable.transfer_select);
                    savingsRadio.setBackgroundResource(R.drawable.transfer_no_select);
                    // Example: with bankType 1 and a card number typed, tapping credit saves that
                    // number into inputInfo, loads creditInfo (all empty on first use) and sets
                    // bankType to 2. Tapping savings later brings the number back.
                    if(bankType != typeCredit){
                        saveInputInfo();
                    }
                    fillCreditInfo();

                    bankType = typeCredit;
                }
            }
        });

        bankNameText = (TextView) findViewById(R.id.bank_name_type);
        findViewById(R.id.view_bank_select).setOnClickListener(this);
    }

    /**
     * Loads the credit draft into the shared fields and bankCode, creating an empty draft on first
     * use, then moves each cursor to the end of its text.
     */
    private void fillCreditInfo() {
        if (creditInfo == null) {
            creditInfo = new BankInfo();
        }

        holderNameEdit.setText(creditInfo.holderName);
        bankNameText.setText(creditInfo.bankName);
        bankCode = creditInfo.bankCode;
        cardLastNumberEdit.setText(creditInfo.lastNumber);
        creditDateEdit.setText(creditInfo.creditDate);
        phoneEdit.setText(creditInfo.phone);
        holderIdEdit.setText(creditInfo.holderId);
        cardNoEdit.setText(creditInfo.cardNo);

        holderIdEdit.setSelection(holderIdEdit.length());
        phoneEdit.setSelection(phoneEdit.length());
        creditDateEdit.setSelection(creditDateEdit.length());
        cardLastNumberEdit.setSelection(cardLastNumberEdit.length());
        cardNoEdit.setSelection(cardNoEdit.length());
        holderNameEdit.setSelection(holderNameEdit.length());
    }

    /**
     * 保存储蓄卡的填写信息
     */
    private void saveInputInfo() {
        if (inputInfo == null) {
            inputInfo = new BankInfo();
        }
        inputInfo.holderName = holderNameEdit.getText().toString().trim();
        inputInfo.bankName = bankNameText.getText().toString().trim();
        inputInfo.bankCode = bankCode;
        inputInfo.cardNo = cardNoEdit.getText().toString().trim();
        inputInfo.lastNumber = cardLastNumberEdit.getText().toString().trim();
        inputInfo.creditDate = creditDateEdit.getText().toString().trim();
        inputInfo.phone = phoneEdit.getText().toString().trim();
        inputInfo.holderId = holderIdEdit.getText().toString().trim();
    }

    /**
     * 恢复储蓄卡的填写信息
     */
    private void restoreInputInfo() {
        if (inputInfo == null) {
            inputInfo = new BankInfo();
        }
        holderNameEdit.setText(inputInfo.holderName);
        bankNameText.setText(inputInfo.bankName);
        // bankCode is restored with the draft, so validation and requests use the bank chosen for
        // this card type, not the one picked for the other type.
        bankCode = inputInfo.bankCode;
        cardLastNumberEdit.setText(inputInfo.lastNumber);
        creditDateEdit.setText(inputInfo.creditDate);
        phoneEdit.setText(inputInfo.phone);
        holderIdEdit.setText(inputInfo.holderId);
        cardNoEdit.setText(inputInfo.cardNo);

        holderIdEdit.setSelection(holderIdEdit.length());
        phoneEdit.setSelection(phoneEdit.length());
        creditDateEdit.setSelection(creditDateEdit.length());
        cardLastNumberEdit.setSelection(cardLastNumberEdit.length());
        cardNoEdit.setSelection(cardNoEdit.length());
        holderNameEdit.setSelection(holderNameEdit.length());
    }

    /**
     * 保存信用卡的填写信息
     */
    private void saveCreditInfo() {
        if (creditInfo == null) {
            creditInfo = new BankInfo();
        }
        creditInfo.holderName = holderNameEdit.getText().toString().trim();
        creditInfo.bankName = bankNameText.getText().toString().trim();
        creditInfo.bankCode = bankCode;
        creditInfo.cardNo = cardNoEdit.getText().toString().trim();
        creditInfo.lastNumber = cardLastNumberEdit.getText().toString().trim();
        creditInfo.creditDate = creditDateEdit.getText().toString().trim();
        creditInfo.phone = phoneEdit.getText().toString().trim();
        creditInfo.holderId = holderIdEdit.getText().toString().trim();
    }

    /**
     * 弹出当前卡类型的银行选择框
     */
    public void showBankSelector() {
        // Precondition: bankList must already hold the bank list reply. Savings uses data.items
        // and credit uses data.credit, and the index chosen in the popup is looked up in that same
        // list below.
        if (bankType == typeSavings) {
            bankNames = bankNamesOf(bankList.data.items.size(), bankList.data.items);
        } else {
            bankNames = bankNamesOf(bankList.data.credit.size(), bankList.data.credit);
        }

        // The popup is the screen width less 10dp on each side and the screen height less 120dp on
        // each side. For example, if 10dp converts to 30 px, a 1080 px wide screen gives 1020 px.
        int width = screenWidth - CommonUtils.dipToPx(this, 10) * 2;
        int height = screenHeight - CommonUtils.dipToPx(this, 120) * 2;
        bankAdapter = new ArrayAdapter<String>(this, R.layout.pop_transfer_bank_item, bankNames);
        bankSelectPopup = new BankSelectPopup(this, bankAdapter, width, height,
                new BankSelectPopup.OnBankSelectListener() {
                    @Override
                    public void onBankSelected(int which) {
                        if (bankType == typeSavings) {
                            bankCode = bankList.data.items.get(which).bank_code;
                            bankNameText.setText(bankList.data.items.get(which).bank_name);
                        } else {
                            bankCode = bankList.data.credit.get(which).bank_code;
                            bankNameText.setText(bankList.data.credit.get(which).bank_name);
                        }
                    }
                });
        if (bankNames != null) {
            bankSelectPopup.show();
        }
    }

    /**
     * Copies the first count bank_name values into a new array. A count above the list's size
     * makes List.get throw IndexOutOfBoundsException, so callers pass the list's own size.
     */
    private String[] bankNamesOf(int count, List<BanksInfo> banksInfos) {
        String[] list = new String[count];
        for (int i = 0; i < list.length; i++) {
            list[i] = banksInfos.get(i).bank_name;
        }
        return list;
    }

    /**
     * One card type's unsent form draft. Every field starts as an empty string, so restoring a
     * fresh draft clears the fields.
     */
    private class BankInfo {
        public String holderName = "";
        public String holderId = "";
        public String bankName = "";
        public String bankCode = "";
        public String cardNo = "";
        public String phone = "";
        /** 信用卡有效期 */
        public String creditDate = "";
        /** 信用卡卡背面的末尾三位数字 */
        public String lastNumber = "";
    }

    // 标题栏栏设置
    private void initHeaderAndButtons() {
        ((TextView) findViewById(R.id.head_title)).setText("绑定银行卡");
        Button backButton = (Button) findViewById(R.id.back_btn);
        findViewById(R.id.Bind_bank_btn).setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        bindButton = (Button) findViewById(R.id.Bind_bank_btn);

        // Resizes the back button to 35dp square through its existing layout params.
        ViewGroup.LayoutParams lp = backButton.getLayoutParams();
        lp.width = CommonUtils.dipToPx(this, 35);
        lp.height = CommonUtils.dipToPx(this, 35);

        getCodeButton = (Button) findViewById(R.id.bind_code_btn);
        getCodeButton.setOnClickListener(this);

        bindButton.setOnClickListener(this);
        // Bind stays disabled until the code watcher or the step-0 reply enables it.
        bindButton.setEnabled(false);

        cardNoEdit = (ClearEditText) findViewById(R.id.bind_banknun);
        phoneEdit = (ClearEditText) findViewById(R.id.bind_phone);
        phoneEdit.isPhoneInput = true;
        phoneEdit.formatPhone = true;
        creditDateEdit = (EditTextOnlyWithClear) findViewById(R.id.tv_pufa_credit_date);
        cardLastNumberEdit = (EditTextOnlyWithClear) findViewById(R.id.et_pufa_last_number);
        holderNameEdit = (EditTextOnlyWithClear) findViewById(R.id.bind_bank_user_name);
        holderIdEdit = (EditTextOnlyWithClear) findViewById(R.id.bind_bank_user_idcard);
        codeEdit = (EditText) findViewById(R.id.bind_code);

        codeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-evaluated on every edit. The button is enabled only when exactly six
                // characters are present and a code request has succeeded; any other length greys
                // it out again.
                if (codeEdit.getText().toString().length() == 6) {
                    if (codeVerified) {
                        bindButton
                                .setBackgroundResource(R.drawable.button_login_selector);
                        bindButton.setEnabled(true);
                    } else {
                        bindButton
                                .setBackgroundResource(R.drawable.app_login_btn_press);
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
                /** 验证输入信息的合法性 */
                if (!validateInputs(0)) {
                    return;
                }
                // Snapshot of the form taken when the code is requested. The bind step reuses
                // these values rather than reading the fields again.
                creditDate = creditDateEdit.getText().toString().trim();
                lastNumber = cardLastNumberEdit.getText().toString().trim();
                holderName = holderNameEdit.getText().toString().trim();
                holderId = holderIdEdit.getText().toString().trim();
                encryptedCardNo = PhoneUtils.removeSpaces(cardNoEdit.getText().toString()
                        .trim());
                encryptedCardNo = FormatUtils.encode(encryptedCardNo);
                // Any '=' left by the encoding becomes %3D, the percent-encoded form of '=', so it
                // survives as part of a request parameter.
                encryptedCardNo = encryptedCardNo.replaceAll("=", "%3D");
                encryptedPhone = PhoneUtils.removeSpaces(phoneEdit.getText().toString()
                        .trim());
                encodedHolderName = null;
                try {
                    encodedHolderName = URLEncoder.encode(holderName, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Savings cards send no expiry or back digits, even if the hidden credit rows
                // still hold text.
                if (bankType == typeSavings) {
                    creditDate = "";
                    lastNumber = "";
                }
                // Step 0 is sent with an empty code. A success with arg1 0 in responseHandler
                // shows the code-sent toast and starts the countdown.
                ApiRequest2.getInstance(BingBankPartnerActivity.this).requestContract(bankCode,
                        ActivityStack.dataManager.getUserId(), String.valueOf(bankType),
                        encodedHolderName, holderId, encryptedCardNo,
                        encryptedPhone, "", 0, creditDate,
                        lastNumber, responseHandler, new ResVerification());
                break;

            case R.id.Bind_bank_btn:
                /** 验证输入信息的合法性 */
                if (!validateInputs(1)) {
                    return;
                }
                // Only the code is read fresh. Holder name, ID, card, phone, expiry and back
                // digits come from the snapshot taken at the code request; validateInputs(1) has
                // just checked that card and phone still match it.
                verifyCode = codeEdit.getText().toString().trim();
                // Step 1 sends the code. A success with arg1 1 shows the server's message in a
                // single-button prompt.
                ApiRequest2.getInstance(this).requestContract(bankCode,
                        ActivityStack.dataManager.getUserId(), String.valueOf(bankType),
                        encodedHolderName, holderId, encryptedCardNo,
                        encryptedPhone, verifyCode, 1, creditDate,
                        lastNumber, responseHandler, new ResPufaInfo());

                break;

            case R.id.view_bank_select:
                // If the list has not arrived or is empty, it is requested again instead of
                // opening the popup. The reply only stores bankList, so the user must tap again to
                // choose.
                if ((bankList == null) || (bankList.data.items == null) || (bankList.data.items.size()<=0)) {
                    ApiRequest2.getInstance(this).requestBankTypeList(3, responseHandler, new ResBanks());
                } else {
                    showBankSelector();
                }
                break;
            // Confirm button of the dialog from showPrompt, which registers this activity as its
            // click listener; it closes the screen after the bind result.
            case R.id.prompt_sub:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 绑定银行卡和获取验证码的时候判断输入框的合法性
     * @param type 0--获取验证码  1------绑定银行卡
     */
    private boolean validateInputs(int type) {

        // Checks run in order, and the first failure shows its toast and returns false, so only
        // one message appears per click.
        if (TextUtils.isEmpty(holderNameEdit.getText().toString().trim())) {
            ToastUtil.show("请输入持卡人姓名");

            return false;
        }
        if (TextUtils.isEmpty(holderIdEdit.getText().toString().trim())) {
            ToastUtil.show("请输入持卡人身份证账号");
            return false;
        }

        // Besides PhoneUtils.isIdCard, the trimmed ID must have at least 8 characters.
        if (!PhoneUtils.isIdCard(holderIdEdit.getText().toString())
                || (holderIdEdit.getText().toString().trim().length() < 8)) {
            ToastUtil.show("请输入正确的身份证账号");
            return false;
        }
        if (TextUtils.isEmpty(bankCode)) {
            ToastUtil.show("请选择银行类型");

            return false;
        }

        if (cardNoEdit.getText().toString().trim().equals("")) {
            ToastUtil.show("请输入银行卡信息");
            return false;
        }

        // Length is counted on the trimmed text, inner spaces included.
        if (cardNoEdit.getText().toString().trim().length() < 15) {
            ToastUtil.show("请输入正确的银行卡信息");
            return false;
        }

        // The length is that of the untrimmed field text, spaces included. The length test comes
        // first and short-circuits, so substring(0, 1) never runs on an empty field.
        if (phoneEdit.getText().toString().length() != 13
                || !phoneEdit.getText().toString().substring(0, 1).equals("1")) {
            ToastUtil.show("手机号码格式错误");
            return false;
        }

        // Credit cards only, since those rows are hidden for savings: the expiry must have exactly
        // 6 characters and the back digits exactly 3.
        if (bankType == typeCredit) {
            if (this.creditDateEdit.getText().toString().trim().length() != 6) {
                ToastUtil.show("请输入信用卡有效期(六位)");
                return false;
            }
            if (cardLastNumberEdit.getText().toString().trim().length() != 3) {
                ToastUtil.show("请输入卡背面末尾三位数字");
                return false;
            }
        }

        if (type == 1) {
            // Rebuilds the card value exactly as the code request did and compares it, along with
            // the space-stripped phone, against the snapshot. Any edit to either after requesting
            // the code blocks binding.
            String cardNo = cardNoEdit.getText().toString().trim();
            cardNo = PhoneUtils.removeSpaces(cardNo);
            cardNo = FormatUtils.encode(cardNo);
            String escapedCardNo = cardNo.replaceAll("=", "%3D");

            if (!encryptedCardNo.equals(stripSpaces(escapedCardNo))
                    || !encryptedPhone.equals(stripSpaces(phoneEdit.getText()
                    .toString()))) {

                ToastUtil.show("您的银行卡信息以及预留手机号码与获取验证码时候的不统一，请更改");
                return false;
            }
        }

        return true;
    }

    /**
     * Drops every ' ' character and keeps the rest in order; for example "138 0000 0000" becomes
     * "13800000000". Other whitespace, such as tabs, is kept.
     */
    private String stripSpaces(String text) {
        String tmpString = "";
        for (int i = 0; i < text.length(); i++) {
            if (!text.substring(i, i + 1).equals(" ")) {
                tmpString += text.substring(i, i + 1);
            }
        }

        return tmpString;
    }

    /**
     * Turns the AttentionDialog into a single-confirm message: the cancel button and divider are
     * hidden and the confirm button is restyled. Touching outside does not dismiss it, and its
     * confirm click reaches onClick as prompt_sub.
     */
    private void showPrompt(String s) {
        attentionDialog = new AttentionDialog(this);
        attentionDialog.setCanceledOnTouchOutside(false);
        attentionDialog.show();
        attentionDialog.setMessage(s);
        attentionDialog.setClickListener(this);

        TextView calBtn = (TextView) attentionDialog.findViewById(R.id.prompt_cal);
        TextView subBtn = (TextView) attentionDialog.findViewById(R.id.prompt_sub);
        View lineView = attentionDialog.findViewById(R.id.view_line);
        lineView.setVisibility(View.GONE);
        subBtn.setBackgroundResource(R.drawable.button_login_selector);
        subBtn.setTextColor(getResources().getColor(R.color.white));
        calBtn.setVisibility(View.GONE);
    }

    /**
     * Shared by every request and by the countdown timer. super.handleMessage runs first for each
     * message, then the branches pick on msg.what and msg.arg1, whose values 3, 0 and 1 match the
     * numbers passed to requestBankTypeList and requestContract.
     */
    private BaseResponseHandler responseHandler = new BaseResponseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if ((msg.what == BaseResponseHandler.RESPONSE_SUCCESS)
                    && (msg.arg1 == 3)) {
                // Only stored here; the selector opens on the next tap of the bank row.
                bankList = (ResBanks) msg.obj;
            } else if ((msg.what == BaseResponseHandler.RESPONSE_SUCCESS)
                    && (msg.arg1 == 0)) {
                ToastUtil.show("系统成功将验证码发送到输入的手机号上，请注意查收");

                // Re-takes the card and phone snapshot from the current fields, as the click did,
                // so the bind check compares against what the fields held when this reply arrived.
                encryptedCardNo = PhoneUtils.removeSpaces(cardNoEdit
                        .getText().toString().trim());
                encryptedCardNo = FormatUtils
                        .encode(encryptedCardNo);
                encryptedCardNo = encryptedCardNo
                        .replaceAll("=", "%3D");
                encryptedPhone = PhoneUtils.removeSpaces(phoneEdit
                        .getText().toString().trim());
                countdownSeconds = 60;
                // Starts the timer whose ticks come back here as msg.what 2. countdownSeconds is
                // reset first so that each resend counts from 60 again.
                countdownTimer = CommonUtil.appendTimer(countdownTimer, responseHandler, 2);
                codeVerified = true;
                // If six characters were typed before this reply, the watcher will not fire again,
                // so the button is enabled here.
                if (codeEdit.getText().toString()
                        .length() == 6) {
                    bindButton.setBackgroundResource(R.drawable.button_login_selector);
                    bindButton.setEnabled(true);
                }
            } else if ((msg.what == BaseResponseHandler.RESPONSE_SUCCESS)
                    && (msg.arg1 == 1)) {
                ResPufaInfo resPufaInfo = (ResPufaInfo) msg.obj;

                showPrompt(resPufaInfo.msg);
            } else if (msg.what == 2) {
                // Each tick shows the current count, then lowers it. Starting from 60 the button
                // reads 60, 59, ... 1, and the 61st tick, with the count at 0, cancels the timer
                // and makes the button clickable again for a resend.
                if (countdownSeconds > 0) {
                    getCodeButton.setText(countdownSeconds + "秒后重新发送");
                    getCodeButton.setBackgroundResource(R.drawable.app_login_btn_press);
                    getCodeButton.setClickable(false);
                    countdownSeconds--;
                } else {
                    getCodeButton.setBackgroundResource(R.drawable.app_login_btn);
                    countdownTimer.cancel();
                    getCodeButton.setClickable(true);
                    getCodeButton.setText("重新获取");
                }
            }
        }

        @Override
        protected void onRequestFail(Message msg) {
            super.onRequestFail(msg);
            // Every failure is shown as the msg of the reply object, which is cast to ResBase.
            ToastUtil.show(((ResBase) msg.obj).msg);
        }
    };
}
