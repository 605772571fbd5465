/*
 * Lets a user buy extra parking time for a six-digit berth and pay for it from the account
 * balance. Entering the berth code queries the berth's status. Choosing hours fetches a price
 * quote that is shown on screen. Pressing the park button fetches the price again, compares it
 * with the balance loaded in onResume, and then either offers a recharge or asks for the pay
 * password and submits the purchase. Every server reply comes back through the one
 * responseHandler, which branches on request ids: 3 berth status, 4 balance, 5 price before
 * paying, 6 price for display, 7 purchase. A successful purchase opens ParkOrderSuccessActivity,
 * sets the DbPrefs order flag and finishes.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.MainActivity;
import com.lanlatro.roadparking.tianjin.activity.service.RechargeActivity;
import com.lanlatro.roadparking.tianjin.activity.user.AccountSecurityActivity;
import com.lanlatro.roadparking.tianjin.activity.user.WebViewActivity;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResBanaceQuil;
import com.lanlatro.roadparking.tianjin.http.model.ResBase;
import com.lanlatro.roadparking.tianjin.http.model.ResPark;
import com.lanlatro.roadparking.tianjin.http.model.ResParkPrice;
import com.lanlatro.roadparking.tianjin.user.DbPrefs;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.AttentionDialog;
import com.lanlatro.roadparking.tianjin.view.GroupEditTextView;
import com.lanlatro.roadparking.tianjin.view.PayPasswordDialog;
import com.lanlatro.roadparking.tianjin.view.PromptDialog;
import com.lanlatro.roadparking.tianjin.view.SelectTimerView;

/*次日续时*/

