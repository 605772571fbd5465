/*
 * Shows the user's wallet balance and bound bank cards, and lets the user unbind a card, start
 * binding a new one, or start a transfer after an identity check. Each server call goes through
 * ApiRequest2 with a HttpResponseHandler tagged by a request code (1 wallet, 2 unbind, 3
 * pay-password and bank check, 4 set pay password, 6 identity check). Every result comes back to
 * the single responseHandler, which switches on msg.arg1. The wallet is queried again in onResume
 * and after a successful unbind, and that response decides whether the card list or the add-card
 * layout is shown. The fields bankList, selectedBankIndex, payStatus and the two password strings
 * carry state between the list click, the popup, the confirmation dialog and the password dialog.
 */
package com.lanlatro.roadparking.tianjin.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.activity.adapter.MyBankAdapter;
import com.lanlatro.roadparking.tianjin.activity.service.BingBankActivity;
import com.lanlatro.roadparking.tianjin.activity.service.BingBankPartnerActivity;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.MybankInfo;
import com.lanlatro.roadparking.tianjin.http.model.ResBase;
import com.lanlatro.roadparking.tianjin.http.model.ResLogin;
import com.lanlatro.roadparking.tianjin.http.model.ResMyBank;
import com.lanlatro.roadparking.tianjin.http.model.ResPayBind;
import com.lanlatro.roadparking.tianjin.http.model.ResTransferIdentityInfo;
import com.lanlatro.roadparking.tianjin.view.PayPasswordDialog;
import com.lanlatro.roadparking.tianjin.view.AttentionDialog;

import java.util.List;

/**
 * 我的钱包
 */
