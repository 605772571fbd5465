/*
 * Main screen of the parking app. It hosts the park, nearby, service and user tabs as fragments in
 * one container and switches between them through a shared FragmentTransaction. It also keeps the
 * last parking state, which the tabs and the header react to. That state is applied from RxBus
 * events tagged getparkstatus and getparkstatusfail, and from Handler replies sorted by the
 * request code in msg.arg1. A fresh state refreshes the balance, the arrears dot and the order
 * flag, then either starts UpdateService with the remaining time or stops it and leaves the
 * timed-parking view. ServiceReceiver turns polling ticks and park successes into new state
 * requests, while the header popup, the circular menu and the storage-permission callbacks open
 * the recharge, back-pay and bill screens.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.activity.near.SearchAcitivity;
import com.lanlatro.roadparking.tianjin.activity.service.BackPayActivity;
import com.lanlatro.roadparking.tianjin.activity.service.BillDetailsActivity;
import com.lanlatro.roadparking.tianjin.activity.service.RechargeActivity;
import com.lanlatro.roadparking.tianjin.activity.user.WebViewActivity;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseFragmentActivity;
import com.lanlatro.roadparking.tianjin.broadcast.ReLoginBroadcastReceiver;
import com.lanlatro.roadparking.tianjin.http.ApiRequest2;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.HttpResponseHandler;
import com.lanlatro.roadparking.tianjin.http.model.ResAppUpdate;
import com.lanlatro.roadparking.tianjin.http.model.ResLogin;
import com.lanlatro.roadparking.tianjin.http.model.ResMainActivity;
import com.lanlatro.roadparking.tianjin.http.model.ResParkState;
import com.lanlatro.roadparking.tianjin.service.BentherTimeUpdateService;
import com.lanlatro.roadparking.tianjin.service.UpdateService;
import com.lanlatro.roadparking.tianjin.user.DbPrefs;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.util.ApkDownloader;
import com.lanlatro.roadparking.tianjin.util.CityConfig;
import com.lanlatro.roadparking.tianjin.util.DateUtils;
import com.lanlatro.roadparking.tianjin.util.DeviceUtils;
import com.lanlatro.roadparking.tianjin.util.DialogUtils;
import com.lanlatro.roadparking.tianjin.util.NetworkUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.view.AttentionDialog;
import com.lanlatro.roadparking.tianjin.view.GroupTabView;
import com.lanlatro.roadparking.tianjin.view.PopupMenu;
import com.lanlatro.roadparking.tianjin.view.ToastCustom;
import com.lanlatro.roadparking.tianjin.view.UpdateDialog;
import com.lanlatro.roadparking.tianjin.view.menu.CircularActionMenu;
import com.lanlatro.roadparking.tianjin.view.menu.CircularMenuItemFactory;
import com.lidroid.xutils.BitmapUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rxbus.ecaray.com.rxbuslib.rxbus.RxBus;
import rxbus.ecaray.com.rxbuslib.rxbus.RxBusReact;

/**
 * app主页，实现主页四个tab的显示隐藏
 */
@RuntimePermissions
public class MainActivity extends BaseFragmentActivity implements OnClickListener, GroupTabView.OnTabCheckedListener {

    /**
     * Id of the currently selected tab; behaviour meant only for the park tab (polling on ticks,
     * icon highlight, title reset, refresh on restart) compares it with tab1.
     */
    public int checkId = R.id.tab1;
    private ParkUserFragment userFragment;
    private ParkServiceFragment serviceFragment;
    private ParkingFragment parkFragment;
    public ClockLocFragmentMain clockFragment;
    public static ParkNearViewFragmentSearch nearFragment;
    private GroupTabView group;
    private TextView tv_title;
    /**
     * True while the clock fragment stands in for the park tab; showClockFragment toggles it, and
     * hideClockFragment and every tab switch clear it.
     */
    private boolean showClock = false;
    /**
     * True when the last parking state had active parking; it restores the park icon highlight on
     * returning to tab1 and gates the network-error dialog.
     */
    private boolean showPark = false;
    private ServiceReceiver serviceReceiver = null;
    private ReLoginBroadcastReceiver reLoginBroadcastReceiver = null;
    /**
     * Maximum gap in milliseconds between two Back presses for exit to close the app.
     */
    private static final int INTERVAL = 1500;
    private long mExitTime;

    /**
     * Last parking state, static so returnUserMoney can read it without an instance; after any
     * reply it is non-null because missing data is replaced by an empty object.
     */
    public static ResParkState parkState = null;
    /**
     * Launch mode from the intent; judgeLogin reads it once.
     */
    private int status = 0;
    private AnimationDrawable animationDrawable = null;
    private ImageView headButton;
    /**
     * Guard for the head button animation: 0 means the next click plays the opening animation, and
     * it becomes 1 until the menu closes or an item is chosen.
     */
    private int statu = 0;
    private ImageButton listBtn;
    private boolean showListButton = false;
    private AttentionDialog errorDialog = null;
    /**
     * Obtained once when the activity object is constructed, so every transaction in this class
     * comes from the same manager.
     */
    private FragmentManager fm = getSupportFragmentManager();
    public String firstNewsCreateTime;
    public String firstQuestionCreateTime;
    public boolean storageGranted;
    // 定义头像上拉菜单
    private PopupMenu popMenu;
    private ImageButton head_parknear_search;
    private View rlay_search;