public class ParkAddTimeActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Static, so its value carries over to later instances of this screen. It becomes false only
	 * when a berth-status query fails for a reason other than the two tolerated ones. It becomes
	 * true again on a successful status query, or when a berth is preloaded from MainActivity.
	 */
	private static boolean canPark = true;
	private static StringBuilder sharedLog = new StringBuilder();
	private TextView order_show_time;
	private TextView order_park_money;
	private TextView order_account_money;
	private Button order_park_btn;
	private GroupEditTextView order_group_editText;
	private View buyTimeView;

	private String berthCode ="";
	/**
	 * Hours chosen in the timer picker. Requests turn it into whole minutes by truncation, so 1.5
	 * becomes 90.
	 */
	private float buyHours =0;
	/**
	 * Balance from the most recent balance query (id 4). Case 5 compares it with the fresh price,
	 * and case 7 passes it unchanged to the success screen.
	 */
	private double balance = 0;

	/**
	 * Non-null only while the recharge prompt is open, which keeps a second prompt from being
	 * stacked on top of it.
	 */
	private PromptDialog rechargeDialog = null;

	private BaseResponseHandler responseHandler = new BaseResponseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// On success, arg1 is the request id that the call was sent with.
			if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS) {
				switch (msg.arg1) {
					case 3: // 查询该泊位是否停车
						canPark = true;
                        // If hours were already chosen before the status reply arrived, the
                        // displayed quote is refreshed now.
                        if(berthCode.length()==6 &&buyHours>0){
                            requestParkPrice(ParkAddTimeActivity.this,berthCode,buyHours,6);
                        }

						break;

					case 4:
						ResBanaceQuil banace_data = (ResBanaceQuil) msg.obj;
						// The price arrives as a string; a value that is not numeric makes
						// parseDouble throw NumberFormatException.
						balance = Double.parseDouble(banace_data.data.price);
						order_account_money.setText("账户余额￥"+ FormatUtils.formatMoney(balance+"") +"元");
						break;
					case 5:
						ResParkPrice resPrice = (ResParkPrice) msg.obj;
						// Only a price strictly above the balance asks for a recharge. For
						// example, price 6.00 with balance 5.50 shows the recharge prompt, while
						// an equal price goes straight to the password dialog.
						if (resPrice.data.price > balance) {
							showRechargeDialog();
						} else showPasswordDialog();
						break;
					case 6:
						ResParkPrice resParkPrice = (ResParkPrice) msg.obj;
						order_park_money.setText(FormatUtils.formatMoney(resParkPrice.data.price+""));
						buyTimeView.setVisibility(View.VISIBLE);
						order_show_time.setText(resParkPrice.data.parktime);
						break;
					case 7:
						//停车成功的标志
						Intent intent = new Intent(ParkAddTimeActivity.this, ParkOrderSuccessActivity.class);
						intent.putExtra("account", balance);

						startActivity(intent);
						// The result is set before finishing so the caller receives RESULT_OK.
						setResult(Activity.RESULT_OK,new Intent() );

						new DbPrefs().setOrderFlag(true);
						ParkAddTimeActivity.this.finish();

						break;
				}
			} else if (msg.what == BaseResponseHandler.RESPONSE_FAIL) {
                // A failed purchase (id 7) is handled by showParkResult, which knows about
                // wrong-password counts. Every other failure is read as a ResBase.
                switch (msg.arg1){
                    case 7:
                        ResPark resPark = (ResPark) msg.obj;
                        showParkResult(resPark);
                        break;
                    default:
                        ResBase resBase = (ResBase) msg.obj;
                        // A "正在停车" message counts as a usable berth and shows no dialog. The break
                        // here leaves the switch.
                        if (resBase.msg.equals("正在停车")) {
                            canPark = true;
                            break;
                        }
                        // A status query failing with code is_parking is ignored without a dialog
                        // and leaves canPark unchanged.
                        if (msg.arg1 == 3 && resBase.code.equals("is_parking"))
                            break;
                        // Any other status failure blocks the park button through the canPark
                        // check in onClick.
                        if (msg.arg1 == 3) canPark = false;
                        showMessageDialog(resBase.msg + "!");
               }
			} else
				ToastUtil.show("您的请求已超时，请检查网络是否正常");
		}
	};

	private String plateText ="";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_park_add_time);
		initViews();

	}

	private void initViews() {
		TextView bar_title = (TextView) findViewById(R.id.head_title);

		order_show_time = (TextView) findViewById(R.id.order_show_time);
		order_park_money = (TextView) findViewById(R.id.order_park_money);
		order_account_money = (TextView) findViewById(R.id.order_account_money);
		order_park_btn = (Button) findViewById(R.id.order_park_btn);


		bar_title.setText("次日续时");
		Button backBtn = (Button)findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		findViewById(R.id.order_rule).setOnClickListener(this);
		order_park_btn.setOnClickListener(this);
		// The button starts disabled; it is enabled once a six-digit code is entered or hours are
		// chosen while a full code is present.
		order_park_btn.setClickable(false);


		order_group_editText = (GroupEditTextView) findViewById(R.id.order_group_editText) ;//预约停车泊位号
		order_group_editText.setEditCount(6);
		ImageView order_image = (ImageView) findViewById(R.id.order_image);
		ViewGroup.LayoutParams layoutParams = order_image.getLayoutParams();
		layoutParams.width =screenWidth;
		// The banner is 9/32 of the screen width, using integer division: width 1080 gives 9720 /
		// 32, which is 303.
		layoutParams.height = layoutParams.width*9/32;
		order_image.setLayoutParams(layoutParams);
		order_image.setImageResource(R.drawable.park_order_img);
		order_image.setOnClickListener(this);

		// A berth already known to MainActivity is pre-filled and treated as parkable, but the
		// button stays disabled until the input or timer changes.
		if(MainActivity.parkState.BerthCode!=null){
			berthCode =MainActivity.parkState.BerthCode;
			order_group_editText.setTextString(berthCode);
			canPark =true;
		}

		order_group_editText.setOnInputFinishListener(new GroupEditTextView.InputFinishListener() {
			@Override
			public void onInputFinish(String str) {
				berthCode = str;
				// Any length other than six disables the button.
				if (berthCode.length() != 6) {
					order_park_btn.setBackgroundResource(R.drawable.app_login_btn_press);
					order_park_btn.setClickable(false);
				} else{
					order_park_btn.setBackgroundResource(R.drawable.button_login_selector);
					order_park_btn.setClickable(true);
					// The old quote is hidden and the status query is sent with id 3. Its success
					// handler fetches a new price if hours are set.
					buyTimeView.setVisibility(View.GONE);
					ApiRequest2.getInstance(ParkAddTimeActivity.this).queryBerthStatus(berthCode, 3, responseHandler, false, new ResPark());
				}


			}
		});


		buyTimeView = findViewById(R.id.buy_time_view);
		SelectTimerView order_hourTime = (SelectTimerView) findViewById(R.id.order_hourTime);
		order_hourTime.setOnChangeTimerListener(new SelectTimerView.TimerChangeListener() {
			@Override
			public boolean onTimerChange(float hourTime) {
				buyHours =hourTime;
				// Zero hours hides the quote block. The check below then resets the shown price to
				// 0.00.
				if(hourTime==0f) buyTimeView.setVisibility(View.GONE);

				// A price (id 6) is requested only when both a full code and a positive duration
				// are present.
				if(berthCode.length()==6 &&buyHours>0){
					order_park_btn.setBackgroundResource(R.drawable.button_login_selector);
					order_park_btn.setClickable(true);
						requestParkPrice(ParkAddTimeActivity.this,berthCode,buyHours,6);
				}else{
					order_park_money.setText("0.00");
					order_park_btn.setBackgroundResource(R.drawable.app_login_btn_press);
					order_park_btn.setClickable(false);
                }
                return true;
			}
		});

	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.back_btn:// 返回
				finish();
				break;

			case R.id.order_rule:// 预约规则
			case R.id.order_image:
				intent = new Intent(this,WebViewActivity.class);
				intent.putExtra("url","https://app.service.example:6699/App/MorrowBuyTime/MorrowBuyTimeInfo.html");
				intent.putExtra("title","次日续时规则");
				startActivity(intent);

				break;
			case R.id.order_park_btn://停车
				// The checks run in order: code length, zero hours, canPark. Only then is the
				// price fetched with id 5, so a current price is compared with the balance.
				if (berthCode.length() != 6) {
					ToastUtil.show("请输入六位数的泊位编号");
					break;
				}
				if(buyHours==0f){
					showMessageDialog("购买时长不允许为0!");
					break;
				}
				if (!canPark) {
					showMessageDialog("请输入有效的泊位号!");
					break;
				}
				requestParkPrice(ParkAddTimeActivity.this,berthCode,buyHours,5);

				break;
		}
	}

	/**
	 * Builds the price query from the berth code, the duration truncated to minutes, type Bespeak,
	 * and the user id from UserSession. The which value (5 or 6) is the request id that
	 * responseHandler switches on.
	 */
	private void requestParkPrice(Activity activity, String berthCode, float hour, int which) {
		String url = "https://app.service.example:6699/Index.aspx?versontype=1&t=transaction&method=getparkprice" +
				"&berthcode=" + berthCode +
				"&parktimes=" + (int)(hour*60f) +
				"&stype=Bespeak" +
				"&parkuserid=" + new UserSession(this).getUserId();

		ApiRequest2.getInstance(ParkAddTimeActivity.this).sendRequest(url, new HttpResponseHandler(this, responseHandler, which, new ResParkPrice()));
	}

	/**
	 * Sends the purchase with request id 7. The password goes through FormatUtils.encodePassword,
	 * and the mobile number comes from UserSession.
	 */
	private void applyBuyTime(String uid,String code,String pwd) {

		// Truncates to whole minutes: 0.75 hours gives 45.
		int min = (int) (buyHours*60f);
		String url = "https://app.service.example:6699/Index.aspx?versontype=1&t=Transaction&method=bespeakapply"+
				"&parkuserid=" + uid +
				"&mobileno=" + new UserSession(this).getMobileNo() +
				"&berthcode=" + code +
				"&paypwd=" + FormatUtils.encodePassword(pwd) +
				"&time=" + min;
		ApiRequest2.getInstance(ParkAddTimeActivity.this).sendRequest(url, new HttpResponseHandler(this,responseHandler,7,new ResPark()));


	}

    /**
     * A failure with no IllegalTimes value only shows the server message. Otherwise it shows the
     * remaining password attempts, or that the password is locked.
     */
    private void showParkResult(final ResPark resParkExtend) {


        if(resParkExtend.data ==null || resParkExtend.data.IllegalTimes==null){
			showMessageDialog(resParkExtend.msg + "!");
			return;
        }

        final PromptDialog dialog = new PromptDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        final TextView cal = (TextView) dialog.findViewById(R.id.prompt_cal);
        final TextView sub = (TextView) dialog.findViewById(R.id.prompt_sub);
        dialog.setPromptImage(R.drawable.app_wrong_icon);
        cal.setText("取消");
        sub.setText("找回密码");

        dialog.setCalClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setSubClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ParkAddTimeActivity.this, AccountSecurityActivity.class));
                dialog.dismiss();
            }
        });

        // Values below 10 show 10 - lockTime attempts left, so 7 shows 3. At 10 or more the
        // recover button is hidden and the cancel button becomes a confirm button.
        int lockTime = Integer.parseInt(resParkExtend.data.IllegalTimes);
        if(lockTime<10){
            dialog.setMessage("支付密码不正确，您还有" + (10-lockTime) + "次输入机会！");

        }else{
            dialog.setMessage("支付密码已被锁定，建议您找回支付密码！");
            sub.setVisibility(View.GONE);
            cal.setText("确定");
        }

    }

	// 弹出对话框显示错误信息
	private void showMessageDialog(String msg) {


		AttentionDialog dialog = new AttentionDialog(this);
		dialog.show();
		dialog.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		final TextView cal = (TextView) dialog.findViewById(R.id.prompt_cal);
		final TextView sub = (TextView) dialog.findViewById(R.id.prompt_sub);
		// Hiding the cancel view leaves this as a one-button notice.
		cal.setVisibility(View.GONE);
		final TextView prompt_text = (TextView) dialog
				.findViewById(R.id.prompt_text);
		prompt_text.setText(msg);

	}


	// 显示支付密码输入框
	private void showPasswordDialog() {
		final PayPasswordDialog dialog = new PayPasswordDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		dialog.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.setOkClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText pw_tx = (EditText) dialog.findViewById(R.id.pw_tx);
				String pwTx = pw_tx.getText().toString();
				// An empty password shows a toast and keeps the dialog open.
				if (pwTx.equals("")) ToastUtil.show("请输入密码");
				else {
					// The user id here comes from ActivityStack.dataManager, while the price query
					// takes it from UserSession.
					applyBuyTime(ActivityStack.dataManager.getUserId(), berthCode, pwTx);
					dialog.dismiss();
				}
			}
		});

	}

	private void showRechargeDialog() {
		// While a prompt is already open, further shortfalls do nothing.
		if (rechargeDialog == null) {
			rechargeDialog = new PromptDialog(this);
			rechargeDialog.setCanceledOnTouchOutside(false);
			rechargeDialog.show();
			rechargeDialog.setMessage("您账户余额不足,是否立即充值?");
			rechargeDialog.setPromptImage(R.drawable.app_doubt);
			final TextView cal = (TextView) rechargeDialog.findViewById(R.id.prompt_cal);
			final TextView sub = (TextView) rechargeDialog.findViewById(R.id.prompt_sub);
			cal.setText("以后再说");
			sub.setText("立即充值");
			cal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					rechargeDialog.dismiss();
					// Clearing the field lets a later shortfall build a new prompt.
					rechargeDialog = null;
				}
			});

			sub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					rechargeDialog.dismiss();
					rechargeDialog = null;
					Intent intent = new Intent(ParkAddTimeActivity.this, RechargeActivity.class);
					// continuePay 3 is passed to RechargeActivity, which is started for a result
					// with request code 0.
					intent.putExtra("continuePay", 3);
					startActivityForResult(intent, 0);
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The balance is reloaded on every resume, including the return from recharge. It is
		// skipped when no user id is stored.
		if (!new UserSession(this).getUserId().equals(""))
			ApiRequest2.getInstance(this).queryBalance(responseHandler, 4);
	}
}
