/*
 * Shows the details of one withdrawal record, all taken from string extras on the launching
 * intent. onCreate builds a map from status label to color, binds the views, and then copies each
 * extra into its view. The status text is colored only when its label is a key in that map. The
 * back button closes the screen.
 */
package com.lanlatro.roadparking.tianjin.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public class TransferRecordOneActivity extends BaseActivity implements View.OnClickListener {

	private TextView stateView;
	private TextView remoneyView;
	private TextView resultView;
	private TextView toView;
	private TextView oddNumbersView;
	private TextView applicationDateView;
	/**
	 * Keys must match the status text exactly; filled by initStateColors before fillDetails reads
	 * it.
	 */
	private Map<String, Integer> stateColors;

	private BaseResponseHandler handler = new BaseResponseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BaseResponseHandler.RESPONSE_SUCCESS:

				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_record_details);
		// Order matters: fillDetails reads stateColors and every view field, so both init methods
		// must run first.
		initStateColors();
		initViews();
		fillDetails();
	}

	private void initStateColors() {
		stateColors = new HashMap<String, Integer>();
		stateColors.put("审核中", Color.parseColor("#EC6F2E"));
		stateColors.put("银行处理中", Color.parseColor("#EC6F2E"));
		stateColors.put("提现成功", Color.parseColor("#23BA91"));
		stateColors.put("提现失败", Color.parseColor("#EA3323"));
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.head_title);
		title.setText("提现记录详情");

		Button btn = (Button) findViewById(R.id.back_btn);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(this);

		stateView = (TextView) findViewById(R.id.record_one_state);
		remoneyView = (TextView) findViewById(R.id.transfer_remoney);
		resultView = (TextView) findViewById(R.id.transfer_result);
		toView = (TextView) findViewById(R.id.transfer_to);
		oddNumbersView = (TextView) findViewById(R.id.transfer_odd_numbers);
		applicationDateView = (TextView) findViewById(R.id.transfer_application_date);
	}

	private void fillDetails() {
		// The extra keys here must match the keys TransferRecordingActivity's child click listener
		// puts on the intent.
		String state = getIntent().getStringExtra("logOffStatus");
		String remoney = getIntent().getStringExtra("transferMoney");

		final String result = getIntent().getStringExtra("failCause");
		String to = getIntent().getStringExtra("transferTo");
		String oddNumbers = getIntent().getStringExtra("userLogOffCode");
		String applicationDate = getIntent().getStringExtra("logOffTime");

		// HashMap.get returns null for a missing (null) extra or any label outside the four keys,
		// so those fall to the plain setText branch and keep the default color.
		Integer color = stateColors.get(state);
		if (color != null) {
			// Colors the whole string, from index 0 to state.length().
			CommonUtil.setColorText(stateView, state, 0, state.length(), color);
		} else {
			stateView.setText(state);
		}

		remoneyView.setText(remoney);
		resultView.setText(result);
		toView.setText(to);
		oddNumbersView.setText(oddNumbers);
		applicationDateView.setText(applicationDate);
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
