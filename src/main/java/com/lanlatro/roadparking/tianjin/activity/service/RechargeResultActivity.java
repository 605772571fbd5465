/*
 * Shows the recharged amount passed in the "money" extra and, on creation, fetches the account
 * balance from the server and stores it in ActivityStack.dataManager. The done button closes the
 * secondary activities and starts MainActivity only when RechargeActivity.icomeType is 0.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.MainActivity;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResBanaceQuil;

/**
 * 充值结果详情
 */
public class RechargeResultActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView payMoneyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_result);
		initViews();
		queryBalance();
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.head_title);
		title.setText("结果详情");
		payMoneyView = (TextView) findViewById(R.id.pay_money);
		payMoneyView.setText(this.getIntent().getStringExtra("money"));
		findViewById(R.id.success_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.success_btn:
			ActivityStack.finishSecondaryActivities();
			// With icomeType 0, a new MainActivity is started between the two calls that close the
			// secondary activities; otherwise both calls run back to back.
			if (RechargeActivity.icomeType == 0) {
				startActivity(new Intent(this, MainActivity.class));
			}
			ActivityStack.finishSecondaryActivities();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取充值余额
	 */
	private void queryBalance() {
		// The reply's price string is parsed as a double before it is stored, so a non-numeric
		// price throws NumberFormatException inside onSuccess.
		ApiRequest2.getInstance(this).queryBalance(
				new BaseResponseHandler(this) {
					@Override
					protected void onSuccess(Message msg) {
						super.onSuccess(msg);
						ResBanaceQuil banace = (ResBanaceQuil) msg.obj;
						// 保存用户余额
						ActivityStack.dataManager
								.setUserMoney(Double.parseDouble(banace.data.price));
					}
				}, 0);
	}
}
