/*
 * Shows one invoice record passed in as a nine-string list under "resList", fills the recipient,
 * period and amount labels from it, and keeps the numeric status from entry 0. That status decides
 * which of two collapsible panels may open. The panels work as an accordion, so opening one closes
 * the other. The other buttons only launch screens: the printed history, or the result screen with
 * a status extra of 0 or 2.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;

import java.util.ArrayList;

public class InvoiceDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled once in initViews from the intent list: noutMoney shows entry 1, and the other labels
     * show entries 2 to 8.
     */
    private TextView headText, moneyText, nameText, phoneText, addressText, timeText, noutMoney;
    private ImageView noutImage, waitoutImage;
    private LinearLayout noutLayout, waitoutLayout;
    /**
     * Copied from entry 0 of the intent list. 0 allows neither panel, 1 only the noout panel, 2
     * only the waitout panel, and any other value allows both.
     */
    private int invoiceStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_details);
        // Registers the screen with the shared ActivityStack before the views are built.
        ActivityStack.addActivity(this);
        initViews();

    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.head_title);
        Button back = (Button) findViewById(R.id.back_btn);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        title.setText("发票详情");

        findViewById(R.id.invoice_noout).setOnClickListener(this);
        findViewById(R.id.invoice_waitout).setOnClickListener(this);
        findViewById(R.id.invoice_printout).setOnClickListener(this);
        findViewById(R.id.check_btn).setOnClickListener(this);
        findViewById(R.id.check_button).setOnClickListener(this);

        noutLayout = (LinearLayout) findViewById(R.id.noout_liner);
        noutImage = (ImageView) findViewById(R.id.noout_img);

        waitoutLayout = (LinearLayout) findViewById(R.id.waitout_liner);
        waitoutImage = (ImageView) findViewById(R.id.waitout_img);

        addressText = (TextView) findViewById(R.id.invoice_detail_address);
        phoneText = (TextView) findViewById(R.id.invoice_detail_phone);
        nameText = (TextView) findViewById(R.id.invoice_detail_name);
        timeText = (TextView) findViewById(R.id.invoice_detail_time);
        moneyText = (TextView) findViewById(R.id.invoice_detail_money);
        headText = (TextView) findViewById(R.id.invoice_detail_head);
        noutMoney = (TextView) findViewById(R.id.noout_money);

        // Indices follow the order in which InvoiceGetActivity adds them: 0 status, 1 total, 2
        // begin date, 3 end date, 4 invoice amount, 5 recipient, 6 title, 7 address, 8 phone. The
        // extra must be present with at least nine entries, or the get calls below throw.
        ArrayList<String> list = getIntent().getStringArrayListExtra("resList");

        addressText.setText("收件地址：" + list.get(7));
        phoneText.setText(list.get(8));
        nameText.setText("收件人：" + list.get(5));
        timeText.setText("起始时间：" + list.get(2) + " 至 " + list.get(3));
        headText.setText("发票抬头：" + list.get(6));
        moneyText.setText("发票金额：￥" + FormatUtils.formatMoney(list.get(4)));
        noutMoney.setText(FormatUtils.formatMoney(list.get(1)));
        // Entry 0 must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException.
        invoiceStatus = Integer.parseInt(list.get(0));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_btn://返回上一层
                finish();
                break;

            case R.id.invoice_noout:
                // Example: with status 2 this only shows a toast and no panel changes. With status
                // 1 or 3 the waitout panel is closed first, then this panel toggles.
                if (invoiceStatus == 0 || invoiceStatus == 2) {
                    ToastUtil.show("您还没有未出发票信息");
                } else {
                    waitoutLayout.setVisibility(View.GONE);
                    waitoutImage.setImageResource(R.drawable.service_invoice_down);
                    // isShown is true only when the layout and all its ancestors are visible, so a
                    // second tap collapses the panel and turns the arrow back down.
                    if (noutLayout.isShown()) {
                        noutLayout.setVisibility(View.GONE);
                        noutImage.setImageResource(R.drawable.service_invoice_down);
                    } else {
                        noutLayout.setVisibility(View.VISIBLE);
                        noutImage.setImageResource(R.drawable.service_invoice_up);
                    }
                }
                break;

            case R.id.invoice_waitout://申请待寄
                // Mirror of the case above: blocked for status 0 and 1, so only other status
                // values reach the toggle.
                if (invoiceStatus == 0 || invoiceStatus == 1) {
                    ToastUtil.show("您还没有未邮寄信息");
                } else {
                    noutLayout.setVisibility(View.GONE);
                    noutImage.setImageResource(R.drawable.service_invoice_down);
                    if (waitoutLayout.isShown()) {
                        waitoutLayout.setVisibility(View.GONE);
                        waitoutImage.setImageResource(R.drawable.service_invoice_down);
                    } else {
                        waitoutLayout.setVisibility(View.VISIBLE);
                        waitoutImage.setImageResource(R.drawable.service_invoice_up);
                    }
                }
                break;

            case R.id.invoice_printout://已开发票
                Intent intent = new Intent(this, InvoiceHistory.class);
                startActivity(intent);
                break;

            // Both check buttons open the same result screen and differ only in the status extra,
            // 0 here and 2 below.
            case R.id.check_btn:
                Intent intent1 = new Intent(this, InvoiceResultActivity.class);
                intent1.putExtra("status", 0);
                startActivity(intent1);
                break;
            case R.id.check_button:
                Intent intent2 = new Intent(this, InvoiceResultActivity.class);
                intent2.putExtra("status", 2);
                startActivity(intent2);

                break;
        }
    }
}
