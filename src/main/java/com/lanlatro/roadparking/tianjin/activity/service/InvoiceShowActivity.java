/*
 * Main invoice screen. It shows a tip text with two clickable phrases that open other screens, and
 * two actions. The history action calls getInvoiceDetail; the apply action opens a popup form
 * prefilled from the user session, and its submit button validates the four fields before calling
 * applyInvoice. Both requests return through responseHandler, which tells them apart by the tag
 * passed to HttpResponseHandler (0 for apply, 1 for query). A successful apply closes this screen
 * and opens InvoiceGetActivity; a successful query opens InvoiceDetailActivity with the results.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResInvoiceDetail;
import com.lanlatro.roadparking.tianjin.http.model.ResInvoiceSele;
import com.lanlatro.roadparking.tianjin.user.NotifyPrefs;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.view.MyEditTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class InvoiceShowActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Taken from ActivityStack.dataManager in onCreate; used to prefill the form and to supply the
     * park user id.
     */
    private UserSession userSession;
    /**
     * Stays null until the form is first shown, so the handler checks it before dismissing.
     */
    private PopupWindow popupWindow;

    /**
     * These four fields are assigned only in showInvoiceForm; the submit button that reads them
     * exists only inside that popup.
     */
    private MyEditTextView nameEdit;
    private MyEditTextView phoneEdit;
    private MyEditTextView commercialEdit;
    private MyEditTextView placeEdit;

    /**
     * Added after the first item of the tip, so its numbering continues from "1."; the link
     * offsets in initViews do not depend on this text.
     */
    private String tipText = "2.通过门户网站提交发票邮寄申请；\n\n" +
            "二、用户如果采用发票邮寄申请的方式，一经申请登记成功，自申请之月起，以后每个月如果用户的消费金额达到200元，系统就会自动进行发票邮寄；\n\n" +
            "三、用户如果想打印单次停车的发票或者自申请月份之前的发票可前往银行网点或服务窗口现场打印；";

    private BaseResponseHandler responseHandler = new BaseResponseHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Tag 0 comes from applyInvoice; on success the popup is closed before this screen
            // finishes and opens InvoiceGetActivity.
            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 0) {//申请发票
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                Intent intent = new Intent(InvoiceShowActivity.this, InvoiceGetActivity.class);
                startActivity(intent);
                finish();
            } else if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 1) { // 查询发票
                ResInvoiceDetail detail = (ResInvoiceDetail) msg.obj;
                Intent intent = new Intent(InvoiceShowActivity.this, InvoiceDetailActivity.class);
                ArrayList<String> list = new ArrayList<>();
                // Nine entries are passed in this fixed order. The "" + prefix turns the first two
                // values into strings; a null value becomes the text "null".
                list.add("" + detail.data.DataSign);
                list.add(""+detail.data.TotalMoney);
                list.add(detail.data.BeginDate);
                list.add(detail.data.EndDate);
                list.add(detail.data.InvoiceMoney);
                list.add(detail.data.InvoiceRecipient);
                list.add(detail.data.InvoiceTitle);
                list.add(detail.data.RecipientAddress);
                list.add(detail.data.RecipientPhone);
                intent.putStringArrayListExtra("resList", list);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_show);
        ActivityStack.addActivity(this);
        userSession = ActivityStack.dataManager;
        initViews();
    }

    private void initViews() {
        Button backBtn = (Button) findViewById(R.id.back_invioce);
        TextView textView = (TextView) findViewById(R.id.voince_text);

        //历史查询
        View selectView = findViewById(R.id.history_select);
        selectView.setOnClickListener(this);

        //申请发票按钮
        View getBtn = findViewById(R.id.voince_btn);
        getBtn.setOnClickListener(this);

        backBtn.setOnClickListener(this);

        //设置连接
        textView.setText("银行网点和服务窗口");
        // Setting the movement method first makes the TextView store its text as a Spannable, so
        // the instanceof check below passes. Without it no link styling is applied. It also makes
        // the spans clickable.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            String txt = "一、用户获取发票有两种方式：\n" +
                    "1.去" + text + "现场打印；\n" + tipText;
            // The link offsets below are fixed character positions in this string. Counting from
            // 0, the text "银行网点" ends before index 22 and "服务窗口" ends before index 27. Any change
            // to the text before them shifts the links.
            SpannableStringBuilder style = new SpannableStringBuilder(txt);
            style.clearSpans();

            for (int i = 0; i < 1; i++) {
                // Offsets 18 to 22 cover 银行网点; type 0 opens InvoiceActivity. Each link also gets a
                // colour span and a 1.2x size span over the same range.
                style.setSpan(new InvoiceLinkSpan(this, 0),
                        18, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#23bb90")), 18, 22,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new RelativeSizeSpan(1.2f), 18, 22,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (int i = 0; i < 1; i++) {
                // 23 to 27 covers 服务窗口 and opens InvoiceServiceActivity.
                style.setSpan(new InvoiceLinkSpan(this, 1),
                        23, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#23bb90")), 23, 27,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new RelativeSizeSpan(1.2f), 23, 27,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(style);
        }
    }

    private void showInvoiceForm() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The form is inflated again each time the apply button is pressed, so edits in an earlier
        // popup are not kept; fields are prefilled from the session instead.
        ViewGroup menuView = (ViewGroup) inflater.inflate(R.layout.item_invince_show_text, null, true);

        nameEdit = (MyEditTextView) menuView.findViewById(R.id.invoice_name);
        phoneEdit = (MyEditTextView) menuView.findViewById(R.id.invoice_phone);
        commercialEdit = (MyEditTextView) menuView.findViewById(R.id.invoice_commercial);
        placeEdit = (MyEditTextView) menuView.findViewById(R.id.invoice_place);
        View show_btn = menuView.findViewById(R.id.invoice_btn);

        //提交申请按钮
        show_btn.setOnClickListener(this);


        phoneEdit.setInputType("phone");
        nameEdit.settext("收件姓名：");
        phoneEdit.settext("手机号码：");
        commercialEdit.settext("发票抬头：");
        placeEdit.settext("收件地址：");
        placeEdit.setMultiLine();

        nameEdit.setedit(userSession.getRecipientName());
        phoneEdit.setedit(userSession.getRecipientPhone());
        commercialEdit.setedit(userSession.getInvoiceTitle());
        placeEdit.setedit(userSession.getRecipientAddress());

        // The popup fills the screen and is focusable, so it takes key input for the edit fields.
        // A background drawable is set, which lets outside touches and back presses dismiss it on
        // older platform versions.
        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.showAtLocation((View) this.findViewById(R.id.show_rel), Gravity.BOTTOM, 0, 0);
        popupWindow.update();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.invoice_btn:
                // Fields are checked in the order name, phone, title, address. Only the first
                // empty one raises a toast, and nothing is sent until all four are filled.
                if (nameEdit.gettext().equals("")) {
                    NotifyPrefs.showToast(getApplicationContext(), "请输入收件人姓名");
                } else if (phoneEdit.gettext().equals("")) {
                    NotifyPrefs.showToast(getApplicationContext(), "请输入收件人手机号");
                } else if (commercialEdit.gettext().equals("")) {
                    NotifyPrefs.showToast(getApplicationContext(), "请输入发票抬头");
                } else if (placeEdit.gettext().equals("")) {
                    NotifyPrefs.showToast(getApplicationContext(), "请输入收件地址");
                } else {
                    // Arguments follow applyInvoice's parameter order (recipient, address, phone,
                    // title), not the order of the fields on screen.
                    applyInvoice(userSession.getParkUserId(),
                            nameEdit.gettext(),
                            placeEdit.gettext(),
                            phoneEdit.gettext(),
                            commercialEdit.gettext());
                }
                break;
            case R.id.back_invioce:
                finish();
                break;
            case R.id.history_select:
                getInvoiceDetail(ActivityStack.dataManager.getParkUserId());
                break;
            case R.id.voince_btn:
                showInvoiceForm();
                break;
        }
    }

    /**
     * Static nested class, so a span holds only the Context it is given and no implicit reference
     * to the activity. A type of 0 opens InvoiceActivity; any other value opens
     * InvoiceServiceActivity.
     */
    private static class InvoiceLinkSpan extends ClickableSpan {
        private Context context;
        private int type;

        InvoiceLinkSpan(Context context, int type) {
            this.context = context;
            this.type = type;
        }

        @Override
        public void onClick(View widget) {
            if (type == 0) {
                context.startActivity(new Intent(context, InvoiceActivity.class));
            } else {
                context.startActivity(new Intent(context, InvoiceServiceActivity.class));
            }
        }
    }

    /**
     * 申请发票
     *
     * @param parkuserid 编号
     */
    private void applyInvoice(String parkuserid, String invoicerecipient,
                              String recipientaddress, String recipientphone, String invoicetitle) {
        try {
            // The four text fields are URL-encoded as UTF-8 so Chinese text and spaces survive in
            // the query string. The park user id is added as is.
            String edInvoicerecipient = URLEncoder.encode(invoicerecipient, "utf-8");
            String edRecipientaddress = URLEncoder.encode(recipientaddress, "utf-8");
            String url = "https://api.parking.example:6699/Index.aspx?versontype=1&t=member&method=applyinvoice&parkuserid="
                    + parkuserid
                    + "&invoicerecipient="
                    + edInvoicerecipient
                    + "&recipientphone="
                    + URLEncoder.encode(recipientphone, "utf-8")
                    + "&invoicetitle="
                    + URLEncoder.encode(invoicetitle, "utf-8")
                    + "&recipientaddress="
                    + edRecipientaddress;

            ApiRequest2 apiRequest = ApiRequest2.getInstance(this);

            // Tag 0 routes the reply to the apply branch of responseHandler.
            apiRequest.sendRequest(
                    url,
                    new HttpResponseHandler(this, responseHandler, 0,
                            new ResInvoiceSele()));
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the error is only printed and no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * 查询发票信息
     */
    public void getInvoiceDetail(String parkuserid) {

        // Always requests the first page with a page size of 10. Tag 1 routes the reply to the
        // query branch of responseHandler.
        String url = "https://api.parking.example:6699/Index.aspx?versontype=1&t=member&method=getinvoice&parkuserid="
                + parkuserid
                + "&pageindex=1&pagesize=10";
        ApiRequest2.getInstance(this).sendRequest(url,
                new HttpResponseHandler(this, responseHandler, 1, new ResInvoiceDetail()));
    }

}
