/*
 * The parking home tab shows the account balance, a banner of parked cars and a set of tiles that
 * open the parking, recharge, record, back-pay, news and add-time screens. The host MainActivity
 * drives it by calling showParkStates, updateParkingBlink and the red-point setters, and shares
 * its parkState, arrearStatus and firstNewsCreateTime with it. The balance is read from
 * ActivityStack.dataManager: onResume shows the cached value, and onStop asks the server for a new
 * one and writes it back there. Screens started for a result report back through onActivityResult
 * using request codes 0, 1 and 2.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import banner.ecar.com.ecarbannerlib.ConvenientBanner;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.adapter.ParkingBannerHolderView;
import com.lanlatro.roadparking.tianjin.activity.parking.FastParkActivityLoc;
import com.lanlatro.roadparking.tianjin.activity.parking.ParkAddTimeActivity;
import com.lanlatro.roadparking.tianjin.activity.parking.ParkOrderSuccessActivity;
import com.lanlatro.roadparking.tianjin.activity.parking.ParkingListActivity;
import com.lanlatro.roadparking.tianjin.activity.service.BackPayActivity;
import com.lanlatro.roadparking.tianjin.activity.service.RechargeActivity;
import com.lanlatro.roadparking.tianjin.activity.service.StopRecordingActivity;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResBanaceQuil;
import com.lanlatro.roadparking.tianjin.http.model.ResParkState;
import com.lanlatro.roadparking.tianjin.user.DbPrefs;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.DialogCommonConfirm;
import com.lanlatro.roadparking.tianjin.view.PromptDialog;

import java.util.ArrayList;
import java.util.List;

public class ParkingFragment extends Fragment implements OnClickListener {

    private View rootView;
    private TextView balanceText;
    private RelativeLayout stopingCarsLayout;
    private ImageView rechargeRedPoint, newsRedPoint;
    private ConvenientBanner banner;
    private DialogCommonConfirm confirmDialog;
    private PromptDialog arrearsDialog = null;
    /**
     * Keeps the create time of the last news item the user has seen, so the news red point can be
     * cleared; it is created in onViewCreated only when still null, so it survives view
     * recreation.
     */
    UserSession newsStore;
    RelativeLayout parkViewLayout;
    RelativeLayout monstopLayout;
    /**
     * Built on the first updateParkingBlink call that finds a park state, then reused; the same
     * instance drives both tiles.
     */
    private AlphaAnimation blinkAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_park, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (newsStore == null)
            newsStore = new UserSession();

        initViews(view);
    }

    private void initViews(View v) {
        TextView payText = (TextView) v.findViewById(R.id.frag_to_pay_text);
        TextView payDescText = (TextView) v.findViewById(R.id.frag_to_pay_text_desc);
        payText.setText("待缴费记录");
        payDescText.setText("请缴纳停车费,以免影响下次停车");
        v.findViewById(R.id.consult_view).setOnClickListener(this);
        v.findViewById(R.id.park_view).setOnClickListener(this);
        v.findViewById(R.id.rlay_monstop).setOnClickListener(this);
        v.findViewById(R.id.add_time_view).setOnClickListener(this);
        v.findViewById(R.id.park_recharge_view).setOnClickListener(this);
        v.findViewById(R.id.stop_item).setOnClickListener(this);
        v.findViewById(R.id.charge_item).setOnClickListener(this);
        balanceText = (TextView) v.findViewById(R.id.tv_charge_discliption);
        parkViewLayout = (RelativeLayout) v.findViewById(R.id.park_view);
        monstopLayout = (RelativeLayout) v.findViewById(R.id.rlay_monstop);

        newsRedPoint = (ImageView) v.findViewById(R.id.img_park_news_redpoint);
        rechargeRedPoint = (ImageView) v
                .findViewById(R.id.iv_park_recharge_redpoint);
        stopingCarsLayout = (RelativeLayout) v.findViewById(R.id.rlay_stoping_cars);
        banner = (ConvenientBanner) v.findViewById(R.id.convenientBanner_parking);
        // Starts with an empty list so the parked-cars area is hidden until the host supplies real
        // states.
        showParkStates(new ArrayList<ResParkState>());
    }

    /**
     * 显示已停车辆view
     */
    public void showParkStates(List<ResParkState> list) {

        // A null or empty list only hides the area; the banner keeps whatever pages it had before.
        if (list == null || list.isEmpty()) {
            setStopingCarsVisible(false);
        } else {
            setStopingCarsVisible(true);
            // Looping is turned off for a single parked car and turned on for two or more.
            if (list.size() == 1) {
                banner.a(false);
                banner.setCanLoop(false);
            } else {
                banner.a(true);
                banner.setCanLoop(true);
            }
            banner.a();
            // The holder factory returns a new ParkingBannerHolderView on each call, and the list
            // passed with it supplies one page per parked car.
            banner.a(new banner.ecar.com.ecarbannerlib.a.a_2() {
                @Override
                public Object a() {
                    return b();
                }

                public ParkingBannerHolderView b() {
                    return new ParkingBannerHolderView();
                }
            }, list).a(new int[]{R.drawable.park_ic_switch,
                    R.drawable.park_ic_switch_selected})
                    .a(new banner.ecar.com.ecarbannerlib.listener.a_2() {
                @Override
                public void a(int position) {
                    // The banner position is passed on as the clock page index; if the host is not
                    // a MainActivity or the call fails, the exception is printed and the click is
                    // ignored.
                    try {
                        ((MainActivity) getActivity()).showClockFragment(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    // 账户余额
    private void requestBalance() {
        // The response price is parsed as a double, stored in dataManager, and then shown from
        // getBalance, so the label and the shared store agree. A price that is not numeric throws
        // from onSuccess before the label changes.
        ApiRequest2.getInstance(getActivity()).queryBalance(
                new BaseResponseHandler(getContext()) {
                    protected void onSuccess(Message msg) {
                        super.onSuccess(msg);
                        double price = Double
                                .parseDouble(((ResBanaceQuil) msg.obj).data.price);
                        ActivityStack.dataManager.setBalance(price);
                        balanceText.setText(String.format("当前账户余额 %s%s",
                                ActivityStack.dataManager.getBalance(), "元"));
                    }
                }, 0);
    }

    /**
     * Only redraws the cached balance with no network call; the value fetched in onStop is what
     * appears the next time the tab resumes, unless the response has already updated the label
     * itself.
     */
    public void onResume() {
        super.onResume();

        ToastUtil.showDebug("setBalance fragment");

        refreshBalance();
        ToastUtil.showDebug("parkfragment onresume");

    }

    public void refreshBalance() {

        // refreshBalance is public, so it can be called before initViews has found the label; the
        // check skips the update in that case.
        if (null != balanceText) {

            balanceText.setText(String.format("当前账户余额 %s%s",
                    ActivityStack.dataManager.getBalance(), "元"));
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Asks the server for the balance each time the tab stops; the handler updates both the
        // shared store and the label.
        requestBalance();
    }

    public void onClick(View v) {
        // Assumes the host is MainActivity; the park and news branches read its fields through
        // this reference.
        MainActivity activity = (MainActivity) getActivity();
        switch (v.getId()) {

            case R.id.park_view:

                handleParkClick(activity);

                break;
            case R.id.rlay_monstop:

                showConfirmDialog();
                break;
            case R.id.charge_item:
                startActivity(new Intent(getActivity(), RechargeActivity.class));
                break;
            case R.id.stop_item:
                startActivity(new Intent(getActivity(),
                        StopRecordingActivity.class));
                break;
            case R.id.park_recharge_view:
                startActivity(new Intent(getActivity(), BackPayActivity.class));
                break;
            case R.id.consult_view:
                // The red point is hidden only when the stored time differs from the newest news
                // time, and storing that time makes the next comparison match; the news list opens
                // in both cases.
                if (!newsStore.getNewsCreateTime().equals(
                        activity.firstNewsCreateTime)) {
                    newsStore
                            .setNewsCreateTime(activity.firstNewsCreateTime);
                    setNewsRedPointVisible(false);
                }
                startActivity(new Intent(getActivity(),
                        ParkingListActivity.class));
                break;
            case R.id.add_time_view:
                // The stored order flag picks the screen: false opens ParkAddTimeActivity with
                // code 1, true opens ParkOrderSuccessActivity with code 2. A RESULT_OK on code 1
                // sets the flag and on code 2 clears it, so successful visits alternate between
                // the two screens.
                DbPrefs prefs = new DbPrefs();

                if (!prefs.getOrderFlag()) {
                    startActivityForResult(new Intent(getActivity(),
                            ParkAddTimeActivity.class), 1);

                } else {
                    Intent intent = new Intent(getActivity(),
                            ParkOrderSuccessActivity.class);
                    intent.putExtra("account", ((MainActivity) getActivity()).getAccountMoney());
                    startActivityForResult(intent, 2);
                }
                break;
            default:
                break;

        }
    }

    private void showConfirmDialog() {

        // Created once and reused; both buttons only hide it, so it can be shown again later.
        if (this.confirmDialog == null) {
            this.confirmDialog = new DialogCommonConfirm(getActivity(),
                    new DialogCommonConfirm.ConfirmCallback() {
                        public void confirm() {
                            confirmDialog.hide();
                        }

                        public void cancel() {
                            confirmDialog.hide();
                        }
                    });
        }
        // Every time it is shown, the dialog is made cancelable, its cancel button is hidden and
        // its texts are set, so only a single acknowledge button is left.
        this.confirmDialog.show();
        this.confirmDialog.setCancelable(true);
        this.confirmDialog.hideCancel();
        this.confirmDialog.setConfirmText("知道了");
        this.confirmDialog.setContentText("即将上线，敬请期待！");
    }

    /**
     * An arrears record blocks parking and offers the pay dialog instead. Otherwise an active
     * temporary parking opens clock page 0, and anything else starts FastParkActivityLoc with the
     * current park state under request code 0. Both of these paths then ask the host to reload the
     * park state.
     */
    private void handleParkClick(MainActivity v) {
        MainActivity ma = v;
        if (MainActivity.EXIST_ARREAR_RECORD.equals(ma.arrearStatus)) {
            showArrearsDialog("您还有待缴费账单,请缴费后再申请停车");
        } else {
            if (ma.parkState != null && ma.parkState.hasTemp()) {

                v.showClockFragment(0);

            } else {

                Intent loc_intent = new Intent(getActivity(),
                        FastParkActivityLoc.class);
                loc_intent.putExtra("data", ma.parkState);

                startActivityForResult(loc_intent, 0);
            }
            v.requestParkState(null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 0, 1 and 2 act only on RESULT_OK, which is -1, so a result code of 17 under any
        // request code always reaches the last branch and clicks the banner.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {

            ((MainActivity) getActivity()).requestParkState(getActivity());

        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            new DbPrefs().setOrderFlag(true);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            new DbPrefs().setOrderFlag(false);
        }else if (resultCode == 17) {

            banner.performClick();
        }
    }

    public void setNewsRedPointVisible(boolean visible) {// 是否显示消息提醒图标
        newsRedPoint.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRechargeRedPointVisible(boolean visible) {// 是否显示优惠提醒图标
        rechargeRedPoint.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * When MainActivity.parkState is null the method returns at once and leaves both tiles as they
     * are, including any animation already running.
     */
    public void updateParkingBlink(boolean blink) {
        if (MainActivity.parkState != null) {
            if (blinkAnimation == null) {
                // Fades between 40% and full opacity over 1300 ms, reversing without end, so a
                // full dim-bright-dim pulse takes 2600 ms.
                blinkAnimation = new AlphaAnimation(
                        0.4f
                        , 1f
                );
                blinkAnimation.setDuration(1300);
                blinkAnimation.setRepeatCount(Animation.INFINITE);
                blinkAnimation.setRepeatMode(Animation.REVERSE);
            }
            if (blink) {

                // Temporary parking makes the park tile blink and long-term parking makes the
                // monthly tile blink; each tile's animation is cleared when its kind of parking is
                // absent.
                if (MainActivity.parkState.hasTemp()) {
                    parkViewLayout.startAnimation(blinkAnimation);
                } else {
                    parkViewLayout.clearAnimation();
                }
                if (MainActivity.parkState.hasLong()) {
                    monstopLayout.startAnimation(blinkAnimation);
                } else {
                    monstopLayout.clearAnimation();
                }
            } else {
                parkViewLayout.clearAnimation();
                monstopLayout.clearAnimation();
            }
        }
    }

    protected void showArrearsDialog(String msg) {
        // The dialog is created once and reused; its pay handler and message are set again after
        // every show.
        if (arrearsDialog == null) {
            arrearsDialog = new PromptDialog(getActivity());
        }
        arrearsDialog.show();
        arrearsDialog.setSubButton("缴费", new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the back-pay screen and closes the dialog in one step.
                startActivity(new Intent(getActivity(), BackPayActivity.class));
                dismissDialog(arrearsDialog);
            }
        });

        arrearsDialog.setMessage(msg);
        arrearsDialog.setCalButton("取消", cancelClickListener);
    }

    /**
     * 控制已停车辆显示
     */
    public void setStopingCarsVisible(boolean isVisible) {
        // Guards against calls from the host before initViews has found the layout.
        if (stopingCarsLayout != null) {
            stopingCarsLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Reads arrearsDialog when clicked rather than when built, so it dismisses whichever dialog
     * instance exists at that time.
     */
    private final OnClickListener cancelClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            dismissDialog(arrearsDialog);
        }
    };

    /**
     * Dismiss the dialog
     */
    public void dismissDialog(Dialog progressDialog) {
        // Accepts null, so callers can pass a dialog that was never created.
        if (progressDialog != null)
            progressDialog.dismiss();
    }
}
