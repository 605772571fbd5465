/*
 * Shows a phone-and-password login form, hashes the password with MD5 (or reuses a stored hash
 * when the prefilled placeholder is untouched) and sends it as a GET query to the login endpoint.
 * One BaseResponseHandler receives both the login reply (arg1 0) and the app-update check (arg1 3)
 * fired from initViews. A successful login saves the session id and credentials through
 * ActivityStack.dataManager and opens MainActivity, while a device-mismatch failure sends the user
 * to SMS verification. The update result goes to UpdatePermissionHelper, and checkAppUpdate runs
 * behind the storage permission handled by the PermissionsDispatcher annotations.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResAppUpdate;
import com.lanlatro.roadparking.tianjin.http.model.ResBase;
import com.lanlatro.roadparking.tianjin.http.model.ResLogin;
import com.lanlatro.roadparking.tianjin.util.CityConfig;
import com.lanlatro.roadparking.tianjin.util.CommonUtil;
import com.lanlatro.roadparking.tianjin.util.DateUtils;
import com.lanlatro.roadparking.tianjin.util.DeviceUtils;
import com.lanlatro.roadparking.tianjin.util.DialogUtils;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.NetworkUtils;
import com.lanlatro.roadparking.tianjin.util.PhoneUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.ClearEditText;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 登录界面
 */
