/*
 * Lets the user ask for an invoice on on-street parking charges. On start, loadRoadInfo requests
 * the invoicable sum with code 1. The handler stores the reply in roadInfo, writes the sum into
 * the amount field, and shows either the pending-invoice panel or the request form. On submit,
 * validateInput checks the amount and phone and fills the balance, phone and title fields. The
 * application is then sent with code 2, and the server message appears in a dialog. Confirming
 * that dialog clears the form and loads the sum again. The details button reads roadInfo, so it
 * depends on the code-1 response having arrived.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.adapter.InvoiceDetailAdapter;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.util.CommonUtils;
import com.lanlatro.roadparking.tianjin.util.DialogUtils;
import com.lanlatro.roadparking.tianjin.util.PhoneUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResBase;
import com.lanlatro.roadparking.tianjin.http.model.ResInvoiceRoad;
import com.lanlatro.roadparking.tianjin.view.AttentionDialog;
import com.lanlatro.roadparking.tianjin.view.DetailPopupWindow;
import com.lanlatro.roadparking.tianjin.view.MyEditTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @功能描述 :路内开发发票界面
 */
public class InvoiceRoadActivity extends BaseActivity implements View.OnClickListener {
    private MyEditTextView balanceView;//金额
    private MyEditTextView nameView;//发票抬头
    private MyEditTextView phoneView;//手机号
    private MyEditTextView titleView;//(备注)发票内容
    private Button submitButton;//索要发票

    /**
     * Set by the handler from the code-1 response and null until then. The details button treats
     * null as data still loading.
     */
    private ResInvoiceRoad roadInfo;//路内请求发票返回的信息
    /**
     * Filled by validateInput and read by the submit branch of onClick, so they hold the values of
     * the last validation.
     */
    private String balance, name, phone, title;
    private AttentionDialog promptDialog;


    /**
     * Built on first use from the order list of the roadInfo held at that time, then reused.
     */
    private DetailPopupWindow detailPopup; // 发票明细
    private int popupWidth, popupHeight; // 明细弹框大小

