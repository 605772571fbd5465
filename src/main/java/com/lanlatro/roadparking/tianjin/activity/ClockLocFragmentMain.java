/*
 * Shows a swipeable set of countdown pages, one per parking record, with a dot indicator, the
 * account balance, and a notice whose wording depends on whether the selected record is a parking
 * lot or roadside. Pages are built in initViews from MainActivity.parkState's park list.
 * refreshClockPage rebuilds them whenever the list size no longer matches totalPoints, and
 * onHiddenChanged and onResume drive those refreshes and new park-state requests. A
 * payment-password flow runs through onClick and payHandler, which routes each server reply by
 * msg.what (success or fail) and msg.arg1 (request code) to update state or open a dialog.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.service.RechargeActivity;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResBase;
import com.lanlatro.roadparking.tianjin.http.model.ResLogin;
import com.lanlatro.roadparking.tianjin.http.model.ResOrderInfoLoad;
import com.lanlatro.roadparking.tianjin.http.model.ResParkState;
import com.lanlatro.roadparking.tianjin.http.model.ResPayBind;
import com.lanlatro.roadparking.tianjin.user.NotifyPrefs;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.util.CommonUtils;
import com.lanlatro.roadparking.tianjin.util.DialogUtils;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.PayPasswordDialog;
import com.lanlatro.roadparking.tianjin.view.PromptDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;

public class ClockLocFragmentMain extends Fragment implements View.OnClickListener {
    /**
     * Static, so every instance shares it; set back to true when the user acknowledges the
     * payment-success notice.
     */
    public static boolean canShowClock = true;
    public static int countdownSeconds = 60;
    public static boolean needRefresh;
    /**
     * Starts true so the first onResume skips requestParkState; onResume then sets it false, and a
     * pay-result reply sets it true again, so the resume after a payment also skips the request.
     */
    public boolean payFinished = true;
    public boolean hiddenState;//记录当前的可见状态，如果为true的话，说明此时页面是隐藏的
    /**
     * Cancelled and cleared by cancelCountdown, which onDestroy calls.
     */
    public Timer countdownTimer;
    /**
     * Created in onCreate and handed to every ClockIncludeFragment in initViews, so a subclass
     * that replaces it in onCreate changes what every page calls.
     */
    public ClockIncludeFragment.ClockCallback includeListener;//ClockIncludeFragment的回调
    /**
     * Set from getValidSelectedIndex in refreshClockPage, so it always lies within the current
     * park list or is 0.
     */
    int currentPoint;//dot索引，默认为第一个
    /**
     * refreshClockPage compares this with the park list size to decide whether pages must be
     * rebuilt; initViews, updatePointIndicators and onHiddenChanged all overwrite it.
     */
    int totalPoints = 3;//dot总数，默认为3
    private View rootView;
    private ViewPager clockPager;
    private TextView balanceText;// 余额显示位置
    private LinearLayout pointContainer;//Clock底部点点，由默认的第一个为选中
    private View parkLotView;// 停车场的消费提示
    private TextView noticeText;// 路边停车的消费须知
    private PromptDialog messageDialog;
    private PayPasswordDialog payConfirmDialog;
    private Button clockButton;
    private View rechargeView;//到充值界面
    private ArrayList<ClockIncludeFragment> clockPages = new ArrayList<ClockIncludeFragment>();
    /**
     * Static and written through setSelectedPark; it can exceed the current list, which
     * getValidSelectedIndex handles by falling back to 0.
     */
    private static int selectedPark = 0;
    private EditText pwdInput;
    private TextView pwdHintView;
    /**
     * Compared when OK is pressed while no pay password is known; a mismatch resets both to empty.
     */
    private String firstPassword = "", secondPassword = "";
    /**
     * Holds 4096 until the first reply, then pwdStatusNone (1) when the server reports no pay
     * password, or pwdStatusNone + 1 (2) when one exists or was just set.
     */
    private int payPwdStatus = 4096;// 查询支付密码的状态，默认没有，可以设置
    private final int pwdStatusNone = 1;
    private boolean hasPayPwd = false;               // 是否设置了支付密码
    /**
     * These codes travel with each request and return in msg.arg1, which is how payHandler tells
     * replies apart.
     */
    private final int requestCodeOrder = 4;          // 请求订单的执行下一步处理code
    private final int requestCodePayResult = 5;      // 请求缴费结果code
    private final int requestCodeBindCheck = 6;      // 查询是否设置支付密码code
    private final int requestCodeSetPwd = 7;         // 设置支付密码code
    private final int requestCodeRecharge = 8;       // 充值

    /**
     * Synchronized on the class, matching the static field it writes.
     */
    public static synchronized void setSelectedPark(int index) {
        selectedPark = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_clock_loc, container, false);
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default page callback hides the clock fragment through MainActivity;
        // ClockLocMoncardFragment overrides this after calling super.onCreate.
        includeListener = new ClockIncludeFragment.ClockCallback() {
            @Override
            public void onClockClicked() {
                MainActivity.main.hideClockFragment();
            }
        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after inflation because initViews looks up children of the given view.
        initViews(view);
    }

    private void initViews(View view) {
        pointContainer = (LinearLayout) view.findViewById(R.id.llay_clock_point);
        clockButton = (Button) view.findViewById(R.id.clock_btn);
        clockButton.setOnClickListener(this);
        parkLotView = view.findViewById(R.id.rl_clock_park_lot);
        rechargeView = view.findViewById(R.id.tx_to_recharge);
        balanceText = (TextView) view.findViewById(R.id.tx_user_money);
        rechargeView.setOnClickListener(this);
        noticeText = (TextView) view.findViewById(R.id.tv_notice_to_pay);
        noticeText.setText("当您的车离开泊位后，系统将自动缴费。" +
                "如果因余额不足无法完成缴费，请您充值后进入待缴费中确认缴费，" +
                "以免影响您的下次停车。");
        // Checks for a pay password on every build; the reply reaches payHandler tagged with
        // requestCodeBindCheck.
        queryPayPwdStatus(ActivityStack.dataManager.getParkUserId(), "00");
        //Clock
        clockPager = (ViewPager) view.findViewById(R.id.viewpager_clock);
        // initViews can run again from refreshClockPage, so old pages and pager children are
        // cleared before the rebuild.
        clockPages.clear();
        clockPager.removeAllViews();

        // One page per park record; with an empty list the pager has no pages and no dots are
        // drawn.
        int size = MainActivity.parkState.getAllParkList().size();
        for (int i = 0; i < size; i++) {//因为停车列表可能不存在，因此可能为空
            clockPages.add(new ClockIncludeFragment(includeListener, i));
        }
        ToastUtil.log("totalsize=" + size);
        // Records the built size so refreshClockPage can detect a later change in the list length.
        totalPoints = size;
        clockPager.setAdapter(new ClockPagerAdapter(getActivity().getSupportFragmentManager()));
        // Example: a first record of the lot type shows the lot view and hides the roadside
        // notice; an empty list or any other type shows the notice instead.
        if (size == 0 || MainActivity.parkState.getAllParkList().get(0).parkType != ResParkState.Constant_Park_Type_Lot) {
            noticeText.setVisibility(View.VISIBLE);
            parkLotView.setVisibility(View.GONE);
        } else {
            noticeText.setVisibility(View.GONE);
            parkLotView.setVisibility(View.VISIBLE);
        }
        updatePointIndicators(currentPoint);

        clockPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ClockLocFragmentMain.this.updatePointIndicators(position);
                int size = clockPages.size();
                int parkSize = MainActivity.parkState.getAllParkList().size();
                // Checks the position against both lists, because pages and park records can
                // differ in count between rebuilds.
                if (position < size && position < parkSize) {
                    if (MainActivity.parkState.getAllParkList().get(position).parkType != ResParkState.Constant_Park_Type_Lot) {
                        noticeText.setVisibility(View.VISIBLE);
                        parkLotView.setVisibility(View.GONE);
                    } else {
                        noticeText.setVisibility(View.GONE);
                        parkLotView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        if (MainActivity.main.checkId == R.id.tab1) {
            MainActivity.main.setTopTitle("计时");
        }
        // Paired with the unregister in onDestroyView.
        RxBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.getDefault().unregister(this);

        ToastUtil.log("onDestroyView" );
    }

    /**
     * 如果存在有效的停车列表，就进行UI显示更新
     */
    private synchronized void updateIfParkListLoaded() {
        // Returns quietly when there is no state or the list is null or empty, so updateClockViews
        // only runs with data to show.
        if (MainActivity.parkState == null) {
            return;
        }

        List<ResParkState> parkList = MainActivity.parkState.getAllParkList();
        if(null==parkList||parkList.isEmpty())
            return;

        updateClockViews();
    }

    /**
     * 更新Clock相关的信息
     */
    public synchronized void updateClockViews() {
        // Any exception from a view update is printed and swallowed, so one bad page does not
        // crash the fragment.
        try {
            if (MainActivity.parkState != null) {
                balanceText.setText(CommonUtils.formatAmount(MainActivity.parkState.OveragePrice));
            }

            ResParkState myState = MainActivity.parkState;
            if (myState != null) {
                List<ResParkState> parkList = myState.getAllParkList();
                if(null!=parkList&&!parkList.isEmpty()){
                    // Walks the park list but only touches indexes that also exist in clockPages;
                    // with 3 records and 2 pages, only pages 0 and 1 are updated.
                    for(int i=0;i<myState.getAllParkList().size();i++)
                    if (i < clockPages.size()){//防止索引异常
                        clockPages.get(i).showParkState(parkList.get(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getValidSelectedIndex() {
        if (MainActivity.parkState == null) {
            return 0;
        }
        List<ResParkState> parkList = MainActivity.parkState.getAllParkList();
        if(null==parkList||parkList.isEmpty()){
            return 0;
        }
        int length = parkList.size();
        // Example: selectedPark 2 with a two-item list returns 0.
        return selectedPark < length ? selectedPark : 0;
    }

    @Override
    public void onClick(View v) {
        // Receives the recharge link and, because showPayConfirmDialog registers this fragment,
        // the dialog's back and OK buttons.
        switch (v.getId()) {
            case R.id.tx_to_recharge:
                DialogUtils.openActivity(getActivity(), RechargeActivity.class);
                break;
            case R.id.dialog_back:
                dismissDialog(payConfirmDialog);
                break;
            case R.id.ok_btn:
                // Without a pay password, OK acts as "set password": matching entries are sent to
                // updatePayPassword, and the requestCodeSetPwd reply then sets hasPayPwd.
                if (!hasPayPwd) {
                    if (!firstPassword.equals(secondPassword)) {
                        ToastUtil.show("两次输入的支付密码不同，请重新设置");
                        pwdInput.setText("");
                        firstPassword = "";
                        secondPassword = "";
                        pwdHintView.setText("请设置支付密码");
                    } else {
                        updatePayPassword(firstPassword, new UserSession(MainActivity.main).getParkUserId());
                        dismissDialog(payConfirmDialog);
                    }
                } else {
                    // With a password already set, OK only checks that the field is not empty
                    // before closing the dialog.
                    String password = ((EditText) payConfirmDialog.findViewById(R.id.pw_tx)).getText().toString();
                    if (password.equals("")) {
                        ToastUtil.show("请输入密码");
                    } else {
                        dismissDialog(payConfirmDialog);
                    }
                }
                break;
        }
    }

    /**
     * Shared by the error dialog and the recharge dialog's cancel button; it only closes
     * messageDialog.
     */
    private View.OnClickListener dismissClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissDialog(messageDialog);
        }
    };

    /**
     * messageDialog is reused by the error, recharge and notice dialogs; each call sets its own
     * buttons and listeners, so the latest caller's setup is what shows.
     */
    private void showErrorDialog(String msg) {
        if (messageDialog == null) {
            messageDialog = new PromptDialog(getActivity());
        }
        messageDialog.show();
        messageDialog.hideCalButton();
        messageDialog.setSubClickListener(dismissClickListener);
        messageDialog.setMessage(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 returning RESULT_OK reloads park state.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    requestParkState();
                    break;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        hiddenState = hidden;
        if (!hidden) {
            // Posted to the decor view so the refresh runs on the main thread after the current UI
            // pass finishes.
            MainActivity.main.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    requestParkState();
                    if (MainActivity.main.checkId == R.id.tab1) {
                        MainActivity.main.setTopTitle("计时");
                    }
                    refreshClockPage();
                }
            });
        } else {
            com.litesuits.a.a.a_2.b("ClockLocFragmentMain","clockFragment隐藏");
            if (MainActivity.main.checkId == R.id.tab1) {
                MainActivity.main.setTopTitle("停车");
            }
            // Both dialogs are closed on hide so none stays open over another tab.
            dismissDialog(messageDialog);
            dismissDialog(payConfirmDialog);
            // Stores the list size at hide time; if it differs when the fragment is shown again,
            // refreshClockPage rebuilds the pages.
            totalPoints = MainActivity.parkState.getAllParkList().size();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshClockPage();
        if (!payFinished && !hiddenState) {
            requestParkState();
        }
        payFinished = false;
        com.litesuits.a.a.a_2.b("ClockLocFragmentMain", "clockFragment   onResume");
    }

    /**
     * 刷新倒计时界面
     */
    private synchronized void refreshClockPage() {
        if (MainActivity.parkState == null) {
            return;
        }
        List<ResParkState> parkList = MainActivity.parkState.getAllParkList();
        if(null == parkList||parkList.isEmpty()){
            return;
        }

        // Example: totalPoints 2 with a list that now holds 3 makes initViews build three pages.
        if (totalPoints != MainActivity.parkState.getAllParkList().size()) {
            initViews(rootView);
        }
        currentPoint = getValidSelectedIndex();
        updateIfParkListLoaded();
        // Selects the clamped index, then redraws the dots to match it.
        clockPager.setCurrentItem(currentPoint);
        updatePointIndicators(currentPoint);
    }

    @Override
    public void onDestroy() {
        if (MainActivity.main.checkId == R.id.tab1) {
            MainActivity.main.setTopTitle("停车");
        }
        super.onDestroy();
        // Stops any running countdown timer once the fragment is destroyed.
        cancelCountdown();
    }

    /**
     * Creates a fresh dialog on each call, wires back and OK to this fragment's onClick, and shows
     * the order price.
     */
    private void showPayConfirmDialog(String price) {
        payConfirmDialog = null;
        if (payConfirmDialog == null) {
            payConfirmDialog = new PayPasswordDialog(getActivity());
        }
        payConfirmDialog.setCanceledOnTouchOutside(false);
        payConfirmDialog.show();
        payConfirmDialog.setBackClickListener(this);
        payConfirmDialog.setOkClickListener(this);
        payConfirmDialog.showTipText("本次停车金额为:" + price + "元");
        payConfirmDialog.setOkText("确认");
    }

    // 查询是否设置了支付密码
    private void queryPayPwdStatus(String parkUserId, String payType) {
        // The reply is parsed into ResPayBind and routed to payHandler with requestCodeBindCheck.
        String url = "https://app.service.example:6699/Index.aspx?versontype=1&t=member&method=haspaypwdandbank&parkuserid="
                + parkUserId + "&banktype=" + payType;
        ApiRequest2.getInstance(MainActivity.main).sendRequest(url, new HttpResponseHandler(MainActivity.main,
                payHandler, requestCodeBindCheck, new ResPayBind()));
    }

    private void updatePayPassword(String pw, String parkUserId) {
        // The password is passed through FormatUtils.encodePassword before it goes into the query.
        String url = "https://app.service.example:6699"
                + "/Index.aspx?versontype=1&t=member&method=updatepaypwd&oldpwd=&newpwd=" + FormatUtils.encodePassword(pw) + "&parkuserid="
                + parkUserId;
        ApiRequest2.getInstance(MainActivity.main).sendRequest(url, new HttpResponseHandler(MainActivity.main,
                payHandler, requestCodeSetPwd, new ResLogin()));
    }

    /**
     * 关闭dialog
     */
    public void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 显示充值提示dialog
     */
    protected void showRechargeDialog() {
        // Used when a pay-result reply fails with code "no_money"; the main button opens
        // RechargeActivity and the cancel button only dismisses.
        if (messageDialog == null) {
            messageDialog = new PromptDialog(getActivity());
        }
        messageDialog.show();
        messageDialog.setSubButton("立即充值", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), RechargeActivity.class));
                dismissDialog(messageDialog);
            }
        });
        messageDialog.setMessage("您账户余额不足,是否立即充值?");
        messageDialog.setCalButton("以后再说", dismissClickListener);
    }

    /**
     * 显示消息提醒dialog
     */
    protected void showNoticeDialog(String msg) {
        if (messageDialog == null) {
            messageDialog = new PromptDialog(getActivity());
        }
        messageDialog.show();
        messageDialog.hideCalButton();
        messageDialog.setMessage(msg);
        // Acknowledging the notice resets canShowClock, hides the clock fragment and requests
        // fresh park state.
        messageDialog.setSubClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(messageDialog);
                canShowClock = true;
                MainActivity.main.hideClockFragment();
                requestParkState();
            }
        });
    }

    /**
     * 结束倒计时
     */
    public void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    public void requestParkState() {
        MainActivity.main.requestParkState(getActivity());
    }

    /**
     * setMarginStart needs API 17, which this suppression covers.
     */
    @SuppressLint("NewApi")
    public void updatePointIndicators(int index) {
        // Recomputed from the list on every call, and dots appear only for two or more records;
        // with 3 records and index 1 they are drawn unselected, selected, unselected, each 5dp
        // square with a 5dp start margin.
        totalPoints = MainActivity.parkState.getAllParkList().size();
        ToastUtil.log("currentPoint="+currentPoint+"totalPointLen="+totalPoints);
        pointContainer.removeAllViews();
        if (totalPoints > 1) {
            for (int i = 0; i < totalPoints; i++) {
                View pointView = new View(getActivity());
                pointView.setBackgroundResource(i == index ? R.drawable.clock_point_seleted :
                        R.drawable.clock_point_unseleted);
                LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                pointParams.width = CommonUtils.dipToPx(getActivity(), 5.0f);
                pointParams.height = CommonUtils.dipToPx(getActivity(), 5.0f);
                pointParams.setMarginStart(CommonUtils.dipToPx(getActivity(), 5.0f));
                pointContainer.addView(pointView, pointParams);
            }
        }
    }

    /**
     * ClockLoc页面的适配器
     */
    class ClockPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Uses the activity's support FragmentManager, not the child manager.
         */
        public ClockPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt page instead of creating one, so the pages match clockPages
            // exactly.
            return clockPages.get(position);
        }

        @Override
        public int getCount() {
            return clockPages.size();
        }
    }

    public BaseResponseHandler payHandler = new BaseResponseHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Each branch matches both the result kind in msg.what and the request code in
            // msg.arg1.
            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == requestCodeSetPwd) {
                NotifyPrefs.showToast(MainActivity.main, "支付密码设置成功");
                payPwdStatus = pwdStatusNone + 1;
                hasPayPwd = true;
            } else if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == requestCodeBindCheck) {
                ResPayBind result = (ResPayBind) msg.obj;
                // A non-null, non-empty PayPwd in the reply means a password is set.
                if (result.data.PayPwd != null && !result.data.PayPwd.equals("")) {
                    hasPayPwd = true;
                    payPwdStatus = pwdStatusNone + 1;
                } else {
                    hasPayPwd = false;
                    payPwdStatus = pwdStatusNone;
                }
            } else if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == requestCodeOrder) {
                ResOrderInfoLoad oi = (ResOrderInfoLoad) msg.obj;
                // An order reply opens the confirmation dialog showing its price.
                showPayConfirmDialog(oi.price);
            } else if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == requestCodePayResult) {
                ResBase res = (ResBase) msg.obj;
                // The code "success" shows the notice dialog; any other code shows the server
                // message. Both paths set payFinished.
                if (res.code.equals("success")) {
                    showNoticeDialog("缴费成功");
                } else {
                    showErrorDialog(res.msg);
                }
                payFinished = true;
            } else if (msg.what == BaseResponseHandler.RESPONSE_FAIL && msg.arg1 == requestCodeOrder) {
                ResBase res = (ResBase) msg.obj;
                showErrorDialog(res.msg);
            } else if (msg.what == BaseResponseHandler.RESPONSE_FAIL && msg.arg1 == requestCodePayResult) {
                ResBase res = (ResBase) msg.obj;
                // A failed payment with code "no_money" offers recharge instead of a plain error.
                if (res.code.equals("no_money")) {
                    showRechargeDialog();
                } else {
                    showErrorDialog(res.msg);
                }
            } else if (msg.what == BaseResponseHandler.RESPONSE_FAIL) {
                ResBase res = (ResBase) msg.obj;
                showErrorDialog(res.msg);
            }
        }
    };
}
