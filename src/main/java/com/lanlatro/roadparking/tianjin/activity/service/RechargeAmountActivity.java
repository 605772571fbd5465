/*
 * Collects a recharge amount, checks it against the limits held in RechargeActivity, and asks the
 * server to create a recharge order. The order is paid either through the YSPayAssist plugin (pay
 * type 1) or through a payment page opened in WebViewActivity (any other pay type), chosen by the
 * "pay_type" intent extra. Every server reply comes back to the single rechargeHandler, which
 * routes on msg.arg1. Both payment paths store the order in rechargeMoney, and when payment
 * finishes (callBack for the plugin, onActivityResult for the page) they query the result by its
 * rechargeno, which ends in a success or error dialog.
 */
package com.lanlatro.roadparking.tianjin.activity.service;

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
import com.lanlatro.roadparking.tianjin.activity.MainActivity;
import com.lanlatro.roadparking.tianjin.activity.user.WebViewActivity;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResRechargeMoney;
import com.lanlatro.roadparking.tianjin.http.model.ResRechargeResult;
import com.lanlatro.roadparking.tianjin.view.AttentionDialog;
import com.yinsheng.android.app.merchant.IActionCallBack;
import com.yinsheng.android.app.merchant.YSPayAssist;

import org.json.JSONObject;

/**
 * 充值金额
 */
