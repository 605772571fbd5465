/*
 * Last registration step: the user sets a login password and the account is created with it. The
 * next button is enabled once the field holds at least six characters. A click then checks the
 * format and sends the password, device id and the phone, safeno and safecode extras from the
 * launching screen. On success the handler records the server time, stores the session id, closes
 * the activity stack, saves the login details and opens RegisterSuccessActivity.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResRegister;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.util.CityConfig;
import com.lanlatro.roadparking.tianjin.util.DateUtils;
import com.lanlatro.roadparking.tianjin.util.DeviceUtils;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.ClearEditText;

/**
 * 功能: 设置登录密码界面.
 */
public class SetLoginPwActivity extends BaseActivity implements OnClickListener {

	private ClearEditText pw1Edit, pw2Edit;// pw1Edit为设置的密码，pw2Edit未使用
	private Button nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pw_login);
		initViews();
	}

	private void initViews() {
		nextButton = (Button) findViewById(R.id.next_btn2);
		nextButton.setOnClickListener(this);
		nextButton.setEnabled(false);
		((TextView) findViewById(R.id.head_title)).setText("注册");
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		pw1Edit = (ClearEditText) findViewById(R.id.login_pw1);
		pw2Edit = (ClearEditText) findViewById(R.id.login_pw2);

		pw1Edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Length only controls the button; the real format rule is applied by
				// FormatUtils.isValidPassword when the button is clicked.
				if (pw1Edit.getText().length() >= 6) {//设置密码不少于6位
					nextButton .setBackgroundResource(R.drawable.button_login_selector);
					nextButton.setEnabled(true);
				} else {
					nextButton.setBackgroundResource(R.drawable.app_login_btn_press);
					nextButton.setEnabled(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	// 注册回调(注册成功，登录并进入操作界面)
		private BaseResponseHandler registerHandler = new BaseResponseHandler(SetLoginPwActivity.this) {
			// Only a successful response is handled here; any other outcome is left to the base
			// handler.
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
					ResRegister re = (ResRegister) msg.obj;

					// 获取系统时间
					if (re.data.SystemTime != null) {
						// Stores the parsed server time together with the local clock reading
						// taken at the same moment, as a pair.
						CityConfig.startTime = DateUtils.parseTime(re.data.SystemTime);
						CityConfig.endTime = System.currentTimeMillis();
					}

					// 保存登录凭证,注册即登录
					ActivityStack.dataManager.setSid(re.data.SID);
					// Runs before the success screen is started, so that screen is not closed
					// along with the others.
					ActivityStack.finishAllActivities();
					new UserSession(SetLoginPwActivity.this).saveLoginInfo(re.data.MobileNumber,
							re.data.LoginPwd, re.data.ParkUserId, null);
					startActivity(new Intent(SetLoginPwActivity.this,
							RegisterSuccessActivity.class));
				}
			}
		};
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
			
		case R.id.next_btn2:
			String pw = pw1Edit.getText().toString();
			if (FormatUtils.isValidPassword(pw)) {
				// The three extras are expected from the screen that launched this one; a missing
				// extra is read as null and sent as it is.
				String phone = getIntent().getStringExtra("phone");
				String safenumber = getIntent().getStringExtra("safeno");
				String code = getIntent().getStringExtra("safecode");
				String sdf = DeviceUtils.getDeviceId();
				ApiRequest2
						.getInstance(this)
						.registerWithSafeCode(phone, pw, sdf,
								safenumber, code, registerHandler);
			} else {
				ToastUtil.showToast("您输入的密码格式错误!");
			}
			
			break;
		}
	}

}
