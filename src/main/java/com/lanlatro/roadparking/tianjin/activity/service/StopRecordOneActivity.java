/*
 * Shows the details of one parking record, either roadside (detailType 20) or parking lot (21),
 * chosen by an intent extra that defaults to 21. onCreate reads that type and binds the views,
 * showing either the road row or the lot row. onAttachedToWindow then sends the matching detail
 * request, and messageHandler fills every field from the ResStopOne reply plus the place, order
 * code and status extras. The displayed state comes from the orderStatus extra, not the reply, and
 * lot codes are remapped onto the road codes first. A later zero-duration check can replace the
 * amounts with the free label. An unpaid roadside record can open BackPayDetailsActivity, and a
 * lot record can open its park's detail page.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.parking.ParkDetailsLoadActivity;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResStopOne;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 停车记录详情
 */

public class StopRecordOneActivity extends BaseActivity implements View.OnClickListener {
    // 详情类型为20代表路边, 21代表停车楼



    private TextView placeText, moneyText;
    private TextView orderCodeText, carPlateText, discountPayText;
    private ImageView statusImage;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView statusText;
    private View roadAboutLayout;
    private View lotAboutLayout;
    private TextView lotDetailText;
    private int detailType;
    private RelativeLayout outTimeLayout;
    private TextView invoiceStatusText;
    private TextView chargeStrategyText;
    private View invoiceStateView;
    private View invoiceTipsView;
    private TextView continueTimeText;
    private View continueTimeLayout;
    private View payWayLayout;
    private TextView payWayText;
    private View payTimeLayout;
    private TextView payTimeText;
    private List<ResStopOne.BillDetailInfo> billDetails;
    private ResStopOne stopResult;
    private String parkId;
    private LinearLayout orderStatusLayout;
    private TextView shouldPayText;
    private View discountView;

