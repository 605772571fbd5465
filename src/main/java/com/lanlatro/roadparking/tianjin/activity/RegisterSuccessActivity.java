/*
 * Final registration screen that offers either recharging at once or going on to the main screen.
 * Both choices, and the Back key, finish this screen after starting the next one.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.service.RechargeActivity;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;

public class RegisterSuccessActivity extends BaseActivity implements OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_success);
		initViews();
	}
	
	private void initViews() {
		findViewById(R.id.charge_btn).setOnClickListener(this);
        findViewById(R.id.wait_btn).setOnClickListener(this);
        ((TextView) findViewById(R.id.head_title)).setText("注册");
    }
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()) {
		case R.id.charge_btn:
			intent = new Intent(this, RechargeActivity.class);
			// Opens RechargeActivity with icome_type 0.
			intent.putExtra("icome_type", 0);
			startActivity(intent);
			finish();
			break;
		case R.id.wait_btn:
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("status", 1);	// 注册成功
			startActivity(intent);
			finish();
			break;
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// On release, Back opens MainActivity with status 1, as the wait button does, and consumes
		// the event; every other key goes to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent1 = new Intent(this, MainActivity.class);
			intent1.putExtra("status", 1);
			startActivity(intent1);
			finish();
		} else
			return super.onKeyUp(keyCode, event);
		return true;
	}
}
