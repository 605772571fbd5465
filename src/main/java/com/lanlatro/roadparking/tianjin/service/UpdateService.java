/*
 * On creation, uploads the local app log when the session reports one is due. It writes the log to
 * a timestamped file on external storage, builds the upload URL with phone type, system and
 * version, and runs an UploadTask whose reply handler resets the session's log info on success.
 * onStartCommand only reads an operation code from the intent, saving a "times" extra into the
 * static updateTimes for code 1. onDestroy cancels the timers and all notifications.
 */
package com.lanlatro.roadparking.tianjin.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import com.lanlatro.roadparking.tianjin.user.UserSession;
import com.lanlatro.roadparking.tianjin.util.FileUtils;
import com.lanlatro.roadparking.tianjin.util.FormatUtils;
import com.lanlatro.roadparking.tianjin.util.PhoneUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.lanlatro.roadparking.tianjin.http.BaseResponseHandler;
import com.lanlatro.roadparking.tianjin.http.UploadTask;

import d.a.b.a.a.g;

import java.io.File;
import java.util.Timer;

public class UpdateService extends Service {
    static int updateTimes = 0;
    NotificationManager notificationManager;
    /**
     * A constant holding 0, which lets it serve as a case label in onStartCommand and as the
     * default for the "service" extra.
     */
    private final int defaultFlag = 0;
    private PowerManager.WakeLock wakeLock = null;
    private UserSession phoneInfoHelper;
    private Timer updateTimer, logTimer;

    public final String logDirPath = "/gonggong/cache/log";

    public UpdateService() {
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        phoneInfoHelper = new UserSession(this);
        uploadAppLog();
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {

        if (notificationManager == null) {
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(
                    getApplicationContext().NOTIFICATION_SERVICE);
        }
        // A null intent skips the switch and leaves updateTimes unchanged.
        if (intent != null) {
            final int operation = intent.getIntExtra("service", defaultFlag);
            switch (operation) {
                case defaultFlag:
                    ToastUtil.logDebug("APP_UPDATE");
                    break;
                case 1:
                    ToastUtil.logDebug("TIME_UPDATE");
                    updateTimes = intent.getIntExtra("times", 0);
                    break;
                default:
                    break;
            }
        }
        return super.onStartCommand(intent, flag, startId);
    }

    private void cancelNotifications() {
        notificationManager.cancelAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (logTimer != null) {
            logTimer.cancel();
            logTimer = null;
        }
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
        cancelNotifications();
    }



    private void uploadAppLog() {
        if (!phoneInfoHelper.shouldUploadLog()) {
            return;
        }
        String baseUrl = "https://app.parking-service.example:6699/Index.aspx?versontype=1&t=other&method=addapplog&" +
                "phonetype=" + phoneInfoHelper.getPhoneType() + "&phonesystem=" + phoneInfoHelper.getPhoneSystem() + "&version=" + phoneInfoHelper.getVersion();
        // null when external storage is not mounted or the write fails, and that null is what reaches UploadTask.
        File file = createLogFile(phoneInfoHelper.getLocalLog());

        String httpUrl = FormatUtils.formatUrl(PhoneUtils.convertUrl(baseUrl));
        try {
            g entity = FormatUtils.buildEntity(httpUrl);
            // Logs only up to and including "aspx", which leaves out the query string with the
            // phone details. If "aspx" were absent, indexOf would give -1 and only the first three
            // characters would be logged.
            ToastUtil.logDebug("upload file url --" + httpUrl.substring(0, httpUrl.indexOf("aspx") + 4));
            // Exceptions from building the entity or starting the task are caught below; the
            // upload is then skipped and the session's log info is not reset.
            new UploadTask(httpUrl, 0, file, entity, uploadHandler).execute();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.logError("UpdateService--" + e.toString());
        }
    }

    private File createLogFile(String localTemp) {

        File file = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getExternalStorageDirectory(), logDirPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Each upload gets a new file named by the current epoch milliseconds, such as
            // 1234567890123.txt, so earlier files are not overwritten.
            file = new File(file, System.currentTimeMillis() + ".txt");
            try {
                FileUtils.saveToFile(file, localTemp);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.logError("UpdateService--" + e.toString());
                // A failed write returns null rather than a partly written file.
                file = null;
            }
        }

        return file;
    }

    private BaseResponseHandler uploadHandler = new BaseResponseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Calls setLogInfo(false, ...) with empty strings only when the reply is
            // RESPONSE_SUCCESS with arg1 0; any other reply leaves the session's log info as it
            // was for the next onCreate.
            if (msg.what == BaseResponseHandler.RESPONSE_SUCCESS && msg.arg1 == 0) {
                phoneInfoHelper.setLogInfo(false, "", "", "", "");
            }
        }
    };

}
