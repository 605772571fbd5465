/*
 * Shows toasts and writes logcat lines. Every toast is posted to a main-thread Handler and uses
 * ActivityStack.application, so callers on any thread and in any activity state go through one
 * path, and the Context arguments of the overloads are ignored. The many named variants only
 * forward to show, showLong or one of the Log calls, with the fixed tag "parking" unless a tag or
 * class is given.
 */
package com.lanlatro.roadparking.tianjin.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.lanlatro.roadparking.tianjin.base.ActivityStack;

/**
 * 提示和日志工具类。提示用应用的 Context 在主线程显示，任何线程都可以调用
 */
public class ToastUtil {
    private static final String TAG = "parking";
    /**
     * Created when the class loads and bound to the main looper, so posts run on the UI thread
     * whichever thread calls.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 显示提示
     */
    public static void show(final String msg) {
        // Because the toast is posted and not shown directly, it appears only after the current
        // main-thread work finishes, even when called from the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActivityStack.application, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(Context context, String msg) {
        show(msg);
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showToast(Context context, String msg) {
        show(msg);
    }

    public static void showShort(String msg) {
        show(msg);
    }

    public static void showLong(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActivityStack.application, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void showMessage(String msg) {
        show(msg);
    }

    public static void showTip(String msg) {
        show(msg);
    }

    public static void showError(String msg) {
        show(msg);
    }

    public static void showError(Context context, String msg) {
        show(msg);
    }

    /**
     * 调试日志
     */
    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debugLog(String msg) {
        debug(msg);
    }

    public static void showDebug(String msg) {
        debug(msg);
    }

    public static void showLog(String msg) {
        debug(msg);
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(Class<?> clazz, String msg) {
        // The class's simple name is used as the tag; an anonymous class has an empty simple name.
        Log.d(clazz.getSimpleName(), msg);
    }

    public static void logDebug(String msg) {
        debug(msg);
    }

    public static void logTagged(Class<?> clazz, String msg) {
        log(clazz, msg);
    }

    public static void logMessage(Class<?> clazz, String msg) {
        log(clazz, msg);
    }

    public static void logInfo(Class<?> clazz, String msg) {
        Log.i(clazz.getSimpleName(), msg);
    }

    public static void logWarning(String msg) {
        Log.w(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void logError(Class<?> clazz, String msg) {
        Log.e(clazz.getSimpleName(), msg);
    }
}
