/*
 * Shows a bank service screen where tapping the bank entry asks the server whether the user has a
 * payment password and a bound card for bank type "01". The reply either sends the user to card
 * binding, forwarding this screen's regiest extra, or opens the recharge screen with the bound
 * card number. The request and handler are linked only through the response handler field.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResPayBind;
import com.lanlatro.roadparking.tianjin.user.NotifyPrefs;

/**
 * 银行充值界面
 */
public class BankRechargeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_recharge_bank);
        ActivityStack.addActivity(this);
        ActivityStack.registerSecondaryActivity(this);
        this.initViews();
    }

    private void initViews() {
        TextView textViewTitle = (TextView) findViewById(R.id.head_title);
        textViewTitle.setText("银行服务");
        Button buttonBack = (Button) findViewById(R.id.back_btn);
        buttonBack.setVisibility(View.VISIBLE);
        buttonBack.setOnClickListener(this);

        // 建行
        findViewById(R.id.bank_ccb).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.bank_ccb: // 建行
                // Bank type "01" is the only type this screen sends.
                checkPayBind(ActivityStack.dataManager.getParkUserId(), "01");
                break;
        }
    }

    // 查询用户是否有设置支付密码与绑定银行卡
    private void checkPayBind(String parkuserid, String banktype) {

        String url = "https://app.roadpay.example:6699/Index.aspx?versontype=1&t=member&method=haspaypwdandbank&parkuserid=" + parkuserid + "&banktype=" + banktype;

        // Only one kind of request is issued here, so the handler does not check arg1.
        ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(this, responseHandler, 0, new ResPayBind()));

    }

    private BaseResponseHandler responseHandler = new BaseResponseHandler(BankRechargeActivity.this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies that are not successes get only the base handler's processing.
            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
                ResPayBind result = (ResPayBind) msg.obj;
                // An empty BankCard means no card is bound, so the user is sent to the binding
                // screen; otherwise the card number is passed on as bankNUN.
                if (result.data.BankCard.equals("")) {
                    NotifyPrefs.showToast(BankRechargeActivity.this, "当前没有绑定银行卡,请先绑定");
                    Intent intent = new Intent(BankRechargeActivity.this, BingBankActivity.class);
                    // Forwards this screen's own regiest extra, defaulting to 1 when it is absent.
                    intent.putExtra("regiest", getIntent().getIntExtra("regiest", 1));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(BankRechargeActivity.this, CCBRechargeActivity.class);
                    intent.putExtra("bankNUN", result.data.BankCard);
                    startActivity(intent);
                }
            }
        }
    };

}
