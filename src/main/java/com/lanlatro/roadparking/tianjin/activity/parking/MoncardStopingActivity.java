/*
 * Shows a monthly-card vehicle's parking details and lets the user type an 8-character code to
 * apply for parking. The card entity comes in the launching intent and fills the labels. The group
 * edit view stores the typed code in plateNumber and switches the park button on or off. The park
 * button calls requestPark, which sends parkApply. On success it refreshes the main screen, sends
 * a broadcast, returns RESULT_OK and opens the success page. Each failure shows a dialog and
 * records dialogType, which the shared onClick reads to decide what the dialog's confirm button
 * does.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.ClockLocFragmentMain;
import com.lanlatro.roadparking.tianjin.activity.MainActivity;
import com.lanlatro.roadparking.tianjin.activity.service.BackPayActivity;
import com.lanlatro.roadparking.tianjin.activity.service.RechargeActivity;
import com.lanlatro.roadparking.tianjin.activity.user.AccountSecurityActivity;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.MoncardEntity;
import com.lanlatro.roadparking.tianjin.http.model.ResPark;
import com.lanlatro.roadparking.tianjin.http.model.ResParkState;
import com.lanlatro.roadparking.tianjin.user.DbPrefs;
import com.lanlatro.roadparking.tianjin.util.CommonUtil;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.AttentionDialog;
import com.lanlatro.roadparking.tianjin.view.GroupEditTextView;
import com.lanlatro.roadparking.tianjin.view.PayPasswordDialog;
import com.lanlatro.roadparking.tianjin.view.PromptDialog;

/**
 * The activity is itself the click listener for the dialog buttons, so one onClick handles every
 * dialog set up below.
 */
