/*
 * Lets a user take out a new monthly parking card for a car at one lot, or renew an existing card.
 * Choosing a car calls loadParkUnit, and a known car type then leads to changeMonthCount, which
 * prices the months and fills the amounts, end date and discount grid. Once it is attached, every
 * change to the month field passes through ChargeMonthTextWatcher, which reprices when the number
 * changes. Paying opens a password keypad; after checkPayPassword passes, the new card or renewal
 * is submitted, and a low balance sends the user to recharge first. refreshView redraws from the
 * shared fields selectedCar, parkUnit, attendEntity, noPlateType and alreadyHandled.
 */
package com.lanlatro.roadparking.tianjin.activity.parking;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.adapter.MonCardAttendAdapter;
import com.lanlatro.roadparking.tianjin.activity.adapter.MoncardPlateAdapter;
import com.lanlatro.roadparking.tianjin.activity.adapter.MoncardPlateAdapterHolder;
import com.lanlatro.roadparking.tianjin.activity.service.RechargeActivity;
import com.lanlatro.roadparking.tianjin.activity.user.BindingCarPlateActivity;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.BindCarList;
import com.lanlatro.roadparking.tianjin.http.model.MonCardDiscountInfo;
import com.lanlatro.roadparking.tianjin.http.model.MoncardAttendEntity;
import com.lanlatro.roadparking.tianjin.http.model.MoncardEntity;
import com.lanlatro.roadparking.tianjin.http.model.ParkUnitEntity;
import com.lanlatro.roadparking.tianjin.http.model.ResBanaceQuil;
import com.lanlatro.roadparking.tianjin.http.model.ResBase;
import com.lanlatro.roadparking.tianjin.http.model.ResPark;
import com.lanlatro.roadparking.tianjin.util.CommonUtil;
import com.lanlatro.roadparking.tianjin.util.CommonUtils;
import com.lanlatro.roadparking.tianjin.util.DeviceUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.util.paypwd.PayPwdPresenter;
import com.lanlatro.roadparking.tianjin.util.paypwd.PayPwdView;
import com.lanlatro.roadparking.tianjin.view.DialogCommonConfirm;
import com.lanlatro.roadparking.tianjin.view.PayGroupEditTextView;
import com.lanlatro.roadparking.tianjin.view.WindowPopupHelper;

import java.util.ArrayList;
import java.util.List;

public class MoncardAttendActivity extends BaseActivity implements View.OnClickListener{


    @Bind(R.id.tv_surplus_parking)
    TextView tvSurplusDay;//剩余车位
    @Bind(R.id.tv_carnum)
    TextView tv_carnum;
    @Bind(R.id.tv_moncard_carinfo)
    TextView tv_moncard_carinfo;//车辆信息
    @Bind(R.id.tv_moncrad_price)
    TextView tv_moncrad_price;//月租车价格
    @Bind(R.id.tv_noneneed)
    TextView tv_noneneed;
    @Bind(R.id.tv_scope_start)
    TextView tvScopeStart;
    @Bind(R.id.tv_scope_end)
    TextView tvScopeEnd;
    @Bind(R.id.llay_scope)
    LinearLayout llayScope;
    @Bind(R.id.rlay_monrad_attend_top)
    RelativeLayout rlay_monrad_attend_top;//停车场信息，点击重新选择停车场
    @Bind(R.id.rlay_cardinfo)
    RelativeLayout rlay_cardinfo;//车辆信息
    @Bind(R.id.tv_moncard_amount)
    TextView tvMoncardAmount;
    @Bind(R.id.btn_month_sub)
    ImageView btnMonthSub;//月份减按钮
    @Bind(R.id.et_charge_month)
    EditText etChargeMonth;//充值月份
    @Bind(R.id.btn_month_plus)
    ImageView btnMonthPlus;//月份加按钮
    @Bind(R.id.tv_lastday)
    TextView tvLastday;//截至时间
    @Bind(R.id.tv_total)
    TextView tvTotal;//合计
    @Bind(R.id.tv_sale)
    TextView tvSale;//优惠
    @Bind(R.id.tv_paymoney)
    TextView tv_paymoney;//支付金额
    @Bind(R.id.tv_money_payment)
    TextView tvMoneyPayment;
    @Bind(R.id.tv_money)
    TextView tvMoney;//支付金额
    @Bind(R.id.bt_gotocharge)
    Button btMoneyPay;//支付按钮
    @Bind(R.id.rlay_pay)
    RelativeLayout rlayPay;
    @Bind(R.id.tv_moncard_attend_parking)
    TextView tv_moncard_attend_parking;//停车场名称
    @Bind(R.id.rb_smallcar)
    CheckBox rb_smallcar;//小型车
    @Bind(R.id.rb_bigcar)
    CheckBox rb_bigcar;//大型车
    @Bind(R.id.tv_bagmoney)
    TextView tv_bagmoney;//账户余额
    @Bind(R.id.rlay_carnum)
    RelativeLayout rlay_carnum;//车辆信息
    @Bind(R.id.rlay_amount)
    RelativeLayout rlay_amount;//费用信息
    @Bind(R.id.rlay_select_carnum)
    RelativeLayout rlay_select_carnum;//车牌信息
    @Bind(R.id.rlay_lastday)
    RelativeLayout rlay_lastday;//截至时间
    @Bind(R.id.rlay_sale)
    RelativeLayout rlay_sale;//优惠信息
    @Bind(R.id.rlay_total)
    RelativeLayout rlay_total;//合计
    @Bind(R.id.rlay_money)
    RelativeLayout rlay_money;//支付金额
    @Bind(R.id.llay_attencen)
    LinearLayout llay_attencen;//提示信息
    @Bind(R.id.iv_arrow10)
    ImageView iv_arrow_parknum;//车辆信息箭头
    @Bind(R.id.iv_arrow2)
    ImageView iv_arrow_cardinfo;//箭头
    @Bind(R.id.tv_plate)
    TextView tv_plate;
    @Bind(R.id.gv_moncard_attend)
    GridView gvMonCardAttend;
    @Bind(R.id.grid_line)
    View gvLine;
    @Bind(R.id.rl_user_account)
    View rlUserAccount;

    /**
     * The same list instance is handed to monCardAdapter. changeMonthCount therefore refills it in
     * place with clear and addAll, and isSelected flags set on its items appear in the grid after
     * notifyDataSetChanged.
     */
    private List<MonCardDiscountInfo> discountList;//折扣信息列表
    private MonCardAttendAdapter monCardAdapter;//折扣适配器


