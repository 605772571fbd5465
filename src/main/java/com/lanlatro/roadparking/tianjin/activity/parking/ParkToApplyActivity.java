/*
 * Confirms a parking application. The berth, section, duration, price and car size arrive as
 * Intent extras and are shown read-only, and the park button sends the application with the
 * session's park user id and mobile number. The response reaches the shared handler with arg1 3.
 * On success the handler refreshes park state through MainActivity.main, sends a broadcast, sets
 * the clock and request flags, opens ParkApplySuccessActivity with the returned data and finishes
 * with RESULT_OK. On failure the server's message is shown as a toast.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.activity.ClockLocFragmentMain;
import com.lanlatro.roadparking.tianjin.activity.MainActivity;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResBase;
import com.lanlatro.roadparking.tianjin.http.model.ResPark;

/**
 * 描述： 停车申请
 */
public class ParkToApplyActivity extends BaseActivity {
	/**
	 * Copied from the launching Intent in initView; berth is also the berth code sent with the
	 * application.
	 */
	private String berth, sectionName, time, price;
	/**
	 * Defaults to true when the extra is missing, so the car shows as 小车 and the application is
	 * sent with vehicle type "1".
	 */
	private boolean isSmallCar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parking_to_apply);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		// The extra key is "benth", so a caller using any other key leaves berth null.
		berth = intent.getStringExtra("benth");
		sectionName = intent.getStringExtra("sectionname");
		time = intent.getStringExtra("time");
		price = intent.getStringExtra("price");
		isSmallCar = intent.getBooleanExtra("isSmallCar", true);

		((TextView) findViewById(R.id.head_title)).setText("停车申请信息");
		tvBerth = (TextView) findViewById(R.id.tx_berth);
		tvCarType = (TextView) findViewById(R.id.tx_cartype);
		tvSectionName = (TextView) findViewById(R.id.tx_section_name);
		tvTime = (TextView) findViewById(R.id.tx_time);
		tvMoney = (TextView) findViewById(R.id.tx_money);

		tvBerth.setText(berth);
		tvCarType.setText(isSmallCar ? "小车" : "大车");
		tvSectionName.setText(sectionName);
		// time and price are only shown with unit suffixes, never parsed, so any string passes
		// through unchanged.
		tvTime.setText(time + "小时");
		tvMoney.setText(price + "元");

		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(backClickListener);
		findViewById(R.id.park_btn).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				requestPark(new UserSession(ParkToApplyActivity.this).getParkUserId(), berth, new UserSession(ParkToApplyActivity.this).getMobileNo(), vehicleTypeCode(isSmallCar), "津B123456", null);
			}
		});
	}

	/**
	 * arg1 3 matches the code given in requestPark, and msg.what tells success from failure.
	 */
	private BaseResponseHandler handler = new BaseResponseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
				switch (msg.arg1) {
					case 3:
						ResPark park = (ResPark) msg.obj;
						// MainActivity.main is a static reference; it must be set before a success
						// arrives, or this line throws NullPointerException.
						MainActivity.main.requestParkState(null);
						sendBroadcast(new Intent("com.szchmtech.parkingfee.park.success.acition"));
						Intent intent = new Intent(ParkToApplyActivity.this, ParkApplySuccessActivity.class);
						intent.putExtra("data", park.data);
						// The result is set before finish, so the caller receives RESULT_OK while
						// the success screen opens.
						setResult(RESULT_OK, new Intent());
						ClockLocFragmentMain.canShowClock = true;
						MainActivity.TO_REQUEST = true;
						startActivity(intent);
						finish();
						break;
				}
			} else if (msg.what == BaseResponseHandler.RESPONSE_FAIL) {
				int method = msg.arg1;
				// A failure message is expected to carry a ResBase, and its msg text is shown as
				// is.
				ResBase responseBase = (ResBase) msg.obj;
				ToastUtil.show(ParkToApplyActivity.this, responseBase.msg);
			}
		}
	};

	private final View.OnClickListener backClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	/**
	 * Looked up in initView and filled once from the extras; none of them changes afterwards.
	 */
	private TextView tvBerth;
	private TextView tvCarType;
	private TextView tvSectionName;
	private TextView tvTime;
	private TextView tvMoney;

	/**
	 * Maps the car size to the vehicletype parameter: small gives "1", otherwise "2".
	 */
	private String vehicleTypeCode(boolean isSmall) {
		String typeCode = "2";
		if (isSmall) {
			typeCode = "1";
		}
		return typeCode;
	}

	/**
	 * 申请停车
	 */
	private void requestPark(String parkUserId, String berthCode, String mobileNo, String vehicleType, String plate, String remain) {
		// Uri.Builder.appendQueryParameter percent-encodes each value, so non-ASCII plate
		// characters are encoded in the query.
		Uri uri = Uri.parse("https://app.parking.example:6699/Index.aspx?versontype=1&t=transaction&method=parkapply");
		String parkApplyUrl = uri.buildUpon().appendQueryParameter("parkuserid", parkUserId).appendQueryParameter("mobileno", mobileNo).appendQueryParameter("berthcode", berthCode).appendQueryParameter("vehicletype", String.valueOf(vehicleType)).appendQueryParameter("platenumber", plate).build().toString();

		// The handler is passed after setNoneShowCode(NO_FAIL_MSG), and its RESPONSE_FAIL branch
		// shows the server message itself.
		ApiRequest2.getInstance(this).sendRequest(parkApplyUrl, new HttpResponseHandler<ResPark>(this, handler.setNoneShowCode(BaseResponseHandler.NO_FAIL_MSG), 3, new ResPark()));
	}
}