    private View printInfoView;//已开或正开具发票
    private TextView printCodeView;//打印流水号
    private TextView printMoneyView;//金额
    private TextView printPhoneView;//手机号
    private TextView printTimeView;//申请时间
    private TextView printDescView;//描述

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invoice_road);
        ActivityStack.addActivity(this);
        initView();
        // The reply to this request fills the amount field and decides which panel is visible.
        loadRoadInfo();
    }

    /**
     * 描述: 显示详情
     */
    private void showInvoiceInfo(ResInvoiceRoad roadInfo) {
    	printInfoView = findViewById(R.id.invoice_print_info);
    	// A non-empty noworder list means an invoice is already issued or being issued. Its first
    	// entry is shown and the request form is hidden; otherwise the form is shown and the panel
    	// is hidden.
    	if (roadInfo.data.noworder != null && roadInfo.data.noworder.size() > 0) {
    		printCodeView = (TextView) findViewById(R.id.invoid_print_code);
    		printMoneyView = (TextView) findViewById(R.id.invoid_print_money);
    		printPhoneView = (TextView) findViewById(R.id.invoid_print_phone);
    		printTimeView = (TextView) findViewById(R.id.invoid_print_time);
    		printDescView = (TextView) findViewById(R.id.invoid_print_desc);

    		printInfoView.setVisibility(View.VISIBLE);
    		findViewById(R.id.invoice_req_view).setVisibility(View.GONE);
    		ResInvoiceRoad.InvoiceDetailNoInfo invoice = roadInfo.data.noworder.get(0);
    		printCodeView.setText(invoice.validateNum);
    		printMoneyView.setText(invoice.invoiceMoney + "元");
    		printPhoneView.setText(invoice.mobilePhone);
    		printTimeView.setText(invoice.applyDate);
    		printDescView.setText(invoice.remarks);
		}else {
			printInfoView.setVisibility(View.GONE);
			findViewById(R.id.invoice_req_view).setVisibility(View.VISIBLE);
		}

	}

    /**
     * 描述: 初始化View
     */
    private void initView() {
        Button backInvioce = (Button) findViewById(R.id.back_invioce);
        Button hisSelectRoad = (Button) findViewById(R.id.history_select_road);
        backInvioce.setOnClickListener(this);
        hisSelectRoad.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.invoice_btn);
        submitButton.setOnClickListener(this);
        // Starts disabled. updateSubmitButton enables it once the phone field has text.
        submitButton.setEnabled(false);
        submitButton.setBackgroundResource(R.drawable.app_login_btn_press);
        balanceView = (MyEditTextView) findView(R.id.invoice_balance_road);
        nameView = (MyEditTextView) findView(R.id.invoice_name_road);
        phoneView = (MyEditTextView) findView(R.id.invoice_phone_road);
        titleView = (MyEditTextView) findView(R.id.invoice_title_road);
        // One watcher instance serves all four fields, so it uses focus to tell whether the amount
        // field is the one being edited.
        balanceView.editText.addTextChangedListener(textWatcher);
        nameView.editText.addTextChangedListener(textWatcher);
        phoneView.editText.addTextChangedListener(textWatcher);
        titleView.editText.addTextChangedListener(textWatcher);

        // Prefills the saved phone and moves the cursor to its end.
        phoneView.setedit(ActivityStack.dataManager.getPhone());

        phoneView.editText.setSelection(phoneView.getTextContext().length());
        findView(R.id.see_invoice_details).setOnClickListener(this);
        // Example: if 10dp converts to 30px, a 1080px-wide screen gives a popup 1020px wide. The
        // height subtracts twice the 120dp value the same way.
        popupWidth = screenWidth - CommonUtils.dipToPx(this, 10.0F) * 2;
        popupHeight = screenHeight - CommonUtils.dipToPx(this, 120.0F) * 2;
    }

    private void setBalance(String summoney) {
        balanceView.setedit(summoney);
        // The amount is set by code rather than typing, so the button state is recomputed here as
        // well.
        updateSubmitButton();
    }


    /**
     * 描述: 检查录入的信息
     */
    private boolean validateInput() {
        boolean result = false;
        balance = balanceView.getTextContext();
        name = nameView.getTextContext();
        // Only the phone is normalized. Name and title are taken as typed and are not checked.
        phone = PhoneUtils.normalizePhone(phoneView.getTextContext());
        title = titleView.getTextContext();
        // An empty amount means the sum has not arrived yet. This starts a fresh loadRoadInfo and
        // returns false, so nothing is submitted.
        if (TextUtils.isEmpty(balance)) {
            ToastUtil.showToast("尚未获取到可开发票金额，正在重新获取...");
            loadRoadInfo();
        } else {
            // Example: "0.00" parses to 0 and is rejected, while "12.5" goes on to the phone
            // check.
            if (Double.valueOf(Double.parseDouble(balance)) <= 0) {
                ToastUtil.showToast("您开具的发票金额不能为零");
            } else {
                // The phone must be exactly 11 characters after normalization and pass
                // isMobileNumber. This is the only path that returns true.
                if (phone.length() == 11 && PhoneUtils.isMobileNumber(phone)) {
                    result = true;
                } else {
                    ToastUtil.showToast("您输入的手机号码不正确");
                }
            }
        }
        return result;
    }


    /**
     * 描述: 清除所有输入框中的内容
     */
    private void clearInputs() {
        balanceView.setedit("");
        nameView.setedit("");
        phoneView.setedit("");
        titleView.setedit("");
        // The phone field is emptied and then set back to the saved phone, so after a reset only
        // that field keeps a value.
        phoneView.setedit(ActivityStack.dataManager.getPhone());
    }


    private TextWatcher textWatcher = new TextWatcher() {

        // Holds the text from just before the latest change, captured in beforeTextChanged, so
        // onTextChanged can roll it back.
        String textBeforeEdit = "";

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Example: with "12.5" in the focused amount field, an edit that isValidAmount rejects
            // puts "12.5" back and moves the cursor to the end. An empty amount field is not
            // checked.
            if (balanceView.editText.hasFocus()) {
                if (balanceView.editText.getText().toString().length() > 0) {
                    if (!PhoneUtils.isValidAmount(balanceView.editText.getText()
                            .toString())) {
                        balanceView.editText.setText(textBeforeEdit);
                        balanceView.editText.setSelection(balanceView.editText.getText().toString().length());
                    }
                }
            }
            // Runs for a change in any of the four fields, so the button follows the phone field's
            // length whichever field was edited.
            updateSubmitButton();
            ToastUtil.log("onTextChanged:CharSequence=" + s.toString() + "start=" + start + "before=" + before + "cout=" + count);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            ToastUtil.log("beforeTextChanged:CharSequence=" + s.toString() + "start=" + start + "count=" + count + "after=" + after);
            textBeforeEdit = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            ToastUtil.log("afterTextChanged:CharSequence=" + s.toString());
        }
    };

    private BaseResponseHandler handler = new BaseResponseHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 1 marks the reply to loadRoadInfo. It replaces roadInfo, writes summoney into
            // the amount field and updates the panels.
            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 1) {  // 请求路内历史消费记录信息
                roadInfo = (ResInvoiceRoad) msg.obj;//获取发票数据
                setBalance(roadInfo.data.summoney);
                showInvoiceInfo(roadInfo);
            }

            // Code 2 marks the reply to the invoice application sent from onClick. The server's
            // msg is shown in the prompt dialog.
            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 2) {  // 请求开发票接口
                ResBase result = (ResBase) msg.obj;
                showPromptDialog(result.msg);
            } else if ((msg.what == BaseResponseHandler.RESPONSE_TIME_OUT || msg.what == BaseResponseHandler.RESPONSE_FAIL) && msg.arg1 == 0) {//请求失败
                String result = (String) msg.obj;
            }
        }

    };

    /**
     * 描述: 显示弹出框
     */
    private void showPromptDialog(String message) {
        // A new dialog is made on each call and stored in promptDialog, which the prompt_sub
        // branch of onClick dismisses.
        promptDialog = new AttentionDialog(this);
        promptDialog.setCanceledOnTouchOutside(false);
        promptDialog.show();
        promptDialog.setMessage(message);
        promptDialog.setClickListener(this);
        TextView cal = (TextView) promptDialog.findViewById(R.id.prompt_cal);
        TextView sub = (TextView) promptDialog.findViewById(R.id.prompt_sub);

        // Hides the prompt_cal view and leaves prompt_sub, whose click onClick turns into a reset
        // and reload.
        cal.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invoice_btn:  // 索要发票
                // validateInput also fills balance, phone and title, which the request below
                // reads.
                if (validateInput()) {
                    String content = "";
                    try {
                        // The title is sent URL-encoded as UTF-8. If encoding throws, content
                        // stays empty and the request is still sent.
                        content = URLEncoder.encode(title, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Request code 2 sends the reply to the dialog branch of the handler.
                    ApiRequest2.getInstance(this).applyInvoice(this, ActivityStack.dataManager.getUserId(), phone,
                            content, balance, 2, handler.setNoneShowCode(null), new ResBase(), true);
                }
                break;
            case R.id.back_invioce:
                finish();
                break;
            case R.id.history_select_road:
                DialogUtils.openActivity(this, InvoiceRoadHistoryActivity.class);
                break;
            case R.id.see_invoice_details:  // 查看详情
            	// A null roadInfo means no sum has arrived yet, so this branch reloads. A loaded
            	// roadInfo with no orders only shows a toast.
            	if (roadInfo == null || roadInfo.data == null || roadInfo.data.order == null || roadInfo.data.order.size() == 0) {
					if (roadInfo == null) {
						ToastUtil.showToast("数据获取中，请稍后...");
						loadRoadInfo();
					}else {
						ToastUtil.showToast(this, "当前没有可开具发票记录");
					}
					break;
				}
            	 // Created once. Later reloads of roadInfo do not rebuild it, so it keeps the
            	 // order list it was built with.
            	 if (detailPopup == null) {
            		 final InvoiceDetailAdapter adapter = new InvoiceDetailAdapter(this, roadInfo.data.order);
					detailPopup = new DetailPopupWindow(this, adapter, popupWidth, popupHeight, null);
				}
            	detailPopup.show();
                break;
            case R.id.prompt_sub:  // 提示信息
                // After the user confirms the server message, the form is reset and the sum is
                // fetched again, so the amount and panels show the new state.
                clearInputs();
                loadRoadInfo();
                promptDialog.dismiss();
                break;
        }
    }

    /**
     * 描述: 加载路内发票上的数据
     */
    private void loadRoadInfo() {
        ApiRequest2.getInstance(this).requestInvoiceSumMoney(this, ActivityStack.dataManager.getUserId(), 1, handler, new ResInvoiceRoad(), false);
    }

    /**
     * 描述: 设置按钮状态（根据电话号码）
     */
    private void updateSubmitButton() {
        // Only the phone field's length decides the button state. The amount and phone format are
        // checked in validateInput when the button is clicked.
        if (phoneView.getTextContext().length() > 0) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.button_login_selector);
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.app_login_btn_press);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            String encode = "发票";
            encode = URLEncoder.encode(encode, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

}