    private MoncardPlateAdapter plateAdapter;
    /**
     * Holds the lot and, in renew mode, the existing card. It is dereferenced from initViews on,
     * so the moncardinfo extra must be present.
     */
    private MoncardEntity moncardEntity;//月租车数据
    /**
     * May be null when the screen opens without a plate extra. onPlateChosen and findSavedPlate
     * replace it, and the car-type checkboxes write carType into it.
     */
    private BindCarList.BindCarInfo selectedCar;//已选车辆信息
    /**
     * Last price returned by requestMonthMoney. It is null until the first reply, and
     * isBalanceEnough treats null as enough.
     */
    private MoncardAttendEntity attendEntity;//算费接口实体
    /**
     * Set by loadParkUnit from both its success and its request-failure reply. checkSubmitValid
     * refuses a new card while it is null.
     */
    private ParkUnitEntity parkUnit;//停车场计费单位信息
    /**
     * Allowed range of the month field. ChargeMonthTextWatcher enforces it, and changeMonthCount
     * also enforces the lower bound.
     */
    int maxMonth = 12;
    int minMonth = 1;
    /**
     * Request codes that onActivityResult matches to tell the bind-plate screen from the recharge
     * screen.
     */
    private final int requestBindPlate = 16;//绑定车牌请求码
    private final int requestRecharge = 17;//充值请求码
    private PayPwdPresenter payDialog;
    private PayGroupEditTextView payPasswordInput;
    private WindowPopupHelper payPopup, submitPopup;
    WindowPopupHelper plateSelectPopup;
    private RecyclerView platesRecycler;
    /**
     * Sent as the type argument of the price request. initIntentData sets it from isRecharge: "1"
     * in renew mode, "0" for a new card.
     */
    String chargeFlag = "0";
    /**
     * Every id here gets this activity as click listener inside the pay-password popup, so
     * onClick(View) must handle each of them.
     */
    int[] keyIds = new int[]{R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4,
            R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9, R.id.btn_d, R.id.iv_pay_close};
    /**
     * Digits typed on the keypad so far, at most six. It is cleared each time the popup opens.
     */
    String passwordBuffer = "";
    /**
     * Message from loadParkUnit's failure reply, shown in tv_noneneed while alreadyHandled is set.
     */
    String noneNeedMsg = "";
    private TextView tvNonePlates;
    DialogCommonConfirm confirmDialog;
    /**
     * Plate number passed to each new MoncardPlateAdapter; onPlateChosen updates it.
     */
    private String selectedPlate;
    boolean isRecharge = false;
    /**
     * Set by loadParkUnit's failure reply for the aleady_handle and mobile_change codes. While
     * set, the fee rows and discount grid hide and the pay button leads to reloadMonCard.
     */
    boolean alreadyHandled = false;
    /**
     * True when the chosen car's carType is "0" or the server answers no_vehicletype. While true,
     * changeMonthCount only edits the field and asks for no price.
     */
    private boolean noPlateType = false;
    /**
     * Raw list reused across loads of the bound plates.
     */
    List plateList = new ArrayList();

    /**
     * initIntentData runs before initViews. It writes "1" into the month field before
     * ChargeMonthTextWatcher is attached, so that first value does not start a price request, and
     * initViews then reads the fields it sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moncard_attend);

        initIntentData();
        initViews();
    }

    /**
     * onPlateBound also calls this to reset the selection. By then the month watcher is attached,
     * so the setText at the end does fire it.
     */
    private void initIntentData() {
        moncardEntity = (MoncardEntity) getIntent().getSerializableExtra("moncardinfo");
        isRecharge = getIntent().getBooleanExtra("moncardischarge", false);
        selectedCar = (BindCarList.BindCarInfo) getIntent().getSerializableExtra("plate");

        chargeFlag = isRecharge ? "1" : "0";

        noPlateType = false;

        selectedPlate = "";

        etChargeMonth.setText("1");
    }


