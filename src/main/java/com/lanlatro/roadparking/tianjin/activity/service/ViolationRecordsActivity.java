/*
 * Shows a notice that violation records are looked up on an external website, with the site
 * address as a tappable link that opens in a browser. initView parses an HTML anchor to get its
 * URL spans, rebuilds the text with a prefix as plain characters, and then puts the link back as a
 * UrlClickSpan over the address part.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;

public class ViolationRecordsActivity extends BaseActivity implements
        View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_detail);
        initView();

    }

    private void initView() {
        Button back = (Button) findViewById(R.id.back_btn);
        TextView titleView = (TextView) findViewById(R.id.head_title);
        titleView.setText("违章记录");

        TextView viocetext = (TextView) findViewById(R.id.voince_text);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        viocetext.setText(Html
                .fromHtml(" <a href=\\<a href= http://www.tjcgs.gov.cn/><u>http://www.tjcgs.gov.cn/</u>"));

        // LinkMovementMethod is what lets taps on a clickable span reach UrlClickSpan.onClick.
        viocetext.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = viocetext.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            viocetext.getText().toString();
            Spannable sp = (Spannable) viocetext.getText();

            // The URL spans are collected before the rebuild, because adding text to a String
            // below drops all spans.
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

            SpannableStringBuilder style = new SpannableStringBuilder(
                    "温馨提示:\n\t\t\t若您需要查询违章信息，请登录网站进行查询。\n\n门户网站："
                            + text);

            style.clearSpans();// should clear old spans
            // The prefix ends with a full-width colon, so the last ASCII ':' found lies inside the
            // link text and not in the prefix; each URL span becomes a UrlClickSpan over that same
            // range.
            for (URLSpan url : urls) {
                UrlClickSpan myURLSpan = new UrlClickSpan(this,
                        url.getURL());
                // 链接从最后一个 ':' 前的 "http" 开始，直到文本末尾
                style.setSpan(myURLSpan,
                        style.toString().lastIndexOf(":") - 4, style.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            viocetext.setText(style);

        }

    }

    /**
     * 点击后用浏览器打开链接
     */
    private static class UrlClickSpan extends ClickableSpan {

        private String url;
        private Context context;

        UrlClickSpan(Context mContext, String url) {
            this.url = url;
            this.context = mContext;

        }

        @Override
        public void onClick(View widget) {
            // context is the activity passed in, so the browser intent is started from an activity
            // context and needs no extra task flag.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
