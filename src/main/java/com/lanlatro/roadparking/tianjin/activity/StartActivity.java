/*
 * Splash screen shown at launch. It hides the cloud and logo images, shows a full-screen
 * background, starts UpdateService and hands the location, storage and phone-state permission
 * check to StartPermission. A background thread waits 1500 ms and then calls navigateNext, which
 * picks GuideActivity, MainActivity or LoginActivity from the UserSession state and finishes this
 * page. Permission results are forwarded to StartPermission, and the annotated methods below give
 * the dialog, toast and no-op responses for those three permissions.
 */
package com.lanlatro.roadparking.tianjin.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.base.BaseActivity;
import com.lanlatro.roadparking.tianjin.base.ParkApplication;
import com.lanlatro.roadparking.tianjin.service.UpdateService;
import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.util.DialogUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 描述:启动页面
 */
@RuntimePermissions
public class StartActivity extends BaseActivity {
    private ImageView cloudView1;
    private ImageView cloudView2;
    private ImageView cloudView3;
    private UserSession userSession;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        ParkApplication app = (ParkApplication) this.getApplication();
        isFirstLoad = true;
        ActivityStack.dataManager.setLastAccount("");
        // 导入界面主布局
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before setContentView, because Android throws if a
        // window feature is requested after content has been added.
        setContentView(R.layout.activity_start);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        cloudView1 = (ImageView) findViewById(R.id.iv_cloud_1);
        cloudView2 = (ImageView) findViewById(R.id.iv_cloud_2);
        cloudView3 = (ImageView) findViewById(R.id.iv_cloud_3);
        cloudView1.setVisibility(View.GONE);
        cloudView2.setVisibility(View.GONE);
        cloudView3.setVisibility(View.GONE);

        ImageView logoView = (ImageView) findViewById(R.id.start_iv_logo);
        RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.start_rl_parent);
        parentLayout.setBackgroundResource(R.drawable.start_tj);
        logoView.setVisibility(View.GONE);

        // 启动软件更新的查询服务
        startService(new Intent(this, UpdateService.class));

        // 延时后跳转到下一页面
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The navigation runs on a plain thread after a 1500 ms sleep. The permission
                    // check below starts at once on the main thread, so the permission request and
                    // the wait overlap.
                    Thread.sleep(1500);
                    navigateNext();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        StartPermission.checkStartPermissions(StartActivity.this);
    }

    /**
     * Left empty and without a super call, so whatever status bar setup BaseActivity does here is
     * skipped for this full-screen page.
     */
    @Override
    protected void initStatusBar() {
    }

    /**
     * First launch wins: the flag is cleared and the guide is shown even if credentials exist.
     * Otherwise a stored user id and token, both non-empty, open MainActivity with status 1. Every
     * other combination, including a user id without a token, opens LoginActivity.
     */
    private void navigateNext() {
        userSession = new UserSession(this);
        //第一次启动,跳到第一次启动页面
        if (userSession.isFirstLaunch()) {
            userSession.setFirstLaunch(false);
            startActivity(new Intent(StartActivity.this, GuideActivity.class));
            //非第一次启动且获取到账号密码,自动登录
        } else if (!userSession.getUserId().equals("") && !userSession.getToken().equals("")) {
            Intent intent = new Intent(StartActivity.this, MainActivity.class);
            intent.putExtra("status", 1);
            startActivity(intent);
            //非第一次启动,未获取到token,跳到登陆页面
        } else if (!userSession.getUserId().equals("") && userSession.getToken().equals("")) {
            startActivity(new Intent(StartActivity.this, LoginActivity.class));
        } else {
            startActivity(new Intent(StartActivity.this, LoginActivity.class));
        }
        // Finishing removes the splash page from the back stack, so pressing Back on the next
        // screen does not return here.
        this.finish();
    }

    /**
     * Empty body, so nothing runs once the three permissions are granted. The annotation declares
     * the permission set that the other callbacks share.
     */
    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE})
    void requestLocationPermission() {
    }

    /**
     * 提示框，需要说明权限的时候调用
     */
    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE})
    void showPermissionRationale(final PermissionRequest request) {
        // The first callback proceeds with the pending system request and the second cancels it.
        DialogUtils.showTwoButtonDialog(this, "",
                new DialogUtils.ActionCallback() {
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
                }, false, "", "");
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE})
    void showPermissionDenied() {
        Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE})
    void showNeverAskAgain() {
        //没有对权限请求继续进行处理。
    }


    /**
     * The results are passed on to StartPermission after the superclass handling.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StartPermission.onStartPermissionResult(this, requestCode, grantResults);
    }
}