    /**
     * Assumes moncardEntity is non-null, since its lot name and scope are written straight away.
     */
    private void initViews() {
        //标题
        TextView tvTitle = (TextView) this.findViewById(R.id.head_title);
        tvTitle.setText(isRecharge ? "续费" : "办理月租车");

        //返回
        Button tvBack = (Button) this.findViewById(R.id.back_btn);
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelConfirm();
            }
        });

        etChargeMonth.addTextChangedListener(new ChargeMonthTextWatcher());
        tvMoney.addTextChangedListener(new MoneyTextWatcher());

        // The pay button stays disabled until MoneyTextWatcher sees a nonzero amount or
        // refreshView enables it.
        setButtonEnabled(btMoneyPay, false);

        tv_moncard_attend_parking.setText(moncardEntity.parkingName);
        tvScopeStart.setText(moncardEntity.stopScopeStart);
        tvScopeEnd.setText(moncardEntity.stopScopeEnd);
        tvLastday.setText("");

        // The two checkboxes act as one choice. Checking one stores "1" (small) or "2" (large) in
        // selectedCar, saves it on the server through bindPlateNumber and unchecks the other,
        // whose listener ignores the unchecked event.
        rb_smallcar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    selectedCar.carType = "1";
                    bindPlateNumber(selectedCar.PlateNumber, selectedCar.carType);
                    rb_bigcar.setChecked(false);
                }
            }
        });
        rb_bigcar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    selectedCar.carType = "2";
                    bindPlateNumber(selectedCar.PlateNumber, selectedCar.carType);
                    rb_smallcar.setChecked(false);
                }
            }
        });

        // Without a starting car, the month count is priced once through the
        // gotoAttencenAfterwards path, which always asks for type "1". With a starting car, the
        // normal selection path runs and loads the lot's unit first.
        if (selectedCar == null)
            changeMonthCount(0, true);
        else
            onPlateChosen(selectedCar);
    }


    /**
     * The popup and its keypad listeners are built once and reused. Each call wipes the buffer and
     * the input boxes so an earlier attempt does not carry over.
     */
    private void showPayPassword() {
        if (payPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.view_paypassword, null);
            payPopup = new WindowPopupHelper(getWindow(), contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            payPasswordInput = (PayGroupEditTextView) contentView.findViewById(R.id.group_editText);
            // When the input view reports a finished entry, the password goes to the server for
            // checking.
            payPasswordInput.setOnInputFinishListener(new PayGroupEditTextView.OnInputFinishListener() {
                @Override
                public void onInputFinish(String result) {
                    //请求验证支付密码
                    checkPayPassword(result);
                }
            });


            for (int i = 0; i < keyIds.length; i++) {
                contentView.findViewById(keyIds[i]).setOnClickListener(this);
            }
            payPopup.setTouchEnabled(true);
            payPopup.setAnimStyle(R.style.PopupAnimation);
            payPopup.getPopupWindow().setBackgroundDrawable(new ColorDrawable(0xb0000000));
        }

        passwordBuffer = "";
        payPasswordInput.clearInput();
        payPopup.showWithAlpha(findViewById(R.id.back_btn), Gravity.BOTTOM, 0, 0, 150);
    }


    /**
     * Redraws from current state. It runs on every resume and after most server replies, so it
     * must tolerate repeated calls and must not assume attendEntity or parkUnit is set.
     */
    private void refreshView() {
        //车辆信息 + 提示消息

        updateCarInfoView();

        // The balance comes from the shared data manager, which refreshBalance updates after a
        // recharge.
        tv_bagmoney.setText(String.format("账户余额 ￥%s", ActivityStack.dataManager.getBalance()));
        if (isRecharge) {
            //隐藏箭头
            iv_arrow_parknum.setVisibility(View.INVISIBLE);
            iv_arrow_cardinfo.setVisibility(View.INVISIBLE);

            tv_moncard_carinfo.setText(String.format("[%s] %s", moncardEntity.carTypeName, moncardEntity.plate));
            tvSurplusDay.setVisibility(View.INVISIBLE);
            tv_moncrad_price.setText(moncardEntity.unit);

            rlay_lastday.setVisibility(View.VISIBLE);
            rlay_carnum.setVisibility(View.GONE);
            rlay_select_carnum.setVisibility(View.GONE);
            llay_attencen.setVisibility(View.GONE);

            // The payment caption shows only while the balance covers the price, or while no price
            // is known yet.
            tvMoneyPayment.setVisibility(isBalanceEnough() ? View.VISIBLE : View.GONE);
            if (attendEntity != null) {
                // Setting tvMoney runs MoneyTextWatcher at once. The insufficient-balance text
                // does not parse and isBalanceEnough is false there, so the watcher disables the
                // button; the setButtonEnabled(true) that follows re-enables it so it can lead to
                // recharge.
                tvMoney.setText(isBalanceEnough() ? String.format("￥%s", attendEntity.payMoney) : "   余额不足");
                btMoneyPay.setText(isBalanceEnough() ? "确认支付" : "去充值");
                setButtonEnabled(btMoneyPay, true);
            }

        } else {

            String daySurplus = String.format("还剩%s", moncardEntity.leftCarPort);
            CommonUtil.setSurplusDayText(this, tvSurplusDay, moncardEntity, daySurplus);
            // The price line changes only when both price and unit are non-empty; otherwise the
            // old text stays.
            if (parkUnit != null && !TextUtils.isEmpty(parkUnit.price) && !TextUtils.isEmpty(parkUnit.unit))
                tv_moncrad_price.setText(parkUnit.price.concat(parkUnit.unit));

            llay_attencen.setVisibility(alreadyHandled ? View.VISIBLE : View.GONE);

            // With a card already held, the fee rows hide and the notice shows. The car row set
            // just below gives GONE in both inner branches, so it shows only while no car with a
            // carType is chosen.
            rlay_amount.setVisibility(alreadyHandled ? View.GONE : View.VISIBLE);
            rlay_sale.setVisibility(alreadyHandled ? View.GONE : View.VISIBLE);
            rlay_total.setVisibility(alreadyHandled ? View.GONE : View.VISIBLE);
            rlay_money.setVisibility(alreadyHandled ? View.GONE : View.VISIBLE);
            rlay_lastday.setVisibility(alreadyHandled ? View.GONE : View.VISIBLE);

            //显示车辆信息或隐藏
            rlay_carnum.setVisibility(hasPlate() ? (noPlateType ? View.GONE : View.GONE) : View.VISIBLE);


            btMoneyPay.setText(alreadyHandled ? "去续费" : "确认支付");

            // Hides price, discounts and the account row. tvMoney gets non-numeric text, so its
            // watcher falls back to isBalanceEnough, and the explicit setButtonEnabled(true) keeps
            // the button usable for renewal.
            if (alreadyHandled) {
                //已经办理了，不能再办理
                tvMoneyPayment.setVisibility(View.GONE);

                //金额处显示已经办理月租卡了
                tvMoney.setText("   已办理月租卡");

                //按钮点击继续办理
                setButtonEnabled(btMoneyPay, true);
                tv_noneneed.setText(noneNeedMsg);

                gvLine.setVisibility(View.GONE);
                gvMonCardAttend.setVisibility(View.GONE);
                rlUserAccount.setVisibility(View.GONE);
            } else {

                gvLine.setVisibility(View.VISIBLE);
                gvMonCardAttend.setVisibility(View.VISIBLE);
                rlUserAccount.setVisibility(View.VISIBLE);
                tvMoneyPayment.setVisibility(isBalanceEnough() ? View.VISIBLE : View.GONE);
                if (attendEntity != null) {
                    tvMoney.setText(isBalanceEnough() ? String.format("￥%s", attendEntity.payMoney) : "   余额不足");
                    btMoneyPay.setText(isBalanceEnough() ? "确认支付" : "去充值");
                    setButtonEnabled(btMoneyPay, true);
                }

                // With no price possible, all amounts read ￥0.00. MoneyTextWatcher drops the sign,
                // parses "0.00" as zero and disables the pay button.
                if (hasPlate() && noPlateType) {

                    showAmounts("0.00", "0.00", "0.00");

                } else if (!hasPlate())//用户没有绑定这个车牌号
                    showAmounts("0.00", "0.00", "0.00");
            }


        }
    }


    /**
     * Chooses which car rows show and their text. The renew branch returns early because the car
     * comes from the card itself.
     */
    private void updateCarInfoView() {
        if (isRecharge) {
            rlay_select_carnum.setVisibility(View.GONE);
            rlay_cardinfo.setVisibility(View.VISIBLE);
            tv_moncard_carinfo.setText(String.format("[%s] %s", moncardEntity.carTypeName, moncardEntity.plate));
            return;
        }

        if (hasPlate()) {
            //如果选择的车型是未知，则让用户选择大小车型。否则隐藏
            rlay_select_carnum.setVisibility(noPlateType ? (alreadyHandled ? View.GONE : View.VISIBLE) : View.GONE);
            rlay_cardinfo.setVisibility(View.VISIBLE);
            if (noPlateType) {
                tv_moncard_carinfo.setText(String.format("%s", selectedCar.PlateNumber));
                rlay_cardinfo.setVisibility(View.GONE);
            } else {
                tv_moncard_carinfo.setText(String.format("[%s] %s", selectedCar.carTypeName, selectedCar.PlateNumber));
            }
            tv_plate.setText(selectedCar.PlateNumber);

        } else {
            rlay_cardinfo.setVisibility(View.GONE);
            rlay_select_carnum.setVisibility(View.GONE);
        }

        // Uses setSelected rather than setChecked, so the checkbox listeners and their
        // bindPlateNumber request do not fire. With no car, getCarType returns "" and small is
        // marked.
        if (getCarType().equals("2"))
            rb_bigcar.setSelected(true);
        else
            rb_smallcar.setSelected(true);
    }


    /**
     * A car counts as chosen only with a non-empty carType. Type "0" still counts, and noPlateType
     * tells it apart.
     */
    private boolean hasPlate() {
        return selectedCar != null && !TextUtils.isEmpty(selectedCar.carType);
    }

    /**
     * Compares the balance and the latest payMoney as doubles. For example, balance 30.5 against
     * payMoney 45 gives false. Both strings must parse, or NumberFormatException is thrown.
     */
    private boolean isBalanceEnough() {
        return attendEntity == null || Double.parseDouble(ActivityStack.dataManager.getBalance()) >= Double.parseDouble(attendEntity.payMoney);
    }


    /**
     * 检查支付密码是否正确，正确后提交办理或续费
     */
    private void checkPayPassword(final String pwd) {
        ApiRequest2.getInstance(this).checkPayPassword(pwd, new BaseResponseHandler(this) {
            @Override
            protected void onSuccess(Message msg) {
                super.onSuccess(msg);
                payPopup.dismiss();
                // After a correct password the keypad closes, and the mode decides between renewal
                // and a new card.
                if (isRecharge) {
                    renewMonCardRequest();
                } else {
                    submitNewMonCard();
                }
            }

            @Override
            protected void onRequestFail(Message msg) {
                super.onRequestFail(msg);
                ResPark model = (ResPark) msg.obj;

                // A reply without an attempt count opens the PayPwdPresenter check instead of a
                // toast.
                if (model == null || model.data == null || TextUtils.isEmpty(model.data.IllegalTimes)) {
                    showPayDialog();

                } else {
                    // The count becomes attempts left out of ten. For example, 3 wrong tries gives
                    // 7 left, and 10 or more gives the locked message.
                    int numTime = Integer.parseInt(model.data.IllegalTimes);
                    if (numTime < 10)
                        ToastUtil.show("支付密码不正确，您还有" + (10 - numTime) + "次输入机会！");
                    else
                        ToastUtil.show("支付密码已被锁定，建议您找回支付密码！");
                }
            }
        }, 0);
    }

    /**
     * The presenter is created once with empty callbacks and reused.
     */
    private void showPayDialog() {
        if (payDialog == null) {
            payDialog = new PayPwdPresenter(this);
            payDialog.setCallback(new PayPwdView.PayPwdCallback() {
                @Override
                public void onRetry() {
                }

                @Override
                public void onPasswordSet() {
                }
            });
        }

        payDialog.checkPayPwd();
    }

    /**
     * Each return to the screen redraws with whatever balance and car state are stored at that
     * moment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshView();
    }


    /**
     * 显示取消确认框
     */
    private void showCancelConfirm() {
        // A new dialog is built on each call. Confirm returns to the card list and closes this
        // screen; cancel only closes the dialog.
        confirmDialog = new DialogCommonConfirm(this, new DialogCommonConfirm.ConfirmCallback() {
            @Override
            public void cancel() {
                confirmDialog.dismiss();
            }

            @Override
            public void confirm() {
                confirmDialog.dismiss();
                backToMonCardList();
                finish();
            }
        });
        confirmDialog.show();
        confirmDialog.setContentText(isRecharge ? "确定取消续费吗？" : "确定取消办理月租车吗？");
        confirmDialog.setConfirmText("确定");
        confirmDialog.setCancelText("取消");
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing MonCardActivity in the task
     * instead of stacking another copy on top.
     */
    private void backToMonCardList() {
        Intent intent = new Intent(this, MonCardActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * A 120dp box that accepts no touches, shown while a submit request runs. The reply handlers
     * dismiss it, and onBackPressed ignores back while it shows.
     */
    private void showSubmitPopup() {
        if (submitPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_submit, null);
            submitPopup = new WindowPopupHelper(getWindow(), contentView, CommonUtils.dipToPx(this, 120), CommonUtils.dipToPx(this, 120));
            submitPopup.setTouchEnabled(false);
            submitPopup.getPopupWindow().setBackgroundDrawable(new ColorDrawable(0xb0000000));
        }
        submitPopup.showWithAlpha(findViewById(R.id.back_btn), Gravity.CENTER, 0, 0, 180);
    }


    /**
     * Builds the popup once, but reloads the plate list from the server on every call.
     * loadBindCarList shows the popup only after a successful reply.
     */
    private void showPlateSelectPopup() {
        if (plateSelectPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_select_plate, null);
            plateSelectPopup = new WindowPopupHelper(getWindow(), contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            platesRecycler = (RecyclerView) contentView.findViewById(R.id.recy_plate);
            tvNonePlates = (TextView) contentView.findViewById(R.id.tv_none_plates);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setAutoMeasureEnabled(true);
            platesRecycler.setLayoutManager(layoutManager);

            contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    plateSelectPopup.dismiss();
                }
            });
            // Binding a new plate opens the bind screen for a result; onActivityResult then runs
            // onPlateBound.
            contentView.findViewById(R.id.rlay_bindplate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(MoncardAttendActivity.this, BindingCarPlateActivity.class), requestBindPlate);
                    plateSelectPopup.dismiss();
                }
            });

            // The first successful load replaces this adapter with a fresh one built with the
            // current selectedPlate.
            plateAdapter = new MoncardPlateAdapter(this, new MoncardPlateAdapterHolder.Callback() {
                @Override
                public void callBack(Object object) {
                    onPlateChosen(object);
                }
            }, selectedPlate);
            platesRecycler.setAdapter(plateAdapter);

            plateSelectPopup.setTouchEnabled(true);
            plateSelectPopup.setAnimStyle(R.style.PopupAnimation);
            plateSelectPopup.getPopupWindow().setBackgroundDrawable(new ColorDrawable(0xb0000000));

        }

        loadBindCarList();
    }

    /**
     * Each successful reply builds a new adapter so it gets the latest selectedPlate. An empty
     * list shows the empty-state text instead of rows, and a failed request closes the popup.
     */
    private void loadBindCarList() {
        ApiRequest2.getInstance(this).requestBindPlates(new BaseResponseHandler(this) {
            @Override
            protected void onSuccess(Message msg) {
                super.onSuccess(msg);
                BindCarList model = (BindCarList) msg.obj;
                List<BindCarList.BindCarInfo> list = model.data.items;
                // The empty text is hidden first and shown again only in the empty branch, so it
                // does not linger once plates exist.
                tvNonePlates.setVisibility(View.GONE);
                if (list == null || list.isEmpty()) {
                    plateAdapter = new MoncardPlateAdapter(MoncardAttendActivity.this, new MoncardPlateAdapterHolder.Callback() {
                        @Override
                        public void callBack(Object object) {
                            onPlateChosen(object);
                        }
                    }, selectedPlate);
                    platesRecycler.setAdapter(plateAdapter);
                    plateAdapter.notifyDataSetChanged();
                    plateSelectPopup.showWithAlpha(findViewById(R.id.back_btn), Gravity.BOTTOM, 0, 0, 150);
                    tvNonePlates.setVisibility(View.VISIBLE);

                } else {
                    plateAdapter = new MoncardPlateAdapter(MoncardAttendActivity.this, new MoncardPlateAdapterHolder.Callback() {
                        @Override
                        public void callBack(Object object) {
                            onPlateChosen(object);
                        }
                    }, selectedPlate);

                    // plateList is cleared before refilling so a reload does not duplicate
                    // entries.
                    plateList.clear();
                    plateList.addAll(list);
                    plateAdapter.addAll(plateList);
                    platesRecycler.setAdapter(plateAdapter);
                    plateAdapter.notifyDataSetChanged();
                    plateSelectPopup.showWithAlpha(findViewById(R.id.back_btn), Gravity.BOTTOM, 0, 0, 150);
                }
            }

            @Override
            protected void onRequestFail(Message msg) {
                super.onRequestFail(msg);
                plateSelectPopup.dismiss();
            }

            @Override
            protected void onNetFail(Message msg) {
                super.onNetFail(msg);
                plateSelectPopup.dismiss();
            }
        }, 1, ActivityStack.dataManager.getUserId());
    }

    /**
     * The argument must be a BindCarInfo with a non-null carType. Type "0" clears the checkboxes
     * and redraws with zero amounts and the type picker, without a price lookup. Any other type
     * fetches the lot's unit, whose reply then prices the months.
     */
    private void onPlateChosen(Object object) {
        if (plateAdapter != null)
            plateAdapter.notifyDataSetChanged();
        if (plateSelectPopup != null)
            plateSelectPopup.dismiss();

        selectedCar = (BindCarList.BindCarInfo) object;
        noPlateType = selectedCar.carType.equals("0");

        selectedPlate = selectedCar.PlateNumber;

        //如果是未知车型
        if (noPlateType) {
            clearCarTypeChecks();
            refreshView();
        } else {
            loadParkUnit();
        }
    }

    /**
     * Back never runs the default handling: it asks for confirmation, and does nothing while the
     * submit box is showing.
     */
    @Override
    public void onBackPressed() {
        if (submitPopup == null)
            showCancelConfirm();
        else if (!submitPopup.isShowing())
            showCancelConfirm();
    }

    /**
     * Checks run in order. Validity comes first; a card already held then leads to renewal; enough
     * balance opens the keypad; otherwise the recharge screen opens for a result.
     */
    @OnClick(R.id.bt_gotocharge)
    public void onClick() {
        if (checkSubmitValid()) {
            if (alreadyHandled) {
                reloadMonCard();
            } else if (isBalanceEnough()) {
                showPayPassword();
            } else {
                startActivityForResult(new Intent(this, RechargeActivity.class), requestRecharge);
            }
        }
    }

    @OnClick(R.id.rlay_select_carnum)
    public void selectClicked() {
        showPlateSelectPopup();
    }


    /**
     * Only the request code is checked, so returning from either screen by any means triggers the
     * reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestRecharge) {
            refreshBalance();
        } else if (requestCode == requestBindPlate) {
            onPlateBound();
        }
    }

    /**
     * Acts only when a car was chosen before. If the shared bound-car list is empty or no longer
     * holds that plate, the screen resets to its starting state with no car. Otherwise
     * findSavedPlate swaps in the fresh entry and the unit and price are reloaded.
     */
    private void onPlateBound() {
        //车辆信息不为空
        if (hasPlate()) {
            //用户没有绑定车辆
            if (ActivityStack.bindCarList == null || ActivityStack.bindCarList.isEmpty()) {
                initIntentData();
                selectedCar = null;
                refreshView();
            } else {
                //之前选择的车辆仍在绑定列表中
                if (findSavedPlate())
                    //重新从网络获取车辆单位信息、和算费
                    loadParkUnit();
                else {
                    initIntentData();
                    selectedCar = null;
                    refreshView();
                }

            }
        }
    }


    /**
     * Matches by PlateNumber and takes the first hit. selectedCar is replaced with the list's
     * entry so that entry's current type is used.
     */
    private boolean findSavedPlate() {
        //车辆绑定信息不为空
        if (ActivityStack.bindCarList != null && !ActivityStack.bindCarList.isEmpty())
            for (BindCarList.BindCarInfo car : ActivityStack.bindCarList) {
                if (car.PlateNumber.equals(selectedCar.PlateNumber)) {
                    selectedCar = car;
                    return true;
                }
            }

        return false;
    }

    /**
     * Stores the new balance, then reprices the current month count so the amount text and button
     * reflect it.
     */
    private void refreshBalance() {
        ApiRequest2.getInstance(this).queryBalance(new BaseResponseHandler(this) {
            @Override
            protected void onSuccess(Message msg) {
                super.onSuccess(msg);
                ResBanaceQuil obj = (ResBanaceQuil) msg.obj;
                ActivityStack.dataManager.setBalance(Double.parseDouble(obj.data.price));
                changeMonthCount(0, false);
            }
        }, 0);
    }

    /**
     * Asks for this user's card for the chosen plate at this lot, then restarts the screen in
     * renew mode with the first entry, so the reply's list must not be empty. A request failure
     * shows the server message.
     */
    public void reloadMonCard() {
        ApiRequest2.getInstance(this).requestUserLongCarRetalInfo(new BaseResponseHandler(this) {
            @Override
            protected void onSuccess(Message msg) {
                super.onSuccess(msg);
                MoncardEntity obj = (MoncardEntity) msg.obj;
                moncardEntity = obj.data.moncardList.get(0);

                finish();
                restartWithMonCard(moncardEntity);
            }

            @Override
            protected void onRequestFail(Message msg) {
                super.onRequestFail(msg);
                ResBase obj = (ResBase) msg.obj;
                ToastUtil.show(obj.msg);
            }

            @Override
            protected void onNetFail(Message msg) {
                super.onNetFail(msg);
            }
        }, 1, ActivityStack.dataManager.getUserId(), "1", selectedCar.PlateNumber, moncardEntity.parkId);
    }

    /**
     * Only the card and the renew flag are passed, so the new instance starts with selectedCar
     * null.
     */
    private void restartWithMonCard(MoncardEntity obj) {
        Intent it = new Intent(this, MoncardAttendActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("moncardinfo", obj);
        bundle.putBoolean("moncardischarge", true);
        it.putExtras(bundle);
        startActivity(it);
    }


    /**
     * Maps "1" and "2" to the small and large car labels; any other code gives "".
     */
    public String carTypeName(String carType) {
        String carTypename = "";
        switch (carType) {
            case "1":
                carTypename = "小型车";
                break;
            case "2":
                carTypename = "大型车";
                break;
        }
        return carTypename;
    }


    /**
     * Sets the pay button from tvMoney's text. The first character, the currency sign, is dropped
     * and the rest parsed: "￥0.00" gives 0 and disables, "￥45.00" enables. Text that fails to
     * parse, including empty text where substring throws, falls back to isBalanceEnough.
     */
    class MoneyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String getText = tvMoney.getText().toString().trim()
                    .substring(1, tvMoney.getText().toString().trim().length());
            try {
                if (Double.parseDouble(getText) == 0) {
                    setButtonEnabled(btMoneyPay, false);

                } else {
                    setButtonEnabled(btMoneyPay, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                setButtonEnabled(btMoneyPay, isBalanceEnough());
            }
        }
    }

    /**
     * Reacts to every change of the month field, whether typed, set by the buttons or set by a
     * discount tap. It reprices, clamps to the range, moves the cursor to the end, updates the
     * button icons and marks the matching discount.
     */
    class ChargeMonthTextWatcher implements TextWatcher {

        /**
         * Set before the watcher's own clamping setText so the nested call it causes returns
         * early. Below the minimum no setText follows, so the flag stays set and skips the
         * clamping, icons and discount marking of the next edit.
         */
        boolean skipNextChange;
        int lastMonth = 0;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Remembered so afterTextChanged reprices only when the number really changed; setting
            // "4" over "4" sends no request.
            lastMonth = getChargeMonth();
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {

            String str = etChargeMonth.getText().toString().trim();

            // Empty text never reprices. "0" reaches changeMonthCount but stops there, because a
            // zero count is never priced.
            if (!TextUtils.isEmpty(str) && lastMonth != getChargeMonth()) {
                changeMonthCount(0, false);
            }


            if (skipNextChange) {
                skipNextChange = false;
                return;
            }

            if (getChargeMonth() < minMonth) {
                skipNextChange = true;
            } else if (getChargeMonth() > maxMonth) {
                skipNextChange = true;
                // For example, typing 15: the nested call sees 15 become 12, reprices for 12 and
                // returns on the flag. The outer call then reads 12 and shows the icons for the
                // maximum.
                etChargeMonth.setText(String.valueOf(maxMonth));
            }

            // Keeps the cursor after the last digit after any setText.
            etChargeMonth.setSelection(etChargeMonth.getText().toString().length());

            // At 1 the minus icon uses the plain drawable and plus the _blue one, at 12 the
            // reverse, and in between both use _blue.
            if (getChargeMonth() == minMonth) {
                btnMonthSub.setImageDrawable(getResources().getDrawable(R.drawable.yuezuche_ic_jian));
                btnMonthPlus.setImageDrawable(getResources().getDrawable(R.drawable.yuezuche_ic_jia_blue));
            } else if (getChargeMonth() == maxMonth) {
                btnMonthSub.setImageDrawable(getResources().getDrawable(R.drawable.yuezuche_ic_jian_blue));
                btnMonthPlus.setImageDrawable(getResources().getDrawable(R.drawable.yuezuche_ic_jia));
            } else {
                btnMonthSub.setImageDrawable(getResources().getDrawable(R.drawable.yuezuche_ic_jian_blue));
                btnMonthPlus.setImageDrawable(getResources().getDrawable(R.drawable.yuezuche_ic_jia_blue));
            }
            //有折扣信息
            if (discountList != null && !discountList.isEmpty()) {
                // Matching compares strings, so only a discount whose MonthCount equals the
                // field's exact text is marked.
                for (int i = 0; i < discountList.size(); i++) {
                    MonCardDiscountInfo info = discountList.get(i);
                    if (!TextUtils.isEmpty(str) && str.equals(info.MonthCount)) {
                        if (!info.isSelected) {
                        }
                        info.isSelected = true;
                    } else
                        info.isSelected = false;
                }
            }
            if (monCardAdapter != null)
                monCardAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Changes the enabled state and the background color together.
     */
    private void setButtonEnabled(View button, boolean enabled) {
        if (enabled) {
            button.setBackgroundColor(getResources().getColor(R.color.top_color));
            button.setEnabled(true);
        } else {
            button.setBackgroundColor(getResources().getColor(R.color.top_color_light));
            button.setEnabled(false);
        }
    }

    /**
     * Empty text counts as 0; otherwise the trimmed text is parsed as an int.
     */
    private int getChargeMonth() {
        return TextUtils.isEmpty(etChargeMonth.getText().toString().trim()) ? 0 : Integer.parseInt(etChargeMonth.getText().toString().trim());
    }

    /**
     * Handles only the keypad inside the pay-password popup.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_0:
            case R.id.btn_1:
            case R.id.btn_2:
            case R.id.btn_3:
            case R.id.btn_4:
            case R.id.btn_5:
            case R.id.btn_6:
            case R.id.btn_7:
            case R.id.btn_8:
            case R.id.btn_9:
                // The digit comes from the key's label, and fillText receives the whole buffer
                // after the append, not just the new digit.
                payPasswordInput.fillText(appendPasswordDigit(((TextView) view).getText().toString().trim()), true);
                break;
            case R.id.btn_d:
                payPasswordInput.fillText(deletePasswordDigit(), false);
                break;
            case R.id.iv_pay_close:
                payPopup.dismiss();
                break;
        }
    }

    /**
     * The parking row restarts lot selection carrying the current car and closes this screen. It
     * and the car row do nothing in renew mode.
     */
    @OnClick({R.id.rlay_monrad_attend_top, R.id.rlay_carnum, R.id.btn_month_sub, R.id.btn_month_plus})
    public void setMonth(View v) {

        switch (v.getId()) {
            case R.id.rlay_monrad_attend_top:
                if (!isRecharge) {
                    Intent it = new Intent(this, MoncardSelectParkingLotActivity.class);
                    Bundle bundleplate = new Bundle();
                    bundleplate.putSerializable("plate", selectedCar);
                    it.putExtras(bundleplate);
                    startActivity(it);
                    finish();
                }
                break;
            case R.id.rlay_carnum:
                if (!isRecharge) {
                    showPlateSelectPopup();
                }
                break;
            case R.id.btn_month_sub:
                decreaseMonth();
                break;
            case R.id.btn_month_plus:
                increaseMonth(false);
                break;
        }
    }

    @OnClick(R.id.rlay_cardinfo)
    public void selectPalte(View view) {
        if (!isRecharge)
            showPlateSelectPopup();
    }

    /**
     * Appends only while the buffer has at most five characters, so it never exceeds six: at 5 a
     * digit makes 6, and at 6 the digit is ignored.
     */
    public String appendPasswordDigit(String number) {
        if (passwordBuffer.length() <= 5)
            passwordBuffer = passwordBuffer.concat(number);
        return passwordBuffer;
    }

    /**
     * Removes the last digit; an empty buffer stays empty.
     */
    public String deletePasswordDigit() {
        if (!TextUtils.isEmpty(passwordBuffer))
            if (passwordBuffer.length() != 1)
                passwordBuffer = passwordBuffer.substring(0, passwordBuffer.length() - 1);
            else
                passwordBuffer = "";
        return passwordBuffer;
    }

    /**
     * increaseMonth is only called with false, so a plus press takes the normal pricing path.
     */
    private void increaseMonth(boolean gotoAttencenAfterwards) {
        changeMonthCount(1, gotoAttencenAfterwards);
    }

    private void decreaseMonth() {
        changeMonthCount(-1, false);
    }


    /**
     * 获取所选车牌在该停车场的计费单位信息
     */
    public void loadParkUnit() {
        String tockenid = ActivityStack.dataManager.getToken();
        String platenumber = selectedCar.PlateNumber;
        String parkid = moncardEntity.parkId;

        // Success clears both flags, redraws and prices the months. A request failure still
        // carries a body: aleady_handle or mobile_change sets alreadyHandled, no_vehicletype sets
        // noPlateType, and its message is kept for tv_noneneed.
        ApiRequest2.getInstance(this).requestBindPlateInfo(new BaseResponseHandler(this) {
            @Override
            protected void onSuccess(Message msg) {
                super.onSuccess(msg);
                ParkUnitEntity obj = (ParkUnitEntity) msg.obj;
                parkUnit = obj.data;
                noPlateType = false;
                alreadyHandled = false;

                refreshView();
                changeMonthCount(0, false);
            }

            @Override
            protected void onRequestFail(Message msg) {
                super.onRequestFail(msg);
                ParkUnitEntity obj = (ParkUnitEntity) msg.obj;
                parkUnit = obj.data;
                noPlateType = false;
                alreadyHandled = false;
                if ("aleady_handle".equals(obj.code)) {
                    alreadyHandled = true;
                } else if ("no_vehicletype".equals(obj.code)) {
                    noPlateType = true;
                }
                if ("mobile_change".equals(obj.code)) {
                    alreadyHandled = true;
                }
                noneNeedMsg = obj.msg;
                refreshView();
                // For mobile_change the whole pay row is also hidden, after the redraw.
                if ("mobile_change".equals(obj.code)) {
                    rlayPay.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onNetFail(Message msg) {
                super.onNetFail(msg);
            }
        }, 1, ActivityStack.dataManager.getUserId(), tockenid, platenumber, parkid);
    }


    /**
     * 办理月租车
     */
    public void submitNewMonCard() {
        showSubmitPopup();

        if (!checkSubmitValid())
            return;

        String mobile = ActivityStack.dataManager.getUserId();
        String platenumber = selectedCar.PlateNumber;
        String parkid = moncardEntity.parkId;
        String ftype = getCarType();
        String monthcount = String.valueOf(getChargeMonth());
        String tockenid = ActivityStack.dataManager.getToken();
        ToastUtil.showLong(attendEntity.longCarRetalId);
        // On success the plate is saved locally and the result page opens with the last priced
        // amount. Each reply handler closes the submit box.
        ApiRequest2.getInstance(this).handleLongCarRetal(new BaseResponseHandler(this) {
            @Override
            protected void onSuccess(Message msg) {
                super.onSuccess(msg);
                ResBase obj = (ResBase) msg.obj;
                submitPopup.dismiss();
                //保存车牌号
                ActivityStack.dataManager.saveCarPlate(selectedCar.PlateNumber);
                //跳转到办理成功页面
                openResultPage(attendEntity.payMoney);
            }

            @Override
            protected void onRequestFail(Message msg) {
                super.onRequestFail(msg);
                ResBase obj = (ResBase) msg.obj;
                ToastUtil.show(obj.msg);
                submitPopup.dismiss();
            }

            @Override
            protected void onNetFail(Message msg) {
                super.onNetFail(msg);
                submitPopup.dismiss();
            }
        }, 1, mobile, parkid, platenumber, ftype, monthcount, tockenid);
    }

    /**
     * Passes the amount and whether this was a renewal.
     */
    private void openResultPage(String money) {
        Intent it = new Intent(this, MoncardAttendResultActivity.class);
        it.putExtra("moncardamount", money);
        it.putExtra("from", isRecharge);
        startActivity(it);
    }

    /**
     * A new card needs a car with a carType and the lot's unit. Every mode needs the card entity,
     * and also a price unless the card is already held.
     */
    private boolean checkSubmitValid() {

        if (!isRecharge && (!hasPlate() || parkUnit == null)) {
            ToastUtil.show("请先选择车牌");
            return false;
        }

        if ((!alreadyHandled && attendEntity == null) || moncardEntity == null) {
            ToastUtil.show("数据异常，请重新获取");
            return false;
        }
        return true;
    }

    /**
     * 续费月租车
     */
    public void renewMonCardRequest() {
        // Renews by the card's longCarId and the current month count, with no car or lot argument.
        // Success opens the result page with the last priced amount.
        showSubmitPopup();
        String mobile = ActivityStack.dataManager.getUserId();
        String longcarId = moncardEntity.longCarId;
        String monthcount = String.valueOf(getChargeMonth());
        ApiRequest2.getInstance(this).renewLongCarRetal(new BaseResponseHandler(this) {
            @Override
            protected void onSuccess(Message msg) {
                super.onSuccess(msg);
                openResultPage(attendEntity.payMoney);
                submitPopup.dismiss();
            }

            @Override
            protected void onRequestFail(Message msg) {
                super.onRequestFail(msg);
                ResBase obj = (ResBase) msg.obj;
                ToastUtil.show(obj.msg);
                submitPopup.dismiss();

            }

            @Override
            protected void onNetFail(Message msg) {
                super.onNetFail(msg);
                submitPopup.dismiss();
            }
        }, 1, mobile, longcarId, monthcount);
    }


    /**
     * 月份增减
     */
    public void changeMonthCount(final int i, final boolean gotoAttencenAfterwards) {
        // i is the month step: -1, 0 or 1. For a new card without a typed car, only the field
        // changes, and only when the result stays at 1 or above; no price is asked unless
        // gotoAttencenAfterwards is true. For example, "1" with i = -1 gives 0, so nothing
        // changes.
        if (!isRecharge) {
            if (noPlateType || !hasPlate()) {
                if (getChargeMonth() + i >= minMonth)
                    etChargeMonth.setText(String.valueOf(getChargeMonth() + i));
                if (!gotoAttencenAfterwards) return;
            }
        }

        String mobile = ActivityStack.dataManager.getUserId();
        String type = this.chargeFlag;
        String parkid = moncardEntity.parkId;
        // The starting call from initViews passes true, so it always asks for the type "1" price.
        String carType = gotoAttencenAfterwards ? "1" : getCarType();
        String longcarId = moncardEntity.longCarId;
        // With a typed car the field has not changed yet, so the count sent is the current value
        // plus the step. For example, 3 with plus asks for 4, while minus at 1 gives 0 and stops
        // before any request.
        String monthcount = String.valueOf(getChargeMonth() + i);

        if (TextUtils.isEmpty(monthcount) || "0".equals(monthcount))
            return;

        ApiRequest2.getInstance(this).requestMonthMoney(new BaseResponseHandler(this) {
            @Override
            protected void onSuccess(Message msg) {
                super.onSuccess(msg);
                MoncardAttendEntity obj = (MoncardAttendEntity) msg.obj;
                attendEntity = obj.data;

                //显示计算后的费用
                if (!gotoAttencenAfterwards || isRecharge) {
                    // The initial no-car call in new mode keeps attendEntity but shows no amounts.
                    showAmounts(obj.data.monthMoney, obj.data.discountAmount, obj.data.payMoney);
                    refreshView();
                }
                tvLastday.setText(obj.data.endTime);
                // The field takes the new count only now. For example, 3 becomes 4, the watcher
                // sees the change and asks for 4 again, and that reply sets "4" over "4", so the
                // chain stops.
                etChargeMonth.setText(String.valueOf(getChargeMonth() + i));
                gvMonCardAttend.setVisibility(View.VISIBLE);

                // Refilled in place because monCardAdapter holds this same list.
                if (discountList == null)
                    discountList = new ArrayList<>();
                discountList.clear();

                if (obj.data != null && obj.data.DiscountList != null && obj.data.DiscountList.Items != null) {
                    discountList.addAll(obj.data.DiscountList.Items);
                }

                int nowMonth = getChargeMonth();
                for (int i = 0; i < discountList.size(); i++) {
                    MonCardDiscountInfo info = discountList.get(i);
                    if (String.valueOf(nowMonth).equals(info.MonthCount)) {
                        info.isSelected = true;
                    } else
                        info.isSelected = false;
                }

                // The adapter and its tap callback are created once; later replies only notify it.
                if (monCardAdapter == null) {
                    monCardAdapter = new MonCardAttendAdapter(MoncardAttendActivity.this, discountList);
                    monCardAdapter.setMonCardAttendCallBack(new MonCardAttendAdapter.MonCardAttendCallBack() {
                        @Override
                        public void callBack(int position) {
                            // A tap marks that entry alone and writes its month count into the
                            // field unless the field already shows it, so the watcher reprices.
                            int lenth = discountList.size();
                            for (int i = 0; i < lenth; i++) {
                                if (position == i) {
                                    discountList.get(i).isSelected = true;
                                } else
                                    discountList.get(i).isSelected = false;
                            }
                            if (discountList.size() > position) {
                                MonCardDiscountInfo info = discountList.get(position);
                                String monthcount = info.MonthCount;
                                if (!String.valueOf(getChargeMonth()).equals(monthcount))
                                    etChargeMonth.setText(monthcount);
                            }
                        }
                    });
                    gvMonCardAttend.setAdapter(monCardAdapter);
                } else
                    monCardAdapter.notifyDataSetChanged();

                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) gvMonCardAttend.getLayoutParams();
                // Grid height is four times the pixel size of 10dp, halved for two or fewer
                // discounts: 3 entries give 40dp, 2 give 20dp. No discounts, or a card already
                // held, gives 0 and no top padding.
                int gridHeight = DeviceUtils.dpToPx(10) * 4;
                if (discountList.size() <= 2) {
                    gridHeight = gridHeight / 2;
                }

                if (discountList.isEmpty() || alreadyHandled) {
                    gvMonCardAttend.setPadding(gvMonCardAttend.getPaddingLeft(), 0, gvMonCardAttend.getPaddingRight(), 0);
                    gridHeight = 0;
                } else {
                    int top = DeviceUtils.dpToPx(10);
                    gvMonCardAttend.setPadding(gvMonCardAttend.getPaddingLeft(), top, gvMonCardAttend.getPaddingRight(), 0);
                }

                gvMonCardAttend.setLayoutParams(margin);
                CommonUtil.setGridHeight(gvMonCardAttend, gridHeight);
                monCardAdapter.notifyDataSetChanged();


            }

            @Override
            protected void onRequestFail(Message msg) {
                super.onRequestFail(msg);
                ResBase obj = (ResBase) msg.obj;
                ToastUtil.show(obj.msg);
            }

            @Override
            protected void onNetFail(Message msg) {
                super.onNetFail(msg);
            }
        }, 1, mobile, type, parkid, carType, longcarId, monthcount);

    }

    /**
     * tvMoney is set too, so MoneyTextWatcher re-evaluates the pay button; tv_paymoney repeats the
     * pay amount.
     */
    private void showAmounts(String total, String sale, String paymoney) {

        tvTotal.setText(String.format("￥%s", total));
        tvSale.setText(String.format("￥%s", sale));
        tvMoney.setText(String.format("￥%s", paymoney));

        tv_paymoney.setText(String.format("￥%s", paymoney));


    }


    /**
     * Renew mode uses the card's type. A new card uses the chosen car's type, or "1" when that
     * type is unknown (both checkbox outcomes give "1"), and "" with no car.
     */
    private String getCarType() {
        return isRecharge ? moncardEntity.carType : hasPlate() ? (noPlateType ? (rb_smallcar.isSelected() ? "1" : "1") : selectedCar.carType) : "";
    }


    //修改车牌类型
    private void bindPlateNumber(String platenumber, final String carType) {
        String ownerid = ActivityStack.dataManager.getUserId();

        // The query carries the plate, the user id, the URL-encoded plate as oldplatenumber and
        // the chosen type.
        String url = "https://api.parking.example:6699/Index.aspx?versontype=1&t=member&method=bindplatenumber&platenumber=" + platenumber + "&parkuserid=" + ownerid + String.format("&oldplatenumber=%s", CommonUtils.urlEncode(platenumber)) + String.format("&vehicletype=%s", carType);
        ApiRequest2.getInstance(this).sendRequest(url, new HttpResponseHandler(this, new BaseResponseHandler(this) {

            @Override
            protected void onSuccess(Message msg) {
                super.onSuccess(msg);
                // Success stores the type and its label on the car, then redraws and fetches the
                // unit and price for the new type.
                selectedCar.carType = carType;
                selectedCar.carTypeName = carTypeName(selectedCar.carType);
                noPlateType = false;
                refreshView();
                loadParkUnit();
                changeMonthCount(0, false);
            }

            @Override
            protected void onRequestFail(Message msg) {
                super.onRequestFail(msg);
                // A failure unchecks both boxes. Their listeners ignore unchecking, so nothing is
                // sent again.
                clearCarTypeChecks();
            }

            @Override
            protected void onNetFail(Message msg) {
                super.onNetFail(msg);
                clearCarTypeChecks();
            }
        }, 0, new ResBase()));

    }

    /**
     * Unchecked events do nothing in the checkbox listeners, so this only clears the visible
     * choice.
     */
    private void clearCarTypeChecks() {
        rb_smallcar.setChecked(false);
        rb_bigcar.setChecked(false);
    }


}