    public static String arrearStatus;
    private int screenWidth;
    private PopupWindow activityPopWin ;
    /**
     * Request codes that the handler matches against msg.arg1; INTERFACE_TYPE is the app-update
     * reply.
     */
    private final int PARKING_STATE = 256;
    private CircularActionMenu leftCenterMenu;
    private ImageView addImageView;
    private FrameLayout transpantview;
    private static final int INTERFACE_TYPE=3;
    public FragmentTransaction ft;
    private Class cirClazz ;
    public static MainActivity main;
    private ResAppUpdate resUpdate;
    /**
     * ArrearsStatus value that lights the recharge red dot.
     */
    public static final String EXIST_ARREAR_RECORD="1";
    public boolean showMainactivity;

    /**
     * One-shot flag: when set and the clock may be shown, onRestart refreshes parking state and
     * clears it.
     */
    public static boolean TO_REQUEST=false;
    /**
     * Set to 1 once an update offer has been shown.
     */
    public static int versionType=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_main);
        ActivityStack.addActivity(this);
        // A nonzero value makes judgeLogin auto-login with the saved phone and password; 0, which
        // is also the default when the extra is missing, goes straight to a parking-state request.
        status = getIntent().getIntExtra("status", 0);
        //获取屏幕的宽度（像素）
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen width sizes and places the header popup: with 1080 px the menu is 360 px wide
        // and is shown at x = 720 − 10 = 710.
        screenWidth = dm.widthPixels;
        // Clears the stored order flag; setOrderState sets it again from IsBespeak once a parking
        // state arrives.
        new DbPrefs().setOrderFlag(false);
        // nearFragment is static, so it is reset here to make isTabNear create a fresh fragment
        // for this instance rather than show one kept from an earlier instance.
        main = this;
        nearFragment = null;
        initView();
        startService(new Intent(this, UpdateService.class));
        // Registering is what lets the @RxBusReact methods below receive parking-state events;
        // onDestroy unregisters.
        RxBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        // Registered once per activity; on re-login the listener stops UpdateService, calls
        // ActivityStack.finishAllActivities, clears dataManager and opens LoginActivity.
        if (reLoginBroadcastReceiver == null) {
            reLoginBroadcastReceiver = ReLoginBroadcastReceiver.register(this);
            reLoginBroadcastReceiver.setListener(new ReLoginBroadcastReceiver.ReLoginListener() {
                @Override
                public void onRelogin(String phone) {
                    Intent intent = new Intent(MainActivity.this, UpdateService.class);
                    stopService(intent);
                    ActivityStack.finishAllActivities();
                    ActivityStack.dataManager.clear();
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                }
            });
        }
        // With status 0, this call and isTabPark below each start the state service, so onCreate
        // requests the state twice, and onResume requests it again.
        judgeLogin();
        tv_title = (TextView) findViewById(R.id.head_title);
        listBtn = (ImageButton) findViewById(R.id.head_list_btn_cp);
        head_parknear_search = (ImageButton) findViewById(R.id.head_parknear_search);
        listBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finds the nearby fragment by the tag "near" that isTabNear gives it.
                ParkNearViewFragmentSearch fragment = (ParkNearViewFragmentSearch) getSupportFragmentManager()
                        .findFragmentByTag("near");
                fragment.openAddressList();
            }
        });

        head_parknear_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SearchAcitivity.class));
            }
        });

        rlay_search=findViewById(R.id.rlay_search);
        rlay_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SearchAcitivity.class));
            }
        });

        setTopTitle("停车");
        headButton = (ImageView) findViewById(R.id.head_btn);
        group = (GroupTabView) findViewById(R.id.groupTab);
        group.setOnTabCheckedListener(this);
        addImageView= (ImageView) findViewById(R.id.timg5);
        transpantview= (FrameLayout) findViewById(R.id.transpantview);
        transpantview.setOnClickListener(this);
        // leftCenterMenu is built here, before onChecked, onPause or the overlay click can call
        // close on it.
        setCircularFloatingActionMenu();
        // The first transaction opens the park tab; ft is the shared field that isTabPark adds to,
        // so it has to be begun before that call and committed after it.
        ft = fm.beginTransaction();
        isTabPark();
        ft.commit();
        // Registered on the Context and unregistered in onDestroy; onReceive acts on the polling
        // and park-success actions.
        if (serviceReceiver == null) {
            serviceReceiver = new ServiceReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.szchmtech.parkingfee.services.acition");
            filter.addAction("com.szchmtech.parkingfee.park.success.acition");
            filter.addAction("com.szchmtech.parkingfee.recharge.acition");
            registerReceiver(serviceReceiver, filter);
        }

