/*
 * Reads device and app facts from the system: screen density, IMEI, model, brand, app version and
 * whether external storage is mounted. getDeviceId goes through ActivityStack.application, so that
 * must be set before it is called; the other methods need only a context or no context at all.
 */
package com.lanlatro.roadparking.tianjin.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.lanlatro.roadparking.tianjin.base.ActivityStack;

/**
 * 设备信息工具类
 */
public class DeviceUtils {

    /**
     * dp 转 px，按系统屏幕密度
     */
    public static int dpToPx(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5 px. The system metrics are used, so no context is needed.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 设备的 IMEI，没有权限或取不到时为 ""
     */
    public static String getDeviceId() {
        try {
            TelephonyManager tm = (TelephonyManager) ActivityStack.application.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = tm.getDeviceId();
            return deviceId == null ? "" : deviceId;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 应用版本名，withCode 为 true 时加上版本号，如 "1.2.3.18"
     */
    public static String getVersionName(Context context, boolean withCode) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return withCode ? info.versionName + "." + info.versionCode : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean hasSdCard() {
        // True only for MEDIA_MOUNTED; a card that is mounted read-only counts as absent.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean isSdCardAvailable() {
        return hasSdCard();
    }
}