    /**
     * Handles only messages whose arg1 is 0, the value both requests in requestDetails pass to
     * HttpResponseHandler. For any parsed reply it reveals the record view and sets the
     * intent-based texts. The field-by-field fill runs only when code is "success", while the free
     * and no_data pass below runs whatever the code is.
     */
    private BaseResponseHandler messageHandler = new BaseResponseHandler(StopRecordOneActivity.this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
                if (msg.arg1 == 0) {
                    findViewById(R.id.park_record_view).setVisibility(View.VISIBLE);
                    stopResult = (ResStopOne) msg.obj;
                    //显示收费标准
                    showFeeContent(stopResult);
                    placeText.setTextSize(14);
                    // Both place labels take the same extra, so whichever of the road or lot rows
                    // is visible shows it.
                    placeText.setText(getIntent().getStringExtra("place"));
                    lotDetailText.setText(getIntent().getStringExtra("place"));
                    orderCodeText.setText(getIntent().getStringExtra("bencode"));
                    if ("success".equals(stopResult.code)) {
                        billDetails = stopResult.data.items;
                        parkId = stopResult.data.parkId;
                        // When ActualPrice is empty the amount keeps its layout text; otherwise it
                        // is formatted and colored orange, and the in-progress branch later resets
                        // it to black.
                        if (!TextUtils.isEmpty(stopResult.data.ActualPrice)) {
                            moneyText.setText(FormatUtils.formatPrice(stopResult.data.ActualPrice));
                            moneyText.setTextColor(getResources().getColor(R.color.orange3));
                        }

                        startTimeText.setText(stopResult.data.BerthStartParkingTime);
                        // End time prefers the berth-level time, falls back to EndParkingTime, and
                        // otherwise leaves the layout's text.
                        if (!TextUtils.isEmpty(stopResult.data.BerthEndParkingTime)) {
                            endTimeText.setText(stopResult.data.BerthEndParkingTime);
                        } else if (!TextUtils.isEmpty(stopResult.data.EndParkingTime)) {
                            endTimeText.setText(stopResult.data.EndParkingTime);
                        }
                        final String statrType = getIntent().getStringExtra("orderStatus");


                        continueTimeText.setText(
                                TextUtils.isEmpty(stopResult.data.ActualDuration) ? "暂无数据" :FormatUtils.formatDuration(stopResult.data.ActualDuration));

                        // EndParkingTime is also used as the payment time.
                        payTimeText.setText(TextUtils.isEmpty(stopResult.data.EndParkingTime) ? "暂无数据" : stopResult.data.EndParkingTime);

                        // Only "2" selects the offline label, while "1", any other value or null
                        // shows online. Statuses "3" and "1" below replace it with the
                        // placeholder.
                        if ("1".equals(stopResult.data.PayType)) {
                            payWayText.setText("线上支付");
                        } else if ("2".equals(stopResult.data.PayType)) {
                            payWayText.setText("线下支付");
                        } else {
                            payWayText.setText("线上支付");
                        }

                        String orderState = statrType;
                        // Lot status codes are mapped onto the road scheme before the switch: lot
                        // "1" becomes "4" (completed) and lot "0" becomes "1" (in progress). Other
                        // lot codes and all road codes pass through unchanged. The plate is filled
                        // only for lot records.
                        if (detailType ==21){
                            if ("1".equals(orderState)) {orderState= "4";}else if ("0".equals(orderState)) {orderState= "1";}
                            carPlateText.setText(stopResult.data.PlateNumber);
                        }
                        if (!TextUtils.isEmpty(stopResult.data.InvoiceStatus)){
                            invoiceStatusText.setText(stopResult.data.InvoiceStatus);
                        }else {
                            invoiceStatusText.setText("暂无数据");
                        }
                        // Discount is filled before the switch so the in-progress branch can
                        // overwrite its text with the placeholder.
                        showDiscount(stopResult.data.Discount);
                        switch (orderState) {
                            case "4": //completed
                                statusText.setText("已完成");
                                shouldPayText.setText(FormatUtils.formatPrice(stopResult.data.AmountPayable));
                                statusImage.setImageResource(R.drawable.park_getover);
                                // Invoice rows are revealed only for completed roadside records,
                                // and the free check further down can hide them again.
                                if (detailType ==20){
                                    invoiceStateView.setVisibility(View.VISIBLE);
                                    invoiceTipsView.setVisibility(View.VISIBLE);
                                }

                                break;
                            case "3": //waiting pay
                                payWayText.setText("暂无数据");
                                statusText.setText("去缴费");
                                shouldPayText.setText(FormatUtils.formatPrice(stopResult.data.AmountPayable));
                                statusImage.setImageResource(R.drawable.parking_ing);
                                //设置点击事件
                                orderStatusLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Only roadside records act on a tap of the waiting-pay
                                        // status row: the back-pay screen opens and this screen
                                        // closes.
                                        if (detailType == 20) {
                                            startBackPayDetails();
                                            StopRecordOneActivity.this.finish();
                                        } else if (detailType == 21) {
                                        }
                                    }
                                });
                                break;

                            case "2": //waiting refund
                                statusText.setText("待退费");
                                statusImage.setImageResource(R.drawable.parking_ing);
                                break;
                            // While parking is in progress, every field that depends on the stay
                            // having ended shows the placeholder, and the exit-time row is hidden.
                            case "1": //parking in progress
                                statusText.setText("进行中");
                                payWayText.setText("暂无数据");
                                continueTimeText.setText("暂无数据");
                                payTimeText.setText("暂无数据");
                                endTimeText.setText("暂无数据");

                                discountPayText.setText("暂无数据");
                                moneyText.setText("暂无数据");
                                moneyText.setTextColor(getResources().getColor(R.color.black3));
                                shouldPayText.setText("暂无数据");
                                outTimeLayout.setVisibility(View.GONE);
                                statusImage.setImageResource(R.drawable.parking_ing);
                                break;
                            default:
                                break;
                        }
                    }
                    final String statrType = getIntent().getStringExtra("orderStatus");


                    // Runs after the status switch, so it overrides both amounts. Example: a
                    // roadside record with ActualDuration "0" and orderStatus "4" passes, because
                    // "4" differs from "1", so both amounts read free and the invoice rows hide. A
                    // lot record with raw status "0" is excluded, which matches its remapped
                    // in-progress state.
                    if (!TextUtils.isEmpty(stopResult.data.ActualDuration) && Double.parseDouble(stopResult.data.ActualDuration) <= 0
                            && !(detailType == 21 ? "0" : "1").equals(statrType)) {
                        moneyText.setText("免费");

                        shouldPayText.setText("免费");

                        invoiceStateView.setVisibility(View.GONE);
                        invoiceTipsView.setVisibility(View.GONE);
                    } else if ("no_data".equals(stopResult.code)) {

                        // Reached only when the free check fails and the server returned no_data.
                        // Times, amounts and status all fall back to the placeholder, and the
                        // duration and payment-time rows are hidden.
                        endTimeText.setText("暂无数据");
                        continueTimeLayout.setVisibility(View.GONE);
                        payTimeText.setText("暂无数据");
                        payTimeLayout.setVisibility(View.GONE);
                        statusText.setText("暂无数据");


                        moneyText.setText("暂无数据");
                        moneyText.setTextSize(14);

                        startTimeText.setText("暂无数据");

                        startTimeText.setText("暂无数据");
                        discountPayText.setText("暂无数据");
                        shouldPayText.setText("暂无数据");
                        statusImage.setImageResource(R.drawable.parking_ing);

                    }

                }
            } else if (msg.what == BaseResponseHandler.RESPONSE_FAIL) {
                // The failure toast shows only for the detail request tagged 0.
                if (msg.arg1 == 0) {
                    ToastUtil.showToast("网络请求获取数据失败, 请稍后再试");
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_onedetails_new);
        // Must be read before initViews, which uses it to pick the road or lot row; a missing
        // extra is treated as a lot record.
        detailType = getIntent().getIntExtra("INTENT_FLAG_DETAIL_TYPE", 21);
        initViews();
    }

    private void initViews() {
        orderStatusLayout = (LinearLayout) findViewById(R.id.order_status_linearLayout);
        TextView bt = (TextView) findViewById(R.id.head_title);
        bt.setText("停车记录详情");
        Button backbt = (Button) findViewById(R.id.back_btn);
        backbt.setVisibility(View.VISIBLE);
        backbt.setOnClickListener(this);
        placeText = (TextView) findViewById(R.id.stop_deinfo);
        orderCodeText = (TextView) findViewById(R.id.stop_agrul);

        moneyText = (TextView) findViewById(R.id.stop_money);

        statusText = (TextView) findViewById(R.id.stop_parktext);

        shouldPayText = (TextView) findViewById(R.id.stop_should_pay);
        discountView = findViewById(R.id.view_discount);
        discountPayText = (TextView) findViewById(R.id.stop_discount_pay);

        statusImage = (ImageView) findViewById(R.id.stop_parkimg);
        startTimeText = (TextView) findViewById(R.id.park_start_time);
        outTimeLayout = (RelativeLayout) findViewById(R.id.park_outtime_item);
        // The exit-time row starts visible and is hidden only for in-progress records.
        outTimeLayout.setVisibility(View.VISIBLE);
        endTimeText = (TextView) findViewById(R.id.park_endout_time);

        invoiceStatusText = (TextView) findViewById(R.id.park_stop_state);
        chargeStrategyText = (TextView) findViewById(R.id.tx_charge_strategy);
        invoiceStateView = findViewById(R.id.invoice_state_view);

        invoiceTipsView = findViewById(R.id.tx_tips_invoice_info);

        continueTimeText = (TextView) findViewById(R.id.park_stop_continue_time);
        continueTimeLayout = findViewById(R.id.rl_stop_continue_time);
        payWayLayout = findViewById(R.id.rl_tx_pay_way);
        payWayText = (TextView) findViewById(R.id.tx_pay_way);
        payTimeLayout = findViewById(R.id.rl_pay_time);
        payTimeText = (TextView) findViewById(R.id.tx_pay_time);
        // 车位名称以及点击事件
        lotAboutLayout = findViewById(R.id.rl_detail_lot_about);
        lotDetailText = (TextView) findViewById(R.id.stop_lot_deinfo);
        carPlateText = (TextView) findViewById(R.id.tx_car_plate);
        // 路边名称以及点击事件
        roadAboutLayout = findViewById(R.id.rl_detail_road_about);
        // Both rows use this activity as listener, and onClick tells them apart by view id.
        roadAboutLayout.setOnClickListener(this);
        lotAboutLayout.setOnClickListener(this);
        // Any other detailType leaves both rows at their layout visibility and makes
        // requestDetails send nothing.
        if (detailType == 20) {
            lotAboutLayout.setVisibility(View.GONE);
            roadAboutLayout.setVisibility(View.VISIBLE);
        } else if (detailType == 21) {
            lotAboutLayout.setVisibility(View.VISIBLE);
            roadAboutLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The request starts once the window is attached, after onCreate has bound every view the
        // handler writes to.
        String bencode = getIntent().getStringExtra("bencode");
        requestDetails(bencode);
    }

    /**
     * @param discount
     * @desc 根据服务器的状态值, 显示折扣信息
     * 负数->隐藏折扣项;
     * null-> 无数据时,显示暂无数据字样
     * 其他->折扣减免费用金额
     */
    private void showDiscount(Double discount) {
        if (discount == null) {
            discountView.setVisibility(View.VISIBLE);
            discountPayText.setText("暂无数据");
        } else if (discount >= 0) {
            discountView.setVisibility(View.VISIBLE);
            // String.valueOf prints the Double unformatted, so a discount of 5 shows as "5.0".
            discountPayText.setText(String.valueOf(discount));
        } else {
            discountView.setVisibility(View.GONE);
        }
    }

    private void showFeeContent(ResStopOne stopResult) {
        // Without fee text the label keeps its layout visibility.
        if (stopResult != null && stopResult.data != null && !TextUtils.isEmpty(stopResult.data.FeeContent)) {
            chargeStrategyText.setVisibility(View.VISIBLE);
            chargeStrategyText.setText(stopResult.data.FeeContent);
        }
    }

    /**
     * Packs the record into a positional list of eleven strings: parking time, bill code, price,
     * berth, start, end, area, section, an empty slot, duration and a constant "1". Reordering the
     * entries changes what each index carries. Needs stopResult, which is set once a reply has
     * been handled.
     */
    private void startBackPayDetails() {
        ArrayList<String> list = new ArrayList<String>();
        list.add(stopResult.data.ParkingTime);
        list.add(stopResult.data.BillDetailsCode);
        list.add(stopResult.data.DetailsPrice);
        list.add(stopResult.data.BerthCode);
        list.add(stopResult.data.StartParkingTime);
        list.add(stopResult.data.EndParkingTime);
        list.add(stopResult.data.AreaName);
        list.add(stopResult.data.SectionName);
        list.add("");
        list.add(stopResult.data.ActualDuration);
        list.add("1");
        Intent in = new Intent();
        in.setClass(getApplicationContext(), BackPayDetailsActivity.class);
        in.putStringArrayListExtra("backpaylist", list);
        // Request code 1 is the one onActivityResult checks.
        startActivityForResult(in, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a successful return from the back-pay screen closes this
        // screen too.
        if (requestCode == 1 && resultCode == -1) {
            StopRecordOneActivity.this.finish();
        }
    }

    private void requestDetails(String bencode) {
        // Both record types share messageHandler and a fresh ResStopOne, so one reply model serves
        // both queries. Only the query method and the name of the order parameter differ, and both
        // carry bencode.
        if (detailType == 20) {// 路边
            String url = "https://app.parking.example:6699/Index.aspx?versontype=1&t=transaction&method=parkingrecord&bargainorder="
                    + bencode;
            ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(
                    this, messageHandler, 0, new ResStopOne()));

        } else if (detailType == 21) {// 车场


            String url = "https://app.parking.example:6699/Index.aspx?versontype=1&t=transaction&method=getparkbilldetails&ordercode="
                    + bencode;
            ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(
                    this, messageHandler, 0, new ResStopOne()));
        }
    }


    @Override
    public void onClick(View v) {
        String bencode = getIntent().getStringExtra("bencode");
        switch (v.getId()) {
            case R.id.back_btn:
                StopRecordOneActivity.this.finish();
                break;

            case R.id.rl_detail_lot_about:
                // parkId is set only after a successful reply, so taps before then do nothing. The
                // value 23 is passed as the detail type extra.
                if (!TextUtils.isEmpty(parkId)) {
                    Intent intent = new Intent(this, ParkDetailsLoadActivity.class);
                    intent.putExtra("INTENT_FLAG_DETAIL_DATA", parkId);
                    intent.putExtra("INTENT_FLAG_DETAIL_TYPE", 23);
                    this.startActivity(intent);
                    if (TextUtils.isEmpty(parkId)) {
                    }
                }
                break;
        }

    }
}
