/*
 * First registration step: the user types a phone number, ticks the agreement, and asks for a
 * verification code. The code button is enabled only when the field text is 13 characters long and
 * the box is ticked, and both the checkbox listener and the text watcher apply this rule. A click
 * checks the number with checkMemberNo. The shared httpHandler then either requests a safe code
 * and opens VerificationActivity, or, when the number is already registered, shows a dialog whose
 * buttons come back through onClick. The agreement link fetches a URL and opens it in
 * WebViewActivity.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.user.WebViewActivity;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResBase;
import com.lanlatro.roadparking.tianjin.http.model.ResUrl;
import com.lanlatro.roadparking.tianjin.http.model.ResVerification;
import com.lanlatro.roadparking.tianjin.util.PhoneUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.AttentionDialog;
import com.lanlatro.roadparking.tianjin.view.ClearEditText;

/**
 * 功能: 账号注册.
 */
public class RegisterActivity extends BaseActivity implements OnClickListener {

	private ClearEditText phoneEdit;
	private Button getCodeButton;
	private CheckBox agreeCheck;
	private TextView registerText;
	/**
	 * Created only on the already-registered branch; the prompt_cal and prompt_sub clicks that use
	 * it can only come from this dialog.
	 */
	private AttentionDialog registeredDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initViews();
	}

	private void initViews() {
		getCodeButton = (Button) findViewById(R.id.get_code_btn);
		getCodeButton.setOnClickListener(this);
		getCodeButton.setEnabled(false);

		phoneEdit = (ClearEditText) findViewById(R.id.phone_tx);
		phoneEdit.isPhoneInput = true;
		phoneEdit.formatPhone = true;
		agreeCheck = (CheckBox) findViewById(R.id.save_check);
		((TextView) findViewById(R.id.head_title)).setText("注册");
		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		registerText = (TextView) findViewById(R.id.register_text);

		registerText.setOnClickListener(this);
		// The whole park_tip string is underlined so it reads as a link to the agreement.
		String string = getResources().getString(R.string.park_tip);
		SpannableStringBuilder style = new SpannableStringBuilder(string);
		style.setSpan(new UnderlineSpan(), 0, string.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		registerText.setText(style);

		agreeCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The length is measured on the field text as displayed, with phone
						// formatting turned on; PhoneUtils.toRawNumber is used wherever the number
						// is sent.
						if (isChecked
								&& phoneEdit.getText().length() == 13) {
							getCodeButton.setEnabled(true);
							getCodeButton.setBackgroundResource(R.drawable.button_login_selector);
						} else {
							getCodeButton.setEnabled(false);
							getCodeButton.setBackgroundResource(R.drawable.app_login_btn_press);
						}
					}
				});

		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (phoneEdit.getText().length() == 13
						&& agreeCheck.isChecked()) {
					getCodeButton.setEnabled(true);
					getCodeButton.setBackgroundResource(R.drawable.button_login_selector);
				} else {
					getCodeButton.setEnabled(false);
					getCodeButton.setBackgroundResource(R.drawable.app_login_btn_press);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Serves three requests, told apart by msg.arg1, which matches the integer passed with each
	 * call: 0 for checkMemberNo, 1 for requestSafeCode and 2 for requestConfigUrl.
	 */
	private BaseResponseHandler httpHandler = new BaseResponseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// A failure toast is shown only for the code and agreement requests; a failed member
			// check is handled below as an already-registered number.
			if (msg.what == BaseResponseHandler.RESPONSE_FAIL && msg.arg1 != 0) {
				ToastUtil.showToast(((ResBase) msg.obj).msg);
			}
			if (msg.what == BaseResponseHandler.RESPONSE_TIME_OUT) {
				getCodeButton.setEnabled(true);
			}

			if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 0) {
				// Passes this same handler, so the code response comes back here tagged 1.
				ApiRequest2
						.getInstance(RegisterActivity.this)
						.requestSafeCode(
								PhoneUtils.toRawNumber(phoneEdit.getText().toString()),
								1, this, 1);// 请求验证码

			} else if (msg.what == BaseResponseHandler.RESPONSE_FAIL && msg.arg1 == 0) {
				// Re-enables the button that the click disabled, then asks whether to log in
				// instead.
				getCodeButton.setEnabled(true);
				registeredDialog = new AttentionDialog(RegisterActivity.this);
				registeredDialog.setCanceledOnTouchOutside(false);
				registeredDialog.show();
				registeredDialog.setMessage("该手机号码已被注册\n是否直接登录?");
				registeredDialog.setClickListener(RegisterActivity.this);
			}
			if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 1) {
				ResVerification res = (ResVerification) msg.obj;
				String code = res.data.safecode;//后台返回验证码
				Intent intent = new Intent(RegisterActivity.this,
						VerificationActivity.class);
				intent.putExtra("phone",
						PhoneUtils.toRawNumber(phoneEdit.getText().toString()));
				intent.putExtra("code", code);
				startActivity(intent);
			}

			// Any response to the code request, success or failure, turns the button back on.
			if (msg.arg1 == 1) {
				getCodeButton.setEnabled(true);
			}
			if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 2) {
				ResUrl res = (ResUrl) msg.obj;
				Intent intent = new Intent(RegisterActivity.this,
						WebViewActivity.class);
				intent.putExtra("title", "注册协议");
				intent.putExtra("url", res.data.parkrule);
				startActivity(intent);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Read once before the switch; prompt_sub uses it to return the number to the caller.
		String phone = phoneEdit.getText().toString().trim();
		switch (v.getId()) {

		case R.id.back_btn:
			finish();
			break;

		case R.id.register_text:
			ApiRequest2.getInstance(this).requestConfigUrl(2, httpHandler);
			break;

		case R.id.get_code_btn:
			if (phone.equals("")) {
				ToastUtil.showToast("请输入手机号码");
				return;
			}
			// Accepts only text that starts with "1" and is 13 characters long. The button stays
			// disabled while the member check runs and is turned back on by the handler.
			if (phone.substring(0, 1).equals("1") && phone.length() == 13) {
				if (!agreeCheck.isChecked()) {
					ToastUtil.showToast("请先确认已阅读协议");
					return;
				}
				getCodeButton.setEnabled(false);
				ApiRequest2.getInstance(this).checkMemberNo(
						PhoneUtils.toRawNumber(phone), 0, httpHandler);
			} else {
				ToastUtil.showToast("您输入的是一个无效的手机号码!");
			}
			break;

		case R.id.prompt_cal:
			registeredDialog.dismiss();
			break;
		case R.id.prompt_sub:
			Intent intent = new Intent();
			// Returns STATUS 1 and the raw number with RESULT_OK so the calling screen can
			// continue with login, then closes this screen.
			intent.putExtra("STATUS", 1);
			intent.putExtra("phonenumber",PhoneUtils.toRawNumber(phone));
			setResult(Activity.RESULT_OK, intent);
			registeredDialog.dismiss();
			finish();
			break;
		}

	}
}
