/*
 * Runs a withdrawal screen that pays an account balance out either to an Alipay account or to a
 * bank card, using the ResTransferBanks object passed in the launching Intent as the source of
 * balance, monthly limit, fees and bank list. Every edit, radio change, bank pick or checkbox
 * toggle goes through refreshSubmitState, which recomputes the fee and received amount and enables
 * the submit button. Submitting validates the form, opens a payment-password dialog, and its OK
 * button sends one of two URL-encoded requests. requestHandler routes replies by request id, and a
 * success lowers the local balance and closes the screen.
 */
package com.lanlatro.roadparking.tianjin.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.activity.ParkUserFragment;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResBase;
import com.lanlatro.roadparking.tianjin.http.model.ResTransferBanks;
import com.lanlatro.roadparking.tianjin.http.model.ResTransferIdentityInfo;
import com.lanlatro.roadparking.tianjin.util.CommonUtil;
import com.lanlatro.roadparking.tianjin.util.CommonUtils;
import com.lanlatro.roadparking.tianjin.util.DialogUtils;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.util.keyboard.NumberKeyboard;
import com.lanlatro.roadparking.tianjin.view.BankSelectPopup;
import com.lanlatro.roadparking.tianjin.view.PayPasswordDialog;
import com.lanlatro.roadparking.tianjin.view.AttentionDialog;
import com.lanlatro.roadparking.tianjin.view.SimpleTextWatcher;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//提现到银行卡或支付宝
public class TransferBankActvity2 extends BaseActivity implements View.OnClickListener {
    /**
     * Fee of the bank picked in the popup; stays 0.0 until onBankSelected runs, so bank mode shows
     * no fee before a bank is chosen.
     */
    private double bankPoundage;
    /**
     * Mode code sent as refundmethod; checking transfer_bank_btn sets 2 and shows the Alipay
     * field, any other radio sets 1 and shows the bank fields.
     */
    private int transferMethod = 2;         // 2：支付宝转账；1：银行卡转账
    /**
     * Withdrawable balance parsed from the Intent, lowered locally after each successful transfer.
     */
    private Double userTransferMoney;
    /**
     * Holds the last custom keyboard opened by showKeyboard; a new one is built on every touch.
     */
    private NumberKeyboard keyboardHelper; //金额输入的工具类
    private String bankId;
    private String bankName;
    private BankSelectPopup bankPopup;//银行列表
    private AttentionDialog promptDialog;
    private PayPasswordDialog passwordDialog;
    private Button finishButton;
    private EditText bankNumberEdit;//银行卡号
    private EditText amountEdit;              //金额
    private TextView poundageText;             //手续费
    private EditText alipayNumberEdit;      //支付宝账号输入框
    private TextView bankNameText;
    private TextView bankDescText;
    private RadioButton bankRadio;          //银行卡复选框
    private RadioButton phoneRadio;         //支付宝复选框
    private TextView userNameText;
    /**
     * Intent payload that supplies balance, limits, fee, bank list and help URL; onCreate needs it
     * to be non-null.
     */
    private ResTransferBanks transferBanks;//银行卡实体
    /**
     * Copy of the identity fields of transferBanks, sent to TransferUpdateIdentity by the modify
     * button.
     */
    private ResTransferIdentityInfo identityInfo;
    private TextView monthTransferText;        // 本月可提现金额
    private TextView receivedAmountText;        //到账金额
    private CheckBox saveCheckBox;   //提交之前需要勾选checkbox
    private View counterFeeView;
    private TextView cashTipText;
    private ScrollView bankScrollView;
    /**
     * Monthly withdrawal cap; the submit check rejects any amount above it.
     */
    private double monthTransferMoney;//本月可提现金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that ActivityStack.finishAllActivities can close this screen with the rest
        // of the flow.
        ActivityStack.registerSecondaryActivity(this);
        setContentView(R.layout.activity_upload_transfer_bank_phone);

