/*
 * Builds the account-security menu and handles its rows. Changing the login password opens its
 * screen at once. Modifying or retrieving the payment password first asks the server whether one
 * exists. Real-name authentication first runs the pay-password check and then queries the identity
 * status. Both server queries report to the single messageHandler, which tells them apart by
 * msg.arg1: 1 for the payment query, authType for the identity query. paymentAction is set before
 * the payment query is sent and read when its answer comes back, so it carries the user's choice
 * across the asynchronous request.
 */
package com.lanlatro.roadparking.tianjin.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.util.paypwd.PayPwdPresenter;
import com.lanlatro.roadparking.tianjin.util.paypwd.PayPwdView;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResBase;
import com.lanlatro.roadparking.tianjin.http.model.ResPayBind;
import com.lanlatro.roadparking.tianjin.http.model.ResTransferIdentityInfo;
import com.lanlatro.roadparking.tianjin.view.AttentionDialog;

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout changeLoginPasswordLayout;
    private RelativeLayout modifyPaymentLayout;
    private RelativeLayout retrievePaymentLayout;

    private AttentionDialog promptDialog;
    private RelativeLayout authRealNameLayout;

    private PayPwdView realNameAuth;

    /**
     * Used as the request id for the identity query and compared with msg.arg1 in messageHandler,
     * so it must stay different from the 1 that queryPayPasswordStatus uses.
     */
    private final int authType = 2;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_user_account);
        initViews();
        // userInfoManager is read only in click handlers and responses, which run on the main
        // thread after onCreate returns, so creating it after initViews is early enough.
        userInfoManager = new UserSession(this);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.head_title)).setText("账户安全");

        Button backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        changeLoginPasswordLayout = (RelativeLayout) findViewById(R.id.ChangeLoginPassword);
        modifyPaymentLayout = (RelativeLayout) findViewById(R.id.ModifyPayment);
        retrievePaymentLayout = (RelativeLayout) findViewById(R.id.RetrievePayment);
        authRealNameLayout = (RelativeLayout) findViewById(R.id.rl_auth_real_name);

        changeLoginPasswordLayout.setOnClickListener(this);
        modifyPaymentLayout.setOnClickListener(this);
        retrievePaymentLayout.setOnClickListener(this);
        authRealNameLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.rl_auth_real_name:
                // The presenter and its callback are built on the first tap and reused after that;
                // a set pay password leads to requestIdentityCheck, and onRetry does nothing.
                if (realNameAuth == null) {
                    realNameAuth = new PayPwdPresenter(this);

                    realNameAuth.setCallback(new PayPwdView.PayPwdCallback() {

                        @Override
                        public void onRetry() {
                        }

                        @Override
                        public void onPasswordSet() {
                            requestIdentityCheck();
                        }
                    });
                }

                realNameAuth.checkPayPwd();

                break;
            case R.id.ChangeLoginPassword:
                Intent changePasswordIntent = new Intent(this, ChangeLoginPasswordActivity.class);
                startActivity(changePasswordIntent);
                break;
            case R.id.ModifyPayment:
                // Both payment rows send the same query with bank type 01; only paymentAction,
                // read back in messageHandler, decides which screen opens.
                paymentAction = 0;

                queryPayPasswordStatus(userInfoManager.getParkUserId(), "01");

                break;
            case R.id.RetrievePayment:
                paymentAction = 1;

                queryPayPasswordStatus(userInfoManager.getParkUserId(), "01");

                break;
            case R.id.prompt_sub:
                promptDialog.dismiss();
                break;
        }
    }

    private void queryPayPasswordStatus(String parkUserId, String bankType) {

        String url = "https://api.parking-service.example:6699/Index.aspx?versontype=1&t=member&method=haspaypwdandbank&parkuserid="
                + parkUserId
                + "&banktype="
                + bankType;

        // The response is parsed into a ResPayBind and delivered to messageHandler with request id
        // 1.
        ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(this, messageHandler, 1, new ResPayBind()));
    }

    private BaseResponseHandler messageHandler = new BaseResponseHandler(AccountSecurityActivity.this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Identity responses are handled on both success and failure, while payment responses
            // are acted on here only on success, so a failed payment query opens nothing.
            if (msg.arg1 == authType) {
                if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
                    openIdentityPage(msg.obj);
                } else if (msg.what == BaseResponseHandler.RESPONSE_FAIL) {

                    // Only the cer_parameter failure code leads on, to the same upload screen that
                    // openIdentityPage opens when no verify status exists; other failure codes
                    // open nothing here.
                    if ("cer_parameter".equals(((ResBase) msg.obj).code)) {
                        Intent intent = new Intent(AccountSecurityActivity.this, UploadIdentification2.class);
                        intent.putExtra("from_account_activity", true);
                        startActivity(intent);
                    }
                }
            } else if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS
                    && msg.arg1 == 1) {
                // 支付绑卡查询
                ResPayBind resPayBind = (ResPayBind) msg.obj;

                // An empty PayPwd means no payment password is set, so a toast replaces both
                // follow-up screens.
                if (resPayBind.data.PayPwd.equals("")) {
                    ToastUtil.showShort("当前没有支付密码,无法修改以及找回支付密码");
                } else {
                    String bankCard = resPayBind.data.BankCard;

                    // A paymentAction of 0 opens the modify screen with no extras; any other value
                    // opens the retrieve screen and passes the bound bank card under bankcard.
                    if (paymentAction == 0) {
                        Intent modifyPamet = new Intent(AccountSecurityActivity.this, ModiftPaymentActivity.class);
                        startActivity(modifyPamet);
                    } else {
                        Intent findPamen = new Intent(AccountSecurityActivity.this, FindPayPdActivity.class);
                        findPamen.putExtra("bankcard", bankCard);
                        startActivity(findPamen);
                    }

                }

            }


        }
    };
    private UserSession userInfoManager = null;

    private int paymentAction = 0; //0 修改支付密码，1 找回支付密码

    /**
     * 请求身份认证信息
     */
    private void requestIdentityCheck() {
        String url = "https://api.parking-service.example:6699/Index.aspx?versontype=1&t=member&method=identifycheck&parkuserid="
                + userInfoManager.getParkUserId();

        // The result reaches messageHandler tagged with authType; a success goes to
        // openIdentityPage, and a cer_parameter failure goes straight to the upload screen.
        ApiRequest2.getInstance(this).sendRequest(
                url,
                new HttpResponseHandler(this, messageHandler.setNoneShowCode("cer_parameter"), authType,
                        new ResTransferIdentityInfo())
                        .setFailOnEmpty(false));
    }

    private void openIdentityPage(Object msgObj) {
        ResTransferIdentityInfo resTransferIdentityInfo = (ResTransferIdentityInfo) msgObj;
        Intent intent = null;
        // With no data or an empty VerifyStatus the user is sent to upload identification, marked
        // as coming from this screen; otherwise the returned data object is handed to
        // TransferUpdateIdentity, which putExtra only accepts if that type is Parcelable or
        // Serializable.
        if (resTransferIdentityInfo.data == null ||
                TextUtils.isEmpty(resTransferIdentityInfo.data.VerifyStatus)) {
            intent = new Intent(this, UploadIdentification2.class);
            intent.putExtra("from_account_activity", true);
        } else {
            intent = new Intent(this, TransferUpdateIdentity.class);
            intent.putExtra("resTransferIdentityInfo", resTransferIdentityInfo.data);
        }
        startActivity(intent);
    }

}
