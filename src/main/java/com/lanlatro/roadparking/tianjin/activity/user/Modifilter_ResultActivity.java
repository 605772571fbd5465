/*
 * Confirms that the payment password was changed. It reuses the forget-password result layout
 * under the pay-password title, and its one button closes the screen.
 */
package com.lanlatro.roadparking.tianjin.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;

public class Modifilter_ResultActivity extends BaseActivity implements View.OnClickListener {
    private Button resultButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_result);
        initView();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.head_title);
        title.setText("修改支付密码");
        resultButton = (Button) findViewById(R.id.fgresult_btn);
        resultButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fgresult_btn:
                // ModiftPaymentActivity finishes itself when it starts this screen, so closing
                // here goes back past the change form.
                finish();
                break;
        }
    }
}