        // Must run before initViews, because view setup reads transferBanks and identityInfo.
        loadIntentData();
        initViews();
    }

    private void loadIntentData() {
        // Cast from a Serializable extra; if the extra is missing this is null and the next line
        // throws.
        transferBanks = (ResTransferBanks) getIntent().getSerializableExtra("ResTransferBanks_ZFB");

        identityInfo = new ResTransferIdentityInfo();
        identityInfo.UserName = transferBanks.UserName;
        identityInfo.IdCard = transferBanks.IdCard;
        identityInfo.PlateNumber = transferBanks.PlateNumber;
        // A null or empty verification text is stored as an empty string so the identity screen
        // never gets null there.
        identityInfo.VerifyContent = TextUtils.isEmpty(transferBanks.VerifyContent) ? "" : transferBanks.VerifyContent;
        identityInfo.VerifyStatus = transferBanks.VerifyStatus;
        getIntent().getStringExtra("Test");
        // Commas are stripped before parsing, so a server string such as "1,234.50" becomes 1234.5
        // instead of throwing NumberFormatException.
        userTransferMoney = Double.parseDouble(transferBanks.UserTransferMoney.replace(",", "")); //修改千分位 由于String转Double报错
        monthTransferMoney = Double.parseDouble(transferBanks.MonthTransferMoney.replace(",", ""));
    }

    private void initViews() {
        TextView headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("提现");
        Button backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        bankScrollView = (ScrollView) findViewById(R.id.sv_bank);
        bankDescText = (TextView) findViewById(R.id.bank_7_15_desc);
        findViewById(R.id.iv_bank_modify).setOnClickListener(this);
        findViewById(R.id.transfer_history).setOnClickListener(this);

        monthTransferText = (TextView) findViewById(R.id.tv_month_transfer);

        userNameText = (TextView) findViewById(R.id.transfer_user_name);
        bankNameText = (TextView) findViewById(R.id.bank_name_transfer);
        bankNumberEdit = (EditText) findViewById(R.id.bank_number_transfer);
        amountEdit = (EditText) findViewById(R.id.transfer_accounts_bank);
        alipayNumberEdit = (EditText) findViewById(R.id.zfb_number_transfer);
        poundageText = (TextView) findViewById(R.id.transfer_accounts_poundage);

        counterFeeView = findViewById(R.id.rl_counter_fee);

        cashTipText = (TextView) findViewById(R.id.tx_cash_tip);
        cashTipText.setOnClickListener(this);

        receivedAmountText = (TextView) findViewById(R.id.tvb_receiver_accounts);

        // Both account fields share refreshWatcher, so typing in either re-evaluates the submit
        // button.
        bankNumberEdit.addTextChangedListener(refreshWatcher);
        amountEdit.addTextChangedListener(amountWatcher);
        alipayNumberEdit.addTextChangedListener(refreshWatcher);
        // Focus on the Alipay field closes the custom number keyboard, which only serves the
        // amount and card fields.
        alipayNumberEdit.setOnFocusChangeListener(focusListener);

        // 触摸打开自定义软键盘
        setupTouchListeners();

        // 完成按钮
        finishButton = (Button) findViewById(R.id.upload_transfer_finish_btn);
        finishButton.setOnClickListener(this);
        finishButton.setBackgroundResource(R.drawable.button_login_selector);
        // Starts enabled, but the refreshSubmitState call at the end of initViews disables it
        // until the form is complete.
        finishButton.setClickable(true);

        // 转账类型的选择
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.transfer_radiogroup);
        bankRadio = (RadioButton) findViewById(R.id.transfer_bank_btn);
        phoneRadio = (RadioButton) findViewById(R.id.transfer_phone_btn);
        saveCheckBox = (CheckBox) findViewById(R.id.save_check);
        // The agreement checkbox takes part in the enable rule, so toggling it must refresh the
        // button too.
        saveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                refreshSubmitState();
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.transfer_bank_btn) {
                    transferMethod = 2;
                } else {
                    transferMethod = 1;
                    // Leaving Alipay mode hides the system keyboard, which could still be open
                    // from typing the Alipay account.
                    CommonUtil.hideSoftInput(TransferBankActvity2.this);
                }
                updateTransferModeViews();
            }
        });
        // Applies the initial mode 2 layout once, since the radio listener only fires on a change.
        updateTransferModeViews();

        setupBankPopup();

        refreshSubmitState();
    }

    private void setupTouchListeners() {
        // Touching the amount field hides the system keyboard and then opens the custom one.
        amountEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                CommonUtil.hideSoftInput(TransferBankActvity2.this);
                // The 50 ms delay lets the system keyboard finish hiding before the custom
                // keyboard is shown over it.
                amountEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard(amountEdit);
                    }
                }, 50);
                // Returning false lets the EditText still handle the touch, so it gains focus and
                // places the cursor.
                return false;
            }
        });
        bankNumberEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                CommonUtil.hideSoftInput(TransferBankActvity2.this);
                bankNumberEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showKeyboard(bankNumberEdit);
                    }
                }, 50);
                return false;
            }
        });
        disableSoftInput();
    }

    // hide soft keyboard
    private void disableSoftInput() {
        // On API 10 and lower, input type 0 stops the system keyboard for the two numeric fields.
        if (Build.VERSION.SDK_INT <= 10) {
            bankNumberEdit.setInputType(0);
            amountEdit.setInputType(0);
        } else {
            //高版本直接隐藏输入法即可
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                // Looked up by name so the call compiles regardless of SDK; if lookup or invoke
                // fails, the stack trace is printed and the fields keep default behaviour.
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);

                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(amountEdit, false);
                setShowSoftInputOnFocus.invoke(bankNumberEdit, false);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void showKeyboard(EditText ev) {
        // Binds a fresh NumberKeyboard to the touched field; the empty onDone means finishing
        // input triggers nothing extra.
        keyboardHelper = new NumberKeyboard(this, this, ev, 0, new NumberKeyboard.KeyboardListener() {
            @Override
            public void onDone() {
            }
        });
        keyboardHelper.show();
    }

    private void updateTransferModeViews() {
        // Called first, so the fee and received amount are recomputed for the new mode before the
        // layout switches.
        refreshSubmitState();
        // Mode 2 shows the Alipay account row and hides the bank picker and card number rows; mode
        // 1 does the reverse, and both show the fee row.
        if (transferMethod == 2) {  //提现成支付宝转账
            bankRadio.setBackgroundResource(R.drawable.transfer_select);
            phoneRadio.setBackgroundResource(R.drawable.transfer_no_select);
            findViewById(R.id.line_bank_num).setVisibility(View.GONE);
            findViewById(R.id.view_bank_select_item).setVisibility(View.GONE);
            findViewById(R.id.view_bank_num_item).setVisibility(View.GONE);
            findViewById(R.id.rl_counter_fee).setVisibility(View.VISIBLE);
            findViewById(R.id.view_zfb_item).setVisibility(View.VISIBLE);
        } else if (transferMethod == 1) {  // 提现成银行卡转账
            phoneRadio.setBackgroundResource(R.drawable.transfer_select);
            bankRadio.setBackgroundResource(R.drawable.transfer_no_select);
            findViewById(R.id.rl_counter_fee).setVisibility(View.VISIBLE);
            findViewById(R.id.line_bank_num).setVisibility(View.VISIBLE);
            findViewById(R.id.view_bank_select_item).setVisibility(View.VISIBLE);
            findViewById(R.id.view_bank_num_item).setVisibility(View.VISIBLE);
            findViewById(R.id.view_zfb_item).setVisibility(View.GONE);
        }
    }


    private void setupBankPopup() {
        userNameText.setText(identityInfo.UserName);
        // Fills the balance line once at setup; it is refreshed again after each successful
        // transfer.
        updateBalanceText();

        // The popup is built only once, so the bank list reflects transferBanks as it was at first
        // setup.
        if (bankPopup == null) {
            // Popup fills the screen minus 10 dp on each side horizontally and 120 dp top and
            // bottom.
            int bankPopWidth = screenWidth - CommonUtils.dipToPx(this, 10.0F) * 2;
            int bankPopHeight = screenHeight - CommonUtils.dipToPx(this, 120.0F) * 2;
            int len = transferBanks.items.size();
            String[] bankPopItems = new String[len];
            // Popup rows show only bank names; the row position is later mapped back to items to
            // get id and fee.
            for (int i = 0; i < len; i++) {
                bankPopItems[i] = transferBanks.items.get(i).BankName;
            }
            ArrayAdapter<String> bankAdapter = new ArrayAdapter<String>(this, R.layout.pop_transfer_bank_item, bankPopItems);
            bankPopup = new BankSelectPopup(this, bankAdapter, bankPopWidth, bankPopHeight, bankSelectListener);
            // The bank row becomes clickable only after the popup exists, so onClick never shows a
            // null popup.
            findViewById(R.id.rl_bank_name_select).setOnClickListener(this);// 银行卡选择
        }
    }

    private void updateBalanceText() {
        // Builds a line showing the maximum withdrawable amount and the remaining monthly transfer
        // count.
        String text = "账户最多可提现金额" + FormatUtils.formatAmount("" + userTransferMoney) + "元，本月还可以提现" + transferBanks.MonthTransferTimes + "次";
        SpannableString spannableString = new SpannableString(text);
        // Colours the text between "金额" and "元", i.e. the amount; for "...金额100.00元，本月还可以提现3次"
        // that is "100.00".
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FD761D")), text.indexOf("金额") + 2, text.indexOf("元"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // lastIndexOf skips the earlier "提现" in the sentence, so this colours just the count, "3"
        // in the example above.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FD761D")), text.lastIndexOf("提现") + 2, text.lastIndexOf("次"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        monthTransferText.setText(spannableString);
    }

    //计算到账金额
    private void updateReceivedAmount() {
        Double amount;
        Double receivedAmount;
        String poundage = "0.00";
        // Alipay mode takes the fixed AliPayPoundage from the payload; bank mode uses the fee of
        // the chosen bank.
        if (transferMethod == 2) {
            poundage = transferBanks.AliPayPoundage + "";
        } else if (transferMethod == 1) {
            poundage = bankPoundage + "";
        }
        // Always overwrites the fee label, so the value set by onBankSelected is replaced here
        // with the current mode's fee.
        poundageText.setText(FormatUtils.formatMoney(poundage));
        String amtStr = amountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(amtStr)) {
            receivedAmountText.setText("0.00");
            return;
        } else {
            receivedAmount = 0.0;
            // Parsing is safe because amountWatcher only keeps text that matches isValidAmount.
            amount = Double.parseDouble(amtStr);

            // A received amount is computed only when both the entered amount and the balance are
            // at least the fee; otherwise it stays 0.0.
            if (new BigDecimal(amount + "").compareTo(new BigDecimal(poundage + "")) != -1 &&
                    new BigDecimal(userTransferMoney.doubleValue()).compareTo(new BigDecimal(poundage + "")) != -1) {

                //如果大于余额  则为余额输出
                //如果小于余额  则输出当前的提现金额
                if (new BigDecimal(userTransferMoney + "").compareTo(new BigDecimal(amount + "")) == -1) {
                    receivedAmount = new BigDecimal(userTransferMoney + "").subtract(new BigDecimal(poundage + "")).doubleValue();
                } else {
                    receivedAmount = new BigDecimal(amount + "").subtract(new BigDecimal(poundage + "")).doubleValue();
                }
            }
        }
        String receivedAmtStr = null;
        // A negative result is shown as 0.00, which the submit check then rejects as not above
        // zero.
        if (receivedAmount < 0) {
            receivedAmtStr = "0.00";
        } else {
            receivedAmtStr = FormatUtils.formatMoney(receivedAmount + "");
        }
        receivedAmountText.setText(receivedAmtStr);
    }

    public BankSelectPopup.BankSelectListener bankSelectListener = new BankSelectPopup.BankSelectListener() {
        @Override
        public void onBankSelected(int position) {
            // Copies id, fee and name of the chosen row; bankName here is the field used later by
            // requestBankTransfer.
            bankId = transferBanks.items.get(position).BankId;
            bankPoundage = transferBanks.items.get(position).BankPoundage;//手续费
            bankName = transferBanks.items.get(position).BankName;
            bankNameText.setText(transferBanks.items.get(position).BankName);
            // Fees below 0.1 hide the fee label, though a later updateReceivedAmount still
            // rewrites its text.
            if (bankPoundage >= 0.1) { //大于等于1毛

                poundageText.setText(FormatUtils.formatMoney(bankPoundage + ""));
                poundageText.setVisibility(View.VISIBLE);
            } else {
                poundageText.setVisibility(View.GONE);
            }
            // Choosing a bank fills the bank name text, which is one of the bank mode completeness
            // checks.
            refreshSubmitState();
        }
    };

    private TextWatcher amountWatcher = new TextWatcher() {
        // Last accepted text, captured before each edit so an invalid edit can be rolled back.
        String previousText = "";

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (amountEdit.getText().toString().length() > 0) {
                // An edit that breaks the amount format, such as a third decimal or a leading zero
                // like "01", is replaced by the previous text.
                if (!isValidAmount(amountEdit.getText().toString())) {
                    // This setText re-enters the watcher with the earlier, already valid text, so
                    // the rollback does not loop.
                    amountEdit.setText(previousText);
                    // The cursor is moved to the end because setText would otherwise leave it at
                    // the start.
                    amountEdit.setSelection(amountEdit.getText().toString().length());
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            previousText = charSequence.toString();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs after every edit, rollbacks included, so the received amount and button state
            // stay current.
            refreshSubmitState();
        }
    };

    //校验金额格式，最多两位小数
    public static boolean isValidAmount(String amount) {
        // Accepts "0", "12", "12.", "12.5", "0.05" or "0."; rejects "01", "12.345" and ".5", since
        // matches() needs the whole string to fit.
        String str = "^([1-9]\\d*\\.?\\d{0,2})|(0\\.\\d{0,2})|([1-9]\\d*)|0$";
        Pattern pattern = Pattern.compile(str);
        Matcher m = pattern.matcher(amount);
        return m.matches();
    }

    //获取焦点监听事件
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Builds throwaway keyboards bound to the amount and card fields only to call hide,
            // which closes the custom keyboard when the Alipay field takes focus.
            if (alipayNumberEdit.isFocused()) {             //支付宝账号获取焦点，关闭自定义键盘

                NumberKeyboard keyboardHelper = new NumberKeyboard(TransferBankActvity2.this, TransferBankActvity2.this, amountEdit, 0, new NumberKeyboard.KeyboardListener() {
                    @Override
                    public void onDone() {
                    }
                });
                keyboardHelper.hide();
                NumberKeyboard keyboard1 = new NumberKeyboard(TransferBankActvity2.this, TransferBankActvity2.this, bankNumberEdit, 0, new NumberKeyboard.KeyboardListener() {
                    @Override
                    public void onDone() {
                    }
                });
                keyboard1.hide();


            }
        }
    };

    private SimpleTextWatcher refreshWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            super.afterTextChanged(editable);
            refreshSubmitState();
        }
    };

    private void refreshSubmitState() {
        // Runs first so the received amount text is fresh when the submit check later reads it.
        updateReceivedAmount();
        String bankName = bankNameText.getText().toString().trim();
        String bankNumber = bankNumberEdit.getText().toString().trim();
        String amount = amountEdit.getText().toString().trim();
        String zfbNumber = alipayNumberEdit.getText().toString().trim();
        boolean hasFillDone = false;
        if (transferMethod == 2) {      /*转账到支付宝*/
            // Alipay mode needs just the account; bank mode needs both a chosen bank name and a
            // card number.
            hasFillDone = !TextUtils.isEmpty(zfbNumber);
        } else {
            hasFillDone = !TextUtils.isEmpty(bankName) && !TextUtils.isEmpty(bankNumber);
        }
        hasFillDone = hasFillDone && !TextUtils.isEmpty(amount);
        // The button is enabled only when the agreement box is checked and every required field is
        // filled; otherwise it looks pressed and ignores clicks.
        if (saveCheckBox.isChecked() && hasFillDone) {
            finishButton.setBackgroundResource(R.drawable.button_login_selector);
            finishButton.setClickable(true);
        } else {
            finishButton.setBackgroundResource(R.drawable.app_login_btn_press);
            finishButton.setClickable(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // All buttons here and in the password dialog route through this switch by view id.
        switch (view.getId()) {
            case R.id.back_btn: {
                try {
                    CommonUtil.hideSoftInput(TransferBankActvity2.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                break;
            }
            case R.id.transfer_history: {
                Intent intent = new Intent(this, TransferRecordingActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.iv_bank_modify: { //修改
                Intent intent = new Intent(this, TransferUpdateIdentity.class);
                intent.putExtra("resTransferIdentityInfo", identityInfo);
                // Opens the identity editor with request code 6; onActivityResult only defers to
                // the superclass.
                startActivityForResult(intent, 6);
                break;
            }
            case R.id.rl_bank_name_select://银行卡选择
                // Safe because the listener on this row is set only after bankPopup is created.
                bankPopup.show();
                break;
            case R.id.tx_cash_tip: {//提现说明
                Intent it = new Intent(this, WebViewActivity.class);
                it.putExtra("title", "提现说明");
                it.putExtra("url", transferBanks.withDrawUrl);
                startActivity(it);
                break;
            }
            case R.id.upload_transfer_finish_btn: {
                String bankName = bankNameText.getText().toString().trim();
                String bankNumber = bankNumberEdit.getText().toString().trim();
                String amount = amountEdit.getText().toString().trim();
                String zfbNumber = alipayNumberEdit.getText().toString().trim();

                // Checks repeat the enable rule with a message for each missing field, then check
                // the card length.
                if (transferMethod == 2) {
                    if (TextUtils.isEmpty(zfbNumber)) {
                        ToastUtil.show("请选择支付宝账号");
                        break;
                    }
                } else {
                    if (TextUtils.isEmpty(bankName)) {
                        ToastUtil.show("请选择相关银行");
                        break;
                    }
                    if (TextUtils.isEmpty(bankNumber)) {
                        ToastUtil.show("请输入银行卡号");
                        break;
                    }
                    // Card numbers shorter than 15 characters are refused before any amount check.
                    if (bankNumber.length() < 15) {
                        ToastUtil.show("请输入正确的银行卡号");
                        break;
                    }


                }

                // Read from the label that updateReceivedAmount filled, so it reflects the current
                // fee and cap.
                String receivedAmount = receivedAmountText.getText().toString().trim();
                if (TextUtils.isEmpty(amount)) {
                    ToastUtil.show("请输入转账金额");
                    break;
                } else if (new BigDecimal(String.valueOf(amount)).compareTo(new BigDecimal(String.valueOf(userTransferMoney))) == 1) {
                    DialogUtils.showPromptDialog(this, "提现金额不能超过您的余额：" + new BigDecimal(String.valueOf(userTransferMoney)).doubleValue() + "元", null, true);
                    break;
                } else if (new BigDecimal(String.valueOf(amount)).compareTo(new BigDecimal(String.valueOf(monthTransferMoney))) == 1) {
                    DialogUtils.showPromptDialog(this, "提现金额不能超过每月提现限额：" + new BigDecimal(String.valueOf(monthTransferMoney)).doubleValue() + "元", null, true);
                    break;
                } else if (new BigDecimal(receivedAmount.replaceAll(",", "")).compareTo(new BigDecimal(String.valueOf(0.00))) != 1) {
                    ToastUtil.show("到账金额需大于零");
                    break;
                }

                // Passing every check only opens the password dialog; the request is sent from its
                // OK button.
                showPasswordDialog();

            }
            break;
            case R.id.dialog_back:
                if (passwordDialog != null) {
                    passwordDialog.dismiss();
                    // Nulling the dialog makes showPasswordDialog build a new one, with an empty
                    // password, next time.
                    passwordDialog = null;
                }
                break;
            case R.id.ok_btn: {
                // The password field is read from the dialog view, so this case relies on
                // passwordDialog being shown.
                EditText passtext = (EditText) passwordDialog.findViewById(R.id.pw_tx);
                String pass = passtext.getText().toString();
                if (pass.equals("")) {
                    ToastUtil.show("请输入密码");
                } else {
                    // The request follows the current mode: 2 goes to requestAlipayTransfer, any
                    // other value to requestBankTransfer.
                    if (transferMethod == 2) {
                        requestAlipayTransfer(new UserSession(TransferBankActvity2.this).getUserId(), pass);
                    } else {
                        requestBankTransfer(new UserSession(TransferBankActvity2.this).getUserId(), pass);
                    }
                    // The dialog is closed right after sending, before the reply arrives.
                    if (passwordDialog != null) {
                        passwordDialog.dismiss();
                        passwordDialog = null;
                    }
                }
            }
            break;
            case R.id.prompt_sub:
                promptDialog.dismiss();
                promptDialog = null;
                // Closes the whole activity stack and flags the user page to reload when it
                // resumes.
                ActivityStack.finishAllActivities();
                ParkUserFragment.refreshOnResume = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * 用户提现申请
     */
    private void showPasswordDialog() {
        // Listeners and labels are set only when a new dialog is built; a kept dialog is just
        // shown again.
        if (passwordDialog == null) {
            passwordDialog = new PayPasswordDialog(TransferBankActvity2.this);
            passwordDialog.setCanceledOnTouchOutside(false);
            passwordDialog.show();
            passwordDialog.setBackClickListener(this);
            passwordDialog.setOkClickListener(this);
            passwordDialog.setOkText("确认");
        } else {
            passwordDialog.show();
        }
    }

    /* 请求银行卡提现 */
    private String transferAmount;

    private void requestBankTransfer(String userId, String paypwd) {  //银行卡转账
        String refundmethod = "" + transferMethod;
        String refundbank = bankNameText.getText().toString().trim();
        String bankcard = bankNumberEdit.getText().toString().trim();
        transferAmount = amountEdit.getText().toString().trim();
        try {
            // The value sent as refundbank is the encoded bankName field set by the popup,
            // replacing the label text read above.
            refundbank = URLEncoder.encode(bankName, "utf-8");
            // '=' in the encrypted card text is replaced by %3D so it is not read as a query
            // separator.
            bankcard = FormatUtils.encrypt(bankcard).replaceAll("=", "%3D");
            paypwd = FormatUtils.encryptPassword(paypwd);
            String url = "https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=newsaveusertransfer&parkuserid=" + userId + "&refundmethod=" + refundmethod + "&transfermoney=" + transferAmount + "&bankpoundage=" + this.bankPoundage + "&bankid=" + bankId + "&refundbank=" + refundbank + "&bankcard=" + bankcard + "&paypwd=" + paypwd;
            // Request id 3 marks this reply as a bank transfer in requestHandler; on any exception
            // only a debug toast appears and nothing is sent.
            ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(TransferBankActvity2.this, requestHandler, 3, new ResBase()));
        } catch (Exception e) {
            ToastUtil.showDebug("requestBankNewSave--" + e.toString());
        }
    }

    /* 请求支付宝提现 */
    private void requestAlipayTransfer(String userId, String paypwd) {
        String refundmethod = "" + transferMethod;
        transferAmount = amountEdit.getText().toString().trim();
        String alipaynumber = alipayNumberEdit.getText().toString().trim();
        // The account is encrypted and its '=' replaced by %3D before the try, so an exception
        // here is not caught by the catch below.
        alipaynumber = FormatUtils.encrypt(alipaynumber).replaceAll("=", "%3D");
        try {
            paypwd = FormatUtils.encryptPassword(paypwd);
            String url = "https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=newsaveusertransfer&parkuserid=" + userId + "&refundmethod=" + refundmethod + "&transfermoney=" + transferAmount + "&alipaynumber=" + alipaynumber + "&paypwd=" + paypwd;
            // Request id 5 marks this reply as an Alipay transfer in requestHandler.
            ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(TransferBankActvity2.this, requestHandler, 5, new ResBase()));
        } catch (Exception e) {
            ToastUtil.showDebug("requestPhoneNewSave--" + e.toString());
        }
    }


    private BaseResponseHandler requestHandler = new BaseResponseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Failure shows the server message; timeout and any other non-success code both show a
            // timeout message.
            if (msg.what == BaseResponseHandler.RESPONSE_FAIL) {
                ResBase res = (ResBase) msg.obj;
                ToastUtil.show(res.msg);
            } else if (msg.what == BaseResponseHandler.RESPONSE_TIME_OUT) {
                ToastUtil.show("请求超时");
            } else if (msg.what != BaseResponseHandler.RESPONSE_SUCCESS) {
                ToastUtil.show("请求超时");
            } else {
                switch (msg.arg1) {
                    // Ids 3 and 5 fall through to the same success path, so both transfer types
                    // end in onTransferSuccess.
                    case 3:
                        //银行卡转账
                    case 5: {
                        //支付宝转账
                        ResBase resBase = (ResBase) msg.obj;
                        onTransferSuccess(resBase);
                        break;
                    }
                    case 4: {
                        // Id 4 reopens the password dialog.
                        showPasswordDialog();
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    };

    private void onTransferSuccess(ResBase resBase) {
        // Updates the balance and remaining monthly count locally from the sent amount, e.g.
        // balance 100 after sending "30" becomes 70.
        userTransferMoney = userTransferMoney - Double.parseDouble(transferAmount);
        transferBanks.MonthTransferTimes--;
        updateBalanceText();

        // The server message is shown in a prompt whose action closes this screen.
        DialogUtils.showPromptDialog(this, resBase.msg, new DialogUtils.ActionCallback() {
            @Override
            public void onAction() {
                TransferBankActvity2.this.finish();
            }
        }, false);
    }
}
