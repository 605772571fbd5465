/*
 * On each broadcast, fetches the notification manager and calls showAlarmNotification. When
 * NotifyPrefs has shaking enabled, it also starts a repeating vibration that a main-thread Handler
 * cancels three seconds later.
 */
package com.lanlatro.roadparking.tianjin.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Vibrator;

import com.lanlatro.roadparking.tianjin.user.NotifyPrefs;

/**
 * 闹钟提醒提示
 *
 */
public class AlarmReceiver extends BroadcastReceiver {
    NotificationManager notificationManager;

    public AlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        showAlarmNotification(context);
        if (NotifyPrefs.isShackEnabled(context)) {
            Vibrator vib;
            vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            long[] pattern = {100, 100, 100, 1000}; // OFF/ON/OFF/ON...
            // Repeat index 0 loops the whole 1300 ms pattern. Until the cancel at 3000 ms, the
            // device buzzes for 100 ms and then 1000 ms, twice over. Two more 100 ms pulses then
            // start at 2700 and 2900 ms, and the last one ends with the cancel.
            vib.vibrate(pattern, 0);
            // onReceive runs on the main thread, so cancel() is posted to it for 3 s later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    vib.cancel();
                }
            }, 3000);
        }
    }

    private void showAlarmNotification(Context context) {
    }
}