public class MyBagActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout addCardLayout;

    /**
     * Replaced by each wallet response (code 1); the unbind confirmation reads BankType and
     * BankCard from the entry at selectedBankIndex.
     */
    private List<MybankInfo> bankList;
    private ListView bankListView;
    /**
     * 解除绑定弹框
     */
    private PopupWindow popupWindow;
    /**
     * -1 means no row has been chosen; a list item click sets it, and the unbind request is sent
     * only when it is not -1.
     */
    private int selectedBankIndex = -1;
    /**
     * Confirmation dialog for unbinding; it is created only while null and set back to null by
     * either of its buttons, so clicking the popup again while it is open does not stack a second
     * dialog.
     */
    private AttentionDialog promptDialog;
    private TextView moneyText;
    private TextView bagTipText;
    /**
     * 1: 未设置支付密码 2: 已设置支付密码 0: 请求失败
     */
    private int payStatus = 1;

    /**
     * The first and second 6-digit pay password entries; an empty firstPayPwd means the next
     * 6-digit input counts as the first entry.
     */
    private String firstPayPwd = "", secondPayPwd = "";

    private RelativeLayout transferAccountsLayout;

    /**
     * arg1 is the request code handed to HttpResponseHandler, and what separates success from
     * failure; the code is what tells the branches apart.
     */
    private BaseResponseHandler responseHandler = new BaseResponseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
                switch (msg.arg1) {
                    case 1:

                        ResMyBank resBase = (ResMyBank) msg.obj;

                        bankList = resBase.data.items;
                        moneyText.setText(FormatUtils.formatMoney(resBase.data.OveragePrice));

                        if (resBase.data.OveragePrice != null && Double.parseDouble(resBase.data.OveragePrice) > 0) {
                            transferAccountsLayout.setVisibility(View.INVISIBLE);
                        } else {
                            transferAccountsLayout.setVisibility(View.INVISIBLE);
                        }

                        // An empty BankCard on the first item is read as "no card bound": the
                        // add-card layout then replaces the list and the tip text is blanked.
                        if (!bankList.get(0).BankCard.equals("")) {

                            addCardLayout.setVisibility(View.GONE);
                            bankListView.setVisibility(View.VISIBLE);
                            bagTipText.setVisibility(View.VISIBLE);
                            bagTipText.setText(getResources().getString(R.string.cacel_band_card));
                            showBankList(bankList);
                        } else {
                            bagTipText.setVisibility(View.VISIBLE);
                            bagTipText.setText("");
                            bankListView.setVisibility(View.GONE);
                            addCardLayout.setVisibility(View.VISIBLE);
                        }


                        break;
                    // After unbinding, the list is cleared and the wallet queried again so the
                    // list and balance follow the server; the toast shows as soon as that query is
                    // sent, not when it answers.
                    case 2:
                        resBase = (ResMyBank) msg.obj;
                        bankList = resBase.data.items;
                        if (bankList != null) {
                            bankList.clear();

                        }
                        bagTipText.setText("");
                        queryWallet(new UserSession(MyBagActivity.this).getParkUserId());
                        ToastUtil.showToast("解绑成功");

                        break;


                    // A null or empty PayPwd means no pay password is set, so payStatus becomes 1
                    // and the set-password prompt opens; otherwise payStatus becomes 2 and the
                    // bind page opens with extra "status" = 1.
                    case 3:
                        ResPayBind resPayBind = (ResPayBind) msg.obj;
                        if (resPayBind.data.PayPwd == null || resPayBind.data.PayPwd.equals("")) {
                            payStatus = 1;
                            handlePayPwdState();
                        } else {
                            payStatus = 2;
                            Intent intent = new Intent(MyBagActivity.this, BingBankPartnerActivity.class);
                            intent.putExtra("status", 1);
                            startActivity(intent);

                        }
                        break;


                    // Setting the pay password succeeded, so payStatus 2 lets later add-card
                    // clicks skip the code-3 check.
                    case 4:
                        payStatus = 2;// 添加绑定代扣的页面
                        Intent intent = new Intent(MyBagActivity.this, BingBankActivity.class);
                        intent.putExtra("status", 1);
                        startActivity(intent);

                        break;
                    // The transfer page opens, carrying the identity data as an extra, only when
                    // IdCard, UserName and PlateNumber are all non-empty; otherwise the user is
                    // sent to upload identification.
                    case 6:
                        ResTransferIdentityInfo result = (ResTransferIdentityInfo) msg.obj;
                        if (!TextUtils.isEmpty(result.data.IdCard) && !TextUtils.isEmpty(result.data.UserName) && !TextUtils.isEmpty(result.data.PlateNumber)) {

                            intent = new Intent(MyBagActivity.this, TransferBankActvity2.class);
                            intent.putExtra("resTransferIdentityInfo", result.data);
                        } else
                            intent = new Intent(MyBagActivity.this, UploadIdentification2.class);
                        startActivity(intent);
                        break;
                }
            } else if (msg.what == BaseResponseHandler.RESPONSE_FAIL && msg.arg1 == 6) {//错误的
                ToastUtil.showToast(((ResBase) msg.obj).msg);
            } else if ((msg.arg1 == 3)) {
                payStatus = 0;
                handlePayPwdState();

            }

        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybag);
        ActivityStack.addActivity(this);
        initViews();
    }

    /**
     * The add-card layout starts hidden and the tip shows the charge text until the first wallet
     * response decides which view to show.
     */
    private void initViews() {

        ((TextView) findViewById(R.id.head_title)).setText("我的钱包");
        Button btn = (Button) findViewById(R.id.back_btn);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(this);

        addCardLayout = (LinearLayout) findViewById(R.id.add_cardlinear);
        addCardLayout.setVisibility(View.GONE);
        bagTipText = (TextView) findViewById(R.id.mybag_text);
        bagTipText.setText(getResources().getString(R.string.charge_bank_tip));
        bankListView = (ListView) findViewById(R.id.bank_listview);
        moneyText = (TextView) findViewById(R.id.my_money);

        addCardLayout.setOnClickListener(this);

        transferAccountsLayout = (RelativeLayout) findViewById(R.id.transfer_accounts);
        transferAccountsLayout.setOnClickListener(this);

    }


    /**
     * Binds the cards to a new adapter, then sizes the ListView to the full height of its rows; a
     * row click stores its position and opens the unbind popup.
     */
    private void showBankList(List<MybankInfo> ba) {


        MyBankAdapter bankAdapter = new MyBankAdapter(this, ba);
        bankListView.setAdapter(bankAdapter);
        setListViewHeight(bankListView, 0);
        bankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedBankIndex = position;
                showRemoveBindingPopup();
            }
        });


    }

    /**
     * 显示解除绑定提示框
     */
    private void showRemoveBindingPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup menuView = (ViewGroup) inflater.inflate(R.layout.pop_bank_layout, null, true);
        menuView.findViewById(R.id.remove_bingding).setOnClickListener(this);
        menuView.findViewById(R.id.remove_cancel).setOnClickListener(this);

        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.showAtLocation(bankListView, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }

    @Override
    protected void onResume() {
        super.onResume();
        queryWallet(new UserSession(this).getParkUserId());
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.transfer_accounts:
                checkIdentity(new UserSession(this).getParkUserId());
                break;
            case R.id.add_cardlinear: {
                // Only after a code-3 response with a password, or a successful code-4 response,
                // does this go straight to the bind page; otherwise it asks the server with bank
                // type "00".
                if (payStatus == 2) {
                    Intent intent = new Intent(this, BingBankPartnerActivity.class);
                    intent.putExtra("status", 1);
                    startActivity(intent);

                } else {

                    checkPayPwdAndBank(new UserSession(this).getParkUserId(), "00");

                }
                break;

            }
            case R.id.prompt_cal:
                promptDialog.dismiss();
                promptDialog = null;
                break;
            case R.id.prompt_sub:
                // Unbinds the chosen card using its BankType and BankCard; the dialog is dismissed
                // and cleared in both cases so the next unbind builds a fresh one.
                if (selectedBankIndex != -1) {
                    cancelBankContract(new UserSession(this).getParkUserId(), bankList.get(selectedBankIndex).BankType, bankList.get(selectedBankIndex).BankCard);
                }
                promptDialog.dismiss();
                promptDialog = null;
                break;
            // The confirmation dialog gets this activity as its click listener, so its prompt_cal
            // and prompt_sub buttons come back to the cases above.
            case R.id.remove_bingding:
                if (promptDialog == null) {
                    promptDialog = new AttentionDialog(this);
                    promptDialog.setCanceledOnTouchOutside(false);
                    promptDialog.show();
                    promptDialog.setMessage("是否确认解除绑定?");
                    promptDialog.setIconResource(R.drawable.app_doubt);
                    promptDialog.setClickListener(this);

                }
                popupWindow.dismiss();


                break;
            case R.id.remove_cancel:
                popupWindow.dismiss();
                break;


        }
    }


    /**
     * Measures each row with unspecified size, sums the heights, then adds one divider between
     * each pair of rows plus listItemheigth. For example, 3 rows of 120 px with 2 px dividers and
     * 0 extra give 360 + 2 * 2 + 0 = 364.
     */
    public void setListViewHeight(ListView listView, int listItemheigth) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalListItemheigth = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalListItemheigth += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalListItemheigth + listView.getDividerHeight() * (listAdapter.getCount() - 1) + listItemheigth;
        listView.setLayoutParams(params);
    }


    /**
     * The identity check answers as code 6; on failure the server's message is shown as a toast.
     */
    private void checkIdentity(String parkUserid) {
        String url = "https://api.server.example:6699/Index.aspx?versontype=1&t=member&method=identifycheck&parkuserid=" + parkUserid;
        ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(this, responseHandler.setShowTimeoutToast(false), 6, new ResTransferIdentityInfo()).setFailOnEmpty(false));
    }


    // 查看钱包余额
    private void queryWallet(String parkUserid) {

        String url = "https://api.server.example:6699/Index.aspx?versontype=1&t=member&method=memberpurse&parkuserid=" + parkUserid;
        ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(this, responseHandler, 1, new ResMyBank()));


    }

    //解除银行卡绑定
    private void cancelBankContract(String parkuserid, String banktype, String bankcard) {
        String url = "https://api.server.example:6699/Index.aspx?versontype=1&t=member&method=contractcancel&parkuserid=" + parkuserid
                + "&bankcard=" + bankcard + "&banktype=" + banktype + "&status=2";
        ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(this, responseHandler, 2, new ResMyBank()));
    }


    // 查询用户是否设置支付密码和绑定代扣
    private void checkPayPwdAndBank(String parkUserId, String bindtype2) {
        String url = "https://api.server.example:6699/Index.aspx?versontype=1&t=member&method=haspaypwdandbank&parkuserid="
                + parkUserId + "&banktype=" + bindtype2;
        ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(this, responseHandler, 3, new ResPayBind()));
    }


    // 设置支付密码
    private void updatePayPwd(String newPwd, String parkUserId) {
        String url = "https://api.server.example:6699/Index.aspx?versontype=1&t=member&method=updatepaypwd&oldpwd=&newpwd="
                + FormatUtils.encodePassword(newPwd) + "&parkuserid=" + parkUserId;


        ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(this, responseHandler, 4, new ResLogin()));
    }

    /**
     * Returns true only when payStatus is neither 1 nor 0; for 1 it shows the set-password prompt
     * and for 0 the timeout dialog.
     */
    private boolean handlePayPwdState() {
        boolean pwdState = true;
        if (payStatus == 1) {

            final AttentionDialog dialog = new AttentionDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.setMessage("您没有支付密码,是否设置\n支付密码?");
            TextView prompt_cal = (TextView) dialog.findViewById(R.id.prompt_cal);
            TextView prompt_sub = (TextView) dialog.findViewById(R.id.prompt_sub);
            prompt_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Choosing yes opens the two-step password entry dialog.
                    showSetPayPwdDialog();

                    dialog.dismiss();

                }
            });

            prompt_cal.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            pwdState = false;

        } else if (payStatus == 0) {
            showTimeoutDialog();
            pwdState = false;

        }
        return pwdState;
    }

    /**
     * Only the confirm button stays visible; pressing it dismisses the dialog and finishes the
     * activity.
     */
    private void showTimeoutDialog() {
        final AttentionDialog dialog = new AttentionDialog(this);
        dialog.show();
        dialog.setClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                dialog.dismiss();
                finish();
            }
        });
        TextView prompt_cal = (TextView) dialog.findViewById(R.id.prompt_cal);
        TextView prompt_sub = (TextView) dialog.findViewById(R.id.prompt_sub);
        prompt_cal.setVisibility(View.GONE);

        TextView prompt_text = (TextView) dialog.findViewById(R.id.prompt_text);
        prompt_text.setText("请求超时,请稍候再试!");
    }

    /**
     * The password is typed twice into the same field; the confirm button stays disabled until a
     * second 6-digit entry has been captured.
     */
    private void showSetPayPwdDialog() {


        firstPayPwd = "";
        secondPayPwd = "";

        final PayPasswordDialog paypasswordDialog = new PayPasswordDialog(this);
        paypasswordDialog.setCanceledOnTouchOutside(false);
        paypasswordDialog.show();
        paypasswordDialog.showTip();
        final TextView titletx = (TextView) paypasswordDialog.findViewById(R.id.pro_tx);
        titletx.setText("请设置支付密码");

        final Button btn = (Button) paypasswordDialog.findViewById(R.id.ok_btn);
        final EditText ed = (EditText) paypasswordDialog.findViewById(R.id.pw_tx);
        btn.setText("确认");
        btn.setEnabled(false);
        btn.setBackgroundResource(R.drawable.app_login_btn_press);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // On a mismatch both entries and the field are cleared and the title is reset, so
                // the next 6 digits count as a first entry again.
                if (!firstPayPwd.equals(secondPayPwd)) {
                    ToastUtil.showToast("两次输入的支付密码不同，请重新设置");
                    ed.setText("");
                    firstPayPwd = "";
                    secondPayPwd = "";
                    titletx.setText("请设置支付密码");
                } else {
                    // Both entries match, so the password is sent for saving and the dialog is
                    // closed.
                    updatePayPwd(firstPayPwd, new UserSession(MyBagActivity.this).getParkUserId());
                    paypasswordDialog.dismiss();
                }
            }
        });
        ed.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // At 6 characters with no first entry stored, the text is kept as the first entry
                // and the field is cleared; clearing fires this callback again with length 0,
                // which matches no branch. The next 6 digits become the second entry: typing
                // 123456 twice and confirming sends 123456.
                if (firstPayPwd.equals("") && ed.getText().toString().length() == 6) {
                    // 第一次获取到的密码
                    firstPayPwd = ed.getText().toString();
                    ed.setText("");
                    titletx.setText("请再次输入支付密码");
                } else if (ed.getText().toString().length() == 6) {
                    // 第二次获取到的密码
                    secondPayPwd = ed.getText().toString();
                    btn.setEnabled(true);
                    btn.setBackgroundResource(R.drawable.button_login_selector);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

}