//**************************************popMenu菜单 ************************************************
        // 定义popMenu
        popMenu = new PopupMenu(MainActivity.this, screenWidth / 3, DeviceUtils.dpToPx( 200));
        // Positions 0, 1 and 2 map to recharge, back-pay and bill details in
        // popmenuItemClickListener, so texts and resid must keep this order.
        String[] texts = {"充值", "缴费", "账单"};
        //设置菜单显示的图片
        int[] resid = {R.drawable.service_recharge_newicon,
                R.drawable.service_backpay_icon,
                R.drawable.service_billdetail_icon};
        popMenu.setItems(texts, resid);
        // 设置两个点击事件
        headButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (statu == 0) {
                    statu++;
                    animationDrawable = (AnimationDrawable) headButton
                            .getBackground();
                    animationDrawable.setOneShot(true);
                    animationDrawable.start();
                }
                popMenu.setOnItemClickListener(popmenuItemClickListener);
                popMenu.setOnDismissListener(ondismiss);
                // Anchored under the header and shifted right by two thirds of the width minus 10
                // px, so the one-third-wide menu sits against the right edge.
                popMenu.show(findViewById(R.id.head_top), (screenWidth * 2 / 3) - 10);
            }
        });
    }

    /**
     * Shows a full-screen, focusable popup with the special-news image and dims the window to 60 %
     * alpha, which closePopupWindow sets back to 1. Tapping the image marks the news as read,
     * stores the news sign and opens the news address in WebViewActivity.
     */
    private void createPop(final ResMainActivity res) {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = 0.6f;
        this.getWindow().setAttributes(lp);

        View popView = View.inflate(this, R.layout.pop_main_activity, null);
        popView.setFocusable(true);
        popView.setFocusableInTouchMode(true);
        activityPopWin = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,true);
        activityPopWin.setFocusable(true);
        ImageView imageView = (ImageView) popView.findViewById(R.id.main_activity_img);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storing firstNewsCreateTime makes the comparison in the handler's arg1 == 5
                // branch match next time, so the news red dot stays off.
                if(!ActivityStack.dataManager.getNewsCreateTime().equals(firstNewsCreateTime)){
                    new UserSession(MainActivity.this).setNewsCreateTime(firstNewsCreateTime);
                    if(parkFragment!=null) {
                        parkFragment. setNewsRedPointVisible(false);
                    }
                }
                // The handler calls createPop only when the stored sign differs from the server's,
                // so saving it here keeps the same popup from coming back.
                ActivityStack.dataManager.setSpecialNewsSign(res.data.SpecialNewsSign);
                Intent webIntent = new Intent(MainActivity.this, WebViewActivity.class);
                webIntent.putExtra("url",res.data.SpecialNewsAddress);
                webIntent.putExtra("tv_title","停车资讯");
                startActivity(webIntent);
                closePopupWindow();
            }
        });
        // A focusable PopupWindow receives key events itself, so Back is handled here: it closes
        // the popup and restores the window alpha instead of reaching the activity.
        popView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction()==KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        closePopupWindow();
                        return true;
                    }
                }
                return false;
            }
        });
        new BitmapUtils(this).display(imageView, res.data.SpecialNewsImage);
        activityPopWin.showAtLocation(tv_title, Gravity.CENTER, 0, 0);// 居中显示
    }

    /**
     * Acts only while the popup is showing, so repeated calls do nothing; clearing the field makes
     * a later createPop build a new window.
     */
    private void closePopupWindow(){
        if (activityPopWin!=null&&activityPopWin.isShowing()) {
            activityPopWin.dismiss();
            activityPopWin = null;
            WindowManager.LayoutParams lp = MainActivity.this.getWindow().getAttributes();
            lp.alpha = 1F;
            MainActivity.this.getWindow().setAttributes(lp);
        }
    }

    // 头像上拉菜单中的菜单监听事件监听
    OnItemClickListener popmenuItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Resetting statu lets the next head-button click play the opening animation again.
            statu = 0;
            switch (position) {
                case 0:
                    startActivity(new Intent(MainActivity.this,
                            RechargeActivity.class));
                    break;
                case 1:
                    startActivity(new Intent(MainActivity.this,
                            BackPayActivity.class));
                    break;
                case 2:
                    startActivity(new Intent(MainActivity.this,
                            BillDetailsActivity.class));
                    break;

                default:
                    break;
            }
            popMenu.dismiss();
        }
    };

    // popMenu的dismiss监听事件
    OnDismissListener ondismiss = new OnDismissListener() {

        @Override
        public void onDismiss() {
            // Runs on every dismissal, whether by item click or outside touch: it replays the
            // one-shot frame animation in its closing role and resets statu.
            animationDrawable = (AnimationDrawable) headButton
                    .getBackground();
            animationDrawable.setOneShot(true);
            animationDrawable.start();
            statu = 0;
        }
    };

    @RxBusReact(clazz = ResParkState.class,tag = "getparkstatus")
    public void getParkStatusSucces(ResParkState resParkState){
        // A missing data object is replaced by an empty ResParkState so onGetStatusSuccess can
        // read its fields.
        parkState=resParkState.data==null? new ResParkState():resParkState.data;
        ToastUtil.debug("接收到");
        onGetStatusSuccess();
    }

    @RxBusReact(clazz = Object.class,tag = "getparkstatusfail")
    public void getParkStatusFail(Object object){
        // The error dialog appears only while parking is active and a clock fragment exists; a
        // failed refresh with nothing being timed stays silent.
        if (showPark&&clockFragment != null) {
            showNetError();
        }
    }

    @SuppressLint("HandlerLeak")
    private BaseResponseHandler handler = new BaseResponseHandler(this) {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == PARKING_STATE) {
                // 不做处理
            }
            else if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 2) {
                //获取停车状态成功时，设置停车状态
                ResParkState resParkState = (ResParkState) msg.obj;
                // This polled path only updates the balance and the order flag, and when parking
                // has ended it resets the park tab, stops polling and leaves the clock view; it
                // never starts polling.
                parkState = resParkState.data == null ? new ResParkState() : resParkState.data;
                ActivityStack.dataManager.setBalance(parkState.OveragePrice);
                setOrderState(parkState);
                if (!parkState.hasParking()) {
                    showPark = false;
                    parkFragment.setStopingCarsVisible(false);
                    parkFragment.updateParkingBlink(false);
                    Intent intent = new Intent(MainActivity.this, UpdateService.class);
                    stopService(intent);

                    hideClockFragment();
                }
            }
            else if ((msg.what == BaseResponseHandler.RESPONSE_TIME_OUT || msg.what == BaseResponseHandler.RESPONSE_FAIL) && msg.arg1 == 2) {
                // 不做处理
            }
            // 登录页面登陆取得sid后，获取用户停车状态
            else if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 1) {
                ResLogin resLogin = (ResLogin) msg.obj;
                ActivityStack.dataManager.setSid(resLogin.data.SID);
                ToastUtil.debug("sid received");

                // The server time becomes CityConfig.startTime and the local clock at receipt
                // becomes endTime, so the two clocks are paired; a null SystemTime leaves both
                // unchanged.
                if(resLogin.data.SystemTime!=null){
                    CityConfig.startTime = DateUtils.parseTime(resLogin
                            .data.SystemTime);
                    CityConfig.endTime = System.currentTimeMillis();
                }

                // LoginActivity.updateShown stops a second update check once the dialog has been
                // shown; the reply comes back with code INTERFACE_TYPE.
                if (!LoginActivity.updateShown) {
                    ApiRequest2.getInstance(MainActivity.this)
                            .requestAppUpdate(false, handler,
                                    INTERFACE_TYPE, false);
                }

                requestParkState(MainActivity.this);
                DateUtils.formatTime(CityConfig.startTime);
                // Saves the login name, park id and balance from the reply together with the
                // password already held in UserSession.
                ActivityStack.dataManager.saveLoginInfo(resLogin.data.LoginName,new UserSession(MainActivity.this).getPassword(),resLogin.data.ParkId, resLogin.data.OveragePrice);
            }
            // 验证登录失败后，跳转到登录页面
            else if (msg.what == BaseResponseHandler.RESPONSE_FAIL && msg.arg1 == 1) {
                // A rejected auto-login opens LoginActivity with STATUS 1 and the stored phone
                // number, and finishes this screen so Back does not return to it.
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                intent.putExtra("STATUS", 1);
                intent.putExtra("phonenumber",
                        ActivityStack.dataManager.getPhoneNumber());
                startActivity(intent);
                finish();
            }
            // 重新登陆
            else if (msg.what == BaseResponseHandler.RESPONSE_TIME_OUT && msg.arg1 == 1) {
                // A time-out does the same, but reads the phone number from UserSession instead of
                // dataManager.
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                intent.putExtra("STATUS", 1);
                intent.putExtra("phonenumber", new UserSession(MainActivity.this).getPhoneNumber());
                startActivity(intent);
                finish();
            }
            else if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == INTERFACE_TYPE) {//请求更新的接口
                resUpdate = (ResAppUpdate) msg.obj;
                // Only flags 1 and 2 get past this check. The dialog is skipped while the activity
                // is finishing, and the user tab badge and versionType record that an update
                // exists.
                if (!MainActivity.this.isFinishing() && resUpdate.data != null && resUpdate.data.flag != 0) {//flag：0不更新、1更新非必要、2更新必要
                        showDialog();
                    if(userFragment!=null){
                    userFragment.setNewBadgeVisible(true);
                    }
                    versionType=1;
                    LoginActivity.updateShown = true;
                    }
                }
            else if(msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 ==5){
                //调用主界面是否更新数据接口
                ResMainActivity res = (ResMainActivity) msg.obj;
                // An empty stored sign means no special-news sign has been saved yet, so the popup
                // is not shown on that pass.
                String newsSign = ActivityStack.dataManager.getSpecialNewsSign();
                firstNewsCreateTime=res.data.FirstNewsCreateTime;
                firstQuestionCreateTime=res.data.FirstQuestionCreateTime;
                if(!TextUtils.isEmpty(newsSign)) {
                    if (!newsSign.equals(res.data.SpecialNewsSign)) {
                        createPop(res);
                        showMainactivity=true;
                        }
                    }
                // The news red dot lights when the server's newest news time differs from the one
                // stored in UserSession; an empty server time leaves it unchanged.
                String newTime = new UserSession(MainActivity.this).getNewsCreateTime();
                if(!TextUtils.isEmpty(firstNewsCreateTime)) {
                    if (!newTime.equals(firstNewsCreateTime)) {
                        if (parkFragment != null)
                            parkFragment.setNewsRedPointVisible(true);
                        }
                    }
                // In the same way, the questionnaire entry is highlighted when the newest question
                // time differs from the stored one.
                String quesTime = ActivityStack.dataManager.getQuestionCreateTime();
                if(!TextUtils.isEmpty(firstQuestionCreateTime)) {
                    if (!quesTime.equals(firstQuestionCreateTime)) {
                        if (serviceFragment != null)
                            serviceFragment.setQuestionnaireHighlight(true);
                    }
                }
            }
        }
    };

    /**
     * Applies a fresh parking state. It pushes the balance to the park tab, sets the arrears dot
     * and the order flag, then either starts UpdateService with the remaining time or stops it and
     * leaves the clock view. On the park tab it also highlights the icon and lists the parked
     * cars.
     */
    private void onGetStatusSuccess(){
        // 获取登陆时状态时，设置停车状态
        //主页中金额的获取
        ActivityStack.dataManager.setBalance(parkState.OveragePrice);
        parkFragment. refreshBalance();
        ToastUtil.debug("setBalance main");
        //****************************欠费提示*******************************
        arrearStatus = parkState.ArrearsStatus;
        // ArrearsStatus "1" lights the recharge dot, any other non-empty value clears it, and an
        // empty or null value leaves the dot as it was.
        if (!TextUtils.isEmpty(arrearStatus) && EXIST_ARREAR_RECORD.equals(arrearStatus)) {
            if(parkFragment!=null){
                parkFragment.setRechargeRedPointVisible(true);
            }
        }else if (!TextUtils.isEmpty(arrearStatus) && !EXIST_ARREAR_RECORD.equals(arrearStatus)){
            if(parkFragment!=null){
            parkFragment.setRechargeRedPointVisible(false);
            }
        }
        setOrderState(parkState);
        if (!parkState.hasParking()) {//hasParking 是否有在停车
            parkFragment.setStopingCarsVisible(false);
            parkFragment.updateParkingBlink(false);
            Intent intent = new Intent(MainActivity.this,
                    UpdateService.class);
            stopService(intent);

            // hideClockFragment runs only when parking was active before this update.
            if (showPark) {
                hideClockFragment();
            }
            showPark = false;
        } else {
            showPark = true;
            // RemainTime goes to UpdateService in the times extra with service set to 1; starting
            // a service that is already running delivers the new intent to it through
            // onStartCommand.
            int ptime = parkState.RemainTime;
            if (checkId == R.id.tab1) {
                parkFragment.updateParkingBlink(true);// 停车图标高亮显示
                parkFragment.setStopingCarsVisible(true);
                parkFragment.showParkStates(parkState.getAllParkList());// 当前停车的各个车辆的停车点信息
            }
            Intent intent = new Intent(MainActivity.this, UpdateService.class);// 启动轮询时间服务
            intent.putExtra("service", 1);
            intent.putExtra("times", ptime);
            startService(intent);
        }
    }

    private void judgeLogin() {
        // 获取当前登陆的start状态，判断登陆处还是停车主页
        if (status != 0) {
            UserSession usersession = new UserSession(this);
            requestLogin(usersession.getPhoneNumber(),
                    usersession.getPassword());
        }
        else {
            requestParkState(null);
        }
    }

    /**
     * Adds the clock fragment to the shared container on first use and shows it later;
     * canShowClock is cleared on every call. The caller must have begun ft.
     */
    private void isTabClock() {
        ClockLocFragmentMain.canShowClock = false;
        if (clockFragment == null) {
            clockFragment = new ClockLocFragmentMain();
            ft.add(R.id.flay_clock, clockFragment);
        }
        else {
            ft.show(clockFragment);
        }
    }

    /**
     * Adds or shows the park fragment in the pending transaction ft, resets the head button to its
     * first frame with statu 0, hides the search button and requests parking state. Callers begin
     * ft before this call and commit it after.
     */
    private void isTabPark() {
        if (parkFragment == null) {
            parkFragment = new ParkingFragment();
            ft.add(R.id.flay_clock, parkFragment, "park");
        }
        else {
            ft.show(parkFragment);
        }
        statu = 0;
        headButton.setBackgroundResource(R.drawable.park_add_1);
        headButton.setVisibility(View.VISIBLE);
        head_parknear_search.setVisibility(View.INVISIBLE);
        requestParkState(null);
    }

    private void isTabUser() {
        if (userFragment == null) {
            userFragment = new ParkUserFragment();
            // The user tab asks this gate before storage-dependent actions; it starts the
            // permission check and returns storageGranted as the permission callbacks below have
            // set it.
            userFragment.setActionGate(new ParkUserFragment.ActionGate() {
                @Override
                public boolean isAllowed() {
                    StoragePermission.checkStoragePermission(MainActivity.this);
                    return storageGranted;
                }
            });
            ft.add(R.id.flay_clock, userFragment, "user");
        }
        else {
            ft.show(userFragment);
        }
        headButton.setVisibility(View.INVISIBLE);
        head_parknear_search.setVisibility(View.INVISIBLE);
    }

    /**
     * Same add-or-show pattern on the shared transaction; the head and search buttons are hidden
     * for this tab.
     */
    private void isTabService() {
        if (serviceFragment == null) {
            serviceFragment = new ParkServiceFragment();
            ft.add(R.id.flay_clock, serviceFragment, "service");
        }
        else {
            ft.show(serviceFragment);
        }
        headButton.setVisibility(View.INVISIBLE);
        head_parknear_search.setVisibility(View.INVISIBLE);
    }
    /**
     * 附近tab切换
     */
    private void isTabNear() {
        // Unlike the other tab methods it leaves head_parknear_search as it is; onChecked shows
        // rlay_search for this tab instead.
        if (nearFragment == null) {
            nearFragment = new ParkNearViewFragmentSearch();
            ft.add(R.id.flay_clock, nearFragment, "near");
        } else {
            ft.show(nearFragment);
        }
        headButton.setVisibility(View.INVISIBLE);
    }
    /**
     * 主页4个tab监听事件,
     */
    @Override
    public void onChecked(int id) {
        // One transaction per switch: every fragment is hidden, then the chosen tab is added or
        // shown, and the final commit applies both together.
        ft = fm.beginTransaction();
        hideFragments();// 将主页tab切换中的所有Fragment处于hidden状态
        checkId = id;
        // Any tab change leaves timed-parking mode, so the next showClockFragment call opens the
        // clock again.
        showClock = false;
        rlay_search.setVisibility(View.GONE);
            switch (id) {
                case R.id.tab1:
                    isTabPark();
                    setTopTitle("停车");
                    listBtn.setVisibility(View.GONE);
                    // Restores the parked-cars view and the icon highlight from the last state,
                    // without waiting for the state request below.
                    if (showPark) {
                        parkFragment.setStopingCarsVisible(true);
                        parkFragment.updateParkingBlink(true);// 停车图标高亮显示
                    }
                requestParkState(this);
                break;
            case R.id.tab2:
                rlay_search.setVisibility(View.VISIBLE);
                isTabNear();
                setTopTitle("附近");
                parkFragment.updateParkingBlink(false);// 停车轮胎图标
                if (showListButton)
                    listBtn.setVisibility(View.VISIBLE);//附近页面显示是否使用列表的切换按钮，
                break;
            case R.id.tab3:
                isTabService();
                setTopTitle("服务");
                parkFragment.updateParkingBlink(false);// 停车轮胎图标
                listBtn.setVisibility(View.GONE);
                break;
            case R.id.tab4:
                isTabUser();
                setTopTitle("我的");
                parkFragment.updateParkingBlink(false);//停车轮胎图标
                listBtn.setVisibility(View.GONE);
                break;
            // tab5 changes no fragment. Its transaction is never committed, so the hides above do
            // not take effect and the current fragment stays visible, although checkId becomes
            // tab5.
            case R.id.tab5:
                break;

            default:
                isTabPark();
                break;
        }

            if(id!=R.id.tab5){
            ft.commit();
            }
        // Every tab change closes the circular menu, and toggleAddAni brings the overlay and icon
        // in line with it.
        leftCenterMenu.close(true);
        toggleAddAni();
    }


    public void setTopTitle(String title) {
        tv_title.setText(title);
    }

    private void hideFragments() {
        // The network check only shows a warning; the switch goes on regardless.
        if (!NetworkUtils.isNetworkAvailable(MainActivity.this)) {
            ToastUtil.showToast("无法连接网络");
        }

        if (parkFragment != null) {
            ft.hide(parkFragment);
        }
        if (userFragment != null) {
            ft.hide(userFragment);
        }
        if (serviceFragment != null) {
            ft.hide(serviceFragment);
        }
        if (nearFragment != null) {
            ft.hide(nearFragment);
        }
        if (clockFragment != null) {
            ft.hide(clockFragment);
        }
    }

    /**
     * 请求停车状态，请求成功（或失败）后会有对应的事件通知
     */
    public void requestParkState(Context context) {
        // Each call starts the service again; a service that is already running receives the new
        // start through onStartCommand.
        startService(new Intent(MainActivity.this, BentherTimeUpdateService.class));
    }

    /**
     * 请求停车状态
     */
    public void queryParkState() {
        // Queries the parking state for the current park user id, with 4 as the reply code.
        String urlStr = "https://app.parking.example:6699/Index.aspx?versontype=1&t=transaction&method=parking&parkuserid="
                + ActivityStack.dataManager.getParkUserId();
        ApiRequest2.getInstance(this).sendRequest(urlStr,
                new HttpResponseHandler(this, handler, 4,
                        new ResParkState()));
    }

    /**
     * 功能说明：控制请求停车状态服务的handler请求
     */
    public void getParkStateOnTime() {
        ApiRequest2.getInstance(this);
        // The reply reaches the handler with code 2, the polled-state branch.
        ApiRequest2.requestParkingState(handler, 2);
    }

    /**
     * The reply reaches the handler with code 1, which the login branches handle.
     */
    private void requestLogin(final String usernamenumber, String password) {
        String url = String
                .format("https://app.parking.example:6699/Index.aspx?versontype=1&t=member&method=login&mobileno=%s&pwd=%s",
                        usernamenumber, password);
        ToastUtil.debug("开始自动登录");
        ApiRequest2.getInstance(this).sendRequest(url,
                new HttpResponseHandler(this, handler, 1, new ResLogin()));
    }

    public ResParkState getParkState() {
        return parkState;
    }

    // 点击事件，显示定时泊车页面或者隐藏定时泊车页面
    public synchronized void showClockFragment(int pos) {
        // 传值判断定时泊车类型
        ClockLocFragmentMain.setSelectedPark(pos);
        ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_out);
        hideFragments();
        if (!showClock) {
            if (checkId == R.id.tab1) {
                isTabClock();
            }
            showClock = true;
        }
        else {
            isTabPark();
            showClock = false;
        }
        ft.commit();
    }

    // 隐藏定时泊车页面
    public void hideClockFragment() {
        // Does nothing unless the clock view is showing.
        if (showClock) {
            ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_out);
            hideFragments();
            isTabPark();
            showClock = false;
                // commitAllowingStateLoss lets this run from handler and RxBus callbacks that may
                // arrive after the activity state has been saved.
                ft.commitAllowingStateLoss();
            // isTabClock sets canShowClock to false on each show, so the parked-cars view comes
            // back here only if the flag has been set true since then.
            if (ClockLocFragmentMain.canShowClock) {
                parkFragment.setStopingCarsVisible(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in onCreate and initView. The re-login receiver is removed
        // through LocalBroadcastManager and the service receiver through the Context.
        super.onDestroy();
        if (serviceReceiver != null) {
            unregisterReceiver(serviceReceiver);
        }
        if (reLoginBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(reLoginBroadcastReceiver);
        }
        RxBus.getDefault().unregister(this);
    }

    /**
     * Hides with INVISIBLE, unlike onChecked, which uses GONE, so here the header keeps the
     * button's space.
     */
    public void showListButton(boolean flag) {
        if (flag) {
            listBtn.setVisibility(View.VISIBLE);
        }
        else {
            listBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the update dialog from resUpdate with outside taps disabled. Flag 1 adds a cancel
     * button beside the immediate-update button, while flag 2 hides cancel and leaves only the
     * download button. Both buttons start ApkDownloader with download_url and dismiss the dialog.
     */
    private void showDialog() {
        final UpdateDialog updateDialog = new UpdateDialog(MainActivity.this);
        updateDialog.show();
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setMessage(resUpdate.data.version_msg);
        // 以后再说 点击事件
        if (resUpdate.data.flag == 1) {
            updateDialog.setCancelListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                }
            });
            updateDialog.setSubButton(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ApkDownloader(MainActivity.this, resUpdate.data.download_url).start();
                    updateDialog.dismiss();
                }
            }, "立即更新", R.drawable.button_login_selector);

        } else if (resUpdate.data.flag == 2) {
            updateDialog.hideCancelButton();
            updateDialog.setSubButton(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ApkDownloader(MainActivity.this, resUpdate.data.download_url).start();
                    updateDialog.dismiss();
                }
            }, "更新", R.drawable.button_login_selector);
        }
    }

    // 返回键：关闭定时泊车页面或退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes a visible clock fragment; otherwise it goes through exit's double-press
        // check. The key is always consumed, so the default finish never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (clockFragment != null && !clockFragment.isHidden()) {

                hideClockFragment();
            } else {
                exit();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void exit() {
        // Example: with mExitTime at 0, a press at 10000 ms gives a gap over 1500, so it shows the
        // toast and stores 10000; a second press at 11200 gives a gap of 1200, which is within
        // INTERVAL, so the app exits.
        if ((System.currentTimeMillis() - mExitTime) > INTERVAL) {
            ToastUtil.showToast("再按一次退出"+CityConfig.defaultParkingApp);
            mExitTime = System.currentTimeMillis();
        } else {
            // Stops polling and any custom toast, then finishes and kills the process, so the
            // static state held here ends with it.
            stopService(new Intent(MainActivity.this, UpdateService.class));
            ToastCustom.getInstance().cancel();
            MainActivity.this.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
    /**
     * Static read of the last balance; returns 0.0 before any state has been received.
     */
    public static double returnUserMoney() {
       return  parkState != null ? parkState.OveragePrice : 0.0;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes state on return when on the park tab, or when TO_REQUEST is set and the clock
        // may be shown. TO_REQUEST is cleared each time, and onResume starts the same request
        // right after.
        if (checkId == R.id.tab1||(TO_REQUEST&&ClockLocFragmentMain.canShowClock)) {
            TO_REQUEST=false;
            requestParkState(null);
        }
    }
	// 显示网络提示框
    public void showNetError() {
        // errorDialog doubles as a guard: while a dialog is on screen, further calls do nothing,
        // and the button clears the field so a later failure can show a new one. The retry button
        // is set to GONE, so only the confirm button is visible.
        if (errorDialog == null) {
            errorDialog = new AttentionDialog(MainActivity.this);
            errorDialog.show();
            errorDialog.setCanceledOnTouchOutside(false);
            final TextView cal = (TextView) errorDialog
                    .findViewById(R.id.prompt_cal);// 取消
            final TextView ok = (TextView) errorDialog.findViewById(R.id.prompt_sub);// 重试
            ok.setVisibility(View.GONE);
            cal.setText("确定");
            cal.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorDialog.dismiss();
                    errorDialog = null;
                }
            });
            ok.setText("同步计时");
            ok.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorDialog.dismiss();
                    errorDialog = null;
                    requestParkState(getApplicationContext());
                    requestParkState(MainActivity.this);
                }
            });
            TextView promptText = (TextView) errorDialog.findViewById(R.id.prompt_text);
            promptText.setText("网络异常，获取停车状态失败，您当前的停车状态可能不正确，请检查手机网络！");
        }
    }
    /**
     * The stored order flag is true only when IsBespeak is exactly "1"; a null state or any other
     * value clears it.
     */
    private void setOrderState(ResParkState parkState) {
        DbPrefs db = new DbPrefs();
        String lastStop = parkState != null ? parkState.IsBespeak : null;
        if (lastStop != null && lastStop.equals("1")) {
            db.setOrderFlag(true);
        }
        else {
            db.setOrderFlag(false);
        }
    }

    /**
     * 用于确认用户金额
     *
     * @return
     */
    public double getAccountMoney() {
        // Returns 0.0 while no parking state has been received.
        return parkState != null ? parkState.OveragePrice : 0.0;
    }

    /**
     * Turns polling ticks into a polled state request only while the park tab is current, and asks
     * for a full state refresh after a successful park.
     */
    class ServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("com.szchmtech.parkingfee.services.acition")) {
                // 轮询时get停车状态信息
                if (checkId == R.id.tab1) {
                    getParkStateOnTime();
                }
            }
            else if (intent != null && intent.getAction().equals("com.szchmtech.parkingfee.park.success.acition")) {
                requestParkState(MainActivity.this);
                ToastUtil.debug("PARK_SUCCESS_ACTION");
            }

        }
    }

    /**
     * Builds three round sub-buttons (bill, back-pay and recharge, in that order) fanned on the
     * configured radius from −45 to −135 degrees around addImageView. Opening or closing the menu
     * calls toggleAddAni so the overlay and icon follow it, and each sub-button opens its
     * activity.
     */
    private void setCircularFloatingActionMenu(){
        int width = getResources().getDimensionPixelSize(R.dimen.red_action_menu_radius);

        int bluewidth = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size);

        getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin);

        CircularMenuItemFactory.CircularSubButtonBuilder subButtonBuilder=new CircularMenuItemFactory.CircularSubButtonBuilder(this);
        subButtonBuilder.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_action_blue_selector))
                ;
        FrameLayout.LayoutParams blueContentParams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        subButtonBuilder.setLayoutParams(new FrameLayout.LayoutParams(bluewidth,bluewidth));


        ImageView rechargeItem = new ImageView(this);
        ImageView returnItem=new ImageView(this);

        ImageView billItem=new ImageView(this);
        //设置图标
        billItem.setImageDrawable(getResources().getDrawable(R.drawable.service_billdetail_icon));
        returnItem.setImageDrawable(getResources().getDrawable(R.drawable.service_backpay_icon));
        rechargeItem.setImageDrawable(getResources().getDrawable(R.drawable.service_recharge_newicon));

        leftCenterMenu = new CircularActionMenu.CircularMenuBuilder(this)
                .addSubActionView(subButtonBuilder.setContentView(billItem,blueContentParams).build())
                .addSubActionView(subButtonBuilder.setContentView(returnItem,blueContentParams).build())
                .addSubActionView(subButtonBuilder.setContentView(rechargeItem,blueContentParams).build())
                .setRadius(width)
                .setStartAngle(-45)
                .setEndAngle(-135)
                .attachTo(addImageView)
                .setStateChangeListener(new CircularActionMenu.CircularMenuListener() {
                    @Override
                    public void onMenuOpened(CircularActionMenu menu) {
                        //开启
                        toggleAddAni();
                    }

                    @Override
                    public void onMenuClosed(CircularActionMenu menu) {
                        //关闭
                        toggleAddAni();
                    }
                })
                .build();