@RuntimePermissions
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private ClearEditText nameEdit, pwEdit;

	private Button loginBtn;

	/**
	 * Hash and account of the latest login attempt. login() sets them and httpHandler reads them
	 * back when the reply arrives, so they must be set before the request is sent.
	 */
	private String pwMd5="";
	private String phoneNum="";
	/**
	 * Static, so it outlives a single LoginActivity instance within the process; once
	 * checkAppUpdate shows an update, later instances skip the update request in initViews.
	 */
	public static boolean updateShown = false;

	/** 虚拟文本*/
	private final String dummyPassword = "&&%%$$&&&&";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initViews();
	}

	private void initViews() {
		nameEdit = (ClearEditText) findViewById(R.id.login_name);
		nameEdit.clearIconEnabled = true;
		nameEdit.phoneFormat = true;
		pwEdit = (ClearEditText) findViewById(R.id.login_pw);
		
		loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
		loginBtn.setBackgroundResource(R.drawable.app_login_btn_press);
		loginBtn.setEnabled(false);
		TextView title = (TextView)findViewById(R.id.head_title);
		findViewById(R.id.register_text).setOnClickListener(this);
		findViewById(R.id.fogeter_text).setOnClickListener(this);
		findViewById(R.id.back_btn).setVisibility(View.GONE);
		title.setText("登录");
		nameEdit.setClearIconVisible(false);
		pwEdit.setClearIconVisible(false);
		
		// Prefill from saved data. When both phone and hash are stored, the password field gets
		// the placeholder so login() can recognise it and reuse the stored hash. When only a phone
		// is stored, the password is left empty and focused.
		if(!ActivityStack.dataManager.getPhoneNum().equals("")&&!ActivityStack.dataManager.getPwMd5().equals(""))
		{
			nameEdit.setText(ActivityStack.dataManager.getPhoneNum());
			nameEdit.setSelection(nameEdit.getText().length());
			pwEdit.setText(dummyPassword);
		}
		else if(!ActivityStack.dataManager.getPhoneNum().equals(""))
		{
			nameEdit.setText(ActivityStack.dataManager.getPhoneNum());
			nameEdit.setSelection(nameEdit.getText().length());
			pwEdit.setText("");
			pwEdit.requestFocus();
		}
		// The placeholder is 10 characters, so this strict >6 check enables the button at once
		// when credentials were restored; once either field is edited, the watcher applies its own
		// rule instead.
		if(pwEdit.getText().toString().length()>6)
		{
			loginBtn.setBackgroundResource(R.drawable.button_login_selector);
			loginBtn.setEnabled(true);
		}
		
		// Listeners are attached after prefilling, so the setText calls above do not run the
		// watcher.
		nameEdit.addTextChangedListener(inputWatcher);
		pwEdit.addTextChangedListener(inputWatcher);
		
		// 检测版本更新
		if(!updateShown){
			// The 3 matches the arg1 value that httpHandler treats as an update reply.
			ApiRequest2.getInstance(this).requestAppUpdate(false, httpHandler, 3,false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			// When offline, the click ends with a toast and no request is made.
			if(!NetworkUtils.isConnected(this))
			{
				ToastUtil.showToast("无法连接网络");
				break;
			}
			// The displayed number is passed through PhoneUtils.toPlainNumber before use; the
			// password is sent untrimmed.
			login(PhoneUtils.toPlainNumber(nameEdit.getText().toString().trim()), pwEdit.getText().toString());
			break;
		case R.id.register_text:
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			// Request code 0 is what onActivityResult checks to prefill the phone number returned
			// by registration.
			startActivityForResult(intent, 0);
			break;
		case R.id.fogeter_text:
			Intent intentModify = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
			intentModify.putExtra("phoneNum", nameEdit.getText().toString().trim());
			startActivity(intentModify);
			break;
		}
	}

	private void login(String account, String password) {
		// Comparing with the placeholder separates an untouched restored password from a typed
		// one: only the former reuses the stored MD5 hash, the latter is hashed fresh.
		if(password.equals(dummyPassword))
			pwMd5 = ActivityStack.dataManager.getPwMd5();
		else
			pwMd5 = FormatUtils.md5(password);
		phoneNum = account;
		// Builds the login GET URL from the account, the password hash, the Android release and
		// the phone model.
		String urlTemp = "https://api.parking.example:6699/Index.aspx?versontype=1&t=member&method=login&mobileno=" + account
				+ "&pwd=" + pwMd5 + "&ostype=android_" + Build.VERSION.RELEASE
				+ "&phonetype=" + DeviceUtils.getPhoneModel() + "&appversion=1.2.3";
		// The 0 given to HttpResponseHandler is the arg1 value that selects the login branches in
		// httpHandler, and the ResLogin instance is the expected reply type.
		ApiRequest2.getInstance(this).sendRequest(
				urlTemp,
				new HttpResponseHandler(this, httpHandler.setNoneShowCode("not_common_use"), 0, new ResLogin()));
	}

	/**
	 * 设置输入框输入变化监听，使得设置按钮背景颜色变化
	 */
	private TextWatcher inputWatcher = new TextWatcher() {
		// Both fields share this watcher, so any edit re-checks both. The button is enabled only
		// when the password has at least 6 characters and the name field holds exactly 13
		// characters of displayed text; otherwise it is disabled and greyed.
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			// 当输入框有内容变化时，设置背景颜色为绿色，否则背景色为灰色，同时设置按钮是否可点击
			if ((pwEdit.getText().toString().length() >= 6)
					&& nameEdit.getText().toString().length() == 13) {
				loginBtn.setEnabled(true);
				loginBtn.setBackgroundResource(R.drawable.button_login_selector);
			} else {
				loginBtn.setEnabled(false);
				loginBtn.setBackgroundResource(R.drawable.app_login_btn_press);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

	};

	private String maskedPhone = "";
	/**
	 * 登录及版本更新请求结果处理
	 */
	private BaseResponseHandler httpHandler = new BaseResponseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Every message, login or update, first clears MainActivity.nearFragment and sets
			// ClockLocFragmentMain.canShowClock before dispatching on what and arg1.
			super.handleMessage(msg);
			MainActivity.nearFragment = null;
			ClockLocFragmentMain.canShowClock = true;
			// what: 96 请求成功, 101 返回错误, 99 请求超时; arg1: 0 登录, 3 版本更新
			if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS&&msg.arg1 == 0) {
				ResLogin resData = (ResLogin) msg.obj;
				//记录SessionId
				ActivityStack.dataManager.saveSid(resData.data.SID);
				ToastUtil.debug("sid="+resData.data.SID);
				// phoneNum and pwMd5 are the values login() stored for this attempt.
				ActivityStack.dataManager.saveLoginInfo(phoneNum,pwMd5,resData.data.ParkId, resData.data.OveragePrice);
				Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				if(resData.data.SystemTime!=null)
				{
					// Records the parsed server time together with the local clock reading taken
					// on receipt.
					CityConfig.startTime = DateUtils.parseTime(resData.data.SystemTime);
					CityConfig.endTime  = System.currentTimeMillis();
				}
				startActivity(intent);
				// finish() removes the login screen, so pressing back in MainActivity does not
				// return here.
				finish();
			} else if (msg.what == BaseResponseHandler.RESPONSE_FAIL&&msg.arg1 == 0) {
				ResLogin res = (ResLogin) msg.obj;
				// 服务器时间校准
				if(res.data.SystemTime!=null)
				{
					CityConfig.startTime = DateUtils.parseTime(res.data.SystemTime);
					CityConfig.endTime  = System.currentTimeMillis();
				}
				// A device mismatch is recognised by searching the server message for that phrase;
				// any other failure just shows the message.
				if(res.msg.indexOf("登录设备与常用设备不匹配")!=-1)
				{
					maskedPhone = phoneNum;
					// Keeps the first three characters and everything from index 7 on, e.g.
					// 13812345678 becomes 138****5678.
					maskedPhone = maskedPhone.substring(0,3)+"****"+maskedPhone.substring(7,maskedPhone.length());
					String phonetext = "您不在常用设备上登录,已向"+maskedPhone+"的手机上发送了验证码短信";
					// Credentials are saved before verification. VeriLoginActivity receives the
					// sid, the plain phone number, the hash, ParkId and price as extras, and this
					// screen stays open.
					ActivityStack.dataManager.saveLoginInfo(phoneNum,pwMd5,res.data.ParkId, res.data.OveragePrice);
					Intent inte = new Intent(LoginActivity.this,VeriLoginActivity.class);
					inte.putExtra("phonetext", phonetext);
					inte.putExtra("sid", res.data.SID);
					inte.putExtra("phoneNo", PhoneUtils.toPlainNumber(nameEdit.getText().toString().trim()));
					inte.putExtra("pwMD5", pwMd5);
					inte.putExtra("ParkId", res.data.ParkId);
					inte.putExtra("overPrice", res.data.OveragePrice);
					startActivity(inte);
				}
				else
				{
					ToastUtil.showToast(res.msg);
				}
			}else if (msg.what == BaseResponseHandler.RESPONSE_TIME_OUT&&msg.arg1 == 0) {
				ToastUtil.showToast("请求超时");
			}
			else if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS&&msg.arg1 == 3) {
				// Kept in appUpdate and handed to UpdatePermissionHelper.startUpdate.
				appUpdate = (ResAppUpdate) msg.obj;
               UpdatePermissionHelper.startUpdate(LoginActivity.this, appUpdate);
			}
			else if (msg.what == BaseResponseHandler.RESPONSE_FAIL&&msg.arg1 == 3) {
				// Update failures show the server message; update timeouts are ignored.
				ResBase res = (ResBase) msg.obj;
				ToastUtil.showToast(res.msg);
			}
			else if (msg.what == BaseResponseHandler.RESPONSE_TIME_OUT&&msg.arg1 == 3) {
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK, and request code 0 is the registration screen started in
		// onClick.
		if (requestCode == 0&&resultCode == -1) {
			if (data != null) {
				int status = data.getIntExtra("STATUS",0);
				// STATUS 1 means a phone number came back: it is filled in and the password
				// cleared and focused so the user types it.
				if(status==1	)
				{
					nameEdit.setText(data.getStringExtra("phonenumber"));
					
					pwEdit.setText("");
					pwEdit.requestFocus();

				}
			}
		}
	}

	private ResAppUpdate appUpdate = null;

	@NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
	void checkAppUpdate(ResAppUpdate appUpdate ){
		// Acts only while the activity is not finishing and the server flag is non-zero. The
		// annotation makes the generated dispatcher call this only once WRITE_EXTERNAL_STORAGE is
		// granted.
		if (!isFinishing() && appUpdate.data!=null&&appUpdate.data.flag!=0) {
			CommonUtil.handleAppUpdate(appUpdate, this);
			MainActivity.versionType = 1;
			updateShown = true;
		}
	}

	@OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
	void showRationale(final PermissionRequest request) {
		// The first callback continues the system permission request; the second cancels it, which
		// leads to onStoragePermissionDenied.
		DialogUtils.showTwoButtonDialog(LoginActivity.this,"需要您授权SD卡权限", new DialogUtils.ActionCallback() {
			@Override
			public void onAction() {
				request.proceed();
			}
		},
		                                new DialogUtils.ActionCallback() {
			                                @Override
			                                public void onAction() {
				                                request.cancel();
			                                }
		                                },false,"","");
	}

	@OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
	void onStoragePermissionDenied() {
		Toast.makeText(LoginActivity.this, "未授权", Toast.LENGTH_SHORT).show();
	}


	@OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
	void onStoragePermissionNeverAskAgain() {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Grant results are also forwarded to UpdatePermissionHelper.handlePermissionResult for
		// the update flow.
		UpdatePermissionHelper.handlePermissionResult(LoginActivity.this, requestCode, grantResults);

	}
}
