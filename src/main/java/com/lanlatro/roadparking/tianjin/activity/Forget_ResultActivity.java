/*
 * Final screen of the password reset. Both the login button and the back key call
 * ActivityStack.finishAllActivities and then start LoginActivity.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;

/**
 * 重置结果
 */
public class Forget_ResultActivity extends BaseActivity implements View.OnClickListener {
	private Button resultButton;
	//设置内容
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_result);
		initViews();
	}

	private void initViews() {
		TextView headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("重置登录密码");
		resultButton = (Button) findViewById(R.id.fgresult_btn);
		resultButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 立即登录
			case R.id.fgresult_btn:
				// Stack is finished before LoginActivity starts, so the new login screen is not
				// finished along with the reset screens.
				ActivityStack.finishAllActivities();
				Intent intent = new Intent(Forget_ResultActivity.this, LoginActivity.class);
				startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityStack.finishAllActivities();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
		// The back event still goes to the superclass, which by default finishes this activity
		// after LoginActivity has been started.
		return super.onKeyDown(keyCode, event);
	}
}
