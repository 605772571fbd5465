/*
 * Collects a recharge amount, checks it against limits, and starts a top-up through the channel
 * chosen by the "pay_type" extra. The channels are a WeChat SDK pay request, an Alipay order
 * string, the YSPayAssist plugin, a web page, or a card payment confirmed by password. Every
 * server reply comes back through one BaseResponseHandler, which switches on msg.arg1: the number
 * the request was sent with. The plugin result arrives in callBack, and a success there triggers a
 * recharge-result query. A broadcast receiver closes the flow when a "payState" of 1 is broadcast,
 * and the success dialog decides which screens close afterwards.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.activity.MainActivity;
import com.lanlatro.roadparking.tianjin.activity.ParkUserFragment;
import com.lanlatro.roadparking.tianjin.activity.parking.FastParkActivityLoc;
import com.lanlatro.roadparking.tianjin.activity.parking.ParkAddTimeActivity;
import com.lanlatro.roadparking.tianjin.activity.user.WebViewActivity;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.helper.WxPayHelper;
import com.lanlatro.roadparking.tianjin.util.AlipayManager;
import com.lanlatro.roadparking.tianjin.util.CommonUtil;
import com.lanlatro.roadparking.tianjin.util.CommonUtils;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResBase;
import com.lanlatro.roadparking.tianjin.http.model.ResRechargeMoney;
import com.lanlatro.roadparking.tianjin.http.model.ResRechargeResult;
import com.lanlatro.roadparking.tianjin.http.model.ResVerification;
import com.lanlatro.roadparking.tianjin.http.model.WechatEntity;
import com.lanlatro.roadparking.tianjin.http.model.WechatPayEntity;
import com.lanlatro.roadparking.tianjin.http.model.ZhifubaoPayEntity;
import com.lanlatro.roadparking.tianjin.service.SMSBroadcastReceiver;
import com.lanlatro.roadparking.tianjin.view.ClearEditText;
import com.lanlatro.roadparking.tianjin.view.PayPasswordDialog;
import com.lanlatro.roadparking.tianjin.view.AttentionDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.yinsheng.android.app.merchant.IActionCallBack;
import com.yinsheng.android.app.merchant.YSPayAssist;

import java.net.URLDecoder;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Implements IActionCallBack so that YSPayAssist.startPay can hand its payment outcome back to
 * callBack on this instance.
 */
