/*
 * Turns an uncaught exception into a stack trace string, logs it and saves it with the device
 * model, OS version and app version through UserSession. It then hands the exception to the
 * handler that was the default when init ran, or kills the process if there was none. init must
 * run before any crash, because the context it stores is used while saving.
 */
package com.lanlatro.roadparking.tianjin.util;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.lanlatro.roadparking.tianjin.user.UserSession;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理：把异常信息存为应用日志（由 UpdateService 上传），再交给原来的处理器或结束进程
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = new CrashHandler();
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // 再次初始化时默认处理器可能已是本实例，不能交给自己
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter writer = new StringWriter();
        ex.printStackTrace(new PrintWriter(writer));
        String log = writer.toString();
        Log.e("CrashHandler", log);
        new UserSession(context).setLogInfo(true, Build.MODEL, Build.VERSION.RELEASE,
                DeviceUtils.getVersionName(context, false), log);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // With no earlier handler to pass to, the process is ended here so the app does not
            // carry on after the crash.
            Process.killProcess(Process.myPid());
        }
    }
}
