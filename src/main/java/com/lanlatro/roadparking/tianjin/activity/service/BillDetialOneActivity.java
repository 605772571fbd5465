/*
 * Shows one bill entry's detail page, chosen by the type and child id extras that
 * BillDetailsActivity puts on its intent. onCreate reads both extras, lays out the page for the
 * type in applyTypeLayout, then requests the detail. detailHandler fills the text fields from a
 * ResOrderDetail, reading the field set that belongs to the same type. The type code therefore
 * decides both which rows are visible and which response fields are read, and the two type
 * switches must stay in step.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.model.ResOrderDetail;

/**用户账单下面的CHILD详情页面
 * */
public class BillDetialOneActivity extends BaseActivity implements View.OnClickListener
{

    private String orderType = "";//交易类型：1.充值；2.退费；3.缴费；4.缴费；5.续费
    /**
     * Sent as the id parameter of the detail request.
     */
    private String childId = "";//子订单id

    private TextView titleText;
    private TextView priceText;//金额
    private TextView priceLabel;//金额标签
    private TextView timeLabel;
    private TextView timeText;//申请时长
    private TextView refundTimeText;//退款时长/超时时长
    private TextView deInfoText;//泊位信息
    private TextView orderText;//订单号/充值号码
    private TextView orderCodeText;//订单编号
    private TextView parkTimeText;//停车时长
    private TextView placeText;//停车场名称
    private TextView wayText;//支付方式
    private TextView wayLabel;//支付方式标签
    private TextView payTimeText;//支付时间
    private TextView payTimeLabel;
    private TextView tradingText;//交易流水号
    private TextView overTimeText;//超时时长标签

