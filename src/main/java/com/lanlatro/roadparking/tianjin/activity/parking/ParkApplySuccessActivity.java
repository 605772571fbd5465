/*
 * Shows the outcome of a parking application using the ResPark passed as the "data" extra: berth
 * code, vehicle type and road section. The back button and the submit button share one listener
 * that returns RESULT_OK and finishes.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.model.ResPark;

public class ParkApplySuccessActivity extends BaseActivity {
	
	private int stage=1;
	private ResPark parkResult;
	
	private TextView berthCodeView;
	private TextView carTypeView;
	private TextView roadInfoView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parking_apply);
		initViews();
	}

	private void initViews() {
		Intent intent = getIntent();
		if (intent != null) {
			parkResult = (ResPark) intent.getSerializableExtra("data");
		}
		// If the intent has no "data" extra, parkResult is null and these reads throw
		// NullPointerException.
		String berthCode = parkResult.BerthCode;
		String carType = parkResult.VehicleType;
		String roadInfo = parkResult.SectionName;
		String districts = parkResult.AreaName;
		TextView bar_title = (TextView) findViewById(R.id.head_title);
		bar_title.setText("停车结果");
		berthCodeView = (TextView) findViewById(R.id.textView_berthcode);
		carTypeView = (TextView) findViewById(R.id.textView_car_type);
		roadInfoView = (TextView) findViewById(R.id.textView_parking_road_info);
		berthCodeView.setText(berthCode);
		carTypeView.setText(carType);
		roadInfoView.setText(roadInfo);
		Button backBtn = (Button)findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(finishListener);
		findViewById(R.id.button_submit).setOnClickListener(finishListener);
	}
	/**
	 * Declared as a field so both buttons share it; it is initialized before onCreate runs, so
	 * initViews can use it.
	 */
	private final View.OnClickListener finishListener = new View.OnClickListener() {
		public void onClick(View v) {
			setResult(RESULT_OK);
			finish();
		};
	};
}
