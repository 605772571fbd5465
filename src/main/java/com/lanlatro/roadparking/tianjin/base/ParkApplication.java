/*
 * Sets up process-wide state when the application starts: it gives ActivityStack the application
 * and a UserSession and installs CrashHandler as the default handler for uncaught exceptions. It
 * then starts analytics and a third-party SDK, and failures in either are printed and ignored.
 */
package com.lanlatro.roadparking.tianjin.base;

import android.app.Application;

import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.util.CityConfig;
import com.lanlatro.roadparking.tianjin.util.CrashHandler;
import com.lanlatro.roadparking.tianjin.util.analytics.StatsReporter;

import vendor.sdk.core.setup.api.SdkSetup;

public class ParkApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
        // These assignments come first because other code reads ActivityStack.application, for
        // example when LocationHelper builds its client.
        ActivityStack.application=this;
        ActivityStack.dataManager=new UserSession(this);
        //初始化错误管理
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        if (CityConfig.defaultCity.contains("")) {
            try {
                StatsReporter.init(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Third-party SDK setup
        try {
            SdkSetup.configure(this, "", false);
            SdkSetup.register(this, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
