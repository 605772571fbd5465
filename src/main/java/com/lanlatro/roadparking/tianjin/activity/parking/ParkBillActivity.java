/*
 * Shows a payment-success bill with the purchased duration, taken from the float extra "time", and
 * the price from the ResPark "data" extra. Either button simply finishes the screen.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.model.ResPark;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;

public class ParkBillActivity extends BaseActivity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_bill);
		initViews();
	}

	private void initViews() {
		TextView bar_title = (TextView) findViewById(R.id.head_title);
		bar_title.setText("支付成功");
		ResPark data = (ResPark) getIntent().getSerializableExtra("data");
		// A missing "time" extra defaults to 0, which formats as "0小时".
		float time =getIntent().getFloatExtra("time",0f);
		((TextView) findViewById(R.id.park_time)).setText("购买时长:"+formatHour(time));
		((TextView) findViewById(R.id.park_price)).setText("￥"+FormatUtils.formatMoney(data.price));

		((Button) findViewById(R.id.success_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ParkBillActivity.this.finish();
			}
		});
		Button backBtn = (Button)findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ParkBillActivity.this.finish();
			}
		});

	}

	/**
	 * Truncates hours to minutes. Whole hours print as hours only, so 2.0 gives "2小时" and exactly
	 * 60 minutes gives "1小时". More than an hour adds the minutes, so 1.5 gives "1小时30分钟". Less
	 * than an hour prints minutes only, so 0.5 gives "30分钟".
	 */
	private String formatHour(float hour) {
		int min = (int) (hour*60);

		if(min%60==0) return min/60 + "小时";
		if(min>60){
			return min/60 + "小时" + min%60 + "分钟";
		}else{
			return min+"分钟";
		}
	}
}