    private RelativeLayout parkRelative;//停车时长
    private RelativeLayout placeRelative;//停车场名称
    private RelativeLayout tradingRelative;//交易流水号
    private RelativeLayout infoRelative;//泊位信息
    private LinearLayout refundTimeLayout;//退款时长
    private RelativeLayout payRelative;//支付方式
    private LinearLayout timeLayout;//申请时长




    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_onedetails);
        ActivityStack.addActivity(this);
        // Both extras must be present: a missing "type" leaves orderType null, and applyTypeLayout
        // and detailHandler call equals on it.
        orderType = getIntent().getStringExtra("type");
        childId = getIntent().getStringExtra("childid");
        // Views are bound before the request is sent so they exist when the reply arrives.
        initViews();
        requestOrderDetail(childId, orderType);
    }

    private void initViews()
    {
        titleText = (TextView) findViewById(R.id.head_title);
        Button btn_back = (Button) findViewById(R.id.back_btn);
        btn_back.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        timeLayout=findViewById(R.id.onedetail_timeliner);
        refundTimeLayout=findViewById(R.id.onedetail_refundtimeliner);
        deInfoText=findViewById(R.id.onedetail_deinfo);
        priceLabel = (TextView) findViewById(R.id.onedetail_pricetext);
        priceText = (TextView) findViewById(R.id.onedetail_price);
        timeLabel= (TextView) findViewById(R.id.onedetail_timetext);
        timeText= (TextView) findViewById(R.id.onedetail_time);
        refundTimeText = (TextView) findViewById(R.id.onedetail_refundtime);
        orderText=(TextView)findViewById(R.id.onedetail_order);
        orderCodeText = (TextView) findViewById(R.id.onedetail_ordercode);
        parkTimeText = (TextView) findViewById(R.id.onedetail_parktime);
        placeText = (TextView) findViewById(R.id.onedetail_place);
        wayLabel=(TextView)findViewById(R.id.onedetail_waytext);
        wayText = (TextView) findViewById(R.id.onedetail_way);
        payTimeLabel=(TextView)findViewById(R.id.onedetail_paytimetext);
        payTimeText = (TextView) findViewById(R.id.onedetail_paytime);
        tradingText = (TextView) findViewById(R.id.onedetail_trading);
        overTimeText=(TextView)findViewById(R.id.onedetail_overtime);

        parkRelative=(RelativeLayout)findViewById(R.id.onedetail_parkrela);
        placeRelative=(RelativeLayout)findViewById(R.id.onedetail_placereal);
        tradingRelative=(RelativeLayout)findViewById(R.id.onedetail_tradingreal);
        infoRelative=(RelativeLayout)findViewById(R.id.onedetail_inforeal);
        payRelative=(RelativeLayout)findViewById(R.id.onedetail_payreal);
        applyTypeLayout();
    }

    /**应用类型区分界面
     * */
    private void applyTypeLayout()
    {
        // Codes 4 and 5 change only the title and keep the layout's rows; 3 and 2 show the extra
        // duration row and hide the payment-method row; 1 hides the parking rows and shows the
        // trade serial row. Any other code keeps the layout as inflated, title included.
        if (orderType.equals("4"))
        {
            titleText.setText("缴费");
        } else if (orderType.equals("5"))
        {
            titleText.setText("续费");
        } else if (orderType.equals("3"))
        {
            titleText.setText("缴费");
            priceLabel.setText("缴费金额");
            refundTimeLayout.setVisibility(View.VISIBLE);
            payRelative.setVisibility(View.GONE);
            // For payments the extra duration row is relabelled as overtime; refunds keep its
            // layout label.
            overTimeText.setText("超时时长");
        } else if (orderType.equals("2"))
        {
            titleText.setText("退费");
            priceLabel.setText("退款金额");
            refundTimeLayout.setVisibility(View.VISIBLE);
            payRelative.setVisibility(View.GONE);
            wayLabel.setText("退款方式");
            payTimeLabel.setText("退款时间");
        } else if (orderType.equals("1"))
        {
            titleText.setText("充值");
            priceLabel.setText("充值金额");
            timeLayout.setVisibility(View.GONE);
            // For recharges the order-number row is relabelled and later filled with the account
            // number by detailHandler.
            orderText.setText("充值号码");
            parkRelative.setVisibility(View.GONE);
            placeRelative.setVisibility(View.GONE);
            tradingRelative.setVisibility(View.VISIBLE);
            infoRelative.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.back_btn:
                this.finish();
                break;
        }
    }

    /**说明---订单明细接口
     * @param childID   账单明细子订单id
     * */
    private void requestOrderDetail(String childID, String type)
    {
        // The child id and type go unencoded into the query; the reply reaches detailHandler,
        // which reads msg.obj as a ResOrderDetail.
        String url = "https://server.example:6699/Index.aspx?versontype=1&t=transaction&method=queryfeedetail&id=" + childID + "&type=" + type;
        ApiRequest2.getInstance(this)
                .sendRequest(url, new HttpResponseHandler(this, detailHandler, 0, new ResOrderDetail()));
    }


    private BaseResponseHandler detailHandler = new BaseResponseHandler(this)
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Only what == BaseResponseHandler.RESPONSE_SUCCESS fills the page; each branch below must match the type branches in
            // applyTypeLayout.
            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS){

                ResOrderDetail res = (ResOrderDetail) msg.obj;
                // Recharge: an empty price keeps the layout's default text, and the number shown
                // comes from the local UserSession rather than from the reply.
                if (orderType.equals("1")){
                    if (!res.data.RechargePrice.equals("")) {
                        priceText.setText(FormatUtils.formatPrice(res.data.RechargePrice));
                    }
                    orderCodeText.setText(new UserSession(BillDetialOneActivity.this).getAccountNumber());
                    payTimeText.setText(res.data.RechargeTime);
                    tradingText.setText(res.data.RechargeOrderID);
                    // RechargeType 1, 2 and 3 map to fixed labels; any other value leaves the
                    // payment-method text as laid out.
                    if (res.data.RechargeType.equals("1")){
                        wayText.setText("*****储值卡");
                    }else if (res.data.RechargeType.equals("2")){
                        wayText.setText("第三方支付");
                    }else if (res.data.RechargeType.equals("3")){
                        wayText.setText("建设银行");
                    }
                } else if (orderType.equals("2")){
                    // Refund: durations are formatted only when non-empty so blank fields keep the
                    // layout text; the berth line joins section, area and berth code as
                    // Section-Area(Code).
                    priceText.setText(FormatUtils.formatPrice(res.data.RefundPrice));
                    if (!res.data.ReturnDuration.equals("")) {
                        refundTimeText.setText(FormatUtils.formatDuration(res.data.ReturnDuration));
                    }
                    if (!res.data.ApplyActualDuration.equals("")) {
                        timeText.setText(FormatUtils.formatDuration(res.data.ApplyActualDuration));
                    }
                    orderCodeText.setText(res.data.BargainOrderCode);
                    parkTimeText.setText(res.data.ParkingTime);
                    placeText.setText(res.data.SectionName);
                    payTimeText.setText(res.data.RefundTime);
                    deInfoText.setText(res.data.SectionName+"-"+res.data.AreaName+"("+res.data.BerthCode+")");
                }else if (orderType.equals("3")){
                    // Type 3 payments show the arrears price and overtime in the rows that refunds
                    // use for refund amount and refund duration.
                    priceText.setText(FormatUtils.formatPrice(res.data.ArrearsPrice));
                    if (!res.data.OverDuration.equals("")) {
                        refundTimeText.setText(FormatUtils.formatDuration(res.data.OverDuration));
                    }
                    if (!res.data.ApplyActualDuration.equals("")) {
                        timeText.setText(FormatUtils.formatDuration(res.data.ApplyActualDuration));
                    }
                    parkTimeText.setText(res.data.ParkingTime);
                    placeText.setText(res.data.SectionName);
                    orderCodeText.setText(res.data.BargainOrderCode);
                    payTimeText.setText(res.data.ArrearsTime);
                    deInfoText.setText(res.data.SectionName+"-"+res.data.AreaName+"("+res.data.BerthCode+")");
                }else if (orderType.equals("4")||orderType.equals("5")){
                    priceText.setText(FormatUtils.formatPrice(res.data.PayPrice));
                    if (!res.data.ApplyDuration.equals("")) {
                        timeText.setText(FormatUtils.formatDuration(res.data.ApplyDuration));
                    }
                    orderCodeText.setText(res.data.BargainOrderCode);
                    parkTimeText.setText(res.data.ParkingTime);
                    placeText.setText(res.data.SectionName);
                    payTimeText.setText(res.data.ADDTIME);
                    deInfoText.setText(res.data.SectionName+"-"+res.data.AreaName+"("+res.data.BerthCode+")");
                    wayText.setText(res.data.ApplyMethod);
                }
            }
        }
    };

}
