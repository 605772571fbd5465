/*
 * Runs a quick-park screen. The user enters an 8-character berth code, picks a vehicle size and a
 * duration, sees the quoted price next to the account balance, and moves on to the apply screen
 * only when the balance covers the price. Each network reply comes back through messageHandler,
 * with msg.arg1 holding the tag given to the request. Input completion triggers the berth-status
 * request (tag 3), whose success chains the price request (tag 2), and onResume refreshes the
 * balance (tag 9). The shared promptMode field decides what the prompt dialog's confirm button
 * does in onClick.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.user.DbPrefs;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.activity.ClockLocFragmentMain;
import com.lanlatro.roadparking.tianjin.activity.MainActivity;
import com.lanlatro.roadparking.tianjin.activity.service.BackPayActivity;
import com.lanlatro.roadparking.tianjin.activity.service.RechargeActivity;
import com.lanlatro.roadparking.tianjin.activity.user.AccountSecurityActivity;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.util.CommonUtil;
import com.lanlatro.roadparking.tianjin.util.CommonUtils;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResBase;
import com.lanlatro.roadparking.tianjin.http.model.ResOverPrice;
import com.lanlatro.roadparking.tianjin.http.model.ResPark;
import com.lanlatro.roadparking.tianjin.http.model.ResParkLoad;
import com.lanlatro.roadparking.tianjin.http.model.ResParkPrice;
import com.lanlatro.roadparking.tianjin.http.model.ResParkState;
import com.lanlatro.roadparking.tianjin.view.GroupEditTextView;
import com.lanlatro.roadparking.tianjin.view.RadioGroupPark;
import com.lanlatro.roadparking.tianjin.view.PromptDialog;
import com.lanlatro.roadparking.tianjin.view.RuleDialog;
import com.lanlatro.roadparking.tianjin.view.numberpicker.NumberPickerView;
import com.lanlatro.roadparking.tianjin.view.PayPasswordDialog;
import com.lanlatro.roadparking.tianjin.view.AttentionDialog;

import java.math.BigDecimal;

/**
 * 泊车界面<br/>
 */
public class FastParkActivityLoc extends BaseActivity implements View.OnClickListener {
    private static StringBuilder messageBuffer = new StringBuilder();

    private String sectionName;
    /**
     * Static, so every instance of this screen shares it. It is set from the berth-status reply,
     * cleared when that request fails, and forced true in renewal mode. The park button refuses to
     * continue while it is false.
     */
    private static boolean isBerthFree = true;

    //    开始泊车扣除的费用
    private TextView moneyNeedPayView;
    private TextView overageView;
    private TextView rechargeDescView;
    private TextView rechargeView;
    private RadioGroupPark payTypeGroup;
    private RuleDialog ruleDialog;
    private int parkType;// 0:我要停车 1续费
    private Button parkButton;
    private GroupEditTextView berthInput;
    private ResParkLoad loadResult;
    private String cachedBerth = "";
    private String notice = "";
    /**
     * Comes from the number picker. While it is zero, no price request is sent and the park button
     * shows a toast; it is converted to minutes before quoting.
     */
    private float durationHours = 0.0f;
    private PayPasswordDialog backDialog = null;
    private double balance = 0.0;
    private ResParkState parkState = null;
    private PromptDialog promptDialog = null;
    private AttentionDialog tipDialog = null;

    private float defaultRate = 13.5f;
    /**
     * Selects the confirm-button action for the shared prompt dialog: 0 opens recharge, 1 is a
     * wrong payment password, 2 is the attention tip and 3 is a free-time reply. It is read by
     * rechargeListener and by the prompt_sub branch of onClick.
     */
    private int promptMode = 0;

    /**
     * Stays empty until the grouped input reports a value. Every request and the park button
     * require exactly 8 characters.
     */
    private String berthCode = "";

    private int flags = 4096;
    private int finishFlag = 0;

    /**
     * The last quoted price. It is reset to 0 when the price request fails, so refreshBalanceViews
     * hides the recharge link.
     */
    private double price = 0d;
    private double overage = 0d;//账户余额

