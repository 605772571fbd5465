/*
 * Shows the user's real-name verification details and lets them start a change after the pay
 * password is confirmed. Loading starts when the window attaches: loadIdentityInfo's reply, tagged
 * with identityCheckAction in arg1, replaces identityInfo and redraws the views. The modify button
 * opens a password dialog. submitPassword checks the password tagged with modifyAction; on success
 * UploadIdentification2 opens for a result, and on failure an error prompt or toast appears.
 * onActivityResult shows the returned info and passes it back to this screen's caller with
 * setResult.
 */
package com.lanlatro.roadparking.tianjin.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResPark;
import com.lanlatro.roadparking.tianjin.http.model.ResTransferIdentityInfo;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.AttentionDialog;
import com.lanlatro.roadparking.tianjin.view.PayPasswordDialog;
import com.lanlatro.roadparking.tianjin.view.PromptDialog;

import java.util.HashMap;
import java.util.Map;

public class TransferUpdateIdentity extends BaseActivity implements View.OnClickListener {

	private TextView nameView;
	private TextView numberView;
	private TextView plateView;
	private TextView plateStateView;
	private TextView plateStateExView;
	private PromptDialog promptDialog;
	private PayPasswordDialog payPasswordDialog;
	private AttentionDialog attentionDialog;
	private Button modifyButton;
	/**
	 * Values placed in msg.arg1 (modifyAction, identityCheckAction) or used as the request code
	 * (uploadRequestCode), so replies and results can be told apart.
	 */
	private final int modifyAction = 2;
	private final int uploadRequestCode = 3;
	private ResTransferIdentityInfo identityInfo;
	/** 检查认证信息 */
	private final int identityCheckAction = 4;
	/**
	 * Set to 1 by showPasswordError; only then does prompt_sub open AccountSecurityActivity.
	 */
	private int promptMode = 0;
	/**
	 * Maps status codes to labels; filled each time showIdentityInfo runs.
	 */
	private Map<String, String> statusLabels = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_identity_layout2_detail);
		// The info passed in by the launching screen is kept until the load reply replaces it.
		identityInfo = (ResTransferIdentityInfo) getIntent().getSerializableExtra("resTransferIdentityInfo");
		initViews();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Loading starts here, after onCreate has bound the view fields that the reply handler
		// writes to.
		loadIdentityInfo();
	}

	private void initViews() {
		TextView title = (TextView) findViewById(R.id.head_title);
		title.setText("实名认证");

		Button btn = (Button) findViewById(R.id.back_btn);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(this);

		nameView = (TextView) findViewById(R.id.detail_identity_name);
		numberView = (TextView) findViewById(R.id.detail_identity_number);
		plateView = (TextView) findViewById(R.id.detail_identity_plate_number);
		plateStateView = (TextView) findViewById(R.id.detail_identity_state_plate_number);
		plateStateExView = (TextView) findViewById(R.id.detail_identity_plate_state_ex);

		modifyButton = (Button) findViewById(R.id.btn_modify_iden);
		modifyButton.setOnClickListener(this);
		// Hidden until showIdentityInfo decides from the status.
		modifyButton.setVisibility(View.GONE);
	}

	private void showIdentityInfo() {
		statusLabels.put("1", "初审中");
		statusLabels.put("2", "复审中");
		statusLabels.put("3", "审核通过");
		statusLabels.put("4", "审核不通过");
		// HashMap allows a null key, so a null VerifyStatus shows an empty label.
		statusLabels.put(null, "");

		nameView.setText(identityInfo.UserName);
		numberView.setText(identityInfo.IdCard);
		plateView.setText(identityInfo.PlateNumber);
		plateStateView.setText(statusLabels.get(identityInfo.VerifyStatus));
		plateStateExView.setText(identityInfo.VerifyContent);
		// 初审中、复审中不能更改，其他状态可以更改
		if (!"1".equals(identityInfo.VerifyStatus) && !"2".equals(identityInfo.VerifyStatus)) {
			modifyButton.setVisibility(View.VISIBLE);
		} else {
			modifyButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.ok_btn:
			// ok_btn and dialog_back come from the password dialog, which routes its buttons to
			// this listener.
			String pwd = ((EditText) payPasswordDialog.findViewById(R.id.pw_tx)).getText().toString();
			if (pwd.equals("")) {
				ToastUtil.show("请输入密码");
			} else {
				// The check runs asynchronously, so the dialog is closed right away; the outcome
				// arrives in responseHandler.
				submitPassword(pwd);
				if (payPasswordDialog != null) {
					payPasswordDialog.dismiss();
					payPasswordDialog = null;
				}
			}
			break;
		case R.id.dialog_back:
			if (payPasswordDialog != null) {
				payPasswordDialog.dismiss();
				payPasswordDialog = null;
			}
			break;
		case R.id.btn_modify_iden:
			showPayPasswordDialog();
			break;
		case R.id.prompt_cal:
			// Clearing the field lets showPasswordError build a new prompt next time, since it
			// only builds one when promptDialog is null.
			promptDialog.dismiss();
			promptDialog = null;
			break;
		case R.id.prompt_sub:
			if (promptMode == 1) {
				startActivity(new Intent(TransferUpdateIdentity.this, AccountSecurityActivity.class));
				promptDialog.dismiss();
				promptDialog = null;
			}
			break;
		default:
			break;
		}

	}

	private BaseResponseHandler responseHandler = new BaseResponseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The load reply is handled on both success and failure because arg1 identifies it.
			// identityInfo changes only when data carries a non-empty VerifyStatus.
			if (msg.arg1 == identityCheckAction && (msg.what == BaseResponseHandler.RESPONSE_SUCCESS || msg.what == BaseResponseHandler.RESPONSE_FAIL)) {
				// 加载认证信息返回结果
				final ResTransferIdentityInfo obj = (ResTransferIdentityInfo) msg.obj;
				if (obj.data != null && !TextUtils.isEmpty(obj.data.VerifyStatus)) {
					identityInfo = obj.data;
					showIdentityInfo();
				}
			} else if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
				// 密码正确,开始修改信息
				switch (msg.arg1) {
				case modifyAction:
					final Intent intent = new Intent(TransferUpdateIdentity.this, UploadIdentification2.class);
					// 标识为修改认证信息
					intent.putExtra("modify", true);
					// The "modify" extra flags an edit; the result comes back to onActivityResult
					// under uploadRequestCode.
					startActivityForResult(intent, uploadRequestCode);
					break;
				default:
					break;
				}
			}
			// 密码错误提示
			else if (msg.what == BaseResponseHandler.RESPONSE_FAIL) {
				// On failure, a reply with IllegalTimes gets the attempts prompt; otherwise only
				// the server message is shown.
				ResPark resp = (ResPark) msg.obj;
				if (resp.data != null && resp.data.IllegalTimes != null) {
					showPasswordError(resp);
				} else {
					ToastUtil.show(resp.msg);
				}
			} else if (msg.what == BaseResponseHandler.RESPONSE_TIME_OUT) {
				ToastUtil.show("请求超时");
			} else {
				ToastUtil.show("请求超时");
			}
		}
	};

	/**
	 * 支付密码错误提示弹出框
	 *
	 */
	private void showPasswordError(ResPark resp) {
		// Called from responseHandler only when IllegalTimes is set, so that caller always reaches
		// the else branch.
		if (resp.data == null || resp.data.IllegalTimes == null) {
			attentionDialog = new AttentionDialog(this);
			attentionDialog.setCanceledOnTouchOutside(false);
			attentionDialog.show();
			attentionDialog.setMessage(resp.msg + "!");
			attentionDialog.setClickListener(this);
			TextView cal = (TextView) attentionDialog.findViewById(R.id.prompt_cal);
			TextView sub = (TextView) attentionDialog.findViewById(R.id.prompt_sub);
			cal.setVisibility(View.GONE);
		} else {
			// While a prompt is already open, further failures do not stack new dialogs.
			if (promptDialog == null) {
				promptMode = 1;
				promptDialog = new PromptDialog(this);
				promptDialog.setCanceledOnTouchOutside(false);
				promptDialog.show();
				TextView cal = (TextView) promptDialog.findViewById(R.id.prompt_cal);
				TextView sub = (TextView) promptDialog.findViewById(R.id.prompt_sub);
				promptDialog.setPromptImage(R.drawable.app_wrong_icon);
				cal.setText("取消");
				sub.setText("找回密码");
				promptDialog.setCalClickListener(this);
				promptDialog.setSubClickListener(this);
				// For example, IllegalTimes "7" gives 10 - 7 = 3 attempts left. At 10 or more, the
				// locked message shows, the recovery button is hidden, and cancel is relabeled
				// "确定".
				final int errorTimes = Integer.parseInt(resp.data.IllegalTimes);
				if (errorTimes < 10) {
					promptDialog.setMessage("支付密码不正确，您还有" + (10 - errorTimes) + "次输入机会！");
				} else {
					promptDialog.setMessage("支付密码已被锁定，建议您找回支付密码！");
					sub.setVisibility(View.GONE);
					cal.setText("确定");
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On a matching successful result, the returned info is shown and forwarded under the same
		// key with RESULT_OK.
		if (resultCode == RESULT_OK && requestCode == uploadRequestCode) {
			identityInfo = (ResTransferIdentityInfo) data.getSerializableExtra("from_ipload_iden");
			if (identityInfo != null) {
				showIdentityInfo();
				Intent intent = new Intent();
				intent.putExtra("from_ipload_iden", identityInfo);
				setResult(RESULT_OK, intent);
			}
		}
	}

	private void showPayPasswordDialog() {
		payPasswordDialog = new PayPasswordDialog(this);
		payPasswordDialog.setCanceledOnTouchOutside(false);
		payPasswordDialog.show();
		payPasswordDialog.setBackClickListener(this);
		payPasswordDialog.setOkClickListener(this);
		payPasswordDialog.setOkText("确认");
	}

	private void submitPassword(String password) {
		ApiRequest2.getInstance(this);
		// Passing modifyAction lets responseHandler's success branch recognize the reply through
		// msg.arg1.
		ApiRequest2.checkPayPassword(password, responseHandler, modifyAction);
	}

	/**
	 * 加载认证信息
	 */
	private void loadIdentityInfo() {
		final String serviceurl = "https://app.service.example:6699/Index.aspx?versontype=1&t=member&method=identifycheck";
		final UserSession user = new UserSession(this);
		String parkuserid = user.getParkUserId();
		String url = serviceurl + "&parkuserid=" + parkuserid;
		final ApiRequest2 net = ApiRequest2.getInstance(this);
		// identityCheckAction is the value responseHandler matches in msg.arg1 to treat this reply
		// as the load.
		final HttpResponseHandler handler = new HttpResponseHandler(this,
				responseHandler.setNoneShowCode("cer_parameter"), identityCheckAction,
				new ResTransferIdentityInfo()).setFailOnEmpty(false);
		net.sendRequest(url, handler);
	}
}