public class RechargeAmountActivity extends BaseActivity implements
		View.OnClickListener, IActionCallBack {
	private EditText moneyEdit;
	private Button rechargeButton;
	/** 0为财付通的，1为银盛支付的 */
	private int payType = 0;
	/** 0为财付通的，1为银盛支付的 */
	private final int defaultPayType = RechargeAmountActivity.this.payType;
	/**
	 * Last order reply; callBack and onActivityResult read its rechargeno, so no result query can
	 * be sent until an order reply has arrived.
	 */
	private ResRechargeMoney rechargeMoney = null;
	/**
	 * Shared by all three requests; msg.arg1 is the tag passed to HttpResponseHandler (1 plugin
	 * order, 2 page order, 3 result query).
	 */
	private BaseResponseHandler rechargeHandler = new BaseResponseHandler(
			this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BaseResponseHandler.RESPONSE_SUCCESS:
				switch (msg.arg1) {
				case 1:// 银盛充值
					rechargeMoney = (ResRechargeMoney) msg.obj;
					// The order's payno is handed to the plugin as the trade serial, together with
					// the fixed transaction type.
					payByUnionPay(rechargeMoney.data.payno, "311");
					break;
				case 2:// 财付通充值
					rechargeMoney = (ResRechargeMoney) msg.obj;
					Intent intent = new Intent(RechargeAmountActivity.this,
							WebViewActivity.class);
					intent.putExtra("title", "财付通");
					// The order's payno becomes the page's token_id, and request code 0 is what
					// onActivityResult checks when the page returns.
					intent.putExtra("url",
							"https://www.tenpay.com/app/mpay/mp_gate.cgi?token_id="
									+ rechargeMoney.data.payno);
					startActivityForResult(intent, 0);
					break;
				case 3:// 充值结果查询

					ResRechargeResult result = (ResRechargeResult) msg.obj;
					// Only "1" counts as success, and any other value shows the failure dialog;
					// overageprice is the balance shown to the user.
					if (result.data.result.equals("1")) {
						showSuccessDialog(FormatUtils.formatMoney(result.data.overageprice));
					} else {
						showErrorDialog("支付失败");
					}
					break;
				default:
					break;
				}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_amount);
		initViews();
	}

	private void initViews() {
		moneyEdit = (EditText) findViewById(R.id.money_rechargeEdit);
		findViewById(R.id.getmoney_50).setOnClickListener(this);
		findViewById(R.id.getmoney_100).setOnClickListener(this);
		findViewById(R.id.getmoney_200).setOnClickListener(this);
		findViewById(R.id.getmoney_500).setOnClickListener(this);

		// For a value other than 0 or 1 the title is left unset and the layout unchanged, while
		// onClick still sends method "2".
		this.payType = this.getIntent().getIntExtra("pay_type",
				defaultPayType);
		Button back = (Button) findViewById(R.id.back_btn);
		rechargeButton = (Button) findViewById(R.id.recharge_btn);
		rechargeButton.setOnClickListener(this);
		// Stays disabled until the watcher below sees text in the amount field.
		rechargeButton.setEnabled(false);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.head_title);

		// 判断银盛支付还是财付通
		if (payType == 0) {
			title.setText("财付通");
		} else if (payType == 1) {
			title.setText("银盛支付");
			findViewById(R.id.pay_view1).setVisibility(View.GONE);
			findViewById(R.id.pay_view2).setVisibility(View.VISIBLE);
		}

		moneyEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Enables the button for any non-empty text, including text that does not parse;
				// onClick does the real checks. Moving the caret to the end keeps it after text
				// filled in by the preset buttons.
				if (moneyEdit.getText().toString().length() > 0) {
					rechargeButton.setEnabled(true);
					rechargeButton
							.setBackgroundResource(R.drawable.button_login_selector);
					moneyEdit.setSelection(moneyEdit.getText().toString()
							.length());
				} else {
					rechargeButton.setEnabled(false);
					rechargeButton
							.setBackgroundResource(R.drawable.app_login_btn_press);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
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
		case R.id.recharge_btn: // 充值金额
			// Checks run in order: empty, not a number, zero, below the single minimum, above the
			// single maximum, then the balance plus the amount against the total cap. The limits
			// are cast to int in the messages, so any fraction is dropped.
			String money = moneyEdit.getText().toString();
			if (money.equals("")) {
				ToastUtil.showToast("请输入充值金额");
				return;
			}

			double singleMoney;
			try {
				singleMoney = Double.parseDouble(money);
			} catch (NumberFormatException e) {
				ToastUtil.showToast("请输入充值金额");
				return;
			}
			if (singleMoney == 0) {
				ToastUtil.showToast("充值金额不能为0!");
				return;
			}

			if (singleMoney < RechargeActivity.singleMinPrice) {
				ToastUtil.showToast("充值金额不得少于" + (int) RechargeActivity.singleMinPrice + "元!");
				return;
			}

			if (singleMoney > RechargeActivity.singleMaxPrice) {
				ToastUtil.showToast("充值金额不得超过" + (int) RechargeActivity.singleMaxPrice + "元!");
				return;
			}

			// Adds the current balance to the entered amount; for example, with a cap of 1000 and
			// a balance of 900, entering 200 gives 1100 and shows the dialog instead of sending a
			// request.
			double totalMoney = singleMoney + MainActivity.returnUserMoney();
			if (totalMoney > RechargeActivity.totalMaxPrice) {
				showErrorDialog("您充值的账户余额已超过" + (int) RechargeActivity.totalMaxPrice + "元，请确认");
				return;
			}

			// The raw text is sent as the price, not the parsed double.
			if (payType == 1) {
				requestRecharge("1", money);
			} else {
				// 财付通
				requestRecharge("2", money);
			}

			break;
		// Preset buttons only fill the field; the text watcher then enables the recharge button.
		case R.id.getmoney_50:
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
		}
	}

	/**
	 * description:支付请求
	 *
	 * @param method
	 *            1银盛充值 2财付通充值
	 * @param money
	 *            充值金额
	 */
	private void requestRecharge(String method, String money) {
		// The method is sent as the type parameter, together with the user id from UserSession and
		// the amount as price.
		String url = "https://app.roadpark.example:6699/Index.aspx?versontype=1&t=member&method=payrecharge&type="
				+ method
				+ "&parkuserid=" + new UserSession(this).getUserId() + "&price="
				+ money;
		// 银盛充值请求
		if (method.equals("1")) {
			// The two branches differ only in the arg1 tag (1 or 2), which decides how
			// rechargeHandler handles the order reply.
			ApiRequest2.getInstance(this).sendRequest(url,
					new HttpResponseHandler(this, rechargeHandler,
							1,
							new ResRechargeMoney()));
		} else {
			// 财付通充值
			ApiRequest2.getInstance(this).sendRequest(url,
					new HttpResponseHandler(this, rechargeHandler,
							2,
							new ResRechargeMoney()));
		}
	}

	/**
	 * description:充值后查询相应的充值结果
	 *
	 * @param rechargeno
	 *            充值单号
	 */
	private void requestRechargeResult(String rechargeno) {
		String url = "https://app.roadpark.example:6699/Index.aspx?versontype=1&t=member&method=getrecharge&rechargeno="
				+ rechargeno;
		// Tag 3 routes the reply to the result branch of rechargeHandler.
		ApiRequest2.getInstance(this).sendRequest(url,
				new HttpResponseHandler(this, rechargeHandler,
						3,
						new ResRechargeResult()));
	}

	/**
	 * 银盛支付，固定参数：TranType：311 PayMethod：unionpay
	 */
	private void payByUnionPay(String TradeSn, String TranType) {
		String jsonString = null;
		try {
			JSONObject json = new JSONObject();
			json.put("TradeSn", TradeSn);
			json.put("TranType", TranType);
			// PayMethod is always "unionpay"; TradeSn and TranType come from the caller.
			json.put("PayMethod", "unionpay");
			jsonString = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.logError("RechargeAmountActivity--" + e.toString());

		}
		// yinsheng 支付
		YSPayAssist ipdo = YSPayAssist.getInstance();
		// This activity serves as both the context and the IActionCallBack, so the plugin's
		// outcome arrives in callBack.
		ipdo.startPay(RechargeAmountActivity.this,
				RechargeAmountActivity.this, jsonString, "YinShengPlugin.apk");
	}

	@Override
	public void callBack(Object response) {
		// Only "success", compared without regard to case, starts the result query, and only if an
		// order has been recorded. "fail" and "cancel" show dialogs, and any other string is only
		// logged.
		String result = (String) response;
		ToastUtil.logDebug("支付。。" + result);
		if (result.equalsIgnoreCase("success")) {
			if (null != rechargeMoney) {
				requestRechargeResult(rechargeMoney.data.rechargeno);
			}
		} else if (result.equalsIgnoreCase("fail")) {
			showErrorDialog("支付失败，您可以重试操作");
		} else if (result.equalsIgnoreCase("cancel")) {
			showErrorDialog("您已取消了支付");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 财付通
		if (requestCode == 0 && resultCode == RESULT_OK) {
			if (null != rechargeMoney) {
				requestRechargeResult(rechargeMoney.data.rechargeno);
			}
		}
	}

	private void showErrorDialog(String text) {
		// Error dialog with the wrong icon and a single button that only dismisses it.
		final AttentionDialog dialog = new AttentionDialog(this);
		dialog.show();
		dialog.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TextView cal = (TextView) dialog.findViewById(R.id.prompt_cal);
		TextView sub = (TextView) dialog.findViewById(R.id.prompt_sub);
		dialog.setIconResource(R.drawable.app_wrong_icon);
		sub.setBackgroundResource(R.drawable.button_login_selector);
		cal.setVisibility(View.GONE);
		TextView prompt = (TextView) dialog.findViewById(R.id.prompt_text);
		prompt.setText(text);
	}

	/**
	 * 充值成功的提示框
	 *
	 * @param money
	 *            账户余额
	 */
	private void showSuccessDialog(String money) {
		final AttentionDialog dialog = new AttentionDialog(this);
		dialog.show();
		// Touching outside cannot dismiss it, so the user has to press a button, which also clears
		// the secondary activities.
		dialog.setCanceledOnTouchOutside(false);
		TextView cal = (TextView) dialog.findViewById(R.id.prompt_cal);
		TextView sub = (TextView) dialog.findViewById(R.id.prompt_sub);
		// 判断是支付停车费还是从正常流程进入
		if (RechargeActivity.icomeType != 0) {
			sub.setText("去停车");
			sub.setVisibility(View.GONE);
			cal.setText("知道了");
			cal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					ActivityStack.finishSecondaryActivities();
				}
			});
			TextView prompt = (TextView) dialog.findViewById(R.id.prompt_text);
			prompt.setText("充值成功 ,您的账户余额为 ￥" + money);
		} else {
			sub.setText("确定");
			sub.setBackgroundResource(R.drawable.button_login_selector);
			dialog.setIconResource(R.drawable.app_right_icon);
			cal.setVisibility(View.GONE);
			sub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(RechargeAmountActivity.this,
							MainActivity.class);
					startActivity(intent);
					dialog.dismiss();
					ActivityStack.finishSecondaryActivities();
				}
			});
			TextView prompt = (TextView) dialog.findViewById(R.id.prompt_text);
			prompt.setText("充值成功 ,您的账户余额为 ￥" + money);
		}
	}
}
