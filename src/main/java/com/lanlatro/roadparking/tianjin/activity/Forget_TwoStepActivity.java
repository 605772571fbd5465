/*
 * Second reset step: takes a new password and submits it with the phone number, safe number and
 * code verified in ForgetPasswordActivity. Those three values arrive as intent extras. The next
 * button tracks a six-character minimum, and a click re-checks the length and
 * FormatUtils.isValidPassword before sending. The request is tagged 1, and the handler re-enables
 * the button on every reply, opening Forget_ResultActivity on success or showing the server
 * message on failure.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResVerification;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;

/**
 * 第二步
 */
public class Forget_TwoStepActivity extends BaseActivity implements View.OnClickListener {


	private Button nextButton;
    //密码设置框
	private EditText passwordEdit;
	//账户设置
	private String phoneNum;
	private String safeNo,safeCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_twostep);
		initViews();
	}

	private void initViews() {
		TextView headTitle = (TextView) findViewById(R.id.head_title);
		headTitle.setText("重置登录密码");
		// Keys must match the extras ForgetPasswordActivity puts, including the spelling phonenun.
		phoneNum = getIntent().getStringExtra("phonenun");
		safeNo = getIntent().getStringExtra("safeno");
		safeCode = getIntent().getStringExtra("safecode");
		Button backButton = (Button) findViewById(R.id.back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		nextButton = (Button) findViewById(R.id.fgtwo_nextbtn);
		nextButton.setOnClickListener(this);
		nextButton.setEnabled(false);

		passwordEdit = (EditText) findViewById(R.id.fgtwo_phone);
		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Six characters, for example abc123, are enough to enable next; this only gates
				// the button, and the format check runs on click.
				if (passwordEdit.getText().toString().length() >= 6) {
					nextButton.setBackgroundResource(R.drawable.button_login_selector);
					nextButton.setEnabled(true);
				} else {
					nextButton.setBackgroundResource(R.drawable.app_login_btn_press);
					nextButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// 返回
			case R.id.back_btn:
				finish();
				break;

			// 下一步（重置登录密码）
			case R.id.fgtwo_nextbtn:
				// ***************检验密码格式***************************
				if (passwordEdit.getText().toString().length() < 6) {
					ToastUtil.show("登录密码必须超过六位数");
				} else if (!FormatUtils.isValidPassword(passwordEdit.getText().toString())) {
					ToastUtil.show("您输入的密码格式错误！");
				} else {
					// Stays disabled until the handler runs, so repeated taps send only one reset.
					nextButton.setEnabled(false);
					resetPassword(phoneNum, passwordEdit.getText()
							.toString());
				}
				break;
		}
	}
    //重置密码
	private void resetPassword(String phoneNum, String password) {

		// Only the password is transformed, through FormatUtils.encryptPassword; the phone number,
		// safe number and code are appended as received from the previous step.
		String url = "https://app.service.example:6699/Index.aspx?versontype=1&t=member&method=resetloginpwd&mobileno=" + phoneNum + "&loginpwd="
				+ FormatUtils.encryptPassword(password) + "&safeno="
				+ safeNo + "&safecode=" + safeCode;
		// The reply is parsed into ResVerification and delivered to handler with arg1 set to 1.
		ApiRequest2.getInstance(this).sendRequest(url,new HttpResponseHandler(this, handler, 1, new ResVerification()));
	}

	private BaseResponseHandler handler = new BaseResponseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Re-enabled for any reply, so a failed reset can be submitted again.
			nextButton.setEnabled(true);
			if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 1) {
				ResVerification pass = (ResVerification) msg.obj;

				// This activity is not finished here; Forget_ResultActivity calls
				// ActivityStack.finishAllActivities itself.
				Intent intent = new Intent(getApplicationContext(), Forget_ResultActivity.class);
				startActivity(intent);
			} else if (msg.what == BaseResponseHandler.RESPONSE_FAIL && msg.arg1 == 1) {
				ResVerification pass = (ResVerification) msg.obj;
				ToastUtil.show(pass.msg);
			}
		}
	};
}
