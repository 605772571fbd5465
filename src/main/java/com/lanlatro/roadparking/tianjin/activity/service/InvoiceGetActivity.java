/*
 * Lets the user read the invoice rules, request or cancel invoice mailing, and look up the current
 * invoice record. A two-page ViewFlipper holds the rules page and the mailing form. The page field
 * tracks which one is shown, and each flip plays a pair of 3D rotations around the screen centre.
 * The form fields start from values saved in ActivityStack.dataManager. Three server calls share
 * resultHandler, which tells their replies apart by the 0, 1 or 2 tag each one passes to
 * HttpResponseHandler: a cancel opens InvoiceShowActivity, a saved address flips back to the rules
 * page, and a detail lookup opens InvoiceDetailActivity.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResInvoiceDetail;
import com.lanlatro.roadparking.tianjin.http.model.ResInvoiceSele;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.MyEditTextView;
import com.lanlatro.roadparking.tianjin.view.Rotate3dAnimation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class InvoiceGetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Centre of the screen, computed once in onCreate and used as the rotation axis for every flip
     * animation.
     */
    private float pivotX;
    private float pivotY;
    /**
     * Appended after the generated first rule and its inline links in initViews; it starts at item
     * 2 because item 1 is built there.
     */
    private final String rulesText = "2.通过门户网站提交发票邮寄申请；\n\n" +
            "二、用户如果采用发票邮寄申请的方式，一经申请登记成功，自申请之月起，以后每个月如果用户的消费金额达到200元，系统就会自动进行发票邮寄；\n\n" +
            "三、用户如果想打印单次停车的发票或者自申请月份之前的发票可前往银行或网点服务窗口现场打印；";
    private ViewFlipper flipper;
    /**
     * duration is the length in milliseconds of each half of a flip; depth is the depth passed to
     * Rotate3dAnimation, 0 here.
     */
    private int duration = 500, depth = 0;
    private MyEditTextView nameInput, phoneInput, commercialInput, placeInput;
    /**
     * 0 while the rules page is shown and 1 while the form is shown; back handling finishes the
     * screen only at 0.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        ActivityStack.addActivity(this);
        // Set before initViews, so any flip the user triggers already has its centre.
        pivotX = screenWidth / 2.0f;
        pivotY = screenHeight / 2.0f;
        initViews();
        initInputs();
    }

    private void initViews() {
        Button back = (Button) findViewById(R.id.back_invioce);

        TextView text = (TextView) findViewById(R.id.voince_text);
        findViewById(R.id.history_select).setOnClickListener(this);
        findViewById(R.id.calse_btn).setOnClickListener(this);
        findViewById(R.id.sole_btn).setOnClickListener(this);
        findViewById(R.id.invoice_btn).setOnClickListener(this);

        back.setOnClickListener(this);
        text.setText("银行网点和服务窗口");
        // The movement method is set before the text is read back. Once a TextView has a movement
        // method it stores its text as a Spannable, so the instanceof check below passes and taps
        // on ClickableSpans are delivered.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence textS = text.getText();
        if (textS instanceof Spannable) {//更加code使某段文字添加点击事件
            // The link label follows an 18-character prefix: 14 heading characters, a newline,
            // then three more characters. So the label starts at offset 18 of the builder.
            SpannableStringBuilder style = new SpannableStringBuilder("一、用户获取发票有两种方式：\n1.去" + textS + "现场打印；\n"
                    + rulesText);
            style.clearSpans();

            for (int i = 0; i < 1; i++) {
                // Offsets 18 to 22 cover the first four characters of the link label and open
                // InvoiceActivity; each loop body runs exactly once.
                style.setSpan(new NavigationSpan(this, 0), 18, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#23bb90")), 18, 22,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new RelativeSizeSpan(1.2f), 18, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            for (int i = 0; i < 1; i++) {
                // Offsets 23 to 27 skip the fifth label character and cover the next four, opening
                // InvoiceServiceActivity.
                style.setSpan(new NavigationSpan(this, 1), 23, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#23bb90")), 23, 27,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new RelativeSizeSpan(1.2f), 23, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Replaces the plain label with the whole styled rules text, links included.
            text.setText(style);
        }
    }

    private void initInputs() {
        flipper = (ViewFlipper) findViewById(R.id.invoiceFlipper);
        nameInput = (MyEditTextView) findViewById(R.id.invoice_name);
        phoneInput = (MyEditTextView) findViewById(R.id.invoice_phone);
        commercialInput = (MyEditTextView) findViewById(R.id.invoice_commercial);
        placeInput = (MyEditTextView) findViewById(R.id.invoice_place);

        nameInput.settext("收件姓名：");
        phoneInput.settext("手机号码：");
        commercialInput.settext("发票抬头：");
        placeInput.settext("收件地址：");

        placeInput.setMultiLine();
        // Pre-fills the form with the values saved after the last successful address update.
        nameInput.setedit(ActivityStack.dataManager.getRecipientName());
        phoneInput.setedit(ActivityStack.dataManager.getRecipientPhone());
        commercialInput.setedit(ActivityStack.dataManager.getInvoiceTitle());
        placeInput.setedit(ActivityStack.dataManager.getRecipientAddress());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history_select:
                // Detail lookup; its reply opens InvoiceDetailActivity from resultHandler.
                UserSession session = new UserSession(InvoiceGetActivity.this);
                getInvoiceDetail(session.getUserId());
                break;
            case R.id.back_invioce:
                // On the form page the back button flips to the rules page instead of leaving. The
                // outgoing view turns from 0 to 90 degrees. The incoming one turns from -90 to 0
                // after a start offset of one duration, so the halves play one after the other,
                // 1000 ms in all.
                if (page == 0) {
                    finish();
                } else {
                    page = 0;
                    Rotate3dAnimation rotation1 = new Rotate3dAnimation(-90, 0, pivotX, pivotY, depth, false);
                    rotation1.setDuration(duration);
                    rotation1.setStartOffset(duration);
                    flipper.setInAnimation(rotation1);

                    Rotate3dAnimation rotation2 = new Rotate3dAnimation(0, 90, pivotX, pivotY, depth, false);
                    rotation2.setDuration(duration);
                    flipper.setOutAnimation(rotation2);
                    flipper.showPrevious();
                }
                break;
            case R.id.sole_btn:
                // The forward flip uses the opposite directions, 90 to 0 in and 0 to -90 out, so
                // the pages turn the other way.
                page = 1;

                Rotate3dAnimation rotation_right = new Rotate3dAnimation(90, 0, pivotX, pivotY, depth, false);
                rotation_right.setDuration(duration);
                rotation_right.setStartOffset(duration);
                flipper.setInAnimation(rotation_right);

                Rotate3dAnimation rotation3 = new Rotate3dAnimation(0, -90, pivotX, pivotY, depth, false);
                rotation3.setDuration(duration);
                flipper.setOutAnimation(rotation3);

                flipper.showNext();
                break;
            case R.id.invoice_btn:
                // Checks name, phone, title and address in that order. Only the first empty field
                // gets an error, and the request is sent only when none is empty.
                if (nameInput.gettext().equals("")) {
                    Spanned inputName = Html.fromHtml("<font color='black'>请输入收件人姓名</font>");
                    nameInput.setError(inputName);
                } else if (phoneInput.gettext().equals("")) {
                    Spanned inputPhone = Html.fromHtml("<font color='black'>请输入收件人手机号</font>");
                    phoneInput.setError(inputPhone);
                } else if (commercialInput.gettext().equals("")) {
                    Spanned inputCommercial = Html.fromHtml("<font color='black'>请输入发票抬头</font>");
                    commercialInput.setError(inputCommercial);
                } else if (placeInput.gettext().equals("")) {
                    Spanned inputPlace = Html.fromHtml("<font color='black'>请输入收件地址</font>");
                    placeInput.setError(inputPlace);
                } else
                    updateInvoiceAddress(ActivityStack.dataManager.getUserId(), nameInput.gettext(), placeInput.gettext(), phoneInput.gettext(), commercialInput.gettext());
                break;
            case R.id.calse_btn:
                cancelInvoiceApply(ActivityStack.dataManager.getUserId());
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back repeats the back button branch. It does not call super.onKeyDown and
        // returns false for every key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (page == 0) {
                finish();
            } else {
                page = 0;
                Rotate3dAnimation rotation1 = new Rotate3dAnimation(-90, 0, pivotX, pivotY, depth, false);
                rotation1.setDuration(duration);
                rotation1.setStartOffset(duration);
                flipper.setInAnimation(rotation1);

                Rotate3dAnimation rotation2 = new Rotate3dAnimation(0, 90, pivotX, pivotY, depth, false);
                rotation2.setDuration(duration);
                flipper.setOutAnimation(rotation2);
                flipper.showPrevious();
            }
        }
        return false;
    }

    //查询已开具,已切为已出发票
    public void getInvoiceDetail(String userid) {
        // Asks for the first page of ten records for this user; tag 2 routes the reply to the
        // detail branch of resultHandler.
        String url = "https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=getinvoice&parkuserid=" + userid
                + "&pageindex=1&pagesize=10";
        ApiRequest2.getInstance(this).sendRequest(url,
                new HttpResponseHandler(InvoiceGetActivity.this, resultHandler, 2, new ResInvoiceDetail()));
    }

    // 取消申请发票
    private void cancelInvoiceApply(String userid) {
        // Tag 0: on success the reply leaves this screen for InvoiceShowActivity.
        String url = "https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=cancelinvoiceapply&parkuserid=" + userid;
        ApiRequest2.getInstance(this).sendRequest(url,
                new HttpResponseHandler(InvoiceGetActivity.this, resultHandler, 0, new ResInvoiceSele()));
    }

    //更改发放地址,收件人中文转utf-8；
    private void updateInvoiceAddress(String userId, String recipient, String address, String phone, String title) {
        try {
            // Each user field is URL-encoded as UTF-8 so that Chinese text, spaces or an & stay
            // inside their query parameter; the user id is appended unencoded.
            recipient = URLEncoder.encode(recipient, "utf-8");
            address = URLEncoder.encode(address, "utf-8");
            phone = URLEncoder.encode(phone, "utf-8");
            title = URLEncoder.encode(title, "utf-8");
            String url = "https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=updateinvoiceaddress&parkuserid=" + userId + "&invoicerecipient=" + recipient + "&recipientphone=" + phone
                    + "&invoicetitle=" + title + "&recipientaddress=" + address;
            ApiRequest2.getInstance(InvoiceGetActivity.this).sendRequest(url,
                    new HttpResponseHandler(InvoiceGetActivity.this, resultHandler, 1, new ResInvoiceSele()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * super.handleMessage runs first; messages other than RESPONSE_SUCCESS, or with an unknown
     * tag, match no branch here.
     */
    private BaseResponseHandler resultHandler = new BaseResponseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 0) {
                ResInvoiceSele model = (ResInvoiceSele) msg.obj;
                InvoiceGetActivity.this.startActivity(new Intent(InvoiceGetActivity.this, InvoiceShowActivity.class));
                InvoiceGetActivity.this.finish();
            } else if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 1) {
                ResInvoiceSele model = (ResInvoiceSele) msg.obj;
                // Saves the values in the inputs as they are when the reply arrives, so the next
                // visit pre-fills them. It then shows the server message and flips back to the
                // rules page the same way the back button does.
                ActivityStack.dataManager.saveInvoiceInfo(phoneInput.gettext(), placeInput.gettext(), nameInput.gettext(), commercialInput.gettext());
                ToastUtil.show(model.msg);
                page = 0;
                Rotate3dAnimation rotation1 = new Rotate3dAnimation(-90, 0, pivotX, pivotY, depth, false);
                rotation1.setDuration(duration);
                rotation1.setStartOffset(duration);
                flipper.setInAnimation(rotation1);

                Rotate3dAnimation rotation2 = new Rotate3dAnimation(0, 90, pivotX, pivotY, depth, false);
                rotation2.setDuration(duration);
                flipper.setOutAnimation(rotation2);
                flipper.showPrevious();
            } else if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 2) {
                ResInvoiceDetail model = (ResInvoiceDetail) msg.obj;
                Intent intent = new Intent(InvoiceGetActivity.this, InvoiceDetailActivity.class);
                ArrayList<String> list = new ArrayList<String>();
                // The nine entries must stay in this order, because InvoiceDetailActivity reads
                // them by index. DataSign and TotalMoney become strings through concatenation with
                // an empty string.
                list.add("" + model.data.DataSign);
                list.add("" + model.data.TotalMoney);
                list.add(model.data.BeginDate);
                list.add(model.data.EndDate);
                list.add(model.data.InvoiceMoney);
                list.add(model.data.InvoiceRecipient);
                list.add(model.data.InvoiceTitle);
                list.add(model.data.RecipientAddress);
                list.add(model.data.RecipientPhone);
                intent.putStringArrayListExtra("resList", list);
                InvoiceGetActivity.this.startActivity(intent);
            }
        }
    };


    /**
     * Clickable part of the rules text: num 0 opens InvoiceActivity and any other value opens
     * InvoiceServiceActivity, both started from the context passed in.
     */
    private static class NavigationSpan extends ClickableSpan {

        private Context context;
        private int num;

        NavigationSpan(Context context, int num) {
            this.context = context;
            this.num = num;
        }

        @Override
        public void onClick(View widget) {
            if (num == 0) {
                context.startActivity(new Intent(context, InvoiceActivity.class));
            } else {
                context.startActivity(new Intent(context, InvoiceServiceActivity.class));
            }

        }
    }
}