    /**
     * Receives every API reply. The what field separates success from failure, and arg1 is the tag
     * passed with the request: 3 berth status, 2 price, 9 parking state, 8 recharge hint, 0 park
     * start and 1 park end.
     */
    private BaseResponseHandler messageHandler = new BaseResponseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
                switch (msg.arg1) {
                    case 0:
                        // Park start succeeded. It refreshes the main screen's state, broadcasts
                        // success, marks the clock fragment and main screen for reload, then
                        // replaces this screen with the success screen carrying the reply data.
                        MainActivity.main.requestParkState(null);
                        sendBroadcast(new Intent("com.szchmtech.parkingfee.park.success.acition"));
                        ResPark parkResult = (ResPark) msg.obj;
                        Intent intent_success = new Intent(FastParkActivityLoc.this, ParkApplySuccessActivity.class);
                        intent_success.putExtra("data", parkResult.data);
                        setResult(RESULT_OK, new Intent());
                        ClockLocFragmentMain.needRefresh = true;
                        MainActivity.TO_REQUEST = true;
                        startActivity(intent_success);
                        finish();
                        break;
                    case 1:
                        ResPark park = (ResPark) msg.obj;
                        UserSession userSession = new UserSession(FastParkActivityLoc.this);
                        // The end time is saved to the session before the bill screen opens, so
                        // later screens can read it.
                        userSession.saveEndParkTime(park.data.EndParkTime);
                        Intent intent_end = new Intent(FastParkActivityLoc.this, ParkBillActivity.class);
                        intent_end.putExtra("data", park.data);
                        startActivity(intent_end);
                        setResult(RESULT_OK, new Intent());
                        finish();
                        break;
                    case 2:
                        ResParkPrice res = (ResParkPrice) msg.obj;
                        // Shows the new quote and re-compares it with the balance, which may
                        // toggle the recharge link.
                        price = res.data.price;
                        moneyNeedPayView.setText(FormatUtils.formatMoney(price + ""));
                        refreshBalanceViews();
                        break;
                    case 3:
                        // The berth-status reply stores the fee text for the rule dialog and the
                        // section name forwarded to the apply screen. The price request is chained
                        // here, so a quote always follows a fresh status. For example, entering a
                        // code with a 2-hour duration gives status, then a 120-minute price
                        // request.
                        loadResult = (ResParkLoad) msg.obj;
                        checkLoadResult();
                        String berthState = loadResult.msg;
                        // Only this exact status text marks the berth as free; any other message
                        // blocks parking.
                        if (berthState.equals("空闲")) {
                            isBerthFree = true;
                        } else {
                            isBerthFree = false;
                        }
                        ruleDialog.setFeeContent(loadResult.data.feecontent);
                        sectionName = loadResult.data.sectionname;
                        requestParkPrice();
                        break;
                    case 8:
                        ResOverPrice lessprice = (ResOverPrice) msg.obj;
                        // With no hint text, or while finishing, the hint row is hidden and the
                        // park button gets a 40dp top margin to close the gap.
                        if (TextUtils.isEmpty(lessprice.data.lessmsg) || isFinishing()) {
                            findViewById(R.id.ll_showmsg_recharege_desc).setVisibility(View.GONE);
                            ((LinearLayout.LayoutParams) parkButton.getLayoutParams()).topMargin = CommonUtils.dipToPx(FastParkActivityLoc.this, 40.0F);
                        } else {
                            showRechargeHint(lessprice.data.lessmsg);
                        }
                        break;
                    case 9:
                        ResParkState parkState = (ResParkState) msg.obj;
                        overage = parkState.data.OveragePrice;
                        refreshBalanceViews();
                        break;
                    default:
                        break;
                }
            } else if (msg.what == BaseResponseHandler.RESPONSE_FAIL) {
                switch (msg.arg1) {
                    case 0:
                        ResPark resPark = (ResPark) msg.obj;
                        // Insufficient funds. The server's message becomes the prompt text, and
                        // promptMode is set to 0 so rechargeListener acts on the recharge button.
                        if ("less_money".equals(resPark.code)) {
                            String[] btnValues = {resPark.msg, "立即充值", "取消"};
                            View.OnClickListener[] listeners = {rechargeListener, dismissListener};
                            promptMode = 0;
                            promptDialog = CommonUtil.showPromptDialog(promptDialog, FastParkActivityLoc.this,
                                    btnValues, false, listeners);
                        } else if ("arrearage".equals(resPark.code)) {
                            showArrearageDialog(resPark.msg);
                        } else {
                            // Any other start-failure code goes to handleParkStatus, which chooses
                            // the dialog from the reply's data and code.
                            handleParkStatus(resPark);
                        }
                        break;
                    case 1:
                        ResPark rparking = (ResPark) msg.obj;
                        handleParkStatus(rparking);
                        break;
                    case 2:
                        // A failed quote zeroes the price, so the recharge link hides and no stale
                        // amount is compared against the balance.
                        price = 0;
                        refreshBalanceViews();
                        ResBase base = (ResBase) msg.obj;
                        showErrorDialog(base.msg + "");
                        break;
                    case 3:
                        // A failed status lookup marks the berth unusable and clears the fee text,
                        // so the park button rejects it.
                        isBerthFree = false;
                        ruleDialog.setFeeContent("");
                        ResBase baseBase = (ResBase) msg.obj;
                        showErrorDialog(baseBase.msg + "");
                        break;
                    default:
                        ResBase resBase = (ResBase) msg.obj;
                        showErrorDialog(resBase.msg + "");
                        break;
                }
            }
        }
    };

    /**
     * Shows the balance and shows the recharge link only when the price exceeds it. For example,
     * price 6.0 and balance 5.0 shows the link; 5.0 against 5.0 hides it.
     */
    private void refreshBalanceViews() {
        overageView.setText(FormatUtils.formatMoney(overage + ""));
        if (price > overage) {
            rechargeView.setVisibility(View.VISIBLE);
        } else {
            rechargeView.setVisibility(View.GONE);
        }
    }

    private boolean isSmallCar = true;

    /**
     * Shared close action for the prompt dialog's buttons. It tolerates the dialog being null.
     */
    private final View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismissDialog(promptDialog);
        }
    };

    /**
     * Acts only in recharge mode (0). It clears the reference after dismissing, so the next
     * showPromptDialog call receives null.
     */
    private final View.OnClickListener rechargeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (promptMode == 0) {
                openRecharge();
                promptDialog.dismiss();
                promptDialog = null;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fast_park_loc);
        // A missing extra means 0, the new-parking mode; any other value is treated as renewal.
        parkType = getIntent().getIntExtra("type", 0);
        initViews();
    }

    /**
     * Builds the balance label from the main screen's parking state and leaves the amount blank
     * when there is no state or the balance is negative. The colour span starts two characters
     * after the label's last character. In "账户余额：12.5元" that is index 5, so only "12.5元" is
     * coloured.
     */
    public void showRechargeHint(String lessmsg) {
        String blance;
        if (MainActivity.parkState == null || MainActivity.parkState.OveragePrice < 0) {
            blance = "账户余额：" + "" + "";
        } else {
            blance = "账户余额：" + MainActivity.parkState.OveragePrice + "元";
        }
        CommonUtil.setColorSpan(rechargeDescView, blance, blance.indexOf("额") + 2, blance.length(), getResources().getColor(R.color.orange2));
        findViewById(R.id.ll_showmsg_recharege_desc).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_showmsg_recharege)).setText(lessmsg);
        // The arrow row goes through onClick to openRecharge.
        findViewById(R.id.rl_arrow).setOnClickListener(this);
    }

    private void initViews() {

        initRuleDialog();
        payTypeGroup = (RadioGroupPark) findViewById(R.id.fast_radio);
        payTypeGroup.setListener(new RadioGroupPark.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(boolean isSmallCar) {
                setSmallCar(isSmallCar);
            }
        });

        berthInput = (GroupEditTextView) findViewById(R.id.group_editText);
        berthInput.setEditCount(8).setGroCharLoc(new int[]{0});
        berthInput.setOnInputFinishListener(new GroupEditTextView.InputFinishListener() {
            @Override
            public void onInputFinish(String inputBerthCode) {
                berthCode = inputBerthCode;
                // The park button is enabled only for a full 8-character code. In new-parking
                // mode, completing the code also starts the status lookup, and the quote follows
                // from it.
                if (berthCode.length() != 8) {
                    parkButton.setBackgroundResource(R.drawable.app_login_btn_press);
                    parkButton.setClickable(false);
                } else {
                    parkButton.setBackgroundResource(R.drawable.button_login_selector);
                    parkButton.setClickable(true);
                    if (parkType == 0) {
                        requestParkLoad();
                    }
                }
            }
        });

        // The parking state passed by the caller supplies the balance and, in renewal mode, the
        // berth code.
        parkState = (ResParkState) getIntent().getSerializableExtra("data");
        parkButton = (Button) findViewById(R.id.park_btn);
        parkButton.setOnClickListener(this);
        if (parkState != null)
            balance = parkState.OveragePrice;
        TextView title = (TextView) findViewById(R.id.head_title);
        // New parking starts with the button disabled until the code is complete. Renewal fills in
        // the existing berth and treats it as free without a status lookup.
        if (parkType == 0) {
            title.setText("我要停车");
            parkButton.setBackgroundResource(R.drawable.app_login_btn_press);
            parkButton.setClickable(false);
        } else {
            title.setText("续费");
            isBerthFree = true;
            if (parkState != null) {
                berthCode = parkState.BerthCode;
                berthInput.setTextStr(berthCode);
            }
        }
        Button bback = (Button) findViewById(R.id.back_btn);
        bback.setVisibility(View.VISIBLE);
        bback.setOnClickListener(this);
        rechargeDescView = (TextView) findViewById(R.id.tv_showmsg_recharege_desc);

        findViewById(R.id.fast_rule).setOnClickListener(this);

        NumberPickerView picker = (NumberPickerView) findViewById(R.id.hourTime);
        // Each picker change goes through setDuration, which may start a new status lookup and
        // quote.
        picker.setPickerSelector(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                setDuration(value);
            }
        });
        moneyNeedPayView = (TextView) findViewById(R.id.tx_money_need_pay);
        overageView = (TextView) findViewById(R.id.tx_money_user_own);
        rechargeView = (TextView) findViewById(R.id.tx_to_recharge);
        rechargeView.setOnClickListener(this);
    }

    /**
     * Sent with tag 3, so the reply reaches case 3 of messageHandler. Nothing is sent while the
     * code is empty.
     */
    private void requestParkLoad() {
        if (!TextUtils.isEmpty(berthCode)) {
            ApiRequest2.getInstance(this).queryBerthStatus(berthCode, 3,
                    messageHandler, true, new ResParkLoad());
        }
    }

    /**
     * A quote is pursued only when the code is complete and the duration is positive. Otherwise
     * only the displayed amount is reset to 0.00; the price field keeps its value.
     */
    private void setDuration(float value) {
        durationHours = value;
        if (berthCode.length() == 8 && durationHours > 0) {
            requestParkLoad();
            requestParkLoad();
        } else {
            moneyNeedPayView.setText("0.00");
        }
    }

    public void requestParkPrice() {
        if (durationHours > 0 && !TextUtils.isEmpty(berthCode)) {
            // Hours become whole minutes by truncation. For example, 1.5 gives 90 and 0.25 gives
            // 15.
            int time = (int) (durationHours * 60);
            String type = payTypeOf(isSmallCar);
            ApiRequest2.getInstance(this).requestParkPrice(new UserSession(this).getUserId(),
                    berthCode, time, type, 2, messageHandler, true, new ResParkPrice());
        }
    }

    /**
     * Maps the vehicle-size choice to the server's code: "1" for a small car, "2" for a large one.
     */
    private String payTypeOf(boolean isSmallCar) {
        /*1：小车
        2：大车*/
        if (isSmallCar) {
            return "1";
        } else {
            return "2";
        }
    }

    /**
     * Fetches the account's parking state with tag 9 and no loading dialog. The reply updates the
     * balance used by refreshBalanceViews.
     */
    public void requestParkState() {
        String url = "https://app.parking.example:6699/Index.aspx" + "?"
                + "versontype=1&t=transaction&method=parking&parkuserid=" + new UserSession(this).getUserId();
        ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(this, messageHandler, 9, new ResParkState())
                .setShowDialog(false));
    }

    private void setSmallCar(boolean isSmall) {
        if (isSmall)
            isSmallCar = true;
        else {
            isSmallCar = false;
        }
        // Re-runs the status lookup, which chains a new quote for the chosen vehicle size.
        requestParkLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the balance each time the screen returns, for example after the user comes
        // back from recharging.
        requestParkState();
    }

    private void initRuleDialog() {
        // The rule dialog spans the screen width minus 3dp. It starts with a prompt to enter a
        // berth code until the fee text arrives.
        int width = getWindowManager().getDefaultDisplay().getWidth() - CommonUtils.dipToPx(this, 3.0F);
        ruleDialog = new RuleDialog(this, width, 0, "请输入泊位号获取泊位收费信息");
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            // The checks run in order: code length, berth availability, duration, then balance
            // against price. The first failure shows a message and stops.
            case R.id.park_btn:
                if (berthCode.length() != 8) {
                    ToastUtil.show("请输入8位数的泊位编号");
                    return;
                }
                if (!isBerthFree) {
                    ToastUtil.show("请输入有效的泊位号");
                    return;
                }
                if (durationHours == 0) {
                    ToastUtil.show("请选择预计购买时长");
                    return;
                }
                // 余额不足时提示充值
                if (overage < price) {
                    String[] btnValues = {"您的余额不足，是否充值", "立即充值", "取消"};
                    View.OnClickListener[] listeners = {rechargeListener, dismissListener};
                    promptMode = 0;
                    promptDialog = CommonUtil.showPromptDialog(promptDialog, FastParkActivityLoc.this,
                            btnValues, false, listeners);
                    return;
                }
                // The apply screen gets the berth, size, section, duration and price, with the
                // last two as strings. Its OK result under request code 10 closes this screen.
                Intent intent = new Intent(this, ParkToApplyActivity.class);
                intent.putExtra("benth", berthCode);
                intent.putExtra("isSmallCar", isSmallCar);
                intent.putExtra("sectionname", sectionName);
                intent.putExtra("time", String.valueOf(durationHours));
                intent.putExtra("price", String.valueOf(price));
                startActivityForResult(intent, 10);
                break;
            case R.id.fast_rule:
                if (ruleDialog == null) {
                    initRuleDialog();
                }
                ruleDialog.show();
                break;
            case R.id.tx_to_recharge:
            case R.id.rl_arrow:
                openRecharge();
                break;
            case R.id.dialog_back:
                dismissDialog(backDialog);
                break;
            case R.id.prompt_cal:
                dismissDialog(promptDialog);
                break;
            case R.id.prompt_sub:
                // The action depends on the dialog that opened: 2 closes the tip, 0 opens
                // recharge, 3 handles free time, and otherwise (password mode 1) opens account
                // security.
                if (promptMode == 2) {
                    dismissDialog(tipDialog);
                    if (finishFlag == 1) {
                        finish();
                    }
                } else if (promptMode == 0) {
                    Intent rechargeIntent = new Intent(this, RechargeActivity.class);
                    rechargeIntent.putExtra("continuePay", 1);
                    startActivity(rechargeIntent);
                    dismissDialog(promptDialog);
                } else if (promptMode == 3) {
                    // The stored order flag chooses between the add-time screen and the
                    // order-success screen. onActivityResult flips the flag when either returns
                    // OK.
                    if (!new DbPrefs().getOrderFlag()) {
                        Intent addTimeIntent = new Intent(this, ParkAddTimeActivity.class);
                        startActivityForResult(addTimeIntent, 1);
                        finish();
                    } else {
                        Intent orderIntent = new Intent(this, ParkOrderSuccessActivity.class);
                        // The balance comes from the main screen's parking state; the intent's
                        // state is absent when the screen is opened from the service tab.
                        orderIntent.putExtra("account", MainActivity.parkState.OveragePrice);
                        startActivityForResult(orderIntent, 2);
                        finish();
                    }
                    dismissDialog(promptDialog);
                } else {
                    Intent securityIntent = new Intent(this, AccountSecurityActivity.class);
                    startActivity(securityIntent);
                    dismissDialog(promptDialog);
                }
                break;
        }
    }

    private void checkLoadResult() {
        if (loadResult != null) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            new DbPrefs().setOrderFlag(true);
            ActivityStack.finishActivity(this);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            new DbPrefs().setOrderFlag(false);
            ActivityStack.finishActivity(this);
        } else if (requestCode == 10 && resultCode == RESULT_OK) {

            finish();
        }

    }

    /**
     * Reuses the single prompt dialog with only a confirm button, which closes it.
     */
    private void showErrorDialog(final String msg) {
            if (promptDialog == null) {
                promptDialog = new PromptDialog(this);
            }
            promptDialog.show();
            promptDialog.hideCalButton();
            promptDialog.setSubClickListener(dismissListener);
            promptDialog.setMessage(msg);
    }

    /**
     * Chooses a dialog from the failure reply. A password-attempt count means mode 1, the
     * free_time code means mode 3, and anything else shows the attention tip in mode 2.
     */
    private void handleParkStatus(ResPark resPark) {
        if (resPark.data != null && resPark.data.IllegalTimes != null) {
            promptMode = 1;
            if (promptDialog == null) {
                promptDialog = new PromptDialog(this);
            }
            promptDialog.setCanceledOnTouchOutside(false);
            promptDialog.show();
            TextView cal = (TextView) promptDialog.findViewById(R.id.prompt_cal);
            TextView submit = (TextView) promptDialog.findViewById(R.id.prompt_sub);
            promptDialog.setPromptImage(R.drawable.app_wrong_icon);
            cal.setText("取消");
            submit.setText("找回密码");
            promptDialog.setCalClickListener(this);
            promptDialog.setSubClickListener(this);

            // The server counts failed attempts against a limit of 10. For example, 3 gives "7
            // chances left". At 10 or more, the recovery button is hidden and cancel becomes the
            // only, confirming, action.
            int count = Integer.parseInt(resPark.data.IllegalTimes);
            if (count < 10) {
                promptDialog.setMessage("支付密码不正确，您还有" + (10 - count) + "次输入机会！");
            } else {
                promptDialog.setMessage("支付密码已被锁定，建议您找回支付密码！");
                submit.setVisibility(View.GONE);
                cal.setText("确定");
            }
        } else if ("free_time".equals(resPark.code)) {
            promptMode = 3;
            if (promptDialog == null) {
                promptDialog = new PromptDialog(this);
            }
            promptDialog.setCanceledOnTouchOutside(false);
            promptDialog.show();
            TextView cal = (TextView) promptDialog.findViewById(R.id.prompt_cal);
            TextView submit = (TextView) promptDialog.findViewById(R.id.prompt_sub);
            cal.setText("取消");
            submit.setText("次日续时");
            promptDialog.setCalClickListener(this);
            promptDialog.setSubClickListener(this);
            promptDialog.setMessage(resPark.msg);
        } else {
            // The tip dialog hides its cancel button, leaving confirm, which onClick handles under
            // mode 2.
            promptMode = 2;
            if (tipDialog == null) {
                tipDialog = new AttentionDialog(this);
            }
            tipDialog.setCanceledOnTouchOutside(false);
            tipDialog.show();
            tipDialog.setMessage(resPark.msg + "!");
            tipDialog.setClickListener(this);
            TextView cal = (TextView) tipDialog.findViewById(R.id.prompt_cal);
            TextView submit = (TextView) tipDialog.findViewById(R.id.prompt_sub);
            cal.setVisibility(View.GONE);
        }
    }

    /**
     * The outstanding-fee prompt offers the back-pay screen or dismissal, each with its own
     * listener rather than promptMode.
     */
    protected void showArrearageDialog(String msg) {
        if (promptDialog == null) {
            promptDialog = new PromptDialog(this);
        }
        promptDialog.show();
        promptDialog.setSubButton("立即缴费", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FastParkActivityLoc.this, BackPayActivity.class));
                dismissDialog(promptDialog);
            }
        });
        promptDialog.setMessage(msg);
        promptDialog.setCalButton("以后再说", dismissListener);
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialogs as the activity is destroyed keeps a shown dialog from outliving
        // its window.
        super.onDestroy();
        dismissDialog(promptDialog);
        dismissDialog(tipDialog);
    }

    /**
     * Null-tolerant dismissal, so a dialog that was never created can be passed.
     */
    public void dismissDialog(Dialog dialog) {
        if (dialog == null)
            return;
        dialog.dismiss();
    }

    /**
     * Opens recharge with the shortfall, price minus balance. The subtraction uses BigDecimal on
     * the decimal strings to avoid binary rounding, so 6.3 minus 5.1 gives 1.2. The value is
     * negative when the balance already exceeds the price.
     */
    public void openRecharge() {
        Intent intent = new Intent(this, RechargeActivity.class);
        intent.putExtra("continuePay", 1);
        intent.putExtra("price", new BigDecimal(price + "").subtract(new BigDecimal(overage + "")).doubleValue());
        startActivity(intent);
    }
}