public class RechargeAmountPayActivity extends BaseActivity implements View.OnClickListener, IActionCallBack {
    private ClearEditText moneyEdit;
    private ClearEditText msgCodeEdit;
    private RelativeLayout msgCodeLayout;
    private Button rechargeButton;
    /**
     * Amount passed in through the "price" extra. When it is above zero it pre-fills the amount
     * field at the end of initViews.
     */
    private double presetPrice;
    private TextView stopRechargeTip;
    private TextView bankNameView;
    /**
     * Started from the success dialog's button only when non-null; nothing in this class assigns
     * it.
     */
    private Intent afterPayIntent;
    /**
     * Chosen from continuePay inside showSuccessDialog. After the recharge it is the screen that
     * finishActivitiesAbove keeps the stack down to.
     */
    private Class nextActivityClass;
    private BroadcastReceiver payResultReceiver;
    private final int initialValue = 7;
    /**
     * Read from the "continuePay" extra. Values 1, 2 and 3 pick the follow-up screen in
     * showSuccessDialog, and 0 or anything else just shows a plain success text.
     */
    public int continuePay = 0;
    private PayPasswordDialog promptDialog = null;
    /**
     * Channel code from the "pay_type" extra. It sets the title and visible views, the server
     * "type" parameter, and the arg1 that payment responses return with.
     */
    private int payType = 0;
    /**
     * Server record of the created order, kept from cases 1, 2 and 5. Its rechargeno is what
     * callBack and onActivityResult query after an external payment finishes.
     */
    private ResRechargeMoney rechargeMoneyResult = null;
    /**
     * Serves as the request code that onActivityResult checks and as the second argument of
     * requestSafeCode.
     */
    private final int fixedOne = 1;
    private boolean amountSelected = false;
    private Button sendCodeButton;
    /**
     * Replaced by data.safecode when a verification response reaches case 6.
     */
    private String safeCode = "***";
    private Timer countdownTimer;
    /**
     * Seconds left before the code button is re-enabled. Case 6 resets it to 60 and each case 7
     * message lowers it by one.
     */
    private int countdownSeconds = 60;
    private BaseResponseHandler responseHandler;
    SMSBroadcastReceiver smsReceiver = new SMSBroadcastReceiver();
    /**
     * Static so the app id of the last WeChat order stays readable outside this instance after the
     * pay request has been sent.
     */
    public static String wxAppId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_amount);
        // Read before initViews because showSuccessDialog later needs it.
        continuePay = getIntent().getIntExtra("continuePay", 0);
        ParkUserFragment.refreshOnResume = true;
        presetPrice = getIntent().getDoubleExtra("price", 0);
        // Registers this screen with ActivityStack so that finishSecondaryActivities, used by
        // finishPayFlow and both success buttons, can close it with the rest of the flow.
        ActivityStack.registerSecondaryActivity(this);
        // Must run before startListening below, which receives msgCodeEdit and would get null if
        // the views were not bound yet.
        initViews();
        registerPayReceiver();
        smsReceiver.startListening(this, msgCodeEdit);
    }

    /**
     * Listens for the two pay broadcast actions and hands them to PayStateReceiver; onDestroy
     * removes the registration.
     */
    private void registerPayReceiver() {
        payResultReceiver = new PayStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zhifubao.pay.month");
        filter.addAction("com.zhifubao.pay.wallet");
        // From API 33 a receiver must say whether it is exported, so it is registered as not
        // exported. Older versions instead require the sender to hold the package's C2D_MESSAGE
        // permission.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultReceiver, filter, getPackageName() + ".permission.C2D_MESSAGE", null);
        }
    }

    /**
     * Stops the countdown timer so it posts no more ticks to a destroyed screen, then releases
     * both receivers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
    }

    /**
     * Copies the server's credential fields one to one into the WeChat SDK request that
     * WxPayHelper sends in response case 0.
     */
    private PayReq buildWechatPayRequest(WechatEntity entity) {
        PayReq request = new PayReq();
        request.appId = entity.appid;
        request.partnerId = entity.partnerid;
        request.nonceStr = entity.noncestr;
        request.prepayId = entity.prepayid;
        // Fixed literal rather than a server field; the WeChat SDK expects this value for app
        // payments.
        request.packageValue = "Sign=WXPay";
        request.sign = entity.wx_sign;
        request.timeStamp = entity.timestamp;
        return request;
    }

    /**
     * Binds views and listeners, picks the layout section for payType, and builds the response
     * handler. It pre-fills a preset amount last so that the text watcher is already attached when
     * that text is set.
     */
    private void initViews() {
        msgCodeLayout = (RelativeLayout) findViewById(R.id.rl_msgcode);
        moneyEdit = (ClearEditText) findViewById(R.id.money_rechargeEdit);
        msgCodeEdit = (ClearEditText) findViewById(R.id.msgcode_rechargeEdit);
        sendCodeButton = (Button) findViewById(R.id.msgcode_codebtn);
        sendCodeButton.setOnClickListener(this);
        findViewById(R.id.getmoney_50).setOnClickListener(this);
        findViewById(R.id.getmoney_100).setOnClickListener(this);
        findViewById(R.id.getmoney_200).setOnClickListener(this);
        findViewById(R.id.getmoney_500).setOnClickListener(this);

        // Read here rather than in onCreate; everything below that branches on payType relies on
        // this assignment.
        payType = getIntent().getIntExtra("pay_type", 0);
        Button backButton = (Button) findViewById(R.id.back_btn);
        rechargeButton = (Button) findViewById(R.id.recharge_btn);
        rechargeButton.setOnClickListener(this);
        // Stays disabled until the amount field holds text; the watcher and the preset-price
        // branch turn it on.
        rechargeButton.setEnabled(false);

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.head_title);
        stopRechargeTip = (TextView) findViewById(R.id.tv_show_stop_recharge);
        bankNameView = (TextView) findViewById(R.id.user_bank_name);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("bankName"))) {
            bankNameView.setText("(" + getIntent().getStringExtra("bankName") + ")");
        }

        // Only one of pay_view1–4, ll_pufa_pay and ll_zhonghang_pay is shown per channel. Channel
        // 0 changes only the title, so its views keep the visibility set in the layout.
        if (payType == 0) {
            titleView.setText("微信支付");
        }else if(payType==5){
            titleView.setText("银行卡快捷支付");
            findViewById(R.id.ll_pufa_pay).setVisibility(View.VISIBLE);
            findViewById(R.id.pay_view1).setVisibility(View.GONE);
            findViewById(R.id.pay_view2).setVisibility(View.GONE);
            findViewById(R.id.pay_view3).setVisibility(View.GONE);
            findViewById(R.id.pay_view4).setVisibility(View.GONE);
            findViewById(R.id.ll_zhonghang_pay).setVisibility(View.GONE);
        } else if (payType == 1){
            titleView.setText("银盛支付");
            findViewById(R.id.ll_pufa_pay).setVisibility(View.GONE);
            findViewById(R.id.pay_view1).setVisibility(View.GONE);
            findViewById(R.id.pay_view2).setVisibility(View.VISIBLE);
            findViewById(R.id.pay_view3).setVisibility(View.GONE);
            findViewById(R.id.pay_view4).setVisibility(View.GONE);
            findViewById(R.id.ll_zhonghang_pay).setVisibility(View.GONE);
        }else if (payType == 2) {
            titleView.setText("银联支付");
            findViewById(R.id.ll_pufa_pay).setVisibility(View.GONE);
            findViewById(R.id.pay_view1).setVisibility(View.GONE);
            findViewById(R.id.pay_view2).setVisibility(View.GONE);
            findViewById(R.id.pay_view3).setVisibility(View.VISIBLE);
            findViewById(R.id.pay_view4).setVisibility(View.GONE);
            findViewById(R.id.ll_zhonghang_pay).setVisibility(View.GONE);
        }
        else if(payType ==8 ){
            titleView.setText("中国银行");
            findViewById(R.id.ll_zhonghang_pay).setVisibility(View.VISIBLE);
            findViewById(R.id.pay_view1).setVisibility(View.GONE);
            findViewById(R.id.pay_view2).setVisibility(View.GONE);
            findViewById(R.id.pay_view3).setVisibility(View.GONE);
            findViewById(R.id.pay_view4).setVisibility(View.GONE);
            findViewById(R.id.ll_pufa_pay).setVisibility(View.GONE);
         }
        else {
            titleView.setText("支付宝");
            findViewById(R.id.ll_pufa_pay).setVisibility(View.GONE);
            findViewById(R.id.pay_view1).setVisibility(View.GONE);
            findViewById(R.id.pay_view2).setVisibility(View.GONE);
            findViewById(R.id.pay_view3).setVisibility(View.GONE);
            findViewById(R.id.pay_view4).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_zhonghang_pay).setVisibility(View.GONE);
        }
        // Keeps the field to amounts with at most two decimals by undoing any edit that
        // isValidAmount rejects, and ties the button's enabled state to whether the field has
        // text.
        moneyEdit.addTextChangedListener(new TextWatcher() {
            // Snapshot of the text as it was before the current edit, filled in by
            // beforeTextChanged.
            String nonEditableText = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (moneyEdit.getText().toString().length() > 0) {
                    rechargeButton.setEnabled(true);
                    rechargeButton.setBackgroundResource(R.drawable.button_login_selector);
                    //充值金额小数点后2位
                     if (!isValidAmount(moneyEdit.getText().toString())) {
                        // Undoing the edit calls setText inside the watcher, so the callbacks fire
                        // again. The restored text passes the check, which ends the recursion. For
                        // example, typing a third decimal into "12.34" gives "12.345", which
                        // fails, and the field goes back to "12.34" with the cursor at the end.
                        moneyEdit.setText(nonEditableText);
                        moneyEdit.setSelection(moneyEdit.getText().toString().length());
                     }
                   } else {
                    rechargeButton.setEnabled(false);
                    rechargeButton.setBackgroundResource(R.drawable.app_login_btn_press);
                }
                ToastUtil.log("onTextChanged:CharSequence=" + s.toString() + "start=" + start + "before=" + before + "cout=" + count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                ToastUtil.log("beforeTextChanged:CharSequence=" + s.toString() + "start=" + start + "count=" + count + "after=" + after);
                // Runs before each change, so it holds the last text the field showed before the
                // edit, ready for onTextChanged to restore.
                nonEditableText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                ToastUtil.log("afterTextChanged:CharSequence=" + s.toString());
            }
        });

        // Single handler for every request on this screen. Only RESPONSE_SUCCESS messages are
        // switched on arg1, and failures go to onRequestFail.
        responseHandler = new BaseResponseHandler(this) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
                    // arg1 carries the request type the response belongs to
                    switch (msg.arg1) {
                        // Recharge-result query sent by requestRechargeResult. A result of "1"
                        // shows success with the formatted overageprice. A null data, a null
                        // result or any other value shows the failure dialog.
                        case 3:
                            ResRechargeResult result = (ResRechargeResult) msg.obj;
                            if (result != null && result.data == null) {
                                showErrorDialog("支付失败");
                            } else if (result != null && result.data.result.equals("1")) {
                                showSuccessDialog(FormatUtils.formatPrice(result.data.overageprice));
                            } else {
                                showErrorDialog("支付失败");
                            }
                            break;
                        case 4:
                            // The credential's orderinfo arrives URL-encoded and is decoded before
                            // AlipayManager.pay2 receives it.
                            ZhifubaoPayEntity payResult = (ZhifubaoPayEntity) msg.obj;
                            ZhifubaoPayEntity credential = payResult.data.credential;
                            AlipayManager mAliPay = AlipayManager.getInstance(RechargeAmountPayActivity.this);
                            mAliPay.pay2(URLDecoder.decode(credential.orderinfo));
                            break;

                        case 0:
                            // The pay request is sent only when a credential is present. Otherwise
                            // the server's msg is shown, and a null body or data does nothing.
                            WechatPayEntity weixinPayResult = (WechatPayEntity) msg.obj;
                            if (weixinPayResult != null && weixinPayResult.data != null) {
                                WechatEntity wxEntity = weixinPayResult.data.credential;
                                if (wxEntity != null) {
                                    // Saved before sending so the app id is already in place when
                                    // the WeChat SDK answers.
                                    wxAppId = wxEntity.appid;
                                    PayReq req = buildWechatPayRequest(wxEntity);
                                    WxPayHelper.getInstance(RechargeAmountPayActivity.this).sendPayRequest(req);
                                } else {
                                    ToastUtil.show(weixinPayResult.data.msg);
                                }
                            }
                            break;
                        case 1:
                            // payType 1: the created order is kept for the later result query, and
                            // its payno goes to the plugin with method "all" and trade type "311".
                            rechargeMoneyResult = (ResRechargeMoney) msg.obj;
                            startYinShengPay("all", rechargeMoneyResult.data.payno, "311");
                            break;
                        case 8:
                            // payType 8: no in-app payment. The decoded boc_redirecturl opens in
                            // WebViewActivity.
                            ZhifubaoPayEntity zhongGuoBank = (ZhifubaoPayEntity) msg.obj;
                            Intent intent = new Intent(RechargeAmountPayActivity.this, WebViewActivity.class);
                            intent.putExtra("url", CommonUtils.urlDecode(zhongGuoBank.data.boc_redirecturl));
                            intent.putExtra("title", "中国银行充值");
                            startActivity(intent);
                            break;
                        case 2:
                            rechargeMoneyResult = (ResRechargeMoney) msg.obj;
                            startYinShengPay("unionpay", rechargeMoneyResult.data.payno, "311");
                            break;

                        case 5:
                            // Card payment confirmed with the password dialog (type 5). The server
                            // reply alone counts as success, with no separate result query.
                            rechargeMoneyResult = (ResRechargeMoney) msg.obj;
                            showSuccessDialog("");
                            break;
                        case 6:
                            // Resets the counter before starting the timer so that every new
                            // countdown begins at 60. The returned timer is kept so that it can be
                            // cancelled at zero or in onDestroy.
                            countdownSeconds = 60;
                            countdownTimer = CommonUtil.startCountdown(countdownTimer, responseHandler, 7);
                            ResVerification verifyRes = (ResVerification) msg.obj;
                            safeCode = verifyRes.data.safecode;
                            break;
                        case 7:
                            // One tick per message. Starting from 60, the first tick shows 60 and
                            // stores 59. After sixty ticks the count is 0, and the next tick
                            // cancels the timer and makes the button clickable again.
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
                                sendCodeButton.setText("重新获取");
                            }
                            break;
                    }
                }
            }

            @Override
            protected void onRequestFail(Message msg) {
                super.onRequestFail(msg);
                // The failure message is expected to carry a ResBase, and its msg is shown as-is
                // in the error dialog.
                ResBase res = (ResBase) msg.obj;
                showErrorDialog(res.msg);
            }
        };

        showStopRechargeTip();
        // String.valueOf of a double always includes a decimal point, for example 30 becomes
        // "30.0". That text passes isValidAmount, so the watcher keeps it.
        if (presetPrice > 0) {
            moneyEdit.setText(String.valueOf(presetPrice));
            moneyEdit.setSelection(String.valueOf(presetPrice).length());
            rechargeButton.setEnabled(true);
            rechargeButton.setBackgroundResource(R.drawable.button_login_selector);
        }
    }
    //充值金额小数点后2位
    public static boolean isValidAmount(String money) {
        // Because matches() must consume the whole string, inputs such as "12", "12.", "12.34",
        // "0", "0." and "0.5" are accepted. Inputs such as "05", ".5" and "12.345" are rejected,
        // because no branch allows a leading zero before digits, a missing integer part or a third
        // decimal.
        String reg = "^([1-9]\\d*\\.?\\d{0,2})|(0\\.\\d{0,2})|([1-9]\\d*)|0$";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(money);
        return matcher.matches();
    }

    private void showStopRechargeTip() {
        // When RechargeActivity.isRecharge is false, recharging is flagged as stopped: the shared
        // rechargeTip text is styled through CommonUtil.highlightText and shown.
        if (!RechargeActivity.isRecharge) {
            CommonUtil.highlightText(stopRechargeTip, RechargeActivity.rechargeTip, "#F07B46", 1.2f, 0, 5);
            stopRechargeTip.setVisibility(View.VISIBLE);
        } else {
            stopRechargeTip.setVisibility(View.GONE);
        }
    }

    private void finishPayFlow() {
        // When RechargeActivity.icomeType is non-zero, the whole registered flow is closed;
        // otherwise only this screen closes.
        if (RechargeActivity.icomeType != 0) {
            ActivityStack.finishSecondaryActivities();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the back button, the preset amounts, the code button, the recharge button, and
        // the two buttons of the password dialog, which has this activity set as its listener.
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.getmoney_50:
                moneyEdit.setText("50");
                amountSelected = true;
                moneyEdit.setSelection(moneyEdit.getText().toString().length());
                break;
            case R.id.getmoney_100:
                moneyEdit.setText("100");
                amountSelected = true;
                moneyEdit.setSelection(moneyEdit.getText().toString().length());
                break;
            case R.id.getmoney_200:
                moneyEdit.setText("200");
                amountSelected = true;
                moneyEdit.setSelection(moneyEdit.getText().toString().length());
                break;
            case R.id.getmoney_500:
                amountSelected = true;
                moneyEdit.setText("500");
                moneyEdit.setSelection(moneyEdit.getText().toString().length());
                break;
            case R.id.msgcode_codebtn:
                // Requests a code for the phone stored in UserSession; the countdown on the button
                // starts only from response case 6.
                UserSession session = new UserSession(this);
                String phone = session.getPhone();
                ApiRequest2.getInstance(this).requestSafeCode(phone, fixedOne, responseHandler, 3);
                break;
            case R.id.recharge_btn:
                String money = moneyEdit.getText().toString();
                // Checks run in order, and the first that fails stops the request. The order is:
                // empty, zero, below singleMinPrice, above singleMaxPrice, then amount plus
                // current balance above totalMaxPrice. The limits are cast to int for the message,
                // so 9.9 would show as 9.
                if (money.equals("")) {
                    ToastUtil.show("请输入充值金额");
                } else if (Double.parseDouble(money) == 0) {
                    ToastUtil.show("充值金额不能为0!");
                } else if (Double.parseDouble(money) < RechargeActivity.singleMinPrice) {
                    ToastUtil.show("充值金额不得少于" + (int) RechargeActivity.singleMinPrice + "元!");
                } else if (Double.parseDouble(money) > RechargeActivity.singleMaxPrice) {
                    ToastUtil.show("充值金额不得超过" + (int) RechargeActivity.singleMaxPrice + "元!");
                } else if (Double.parseDouble(money) + MainActivity.returnUserMoney() > RechargeActivity.totalMaxPrice) {
                    showErrorDialog("您的账户余额已超过最大限额" + (int) RechargeActivity.totalMaxPrice + "元，暂时无法充值");
                } else if (payType != 1) {
                    if (payType == 0) {
                        requestPayRecharge("3", money,new WechatPayEntity());
                    } else if (payType != 2) {
                        if (payType == 5) {
                            showPasswordDialog();
                        } else if (payType == 8) {
                            requestPayRecharge("11", money,new ZhifubaoPayEntity());
                        } else {
                            requestPayRecharge("6", money,new ZhifubaoPayEntity());
                        }
                    }
                }
                break;
            case R.id.dialog_back:
                if (promptDialog != null) {
                    promptDialog.dismiss();
                    promptDialog = null;
                }
                break;
            case R.id.ok_btn:
                // Reads the password straight from the dialog's field. An empty value keeps the
                // dialog open with a prompt.
                EditText pwdText = (EditText) promptDialog.findViewById(R.id.pw_tx);
                String pwdStr = pwdText.getText().toString();
                if (pwdStr.equals("")) {
                    ToastUtil.show("请输入密码");
                } else {
                    ApiRequest2.getInstance(this).payRecharge(getIntent().getStringExtra("cardno"), new UserSession().getUserId(), getIntent().getStringExtra("wapRechargeType"),
                            moneyEdit.getText().toString(), pwdStr, 5, responseHandler, new ResRechargeMoney());
                    // Dismissed and cleared only after the request is queued, so the next
                    // showPasswordDialog builds a new dialog with an empty field.
                    if (promptDialog != null) {
                        promptDialog.dismiss();
                        promptDialog = null;
                    }
                }
                break;
        }
    }

    private void requestPayRecharge(String chargePlatform, String chargeMoney, Object data) {
        // The user id, server type code and amount text go into the query string exactly as given,
        // for example type=3&price=50.
        String targetUrl = "https://app.parking.example:6699/MemberAPI/Index.aspx?method=payrecharge&parkuserid="
                + new UserSession(this).getUserId() + "&type=" + chargePlatform + "&price=" + chargeMoney;
        // payType is the response type, so the reply comes back with arg1 equal to the channel
        // code and is parsed into the model object passed in as data.
        ApiRequest2.getInstance(this).sendRequest(targetUrl, new HttpResponseHandler(this, responseHandler, payType, data));
    }

    private void requestRechargeResult(String orderId) {
        // Asks the server for the state of one recharge by its rechargeno.
        String targetUrl = "https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=getrecharge&rechargeno="
                + orderId + "&parkuserid=" + new UserSession(this).getUserId();
        // Sent as type 3 so that the reply lands in case 3, which shows success or failure.
        ApiRequest2.getInstance(this).sendRequest(targetUrl, new HttpResponseHandler(this, responseHandler, 3, new ResRechargeResult()));
    }

    /**
     * Packs the trade number, trade type and pay method into a JSON string and starts the plugin
     * with this activity as both context and callback; the outcome returns in callBack.
     */
    private void startYinShengPay(String PayMethod, String TradeSn, String TranType) {
        String json = null;
        try {
            // 构建json对象
            JSONObject jo = new JSONObject();
            jo.put("TradeSn", TradeSn);
            // 交易类型
            jo.put("TranType", TranType);
            jo.put("PayMethod", PayMethod);
            json = jo.toString();

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.logError("RechargeAmountActivity--" + e.toString());
        }
        // 开始支付
        YSPayAssist.getInstance().startPay(this, this, json, "YinShengPlugin.apk");
    }

    @Override
    public void callBack(Object data) {
        // The plugin result is treated as a String and compared without regard to case. Success
        // queries the server for the stored order, "fail" and "cancel" show their own dialogs, and
        // any other text is ignored.
        String payState = (String) data;
        ToastUtil.log("支付。。" + payState);
        if (payState.equalsIgnoreCase("success")) {//银盛跳出代码
            if (rechargeMoneyResult != null) {
                requestRechargeResult(rechargeMoneyResult.data.rechargeno);
            }
        } else if (payState.equalsIgnoreCase("fail")) {
            showErrorDialog("支付失败，您可以重试操作");
        } else if (payState.equalsIgnoreCase("cancel")) {
            showErrorDialog("您已取消了支付");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request code of 1 with RESULT_OK runs the same result query as a plugin success,
        // provided an order is stored.
        if (requestCode == fixedOne && resultCode == RESULT_OK) {
            if (rechargeMoneyResult != null) {
                requestRechargeResult(rechargeMoneyResult.data.rechargeno);
            }
        }
    }

    /**
     * Shows an alert dialog with a single button that only dismisses it; the cancel view is
     * hidden.
     */
    private void showErrorDialog(String msg) {
        final AttentionDialog dialog = new AttentionDialog(this);
        dialog.show();
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView subButton = (TextView) dialog.findViewById(R.id.prompt_cal);
        TextView btnSure = (TextView) dialog.findViewById(R.id.prompt_sub);
        dialog.setIconResource(R.drawable.app_gantanhao);
        subButton.setVisibility(View.GONE);
        TextView promptText = (TextView) dialog.findViewById(R.id.prompt_text);
        promptText.setText(msg);
    }

    /**
     * The msg argument is not shown; the text comes from continuePay or is fixed. Touching outside
     * does not close the dialog, so the user must press its button, which also closes the flow.
     */
    private void showSuccessDialog(String msg) {
        final AttentionDialog dialog = new AttentionDialog(this);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        TextView subButton = (TextView) dialog.findViewById(R.id.prompt_cal);
        TextView btnSure = (TextView) dialog.findViewById(R.id.prompt_sub);
        // A non-zero icomeType means the recharge came from another task. Its button finishes the
        // flow and returns to nextActivityClass rather than opening MainActivity.
        if (RechargeActivity.icomeType != 0) {
            btnSure.setText("去停车");
            btnSure.setVisibility(View.GONE);
            subButton.setText("知道了");
            subButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The listener reads afterPayIntent and nextActivityClass when clicked, so the
                    // assignments in the switch below still take effect even though they run after
                    // the listener is set.
                    if (afterPayIntent != null) {
                        startActivity(afterPayIntent);
                    }
                    dialog.dismiss();
                    ActivityStack.finishSecondaryActivities();
                    if (nextActivityClass != null) {
                        ActivityStack.finishActivitiesAbove(nextActivityClass);
                    }
                }
            });
            TextView promptText = (TextView) dialog.findViewById(R.id.prompt_text);

            // Picks the success text and the screen to return to. 1 returns to
            // FastParkActivityLoc, 2 to BackPayDetailsActivity and 3 to ParkAddTimeActivity; 0 and
            // any other value set no target.
            switch (continuePay) {
                case 0:
                    promptText.setText("充值成功");
                    break;
                case 1:
                    promptText.setText("充值成功，请继续进行缴费操作!");
                    nextActivityClass = FastParkActivityLoc.class;
                    break;
                case 2:
                    promptText.setText("充值成功，请继续缴费操作！");
                    nextActivityClass = BackPayDetailsActivity.class;
                    break;
                case 3:
                    promptText.setText("充值成功，请继续进行次日续时操作！");
                    nextActivityClass = ParkAddTimeActivity.class;
                    break;
                default:
                    promptText.setText("充值成功");
                    break;
            }
        } else {
            // For a plain recharge, the confirm button opens MainActivity and then finishes the
            // registered screens.
            btnSure.setText("确定");
            dialog.setIconResource(R.drawable.app_right_icon);
            subButton.setVisibility(View.GONE);
            btnSure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(RechargeAmountPayActivity.this, MainActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                    ActivityStack.finishSecondaryActivities();
                }
            });
            TextView promptText = (TextView) dialog.findViewById(R.id.prompt_text);
            promptText.setText("充值成功");
        }

    }

    /**
     * Reuses an existing dialog if one is still held. The listeners are set after show, and both
     * route the back and OK clicks into onClick.
     */
    private void showPasswordDialog() {
        if (promptDialog == null) {
            promptDialog = new PayPasswordDialog(this);
        }
        promptDialog.setCanceledOnTouchOutside(false);
        promptDialog.show();
        promptDialog.setBackClickListener(this);
        promptDialog.setOkClickListener(this);
    }

    /**
     * Handles the two pay broadcasts registered in registerPayReceiver.
     */
    private class PayStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 2, so only an explicit 1 marks the user screen for
            // refresh and ends the flow.
            int payState = intent.getIntExtra("payState", 2);
            if (payState == 1) {
                ParkUserFragment.refreshOnResume = true;
                finishPayFlow();
            }
        }
    }
}