rechargeItem.setOnClickListener(new OnClickListener() {
    @Override
    public void onClick(View v) {
        startActivity(new Intent(MainActivity.this,RechargeActivity.class));
    }
});

        returnItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,BackPayActivity.class));
            }
        });
billItem.setOnClickListener(new OnClickListener() {
    @Override
    public void onClick(View v) {
        startActivity(new Intent(MainActivity.this,BillDetailsActivity.class));
    }
});
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the menu on pause keeps it from staying open behind the next screen;
        // toggleAddAni then hides the overlay.
        leftCenterMenu.close(true);
        toggleAddAni();
    }


    @Override
    protected void getFirstData() {

    }

    @Override
    protected void getNextData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.transpantview:
                // The full-screen overlay shown while the menu is open catches outside taps and
                // closes the menu.
                leftCenterMenu.close(true);
                toggleAddAni();
                break;
        }
    }
    /**
     * The null check covers calls made before the menu is built. Otherwise the overlay is visible
     * and the checked icon is shown exactly while the menu is open.
     */
    private void toggleAddAni() {
        if (null != leftCenterMenu) {
            if (leftCenterMenu.isOpen()) {
                transpantview.setVisibility(View.VISIBLE);
                addImageView.setImageResource(R.drawable.app_radio_icon5_check);
            } else {
                transpantview.setVisibility(View.GONE);
                addImageView.setImageResource(R.drawable.app_radio_icon5);
            }
        }
    }

    @Override
    protected void onResume() {
        // Every resume requests parking state, whatever the tab; the title is reset only on the
        // park tab.
        super.onResume();
        if (checkId == R.id.tab1) {
        setTopTitle("停车");
        }
        requestParkState(this);
    }


    /**
     * PermissionsDispatcher runs this once both storage permissions are granted, setting the flag
     * that the user tab's gate returns.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void getPermission() {
        storageGranted=true;
}

    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showRationaleForStorage(final PermissionRequest request) {
        DialogUtils.showTwoButtonDialog(this, "需要您授权SD卡权限", new DialogUtils.ActionCallback() {
            @Override
            public void onAction() {
                request.proceed();
            }
        }, new DialogUtils.ActionCallback() {
            @Override
            public void onAction() {
                request.cancel();
            }
        }, false, "", "");

    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showDeniedForStorage() {
        Toast.makeText(this, "未授权SD卡访问权限", Toast.LENGTH_SHORT).show();
        storageGranted=false;
}

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showNeverAskForStorage() {
        Toast.makeText(this, "未授权SD卡访问权限", Toast.LENGTH_SHORT).show();
        storageGranted=false;
}
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StoragePermission.onStorageRequestResult(this, requestCode, grantResults);
    }

}
