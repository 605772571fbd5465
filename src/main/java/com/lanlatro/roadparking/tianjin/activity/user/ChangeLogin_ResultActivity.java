/*
 * Shows the result screen after the login password has been changed, then sends the user back to
 * sign in. The result button and the back key run the same sequence. It clears the stored password
 * in UserSession, closes the activities tracked by ActivityStack and starts LoginActivity, so the
 * user has to log in again with the new password.
 */
package com.lanlatro.roadparking.tianjin.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.LoginActivity;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.user.UserSession;

/**
 * 修改登录密码，结果提示页面
 * 
 */
public class ChangeLogin_ResultActivity extends BaseActivity implements View.OnClickListener {
	private Button resultButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_result);
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.head_title)).setText("修改登录密码");
		resultButton=(Button) findViewById(R.id.fgresult_btn);
		resultButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fgresult_btn:
			// The password is cleared before the stack is emptied and the login screen is opened,
			// so LoginActivity does not find the old password in the session.
			UserSession session=new UserSession(ChangeLogin_ResultActivity.this);
            session.setPassword("");
            ActivityStack.finishAllActivities();
            Intent intent=new Intent(ChangeLogin_ResultActivity.this,LoginActivity.class);
            startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key runs the sign-out sequence. Every key, back included, is still passed
		// to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UserSession session=new UserSession(ChangeLogin_ResultActivity.this);
            session.setPassword("");
            ActivityStack.finishAllActivities();
            Intent intent=new Intent(ChangeLogin_ResultActivity.this,LoginActivity.class);
            startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}
}