public class MoncardStopingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The bound fields are not private because the generated binder assigns them directly.
     */
    @Bind(R.id.back_btn)
    Button backBtn;
    @Bind(R.id.park_btn)
    Button park_btn;
    @Bind(R.id.tv_moncard_park)
    TextView tv_moncard_park;
    @Bind(R.id.tv_scope_start)
    TextView tv_scope_start;
    @Bind(R.id.tv_scope_end)
    TextView tv_scope_end;
    @Bind(R.id.tv_afterday)
    TextView tv_afterday;
    @Bind(R.id.tv_plate)
    TextView tv_plate;
    /**
     * The card entity is read once from the intent. It fills the labels and supplies the carType,
     * plate and parkId sent with the request.
     */
    private MoncardEntity moncardInfo;
    private GroupEditTextView inputView;
    final int inputLength = 256;
    int currentInputLength = 256;
    /**
     * This dialog is only dismissed, through dismissDialog, which tolerates its initial null.
     */
    private PayPasswordDialog payPasswordDialog = null;
    /**
     * Copied from MainActivity when the screen loads. It is read only in the free-time branch, for
     * OveragePrice.
     */
    private ResParkState parkState = null;
    /**
     * Created on first use and shared by the password, free-time and arrearage dialogs; each case
     * sets its own buttons and text again. The less-money prompt passes it to CommonUtil, which
     * returns the dialog to keep.
     */
    private PromptDialog promptDialog = null;
    private AttentionDialog noticeDialog = null;
    // 0：余额不足 1：支付密码错误 2：普通提示 3：免费时段
    private int dialogType = 0;
    /**
     * Holds the last finished input. It stays empty until the user finishes typing, and
     * isPlateComplete rejects that.
     */
    private String plateNumber = "";
    /**
     * When this is 1, confirming the notice dialog also closes the screen. It starts at 0.
     */
    private int closeFlag = 0;
    /**
     * Only dismisses promptDialog. It is the cancel action for the less-money prompt and the
     * "later" button of the arrearage dialog.
     */
    private final View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismissDialog(promptDialog);
        }
    };
    /**
     * A listener that does nothing, passed along with the less-money prompt.
     */
    private final View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_moncardstoping);
        // Binding must come after setContentView because the binder looks views up in the inflated
        // layout.
        ButterKnife.bind(this);

        // The intent data must load before initView, which reads moncardInfo straight away.
        loadIntentData();
        initView();
    }

    private void loadIntentData() {
        // The launching intent must carry a MoncardEntity under "moncardinfo"; the next lines and
        // initView dereference it.
        moncardInfo = (MoncardEntity) getIntent().getSerializableExtra("moncardinfo");
        parkState = MainActivity.parkState;
        ToastUtil.showDebug(moncardInfo.toString());
    }

    private void initView() {
        TextView headTitle = (TextView) findViewById(R.id.head_title);
        inputView = (GroupEditTextView) findViewById(R.id.group_editText);
        // This local variable hides the bound field but finds the same view, and gives it a
        // listener that closes the screen.
        Button backBtn = (Button) findViewById(R.id.back_btn);
        headTitle.setText("月租车停车");
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tv_moncard_park.setText(moncardInfo.parkingName);
        tv_scope_start.setText(moncardInfo.stopScopeStart);
        tv_scope_end.setText(moncardInfo.stopScopeEnd);
        tv_afterday.setText(moncardInfo.parkingCountLeft);
        tv_plate.setText(moncardInfo.plate);

        // There are eight input boxes, which matches the length checks in the listener and in
        // isPlateComplete.
        inputView.setEditCount(8).setGroCharLoc(new int[]{0});
        inputView.setOnInputFinishListener(new GroupEditTextView.InputFinishListener() {
            @Override
            public void onInputFinish(String content) {
                plateNumber = content;
                // For example, 7 characters keep the button disabled, while exactly 8 hide the
                // keyboard and enable it.
                if (MoncardStopingActivity.this.plateNumber.length() != 8) {
                    setButtonEnabled(park_btn, false);
                } else {
                    CommonUtil.hideKeyboard(MoncardStopingActivity.this);
                    setButtonEnabled(park_btn, true);
                }
            }
        });
    }

    /**
     * The colour and the enabled state change together, so a disabled button also looks disabled.
     */
    private void setButtonEnabled(View view, boolean flag) {
        if (flag) {
            view.setBackgroundColor(getResources().getColor(R.color.top_color));
            view.setEnabled(true);
        } else {
            view.setBackgroundColor(getResources().getColor(R.color.top_color_light));
            view.setEnabled(false);
        }
    }

    @OnClick(R.id.park_btn)
    public void onClick() {
        // The typed code is passed as the first argument (named stime), followed by the card's
        // carType, plate and parkId.
        requestPark(plateNumber, moncardInfo.carType, moncardInfo.plate, moncardInfo.parkId);
    }

    /**
     * 请求停车
     */
    public void requestPark(String stime, String carType, String plate, String parkId) {
        // initView never disables the button at the start, so an untouched input (empty
        // plateNumber) can reach here. This check stops it with a toast.
        if (isPlateComplete()) {
            ApiRequest2.getInstance(this).parkApply(new BaseResponseHandler(this) {
                @Override
                protected void onSuccess(Message msg) {
                    super.onSuccess(msg);
                    ResPark parkInfo = (ResPark) msg.obj;

                    // 更新主页面停车状态
                    MainActivity.main.requestParkState(null);
                    //发送停车成功广播
                    sendBroadcast(new Intent("com.szchmtech.parkingfee.park.success.acition"));
                    // The success page receives the parking data returned by the server.
                    Intent intent = new Intent(MoncardStopingActivity.this, ParkApplySuccessActivity.class);
                    intent.putExtra("data", parkInfo.data);
                    // The result is set before finish so the calling screen receives RESULT_OK.
                    setResult(RESULT_OK, new Intent());//告诉上一个页面停车成功
                    // These static flags tell the clock fragment and the main screen to act on the
                    // new parking.
                    ClockLocFragmentMain.canShowClock = true;
                    MainActivity.TO_REQUEST = true;
                    startActivity(intent);
                    // Finishing means the back button on the success page does not return to this
                    // form.
                    finish();
                }

                @Override
                protected void onRequestFail(Message msg) {
                    super.onRequestFail(msg);
                    ResPark parkInfo = (ResPark) msg.obj;
                    // An insufficient balance sets dialogType 0, so the prompt_sub branch of
                    // onClick opens the recharge page.
                    if ("less_money".equals(parkInfo.code)) {
                        String[] prompt = {parkInfo.msg, "立即充值", "取消"};
                        View.OnClickListener[] lis = new View.OnClickListener[]{emptyClickListener, payClickListener};
                        dialogType = 0;
                        promptDialog = CommonUtil.showPromptDialog(promptDialog, MoncardStopingActivity.this, prompt, false, lis);
                    } else if ("arrearage".equals(parkInfo.code)) {
                        // The arrearage dialog gives its buttons their own listeners and leaves
                        // dialogType unchanged.
                        showArrearageDialog(parkInfo.msg);
                    } else {
                        handleParkResponse(parkInfo);
                    }
                }

                @Override
                protected void onNetFail(Message msg) {
                    // A network failure gets only the base handler's treatment and shows no dialog
                    // here.
                    super.onNetFail(msg);
                }

            }, 1, stime, carType, plate, parkId);
        }
    }

    private void handleParkResponse(ResPark parkInfo) {
        // A wrong payment password is detected by the presence of IllegalTimes. It is checked
        // before the code, so it wins over free_time.
        if (parkInfo.data != null && parkInfo.data.IllegalTimes != null) {
            dialogType = 1;
            if (promptDialog == null) {
                promptDialog = new PromptDialog(MoncardStopingActivity.this);
            }
            promptDialog.setCanceledOnTouchOutside(false);
            promptDialog.show();
            // The variable names are swapped relative to the ids. The view labelled cancel is
            // prompt_cal, which onClick only dismisses. The recovery view is prompt_sub, which
            // reaches the AccountSecurityActivity fallthrough.
            TextView prompt_sub = (TextView) promptDialog.findViewById(R.id.prompt_cal);
            TextView prompt_cal = (TextView) promptDialog.findViewById(R.id.prompt_sub);
            promptDialog.setPromptImage(R.drawable.app_wrong_icon);
            prompt_sub.setText("取消");
            prompt_cal.setText("找回密码");
            promptDialog.setCalClickListener(MoncardStopingActivity.this);
            promptDialog.setSubClickListener(MoncardStopingActivity.this);
            // parseInt throws if IllegalTimes is not numeric. For example, 7 gives "3 chances
            // left", while 10 or more gives the locked message.
            int illegalTimes = Integer.parseInt(parkInfo.data.IllegalTimes);//错误输入次数
            if (illegalTimes < 10) {
                promptDialog.setMessage("支付密码不正确，您还有" + (10 - illegalTimes) + "次输入机会！");
            } else {
                promptDialog.setMessage("支付密码已被锁定，建议您找回支付密码！");
                // When locked, the recovery button is hidden and the cancel view is relabelled as
                // confirm; it still only dismisses the dialog.
                prompt_cal.setVisibility(View.GONE);
                prompt_sub.setText("确定");
            }
        } else if ("free_time".equals(parkInfo.code)) {
            // A free-time period sets dialogType 3, and its "next-day extension" button (the
            // prompt_sub view) leads to the add-time or order-success page in onClick.
            dialogType = 3;
            if (promptDialog == null) {
                promptDialog = new PromptDialog(MoncardStopingActivity.this);
            }
            promptDialog.setCanceledOnTouchOutside(false);
            promptDialog.show();
            TextView prompt_sub = (TextView) promptDialog.findViewById(R.id.prompt_cal);
            TextView prompt_cal = (TextView) promptDialog.findViewById(R.id.prompt_sub);
            prompt_sub.setText("取消");
            prompt_cal.setText("次日续时");
            promptDialog.setCalClickListener(MoncardStopingActivity.this);
            promptDialog.setSubClickListener(MoncardStopingActivity.this);
            promptDialog.setMessage(parkInfo.msg);
        } else {
            // Any other failure code shows the notice dialog with one visible button, handled by
            // the dialogType 2 branch.
            dialogType = 2;
            if (noticeDialog == null) {
                noticeDialog = new AttentionDialog(MoncardStopingActivity.this);
            }
            noticeDialog.setCanceledOnTouchOutside(false);
            noticeDialog.show();
            noticeDialog.setMessage(parkInfo.msg + "!");
            noticeDialog.setClickListener(MoncardStopingActivity.this);
            TextView prompt_sub = (TextView) noticeDialog.findViewById(R.id.prompt_cal);
            TextView prompt_cal = (TextView) noticeDialog.findViewById(R.id.prompt_sub);
            // Hiding the prompt_cal view leaves only the prompt_sub button, whose click onClick
            // routes by dialogType 2.
            prompt_sub.setVisibility(View.GONE);
        }
    }

    /**
     * The buttons get their own listeners here, so this dialog does not depend on dialogType.
     */
    protected void showArrearageDialog(String msg) {
        if (promptDialog == null) {
            promptDialog = new PromptDialog(MoncardStopingActivity.this);
        }
        promptDialog.show();
        promptDialog.setSubButton("立即缴费", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MoncardStopingActivity.this, BackPayActivity.class));
                dismissDialog(promptDialog);
            }
        });
        promptDialog.setMessage(msg);
        promptDialog.setCalButton("以后再说", payClickListener);
    }

    /**
     * Routes dialog button clicks first by view id, then, for prompt_sub, by the dialogType the
     * last failure recorded.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_back:
                dismissDialog(payPasswordDialog);
                break;
            case R.id.prompt_cal:
                dismissDialog(promptDialog);
                break;
            case R.id.prompt_sub:
                // A notice is confirmed: dismiss it, and close the screen too when closeFlag is 1.
                if (dialogType == 2) {
                    dismissDialog(noticeDialog);
                    if (closeFlag == 1) {
                        finish();
                    }
                    break;
                }
                // Insufficient balance: open recharge with continuePay set to 1, then dismiss.
                if (dialogType == 0) {
                    Intent intent = new Intent(this, RechargeActivity.class);
                    intent.putExtra("continuePay", 1);
                    startActivity(intent);
                    dismissDialog(promptDialog);
                    break;
                }
                if (dialogType == 3) {
                    // The stored order flag picks the target page. When false, the add-time page
                    // opens; when true, the order-success page opens with parkState's
                    // OveragePrice. This screen finishes either way.
                    if (!new DbPrefs().getOrderFlag()) {
                        startActivityForResult(new Intent(this, ParkAddTimeActivity.class), 1);
                        finish();
                    } else {
                        Intent intent = new Intent(this, ParkOrderSuccessActivity.class);
                        intent.putExtra("account", parkState.OveragePrice);
                        startActivityForResult(intent, 2);
                        finish();
                    }
                    dismissDialog(promptDialog);
                    break;
                }
                // 支付密码错误时跳转找回密码
                startActivity(new Intent(this, AccountSecurityActivity.class));
                // Only dialogType 1 (wrong password) gets here, because types 0, 2 and 3 all break
                // earlier.
                dismissDialog(promptDialog);
                break;
            default:
                break;
        }
    }

    /**
     * Requires exactly 8 characters and shows a toast otherwise. The empty string fails too.
     */
    private boolean isPlateComplete() {
        if (plateNumber.length() != 8) {
            ToastUtil.show("请输入8位数的泊位编号");
            return false;
        }
        return true;
    }

    /**
     * The null check lets callers dismiss dialogs that were created on first use and may not exist
     * yet.
     */
    public void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
