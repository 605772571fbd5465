/*
 * Shows the result of applying for or renewing a monthly card. The intent supplies the amount and
 * a flag that picks renewal or application wording for the title and the result line. When the
 * screen is destroyed it starts the monthly card screen again, so the user lands back there.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;

/**
 * @Description 包月办理/续费 结果界面
 */
public class MoncardAttendResultActivity extends BaseActivity {

    /**
     * Amount shown after the currency sign. readIntentExtras replaces the default with the intent
     * value, and for example "300" is shown as "￥ 300".
     */
    String  amount   = "0"; //包月金额
    /**
     * True when the boolean "from" extra is true, which selects the renewal wording. It is false
     * by default, which selects the application wording.
     */
    boolean fromRenewal;

    @Bind(R.id.tv_result_money) TextView tv_result_money;
    @Bind(R.id.tv_attencen)     TextView tv_attencen;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moncard_attend_result);
        readIntentExtras();
        showResult();
    }

    private void readIntentExtras()
    {
        amount = getIntent().getStringExtra("moncardamount");
        fromRenewal = getIntent().getBooleanExtra("from", false);
    }

    private void showResult()
    {
        TextView  title   = (TextView) findViewById(R.id.head_title);
        Button    backBtn = (Button) findViewById(R.id.back_btn);
        String    text    = fromRenewal ? "续费结果" : "办理结果";
        title.setText(text);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_result_money.setText(String.format("￥ %s", amount));
        tv_attencen.setText(fromRenewal ? "续费成功": "办理成功");
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Because this runs on destroy rather than in the back button handler, any way of closing
        // the screen returns to the monthly card screen.
        returnToMonCard();
    }

    //退出时需要跳回包月首页
    private void returnToMonCard(){
        Intent    intent    = new Intent(this, MonCardActivity.class);
        // 该标记用于，将要启动的Activity所在task的其上方所有Activity都关闭掉。要启动activity移到栈顶
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
