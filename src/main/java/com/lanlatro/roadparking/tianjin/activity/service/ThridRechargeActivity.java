/*
 * Lets the user pick a third-party payment channel. Both channels open RechargeAmountPayActivity
 * and differ only in the pay_type extra: 1 for arirecharge and 0 for thrid_caifutong. The activity
 * is also the click listener of the notice dialog built in showDevelopingDialog, so that dialog's
 * prompt_sub click is handled in onClick.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.view.AttentionDialog;

public class ThridRechargeActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Stays null until showDevelopingDialog creates it; a prompt_sub click in onClick dismisses
     * it.
     */
    private AttentionDialog promptDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_third);
        initView();
    }

    private void initView() {
        TextView titleView = (TextView) findViewById(R.id.head_title);
        titleView.setText("第三方支付");
        Button back = (Button) findViewById(R.id.back_btn);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        findViewById(R.id.thrid_caifutong).setOnClickListener(this);
        // In this method only back, thrid_caifutong and arirecharge get this activity as their
        // click listener.
        findViewById(R.id.arirecharge).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.arirecharge:
                Intent economcy=new Intent(ThridRechargeActivity.this,RechargeAmountPayActivity.class);


                economcy.putExtra("pay_type", 1);
                startActivity(economcy);
                break;
            case R.id.thrid_caifutong:
                Intent weixin = new Intent(ThridRechargeActivity.this,
                        RechargeAmountPayActivity.class);
                weixin.putExtra("pay_type", 0);// 类型0 代表财付通支付
                startActivity(weixin);
                break;
            case R.id.union_pay:
                showDevelopingDialog();
                break;
            case R.id.prompt_sub:
                // prompt_sub belongs to the dialog, so this case runs only after
                // showDevelopingDialog has set promptDialog.
                promptDialog.dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * The dialog is shown before its views are looked up. The prompt_cal view is hidden and
     * prompt_sub gets the login button background, leaving prompt_sub to close the dialog through
     * the listener set with setClickListener.
     */
    private void showDevelopingDialog() {
        promptDialog = new AttentionDialog(ThridRechargeActivity.this);
        promptDialog.show();
        promptDialog.setClickListener(this);
        TextView sub = (TextView) promptDialog
                .findViewById(R.id.prompt_cal);
        TextView cal = (TextView) promptDialog
                .findViewById(R.id.prompt_sub);
        cal.setBackgroundResource(R.drawable.button_login_selector);
        sub.setVisibility(View.GONE);
        TextView text = (TextView) promptDialog
                .findViewById(R.id.prompt_text);
        text.setText("该功能正在开发中..");
    }
}
