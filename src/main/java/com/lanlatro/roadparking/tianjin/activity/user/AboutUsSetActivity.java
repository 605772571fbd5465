package com.lanlatro.roadparking.tianjin.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.util.CityConfig;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @ClassName: AboutUsSetActivity
 * @Description: 关于我们的界面
 */
public class AboutUsSetActivity extends BaseActivity implements View.OnClickListener {

    private TextView appNameView;
    private TextView introduceView;
    private TextView webUrlView;

    private TextView servicePhoneView;

    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_aboutus);
        initViews();
    }

    private void initViews() {

        TextView tvTitle = (TextView) findViewById(R.id.head_title);

        tvTitle.setText("关于我们");

        Button backBtn = (Button) findViewById(R.id.back_btn);

        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        appNameView = (TextView) findViewById(R.id.textView_appname);

        appNameView.setText(CityConfig.defaultParkingApp);

        introduceView = (TextView) findViewById(R.id.textView_app_introduce);

        // The two leading tabs indent the first line of the introduction, and the app name comes
        // from the same CityConfig value as the title above it.
        introduceView
                .setText("\t\t" + CityConfig.defaultParkingApp + "是由甲乙示例集团推出的查询路边停车位信息的应用，为广大车主提供路边停车的优质服务。");

        TextView tvCopyRight = (TextView) findViewById(R.id.tx_copyright);

        // The year is read from the device clock each time the screen is created, and the yyyy
        // pattern formats it as four digits.
        Date currDate = new Date();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");

        String strYear = sdf.format(currDate);

        tvCopyRight.setText(String.format("版权所有  Copyright©%s EXAMPLE CORP.All Rights Reserved", strYear));

        webUrlView = (TextView) findViewById(R.id.textView_web_url_content);

        // fromHtml turns the u tag into an underline span, so the tag is not part of the text;
        // onClick relies on that when it parses this text as the link.
        webUrlView.setText(Html.fromHtml("<u>http://www.parking-portal.example</u>"));

        servicePhoneView = (TextView) findViewById(R.id.textView_service_phone);
        servicePhoneView.setText(Html.fromHtml("<u>00000</u>"));

        findViewById(R.id.linear_telephone).setOnClickListener(this);

        findViewById(R.id.linear_portal_website).setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.linear_telephone:
                // DIAL only opens the dialer with the number filled in and leaves placing the call
                // to the user.
                Intent dialIntent = new Intent("android.intent.action.DIAL",
                        Uri.parse("tel:00000"));
                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialIntent);
                break;

            case R.id.linear_portal_website:

                Intent linkIntent = new Intent();

                linkIntent.setAction(Intent.ACTION_VIEW);

                // The address is rebuilt from the label's plain text, so a change to the label in
                // initViews also changes the page that opens.
                Uri uri = Uri.parse(webUrlView.getText().toString());


                ToastUtil.showLong(uri.toString());

                linkIntent.setData(uri);

                startActivity(linkIntent);
                break;
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
