/*
 * Drives the recharge screen: the user picks a payment channel and is sent on to the matching
 * payment or card-binding screen. onCreate starts two async requests, one for recharge limits and
 * one for pay-password status. Every reply comes back to the one shared handler, which tells them
 * apart by msg.arg1 (0 password saved, 1 password status, 2 limits, 3 card check, 4 bind query).
 * The handler keeps payState up to date, and checkPayable reads it to gate each channel click.
 * Limits are kept in public static fields.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.MainActivity;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResLimitRecharge;
import com.lanlatro.roadparking.tianjin.http.model.ResLogin;
import com.lanlatro.roadparking.tianjin.http.model.ResPayBind;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.util.CommonUtil;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.AttentionDialog;
import com.lanlatro.roadparking.tianjin.view.PayPasswordDialog;

/**
 * 充值
 */

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    private TextView tipText;
    private EditText pwdEdit;
    private Button okButton;
    /**
     * The limit defaults hold until the arg1 == 2 reply overwrites them. They are static, so the
     * last values received stay shared across instances.
     */
    public static double singleMaxPrice = 5000;  //单笔充值金额上限
    public static double singleMinPrice = 5;     //单笔充值金额下限
    public static double totalMaxPrice = 5000;	//累计充值金额上限
    /**
     * Starts true, so recharging counts as allowed until the limits reply says otherwise.
     */
    public static Boolean isRecharge = true;		//是否可以充值
    public static String rechargeTip = "";		//是否可以充值的提示
    /**
     * Taken from the launching intent and passed unchanged to every payment screen this activity
     * starts.
     */
    public int continuePay = 0;
    private TextView stopRechargeView;

    private PayPasswordDialog passwordDialog = null;
    /**
     * firstPwd and secondPwd hold the two six-digit entries typed into the password dialog. An
     * empty firstPwd means the first entry is not done yet.
     */
    private String firstPwd = "";
    private String secondPwd = "";
    private AttentionDialog promptDialog = null;
    /**
     * When this is 0, the back button and back key first start MainActivity with status 1 before
     * finishing. It is static and defaults to 1 when the extra is missing.
     */
    public static int icomeType=1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_view);
        icomeType = getIntent().getIntExtra("icome_type", 1);
        continuePay = getIntent().getIntExtra("continuePay", 0);
        initViews();
        // Both requests are async, so the screen is usable before either reply arrives.
        requestRechargeLimit();

        UserSession user = new UserSession(this);
        // Bank type "00" marks this reply as the pay-password check, which is handled under arg1
        // == 1.
        requestHasPayPwdAndBank(user.getParkUserId(), "00");
    }


    private void initViews(){
        TextView headTitie = (TextView) findViewById(R.id.head_title);
        headTitie.setText("充值");
        Button backButton = (Button) findViewById(R.id.back_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        findViewById(R.id.alipay_view).setOnClickListener(this);
        findViewById(R.id.wechat).setOnClickListener(this);
        findViewById(R.id.yinsheng).setOnClickListener(this);
        findViewById(R.id.unioncharge).setOnClickListener(this);
        findViewById(R.id.bank_ccb).setOnClickListener(this);
        findViewById(R.id.rl_pufa_bank).setOnClickListener(this);
        findViewById(R.id.zh_view).setOnClickListener(this);

        stopRechargeView = (TextView) findViewById(R.id.tv_show_stop_recharge);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is not consumed: after finish() the event still goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(icomeType ==0){
                Intent intent = new Intent(this,MainActivity.class);
                intent.putExtra("status",1);
                startActivity(intent);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * checkPayable blocks only on 1 (no password) and 0 (request failed). The initial 0x1000 and
     * the value 2 both let clicks through, so channel clicks made before the status reply arrives
     * proceed.
     */
    int payState = 0x1000;//0 表示访问异常，1 表示没有支付密码，2 表示拥有支付密码，0x1000 初始值
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_btn:
                if(icomeType ==0){
                    Intent intent = new Intent(this,MainActivity.class);
                    intent.putExtra("status",1);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.alipay_view:
                //判断是否已经有支付密码
                if(checkPayable()){
                    Intent intent = buildPayIntent();
                    intent.putExtra("pay_type", 4);
                    startActivity(intent);
                }

                break;
            case R.id.wechat:
                //判断是否已经有支付密码
                if(checkPayable()){
                    Intent wechatintent = buildPayIntent();
                    wechatintent.putExtra("pay_type", 0);
                    startActivity(wechatintent);
                }

                break;
            case R.id.rl_pufa_bank:
                if(checkPayable()){
                    //浦发银行  先查询账户绑定情况
                    ApiRequest2.getInstance(this).bindBankCard(new UserSession().getParkUserId(), 4, handler, new ResPayBind());
                }

                break;

            case R.id.zh_view:
                if(checkPayable()){
                    Intent zhIntent = buildPayIntent();
                    zhIntent.putExtra("pay_type", 8);
                    startActivity(zhIntent);
                }

                break;

            case R.id.unioncharge:
                if(checkPayable()){
                    Intent unionPayintent = buildPayIntent();
                    unionPayintent.putExtra("pay_type", 2);
                    startActivity(unionPayintent);
                }

                break;
            case R.id.yinsheng:
                //判断是否已经有支付密码
                if(checkPayable()){
                    Intent yinshenintent = buildPayIntent();
                    yinshenintent.putExtra("pay_type", 1);
                    startActivity(yinshenintent);
                }

                break;
            case R.id.ok_btn:
                // The OK button is enabled only after a second six-digit entry. On a match the new
                // password is sent (its reply is arg1 0) and the dialog closes. On a mismatch
                // everything resets to the first-entry state, so the user types both entries
                // again.
                if (firstPwd.equals(secondPwd)) {
                    //设置支付密码
                    UserSession user = new UserSession(this);
                    updatePayPwd(firstPwd, user.getParkUserId());
                    passwordDialog.dismiss();
                } else {//2次输入的密码不同
                    ToastUtil.show("两次输入的支付密码不同，请重新设置");
                    pwdEdit.setText("");
                    firstPwd = "";
                    secondPwd = "";
                    tipText.setText("请设置支付密码");
                }
                break;
            // These two ids are the buttons of the prompt built in checkPayable. Setting
            // promptDialog to null lets checkPayable build a fresh prompt on the next click.
            case R.id.prompt_cal:
                promptDialog.dismiss();
                promptDialog = null;
                break;
            case R.id.prompt_sub:
                promptDialog.dismiss();
                promptDialog = null;
                showPasswordDialog();
                break;
            case R.id.bank_ccb:
                //判断是否已经有支付密码，有则验证是否已绑定银行卡
                if(checkPayable()){
                    UserSession user = new UserSession(RechargeActivity.this);
                    requestBankCardCheck(user.getParkUserId(),"01");
                }

                break;
        }
    }

    /**
     * Shared base for payment intents: it forwards continuePay and the launching intent's price,
     * which defaults to 0 when absent. Callers add pay_type.
     */
    private Intent buildPayIntent() {
        Intent intent = new Intent(RechargeActivity.this, RechargeAmountPayActivity.class);
        intent.putExtra("continuePay" , continuePay);
        intent.putExtra("price" , getIntent().getDoubleExtra("price",0d));
        return intent;
    }

    /**
     * 显示输入支付密码的弹窗
     */
    private void showPasswordDialog() {
        // Clearing both entries means every time the dialog opens, the entry flow starts from the
        // first password.
        passwordDialog = null;
        firstPwd = "";
        secondPwd = "";
        passwordDialog = new PayPasswordDialog(RechargeActivity.this);
        passwordDialog.setCanceledOnTouchOutside(false);
        passwordDialog.show();
        passwordDialog.showTip();
        passwordDialog.setOkClickListener(this);
        tipText = (TextView) passwordDialog.findViewById(R.id.pro_tx);
        tipText.setText("请设置支付密码");
        okButton = (Button) passwordDialog.findViewById(R.id.ok_btn);
        okButton.setText("确认");
        okButton.setEnabled(false);
        okButton.setBackgroundResource(R.drawable.app_login_btn_press);
        pwdEdit = (EditText) passwordDialog.findViewById(R.id.pw_tx);
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: the user types 123456, which is stored as firstPwd, and the field is
                // cleared. That clear fires this callback again at length 0, which matches neither
                // branch. Typing 654321 next stores it as secondPwd and enables OK, and the OK
                // click then reports the mismatch.
                if (firstPwd.equals("") && pwdEdit.getText().toString().length() == 6) {
                    firstPwd = pwdEdit.getText().toString();
                    pwdEdit.setText("");
                    tipText.setText("请再次输入支付密码");
                } else if (pwdEdit.getText().toString().length() == 6) {
                    secondPwd = pwdEdit.getText().toString();
                    okButton.setEnabled(true);
                    okButton.setBackgroundResource(R.drawable.button_login_selector);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * A single handler serves every request made here, and msg.arg1 carries the tag that was
     * passed to HttpResponseHandler or bindBankCard. The checks use separate if blocks, so a
     * message could match only one tag.
     */
    private BaseResponseHandler handler = new BaseResponseHandler(this){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 4){
                @SuppressWarnings("unchecked")
                ResPayBind resPayBind= (ResPayBind) msg.obj;

                if(("no").equals(resPayBind.data.Binding)){
                    //从未绑定过信息，前往绑定页面进行绑定
                    Intent intent=new Intent(RechargeActivity.this,BingBankPartnerActivity.class);
                    startActivity(intent);
                }else if(("yes").equals(resPayBind.data.Binding)){
                    //已经绑定过信息，前往充值界面进行支付
                    Intent intent=buildPayIntent();
                    intent.putExtra("pay_type", 5);
                    intent.putExtra("wapRechargeType", resPayBind.data.wapRechargeType);
                    intent.putExtra("cardno", resPayBind.data.cardno);
                    intent.putExtra("bankName", resPayBind.data.bankName);
                    startActivity(intent);
                }
            }



            // A non-empty PayPwd means a password exists. Otherwise the set-password dialog opens
            // at once, and payState 1 makes later channel clicks show the prompt instead.
            if(msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 1){

                @SuppressWarnings("unchecked")
                ResPayBind responseBean = (ResPayBind) msg.obj;
                if(responseBean.data.PayPwd!=null && !responseBean.data.PayPwd.equals("")){
                    payState = 0X2;//有支付密码
                }else{
//弹窗设置支付密码
                    showPasswordDialog();
                    payState= 0X1;
                }
            } else if(msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 0){
                //支付密码设置成功
                ToastUtil.show("支付密码设置成功");
                // Reply to updatePayPwd (tag 0). From here on checkPayable allows payment.
                payState = 2;
            }else if(msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 2){

                @SuppressWarnings("unchecked")
                ResLimitRecharge resLimitRecharge = (ResLimitRecharge) msg.obj;

                // Each max limit is replaced only by a positive value, while the minimum also
                // accepts 0. Example: SingleMaxPrice "0" keeps 5000 and SingleMinPrice "0" sets
                // the minimum to 0. Double.parseDouble throws on a null or non-numeric string.
                if(Double.parseDouble(resLimitRecharge.data.SingleMaxPrice)>0){
                    singleMaxPrice = Double.parseDouble(resLimitRecharge.data.SingleMaxPrice);
                }
                if(Double.parseDouble(resLimitRecharge.data.SingleMinPrice)>=0){
                    singleMinPrice = Double.parseDouble(resLimitRecharge.data.SingleMinPrice);
                }
                if(Double.parseDouble(resLimitRecharge.data.TotalMaxPrice)>0){
                    totalMaxPrice = Double.parseDouble(resLimitRecharge.data.TotalMaxPrice);
                }

                isRecharge = resLimitRecharge.data.IsRecharge;
                rechargeTip = resLimitRecharge.data.RechargeTip;

                // When recharging is disallowed, the server's tip text is shown in the stop
                // banner. Otherwise the banner is hidden.
                if(!isRecharge){
                    //当前无法充值
                    CommonUtil.setStyledText(stopRechargeView, rechargeTip, "#F07B46", (float) 1.2, 0, 5);
                    stopRechargeView.setVisibility(View.VISIBLE);
                }else{
                    stopRechargeView.setVisibility(View.GONE);
                }
            }

            if(msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 3){
                @SuppressWarnings("unchecked")
                ResPayBind resPayBind = (ResPayBind) msg.obj;
                // An empty BankCard sends the user to card binding, passing the launching intent's
                // regiest extra (default 1). Otherwise the card number goes to CCBRechargeActivity
                // as bankNUN.
                if( resPayBind.data.BankCard.equals("")){
                    ToastUtil.show("当前没有绑定银行卡,请先绑定");
                    Intent i= new Intent(RechargeActivity.this,BingBankActivity.class);
                    i.putExtra("regiest", getIntent().getIntExtra("regiest", 1));
                    startActivity(i);
                }else{
                    Intent i = new Intent(RechargeActivity.this,CCBRechargeActivity.class);
                    i.putExtra("continuePay", continuePay);
                    i.putExtra("bankNUN", resPayBind.data.BankCard);
                    startActivity(i);
                }

            }

            // A timeout or failure of any request, including the quiet limits request, sets
            // payState to 0. The next channel click then shows the timeout dialog instead of
            // paying.
            if(msg.what == BaseResponseHandler.RESPONSE_TIME_OUT || msg.what == BaseResponseHandler.RESPONSE_FAIL){
                payState = 0;
            }
        }
    };

    /**
     * 修改支付密码
     * @param cardpwd
     * @param user
     */
    private void updatePayPwd(String cardpwd,String user){
        // Sent with an empty old password and the new password run through FormatUtils.encode. The
        // reply is parsed as ResLogin under tag 0.
        String url = "https://app.parking.example:6699/Index.aspx" + "?versontype=1&t=member&method=updatepaypwd&oldpwd="+"&newpwd="+FormatUtils.encode(cardpwd)+"&parkuserid="+user;
        ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(this, handler, 0, new ResLogin()));
    }

    /**判断是否有支付密码
     */
    private void requestHasPayPwdAndBank(String user,String banktype){
        String url = "https://app.parking.example:6699/Index.aspx" + "?versontype=1&t=member&method=haspaypwdandbank&parkuserid="+user+"&banktype="+banktype;
        // Tag 1 routes the reply to the password-status branch, which sets payState.
        ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler( this,handler, 1, new ResPayBind()));
    }

    /**充值限额信息获取
     */
    private void requestRechargeLimit(){
        String url = "https://app.parking.example:6699/Index.aspx" + "?versontype=1&t=member&method=getrechargelimit";
        // No context is passed and setShowDialog(false) is set, so the limits load without the
        // progress dialog the other requests use.
        ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(null, handler, 2, new ResLimitRecharge()).setShowDialog(false));
    }


    private void showTimeoutDialog(){
        // This local dialog shadows the promptDialog field, so the field stays untouched. Its only
        // visible button dismisses the dialog and closes the whole activity.
        final AttentionDialog promptDialog = new AttentionDialog(this);
        promptDialog.show();
        promptDialog.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                promptDialog.dismiss();
                finish();
            }
        });
        // The cancel view is hidden, which leaves one confirm-style button.
        TextView text1 = (TextView) promptDialog.findViewById(R.id.prompt_cal);
        TextView text2 = (TextView) promptDialog.findViewById(R.id.prompt_sub);
        text2.setBackgroundResource(R.drawable.button_login_selector);
        text1.setVisibility(View.GONE);
        TextView tvPromptText = (TextView) promptDialog.findViewById(R.id.prompt_text);
        tvPromptText.setText("请求超时,请稍候再试!");
    }
    /**
     * 用来检查是否能够点击支付
     */
    private boolean checkPayable(){
        // Returns true only when payState is neither 1 nor 0. The null check keeps repeated clicks
        // from stacking several password prompts, and the prompt's buttons come back to onClick as
        // prompt_cal and prompt_sub.
        boolean result = false;
        if ( payState == 0x1) {
            if(promptDialog==null){
                promptDialog = new AttentionDialog(this);
                promptDialog.setCanceledOnTouchOutside(false);
                promptDialog.show();
                promptDialog.setMessage("您没有支付密码,是否设置\n支付密码?");
                promptDialog.setClickListener(this);
            }
        }else if(payState == 0){
            //0 时请求失败，提示超时
            showTimeoutDialog();
        }else {
            result = true;
        }
        return result;
    }

    /**
     * 验证银行卡绑定情况
     * @param parkUserid
     * @param banktype
     */
    private void requestBankCardCheck(String parkUserid,String banktype){
        // Same endpoint as requestHasPayPwdAndBank, but with bank type "01" and tag 3, so the
        // reply is read for BankCard instead of PayPwd.
        String url = "https://app.parking.example:6699/Index.aspx" + "?versontype=1&t=member&method=haspaypwdandbank&parkuserid="+parkUserid+"&banktype="+banktype;
        ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler( this,handler, 3, new ResPayBind()));
    }

}
