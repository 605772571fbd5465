/*
 * Shows the outcome of stopping a monthly rental. onCreate inflates the layout, binds the view
 * fields, reads the result object passed in the intent, and then fills the header, icon, state
 * line and tips from it. The caller must put the result into the intent before this screen starts,
 * since nothing here fetches it.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.model.ResStopRentResult;

/**
 * @Description 月租车停用结果界面
 */

public class MonRentStopResultActivity extends BaseActivity{

    @Bind(R.id.iv_ok)             ImageView ivOk;
    @Bind(R.id.tx_result_state)   TextView  txResultState;
    @Bind(R.id.tx_result_tips)    TextView  txResultTips;

    /**
     * Result object taken from the intent extra. It stays null when the extra is missing, and then
     * only the header is set up.
     */
    private ResStopRentResult stopRentResult;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mon_rent_stop_result);
        // Binding has to come before showResult, which writes to the bound fields.
        ButterKnife.bind(this);
        readResultFromIntent();
        showResult();
    }

    private void readResultFromIntent()
    {
        Intent intent = getIntent();
        // The key must match the one the calling screen used, and a missing extra yields null.
        stopRentResult = (ResStopRentResult) intent.getSerializableExtra("MonRentStopResult");
    }

    private void showResult()
    {
        TextView  title   = (TextView) findViewById(R.id.head_title);
        Button    backBtn = (Button) findViewById(R.id.back_btn);
        title.setText("月租车停用");
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if(stopRentResult != null) {
            // Only the status string "1" counts as success. Any other value, including null, shows
            // the failure icon and the fixed failure text.
            if("1".equals(stopRentResult.status)) {
                ivOk.setImageResource(R.drawable.public_ic_ok);
                txResultState.setText(stopRentResult.msg);
            }
            else{
                ivOk.setImageResource(R.drawable.public_ic_failure);
                txResultState.setText("停用失败");
            }

            // Tips come from data.Tips when present, otherwise from msg, and when both are empty
            // the tips view keeps its layout text. On success with no Tips, msg therefore appears
            // in both the state line and the tips line.
            if(stopRentResult.data != null
                    && !TextUtils.isEmpty(stopRentResult.data.Tips)){
                txResultTips.setText(stopRentResult.data.Tips);
            }else if(stopRentResult != null && !TextUtils.isEmpty(stopRentResult.msg)){
                txResultTips.setText(stopRentResult.msg);
            }
        }
    }
}
