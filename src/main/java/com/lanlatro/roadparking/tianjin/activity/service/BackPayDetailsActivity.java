/*
 * Shows one unpaid parking bill, passed in as a positional string list, and lets the user pay it
 * from the account balance. Tapping pay first queries the balance. The shared handler then opens
 * either a recharge prompt or a password dialog, and confirming the password sends one of two
 * payment requests. Requests tag their replies with arg1 0 for payment and 1 for balance, so one
 * handler routes both. The prompt dialog, its mode field and the password dialog are shared
 * between the handler, which creates them, and onClick, which handles their buttons.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.user.AccountSecurityActivity;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResBanaceQuil;
import com.lanlatro.roadparking.tianjin.http.model.ResRecharge;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.PayPasswordDialog;
import com.lanlatro.roadparking.tianjin.view.PromptDialog;

import java.util.ArrayList;

/**
 * 补缴-待补缴账单详情
 */
public class BackPayDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created only after the balance check passes; the ok_btn branch in onClick reads the typed
     * password from it, so that click assumes the dialog exists.
     */
    private PayPasswordDialog passwordDialog = null;
    /**
     * Stays non-null while shown, so the handler does not open a second prompt; both the cancel
     * and submit buttons reset it to null.
     */
    private PromptDialog promptDialog = null;

    /**
     * Chooses what the prompt's submit button does: 0 opens recharge after a low balance, and 1
     * opens account security after a wrong password.
     */
    private int promptMode = 0;
    /**
     * Positional bill fields: 1 is the order code, 2 the amount, 4 and 5 the start and end time, 8
     * and 9 minute counts, and 10 either "out" or a numeric factor. Index 11 holds an optional car
     * number, and 3, 6 and 7 form the place text.
     */
    private ArrayList<String> payInfoList;
    private TextView placeView, codeView, timeView, priceView, rulesView, stopView, supeView, carNumView;
    private Button payButton;
    /**
     * Read from the no_apply extra with a default of false; it only changes which rows are
     * visible, while the payment endpoint is chosen by field 10.
     */
    private boolean noApplyMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backpay_details);
        ActivityStack.addActivity(this);

        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras, and the list needs at least 11 entries because initViews
        // reads indices up to 10 unconditionally.
        payInfoList = bundle.getStringArrayList("backpaylist");
        noApplyMode = getIntent().getExtras().getBoolean("no_apply", false);

        initViews();
    }


    private void initViews() {
        TextView textViewTitle = (TextView) findViewById(R.id.head_title);
        textViewTitle.setText("待缴费账单");

        Button buttonBack = (Button) findViewById(R.id.back_btn);
        buttonBack.setVisibility(View.VISIBLE);
        buttonBack.setOnClickListener(this);

        TextView moneyType = (TextView) findViewById(R.id.back_moneytypr_desc);
        moneyType.setText("缴费金额");

        TextView orderType = (TextView) findViewById(R.id.backpay_backde_code_desc);
        orderType.setText("缴费单号");

        placeView = (TextView) findViewById(R.id.backde_place);
        codeView = (TextView) findViewById(R.id.backde_code);
        timeView = (TextView) findViewById(R.id.backde_time);
        priceView = (TextView) findViewById(R.id.backde_price);
        rulesView = (TextView) findViewById(R.id.backde_text);
        stopView = (TextView) findViewById(R.id.backdetail_stop);
        supeView = (TextView) findViewById(R.id.backdetail_supe);
        carNumView = (TextView) findViewById(R.id.backdetail_car_num);

        payButton = (Button) findViewById(R.id.backde_btn);
        rulesView.setText("查看缴费规则");
        payButton.setText("立即缴费");

        rulesView.setOnClickListener(this);
        payButton.setOnClickListener(this);

        /***
         * 无申请补缴时不显示时间等
         */
        if (noApplyMode) {
            // In no-apply mode the duration, order id, time and place rows are hidden; otherwise
            // only the tips_number row is hidden.
            findViewById(R.id.parent_back_duration).setVisibility(View.GONE);
            findViewById(R.id.parent_back_orderid).setVisibility(View.GONE);
            findViewById(R.id.parent_back_time).setVisibility(View.GONE);
            findViewById(R.id.parent_back_place).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tips_number).setVisibility(View.GONE);
        }

        String timeText;
        // Both ends of the time range are required; slashes become dashes and the range spans two
        // lines, otherwise a no-data text is shown.
        if (!payInfoList.get(4).equals("") && !payInfoList.get(5).equals("")) {
            timeText = payInfoList.get(4).replace("/", "-") + "\n至\t" + payInfoList.get(5).replace("/", "-");
        } else {
            timeText = "暂无数据";
        }

        //补缴时长
        String payPintTime = payInfoList.get(8);
        // Field 8 is a minute count. For example, 135 gives 135/60 = 2 hours and 135%60 = 15
        // minutes, while 45 stays as 45 minutes. An empty field shows "not applied".
        if (!payPintTime.equals("")) {
            int pint = Integer.parseInt(payPintTime);
            if (pint < 60) {
                payPintTime = pint + "分钟";
            } else {
                payPintTime = (pint / 60) + "小时" + (pint % 60) + "分钟";
            }
        } else {
            payPintTime = "未申请";
        }
        //计算停车时长
        String spendTime = "?小时";
        // Parking time is field 9 minus field 8 when both exist, for example 200 − 80 = 120, shown
        // as 2 hours 0 minutes. With only field 9, its value is used whole; if field 9 is empty,
        // the placeholder stays.
        if (!payInfoList.get(8).equals("") && !payInfoList.get(9).equals("")) {
            int spend = Integer.parseInt(payInfoList.get(9)) - Integer.parseInt(payInfoList.get(8));
            if (spend < 60) {
                spendTime = spend + "分钟";
            } else {
                spendTime = (spend / 60) + "小时" + (spend % 60) + "分钟";
            }
        } else if (payInfoList.get(8).equals("") && !payInfoList.get(9).equals("")) {
            int spend = Integer.parseInt(payInfoList.get(9));
            if (spend < 60) {
                spendTime = spend + "分钟";
            } else {
                spendTime = (spend / 60) + "小时" + (spend % 60) + "分钟";
            }
        }

        placeView.setTextSize(14);
        // Joins fields 7 and 6 with a dash and appends field 3 in parentheses.
        placeView.setText(payInfoList.get(7) + "-" + payInfoList.get(6) + "(" + payInfoList.get(3) + ")");
        timeView.setText(timeText);
        codeView.setText(payInfoList.get(1));

        // For "out" bills, field 2 is shown as is. Otherwise field 10 is parsed as a factor, for
        // example 5 × 0.8 = 4.0, and field 2 is shown alone when field 10 is empty.
        if (payInfoList.get(10).equals("out")) {
            priceView.setText(FormatUtils.formatMoney(payInfoList.get(2)));
        } else {
            if (!TextUtils.isEmpty(payInfoList.get(2)) && !TextUtils.isEmpty(payInfoList.get(10))) {
                double money = Double.parseDouble(payInfoList.get(2)) * Double.parseDouble(payInfoList.get(10));
                priceView.setText(FormatUtils.formatMoney(money + ""));
            } else if (!TextUtils.isEmpty(payInfoList.get(2))) {
                priceView.setText(FormatUtils.formatMoney(payInfoList.get(2)));
            }
        }

        stopView.setText(payPintTime);
        supeView.setText(spendTime);
        // The car number row appears only when a twelfth field exists and is non-empty.
        if (payInfoList.size() == 12 && !TextUtils.isEmpty(payInfoList.get(11))) {
            findViewById(R.id.view_car_num).setVisibility(View.VISIBLE);
            carNumView.setText(payInfoList.get(11));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.backde_btn:
                // Paying starts with a balance query; the password dialog appears only from the
                // handler's reply.
                loadBalance(ActivityStack.dataManager.getParkUserId());
                break;
            case R.id.ok_btn://点击弹出密码框后的确定按钮
                EditText pwText = (EditText) passwordDialog.findViewById(R.id.pw_tx);
                String pw = pwText.getText().toString();
                // Empty input keeps the dialog open. Otherwise field 10 picks the endpoint, and
                // the dialog is dismissed right after the request is sent.
                if (pw.equals("")) {
                    ToastUtil.showMessage("请输入密码");
                } else {
                    if (payInfoList.get(10).equals("out")) {
                        payOrderNoApply(ActivityStack.dataManager.getParkUserId(), payInfoList.get(1), pw);
                    } else {
                        payOrder(ActivityStack.dataManager.getParkUserId(), payInfoList.get(1), pw);
                    }
                    passwordDialog.dismiss();
                }
                break;
            case R.id.prompt_cal:
                promptDialog.dismiss();
                promptDialog = null;
                break;
            case R.id.prompt_sub:
                // Reads the promptMode that the handler set when it built this dialog.
                if (promptMode == 0) {
                    Intent intent = new Intent(this, RechargeActivity.class);
                    intent.putExtra("continuePay", 2);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, AccountSecurityActivity.class));
                }
                promptDialog.dismiss();
                promptDialog = null;
                break;
        }
    }

    // 补缴支付
    private void payOrder(String parkUserId, String orderCode, String payPassword) {
        // The password passes through FormatUtils.encryptPassword before being appended to the
        // query; request code 0 routes the reply to the payment branches.
        String url = "https://app.roadpay.example:6699/Index.aspx?versontype=1&t=transaction&method=arrearspay&parkuserid=" + parkUserId + "&ordercode=" + orderCode
                + "&paypwd=" + FormatUtils.encryptPassword(payPassword);
        ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(this, responseHandler, 0, new ResRecharge()));
    }

    //无订单补缴
    private void payOrderNoApply(String parkUserId, String orderCode, String payPassword) {
        // Differs from payOrder only in the method name; both use request code 0, so their replies
        // are handled the same way.
        String url = "https://app.roadpay.example:6699/Index.aspx?versontype=1&t=transaction&method=noapplyarrearspay&parkuserid=" + parkUserId + "&ordercode=" + orderCode
                + "&paypwd=" + FormatUtils.encryptPassword(payPassword);

        ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(this, responseHandler, 0, new ResRecharge()));
    }

    // 查询余额
    private void loadBalance(String parkUserId) {
        String url = "https://app.roadpay.example:6699/Index.aspx?versontype=1&t=member&method=balanceinquiry&parkuserid=" + parkUserId;
        // Request code 1 marks the reply as a balance result for the handler.
        ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(this, responseHandler, 1, new ResBanaceQuil()));
    }

    private BaseResponseHandler responseHandler = new BaseResponseHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // success
            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 0) {
                ResRecharge result = (ResRecharge) msg.obj;
                ToastUtil.showMessage(result.msg);
                StopRecordingRoadFragment.needReload = true;//补缴成功需要刷新停车记录
                setResult(RESULT_OK, new Intent());
                finish();
            } else if (msg.what == BaseResponseHandler.RESPONSE_FAIL && msg.arg1 == 0) {
                ResRecharge result = (ResRecharge) msg.obj;
                // A non-null IllegalTimes is treated as a wrong password. Remaining tries are 10
                // minus it, so 7 leaves 3. At 10 or more, the submit button is hidden and the
                // cancel button reads as confirm.
                if (result.data.IllegalTimes != null) {
                    promptMode = 1;
                    // Skipped while a prompt already exists, so repeated failures do not stack
                    // dialogs.
                    if (promptDialog == null) {
                        promptDialog = new PromptDialog(BackPayDetailsActivity.this);
                        promptDialog.setCanceledOnTouchOutside(false);
                        promptDialog.show();
                        TextView clanText = (TextView) promptDialog.findViewById(R.id.prompt_cal);
                        TextView subText = (TextView) promptDialog.findViewById(R.id.prompt_sub);
                        promptDialog.setPromptImage(R.drawable.app_wrong_icon);
                        clanText.setText("取消");
                        subText.setText("找回密码");
                        promptDialog.setCalClickListener(BackPayDetailsActivity.this);
                        promptDialog.setSubClickListener(BackPayDetailsActivity.this);
                        int IllegalTimes = Integer.parseInt(result.data.IllegalTimes);
                        if (IllegalTimes < 10) {
                            promptDialog.setMessage("支付密码不正确，您还有" + (10 - IllegalTimes) + "次输入机会！");
                        } else {
                            promptDialog.setMessage("支付密码已被锁定，建议您找回支付密码！");
                            subText.setVisibility(View.GONE);
                            clanText.setText("确定");
                        }
                    }
                } else {
                    ToastUtil.showMessage(result.msg);
                }
            } else if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 1) {
                ResBanaceQuil result = (ResBanaceQuil) msg.obj;
                // The balance is compared with field 2 as received. A lower balance leads to the
                // recharge prompt, and an equal or higher one leads to the password dialog.
                if (Double.parseDouble(result.data.price) < Double.parseDouble(payInfoList.get(2))) {
                    promptMode = 0;
                    //补缴 余额不足时给出充值提示
                    if (result.data.price != null) {
                        if (promptDialog == null) {
                            promptDialog = new PromptDialog(BackPayDetailsActivity.this);
                            promptDialog.setCanceledOnTouchOutside(false);
                            promptDialog.show();
                            promptDialog.setPromptImage(R.drawable.app_doubt);
                            promptDialog.setMessage("您账户余额不足,是否立即充值?");
                            TextView clanText = (TextView) promptDialog.findViewById(R.id.prompt_cal);
                            TextView subText = (TextView) promptDialog.findViewById(R.id.prompt_sub);
                            clanText.setText("稍后再说");
                            subText.setText("立即充值");
                            promptDialog.setCalClickListener(BackPayDetailsActivity.this);
                            promptDialog.setSubClickListener(BackPayDetailsActivity.this);
                        }
                    }
                } else {
                    //余额充足就弹密码框
                    passwordDialog = new PayPasswordDialog(BackPayDetailsActivity.this);
                    // A new password dialog is created on each sufficient-balance reply; its ok
                    // button is handled in onClick.
                    passwordDialog.setCanceledOnTouchOutside(false);
                    passwordDialog.show();
                    passwordDialog.setOkClickListener(BackPayDetailsActivity.this);
                }
            } else if (msg.what == BaseResponseHandler.RESPONSE_FAIL && msg.arg1 == 1) {

            }

        }

    };
}
