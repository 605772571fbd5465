/*
 * Recharges the user's account from a bank card whose number arrives in the "bankNUN" extra, then
 * routes the user onward according to the "continuePay" extra. The amount comes from the preset
 * buttons or from typing, and it is checked against the limits in RechargeActivity and against the
 * current balance. A dialog then asks for a six-digit payment password, and the request is sent
 * with that password encrypted. onClick serves both this screen's buttons and buttons inside
 * dialogs that register this activity as their listener, so payPasswordDialog and
 * wrongPasswordDialog must be assigned before their buttons can be tapped. The response handler
 * then shows either a success dialog or a wrong-password dialog.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.MainActivity;
import com.lanlatro.roadparking.tianjin.activity.parking.FastParkActivityLoc;
import com.lanlatro.roadparking.tianjin.activity.parking.ParkAddTimeActivity;
import com.lanlatro.roadparking.tianjin.activity.user.AccountSecurityActivity;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResRecharge;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.AttentionDialog;
import com.lanlatro.roadparking.tianjin.view.PayPasswordDialog;
import com.lanlatro.roadparking.tianjin.view.PromptDialog;

/**
 * 建设银行直接支付
 */

public class CCBRechargeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Chooses where the success dialog leads: 1 resumes fast parking, 2 resumes back payment
	 * details, 3 resumes the next-day time extension, and 0 or any other value goes to the main
	 * screen.
	 */
	public int continuePay = 0;

	private PayPasswordDialog payPasswordDialog = null;
	private UserSession userInfoManager = null;
	/**
	 * The full card number, used both for the masked label and as the bankcode request parameter.
	 */
	private String bankNumber;
	private EditText moneyEdit;
	private Button bankButton;

	/**
	 * Set inside showSuccessDialog's switch after the click listener is attached; they are read
	 * only when the user taps, so they are already filled by then.
	 */
	private Intent nextIntent;
	private Class nextActivity;

	private PromptDialog wrongPasswordDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ccb_recharge);
		// Read before initViews so the value is ready for any later success dialog.
		continuePay = getIntent().getIntExtra("continuePay", 0);
		ActivityStack.addActivity(this);
		// Registering as secondary lets finishSecondaryActivities close this screen after a
		// successful recharge.
		ActivityStack.registerSecondaryActivity(this);
		initViews();
		// Created after initViews; it is only needed when the password is confirmed.
		userInfoManager = new UserSession(this);
	}

	private void initViews() {
		TextView head_title = (TextView) findViewById(R.id.head_title);
		head_title.setText("建行充值");
		bankNumber = getIntent().getStringExtra("bankNUN");
		// Keeps the first and last four digits, e.g. "6217001234567890" becomes "6217****7890";
		// the extra must be present and have at least four characters, or substring throws.
		String showBank = bankNumber.substring(0, 4) + "****"
				+ bankNumber.substring(bankNumber.length() - 4, bankNumber.length());
		Button back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		back_btn.setOnClickListener(this);
		TextView ccb_showBank = (TextView) findViewById(R.id.ccb_showBank);
		ccb_showBank.setText(showBank);
		moneyEdit = (EditText) findViewById(R.id.money_rechargeEdit);
		bankButton = (Button) findViewById(R.id.money_bank_btn);
		bankButton.setOnClickListener(this);
		// The recharge button starts disabled and is enabled only by the text watcher below.
		bankButton.setEnabled(false);
		findViewById(R.id.getmoney_50).setOnClickListener(this);
		findViewById(R.id.getmoney_100).setOnClickListener(this);
		findViewById(R.id.getmoney_200).setOnClickListener(this);
		findViewById(R.id.getmoney_500).setOnClickListener(this);

		moneyEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any non-empty text enables the button; clearing the field disables it and
				// restores the pressed-style background.
				if (moneyEdit.getText().toString().length() > 0) {
					bankButton.setEnabled(true);
					bankButton.setBackgroundResource(R.drawable.button_login_selector);
					/** 光标移动到最后 **/
					moneyEdit.setSelection(moneyEdit.getText().toString().length());
				} else {
					bankButton.setEnabled(false);
					bankButton.setBackgroundResource(R.drawable.app_login_btn_press);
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
		case R.id.back_btn:
			finish();
			break;
		case R.id.getmoney_50:
			// 50
			moneyEdit.setText("50");

			break;
		case R.id.getmoney_100:
			moneyEdit.setText("100");
			break;
		case R.id.getmoney_200:
			moneyEdit.setText("200");
			break;
		case R.id.getmoney_500:
			moneyEdit.setText("500");
			break;
		case R.id.money_bank_btn:
			// Checks run in order: empty, zero, below singleMinPrice, above singleMaxPrice, then
			// the balance-plus-amount cap; the first failure stops the flow, and only passing all
			// of them opens the password dialog.
			String chargeMoney = moneyEdit.getText().toString();
			if (chargeMoney.equals("")) {
				Spanned s = Html.fromHtml("<font color='black'>" + "请输入充值金额" + "</font>");
				moneyEdit.setError(s);
			} else {
				double intmoney = Double.parseDouble(chargeMoney);
				if (intmoney == 0) {
					Spanned s = Html.fromHtml("<font color='black'>" + "请输入充值金额" + "</font>");
					moneyEdit.setError(s);
				} else if (Double.parseDouble(chargeMoney) < RechargeActivity.singleMinPrice) {
					// The (int) cast drops any fraction of the limit for display only; the
					// comparison uses the full double.
					Spanned s = Html.fromHtml("<font color='black'>" + "充值金额不得少于" + (int) RechargeActivity.singleMinPrice
							+ "元!" + "</font>");
					moneyEdit.setError(s);
				} else if (Double.parseDouble(chargeMoney) > RechargeActivity.singleMaxPrice) {
					Spanned s = Html.fromHtml("<font color='black'>" + "充值金额不得超过" + (int) RechargeActivity.singleMaxPrice
							+ "元!" + "</font>");
					moneyEdit.setError(s);
				} else {
					// The cap applies to the resulting balance, e.g. a balance of 900 plus an
					// input of 200 gives 1100, which is compared with totalMaxPrice.
					double returnUserMoney = MainActivity.returnUserMoney();
					if (returnUserMoney + intmoney > RechargeActivity.totalMaxPrice) {
						showMessageDialog("您充值的账户余额已超过" + (int) RechargeActivity.totalMaxPrice + "元，请确认");
					} else {
						payPasswordDialog = new PayPasswordDialog(this);
						payPasswordDialog.show();
						// Routing the dialog's OK button to this activity delivers it to the
						// ok_btn case below.
						payPasswordDialog.setOkClickListener(this);
					}
				}
			}

			break;
		case R.id.ok_btn:
			// Reads the password field from payPasswordDialog, which is only assigned once the
			// amount checks pass.
			EditText editText = (EditText) payPasswordDialog.findViewById(R.id.pw_tx);
			String payPwd = editText.getText().toString();
			// Exactly six characters are required; the empty check is already covered by the
			// length test.
			if (payPwd.equals("") || payPwd.length() != 6) {
				Spanned s = Html.fromHtml("<font color='black'>" + "请输入六位数密码" + "</font>");
				editText.setError(s);
			} else {
				// The amount is re-read as raw text from the field, not taken from the parsed
				// double.
				requestRecharge(payPwd, userInfoManager.getUserId(), bankNumber, moneyEdit.getText().toString());
				payPasswordDialog.dismiss();
			}
			break;
		case R.id.prompt_cal:
			wrongPasswordDialog.dismiss();
			break;
		case R.id.prompt_sub:
			startActivity(new Intent(this, AccountSecurityActivity.class));
			wrongPasswordDialog.dismiss();
			break;
		default:
			break;
		}
	}

	private void requestRecharge(String payPwd, String userID, String bankType, String price) {
		// Only the encrypted form of the password goes into the query string.
		String enPwd = FormatUtils.encryptPassword(payPwd);

		// The card number goes out as bankcode, and the tag 1 passed to the handler comes back as
		// msg.arg1, which the response handler checks.
		String url = "https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=recharge&parkuserid="
				+ userID + "&bankcode=" + bankType + "&price=" + price + "&paypwd=" + enPwd;
		ApiRequest2.getInstance(this).sendRequest(url,
				new HttpResponseHandler(this, responseHandler, 1, new ResRecharge()));
	}

	private BaseResponseHandler responseHandler = new BaseResponseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ToastUtil.showDebug("msg.what=" + msg.what);
			// The success dialog is given the amount still in the input field; the response body
			// is not read here.
			if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 1) {
				/** 发送成功 **/
				ResRecharge res = (ResRecharge) msg.obj;
				showSuccessDialog(moneyEdit.getText().toString());
			} else if (msg.what == BaseResponseHandler.RESPONSE_FAIL && msg.arg1 == 1) {
				// 失败
				ResRecharge res = (ResRecharge) msg.obj;
				// A failure without IllegalTimes shows nothing; only wrong-password failures get a
				// dialog.
				if (res.data.IllegalTimes != null) {
					wrongPasswordDialog = new PromptDialog(CCBRechargeActivity.this);
					wrongPasswordDialog.setCanceledOnTouchOutside(false);
					wrongPasswordDialog.show();

					TextView prompt_cal = (TextView) wrongPasswordDialog.findViewById(R.id.prompt_cal);
					/** 忘记密码 **/
					TextView prompt_sub = (TextView) wrongPasswordDialog.findViewById(R.id.prompt_sub);
					wrongPasswordDialog.setPromptImage(R.drawable.app_wrong_icon);
					prompt_cal.setText("取消");
					prompt_sub.setText("找回密码");
					wrongPasswordDialog.setCalClickListener(CCBRechargeActivity.this);
					wrongPasswordDialog.setSubClickListener(CCBRechargeActivity.this);
					// The screen allows ten attempts: a count of 3 shows "7" chances left, and 10
					// or more shows the locked message, hides the recovery button and relabels
					// cancel as confirm.
					int count = Integer.parseInt(res.data.IllegalTimes);
					if (count < 10) {
						wrongPasswordDialog.setMessage("支付密码不正确，您还有" + (10 - count) + "次输入机会！");
					} else {
						wrongPasswordDialog.setMessage("您的支付密码已被锁定,无法支付");
						prompt_sub.setVisibility(View.GONE);
						prompt_cal.setText("确定");
					}
				}
			}
		}

	};

	/** 展示一个对话框 **/
	private void showMessageDialog(String content) {
		// General notice dialog: the cancel button is hidden and any click just dismisses it.
		final AttentionDialog attentionDialog = new AttentionDialog(this);
		attentionDialog.show();
		attentionDialog.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				attentionDialog.dismiss();
			}
		});
		TextView prompt_cal = (TextView) attentionDialog.findViewById(R.id.prompt_cal);
		TextView prompt_sub = (TextView) attentionDialog.findViewById(R.id.prompt_sub);
		prompt_cal.setVisibility(View.GONE);
		TextView prompt_text = (TextView) attentionDialog.findViewById(R.id.prompt_text);
		prompt_text.setText(content);
	}

	/** 展示成功支付后的对话框 **/
	private void showSuccessDialog(String price) {
		final AttentionDialog attentionDialog = new AttentionDialog(this);
		attentionDialog.show();
		attentionDialog.setCanceledOnTouchOutside(false);
		TextView prompt_cal = (TextView) attentionDialog.findViewById(R.id.prompt_cal);
		TextView prompt_sub = (TextView) attentionDialog.findViewById(R.id.prompt_sub);
		// A non-zero RechargeActivity.icomeType uses the continuePay routing; zero always returns
		// to the main screen.
		if (RechargeActivity.icomeType != 0) {
			prompt_sub.setText("去停车");
			prompt_sub.setVisibility(View.GONE);
			prompt_cal.setText("知道了");
			
			// Starts the main screen if nextIntent is set, closes all secondary activities
			// including this one, then finishes everything above nextActivity so that screen comes
			// back to the front.
			prompt_cal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (nextIntent != null) {
						startActivity(nextIntent);
					}
					attentionDialog.dismiss();
					ActivityStack.finishSecondaryActivities();
					if(nextActivity!=null)
					{
						ActivityStack.finishActivitiesAbove(nextActivity);
					}
				}
			});

			TextView prompt_text = (TextView) attentionDialog.findViewById(R.id.prompt_text);
			
			switch (continuePay) {
			case 0:
				prompt_text.setText("充值成功 ,您的账户余额为 ￥" + price);
				nextIntent = new Intent(this, MainActivity.class);
				break;
			case 1:
				prompt_text.setText("充值成功，请继续进行缴费操作!");
				nextActivity = FastParkActivityLoc.class;
				break;
			case 2:
				prompt_text.setText("充值成功，请继续进行缴费操作！");
				nextActivity = BackPayDetailsActivity.class;
				break;
			case 3:
				prompt_text.setText("充值成功，请继续进行次日续时操作！");
				nextActivity = ParkAddTimeActivity.class;
				break;
			default:
				prompt_text.setText("充值成功 ,您的账户余额为 ￥" + price);
				nextIntent = new Intent(this, MainActivity.class);
				break;
			}
			
		} else {
			// Only the confirm button is shown; tapping it opens the main screen and closes the
			// secondary activities.
			prompt_sub.setText("确定");
			attentionDialog.setIconResource(R.drawable.app_right_icon);
			prompt_cal.setVisibility(View.GONE);
			prompt_sub.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent1 = new Intent(CCBRechargeActivity.this, MainActivity.class);
					startActivity(intent1);
					attentionDialog.dismiss();
					ActivityStack.finishSecondaryActivities();
				}
			});
			TextView prompt_text = (TextView) attentionDialog.findViewById(R.id.prompt_text);
			prompt_text.setText("充值成功 ,您的账户余额为 ￥" + price);
		}
	}
}
