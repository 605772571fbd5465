/*
 * Shows the user's next-day time extension (次日续时) order. On create it reads the park user id and
 * mobile number from UserSession and requests the order, and the shared handler routes each
 * response by its arg1 code: 0 for order details, 1 for a cancellation, 2 for a balance.
 * showOrderInfo fills the detail view, stores payPrice and the accountMoney view, and hides the
 * recharge prompt when the balance from the launching Intent covers the price. The recharge button
 * opens RechargeActivity for a result, after which the balance is queried again and compared with
 * the same payPrice. A cancel goes through a confirmation dialog, and a successful cancel clears
 * the DbPrefs order flag and finishes with RESULT_OK.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.user.DbPrefs;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.activity.service.RechargeActivity;
import com.lanlatro.roadparking.tianjin.activity.user.WebViewActivity;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.util.CommonUtils;
import com.lanlatro.roadparking.tianjin.util.DateUtils;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResBanaceQuil;
import com.lanlatro.roadparking.tianjin.http.model.ResBase;
import com.lanlatro.roadparking.tianjin.http.model.ResOrderInfo;
import com.lanlatro.roadparking.tianjin.view.AttentionDialog;

import java.util.Date;

public class ParkOrderSuccessActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Scratch builder handed to CommonUtils.joinStrings for both request URLs; being static, it is
     * shared by every instance of this activity.
     */
    private static StringBuilder urlBuffer = new StringBuilder();

    /**
     * Assigned only in showOrderInfo, yet the balance branch of the handler writes to it, so a
     * balance result is expected only after the order details have been shown.
     */
    private TextView accountMoney;
    private String parkUserId = "";
    private String mobileNo = "";
    /**
     * Set from the order response and reused when a later balance result decides whether the
     * recharge prompt is hidden.
     */
    private double payPrice = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_order_success);
        // Both values are read before loadOrderInfo because they are appended to the request URL
        // and also reused by cancelOrder.
        UserSession userSession = new UserSession(ParkOrderSuccessActivity.this);
        parkUserId = userSession.getParkUserId();
        mobileNo = userSession.getMobileNo();
        initView();
        loadOrderInfo();
    }

    private void initView() {
        ((TextView) findViewById(R.id.head_title)).setText("次日续时");
        Button backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        findViewById(R.id.order_recharge_btn).setOnClickListener(this);
        findViewById(R.id.order_cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            // order_rule gets this listener only in showOrderInfo, so this case can fire only
            // after the order details have loaded.
            case R.id.order_rule:
                Intent rule = new Intent(ParkOrderSuccessActivity.this, WebViewActivity.class);
                rule.putExtra("url", "https://app.parking.example:6699/SZRTCApp/MorrowBuyTime/MorrowBuyTimeInfo.html");
                rule.putExtra("title", "次日续时规则");
                startActivity(rule);
                break;
            case R.id.order_recharge_btn:
                Intent recharge = new Intent(ParkOrderSuccessActivity.this, RechargeActivity.class);
                // Request code 0 is not checked later; onActivityResult queries the balance again
                // whatever the recharge screen returns.
                startActivityForResult(recharge, 0);
                break;
            case R.id.order_cancel_btn:
                // Nothing is sent here; the cancel request goes out only from the dialog's confirm
                // listener.
                showCancelDialog("您确定取消次日续时申请吗?");
                break;
        }
    }

    private void showOrderInfo(ResOrderInfo orderInfo) {
        findViewById(R.id.order_scrollView).setVisibility(View.VISIBLE);
        TextView number = (TextView) findViewById(R.id.order_detail_number);
        TextView time = (TextView) findViewById(R.id.order_detail_time);
        TextView period = (TextView) findViewById(R.id.order_detail_period);
        TextView money = (TextView) findViewById(R.id.order_pay_money);
        accountMoney = (TextView) findViewById(R.id.order_account_money);
        number.setText(orderInfo.AreaName + " - " +
                orderInfo.SectionName + " - " +
                orderInfo.BerthCode);
        // Duration in hours, rounded up to the next half hour, since any leftover minutes count as
        // 0.5. For example, ApplyDuration "75" gives hour 1, minute 15, the text "1小时15分钟" and
        // conHour 1.5. "0" matches no branch, so the period text is left as laid out and conHour
        // stays 0.
        float conHour = 0f;
        if (orderInfo.ApplyDuration != null) {
            // A null ApplyDuration skips the block; a non-numeric one makes Integer.parseInt throw
            // NumberFormatException.
            int applyDuration = Integer.parseInt(orderInfo.ApplyDuration);
            int hour = applyDuration / 60;
            int minute = applyDuration % 60;
            if (hour > 0 && minute > 0) {
                period.setText(hour + "小时" + minute + "分钟");
                conHour = hour + 0.5f;
            } else if (hour == 0 && minute > 0) {
                period.setText(minute + "分钟");
                conHour = 0.5f;
            } else if (minute == 0 && hour > 0) {
                period.setText(hour + "小时");
                conHour = hour;
            }
        }
        formatApplyTime(orderInfo.ApplyTime, conHour);
        time.setText(orderInfo.ParkTime);
        payPrice = Double.parseDouble(orderInfo.PayPrice);
        money.setText(FormatUtils.formatMoney(payPrice + ""));
        // Balance passed by the launching activity under "account", 0.0 when absent; a balance
        // equal to the price is already enough to hide the recharge prompt.
        double account = getIntent().getDoubleExtra("account", 0.0);
        accountMoney.setText(FormatUtils.formatMoney(account + ""));
        if (account >= payPrice) {
            findViewById(R.id.show_charge_view).setVisibility(View.GONE);
        }
        findViewById(R.id.order_rule).setOnClickListener(this);
    }

    private void loadOrderInfo() {
        String url = CommonUtils.joinStrings(urlBuffer,
                "https://app.parking.example:6699/Index.aspx?versontype=1&t=Transaction&method=getuserbespeak",
                "&parkuserid=", parkUserId,
                "&mobileno=", mobileNo);

        // arg1 0 routes the parsed ResOrderInfo to showOrderInfo in the handler.
        ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler<ResOrderInfo>(this, handler, 0, new ResOrderInfo()));
    }

    private void cancelOrder() {
        String url = CommonUtils.joinStrings(urlBuffer,
                "https://app.parking.example:6699/Index.aspx?versontype=1&t=Transaction&method=bespeakcancel",
                "&parkuserid=", parkUserId,
                "&mobileno=", mobileNo);

        // arg1 1 makes a successful cancel set RESULT_OK and finish this screen.
        ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler<ResBase>(this, handler, 1, new ResBase()));
    }

    private void showCancelDialog(String msg) {
        // The confirm listener sends the cancel request and closes the dialog, while prompt_cal
        // only closes it.
        final AttentionDialog dialog = new AttentionDialog(this);
        dialog.show();
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder();
                dialog.dismiss();
            }
        });
        dialog.setIconResource(R.drawable.app_doubt);
        ((TextView) dialog.findViewById(R.id.prompt_cal)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.prompt_text)).setText(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code and data are ignored; queryBalance reports back with arg1 2, handled below.
        ApiRequest2.getInstance(this).queryBalance(handler, 2);
    }

    /**
     * Only RESPONSE_SUCCESS messages get handling here beyond super.handleMessage.
     */
    private BaseResponseHandler handler = new BaseResponseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
                switch (msg.arg1) {
                    case 0:
                        ResOrderInfo order = (ResOrderInfo) msg.obj;
                        showOrderInfo(order.data);
                        break;
                    case 1:
                        setResult(RESULT_OK, new Intent());
                        // The order flag is cleared before finishing, and RESULT_OK tells the
                        // caller that the cancel succeeded.
                        new DbPrefs().setOrderFlag(false);
                        finish();
                        break;
                    case 2:
                        ResBanaceQuil quil = (ResBanaceQuil) msg.obj;
                        // The balance arrives as a string, so "12.5" against a payPrice of 10
                        // hides the recharge prompt. This code only ever hides the view, so a
                        // lower balance leaves it as it was.
                        double balance = Double.parseDouble(quil.data.price);
                        if (balance >= payPrice) {
                            findViewById(R.id.show_charge_view).setVisibility(View.GONE);
                        }
                        accountMoney.setText(FormatUtils.formatMoney(balance + ""));
                        break;
                }
            }
        }
    };

    /**
     * Takes the first 10 characters of aplTime, adds a today or tomorrow label and a 7:30 start,
     * and ends at 7:30 plus period. Period 1.5 gives endHour 9.0 and "7:30-9:00", and period 2
     * gives 9.5 and "7:30-9:30". aplTime needs at least 10 characters or substring throws.
     */
    private String formatApplyTime(String aplTime, float period) {
        Date appDateTime = DateUtils.parseDate(aplTime);
        Date nowDate = new Date(System.currentTimeMillis());

        float endHour = 7.5f + period;
        int intEnd = (int) endHour;

        String time = "";
        // A null parse result takes the 明日 label; otherwise the label depends on whether getDay()
        // of the apply time equals getDay() of now.
        if (appDateTime != null && appDateTime.getDay() == nowDate.getDay()) {
            time = aplTime.substring(0, 10) + "(今日)  7:30-";
        } else {
            time = aplTime.substring(0, 10) + "(明日)  7:30-";
        }
        // period is a whole or half hour, so endHour ends in .0 or .5, and this test picks ":00"
        // or ":30".
        if (endHour % 1 == 0f) {
            time = time + intEnd + ":00";
        } else {
            time = time + intEnd + ":30";
        }

        return time;
    }
}
