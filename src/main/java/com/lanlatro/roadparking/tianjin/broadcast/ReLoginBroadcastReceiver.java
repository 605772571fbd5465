/*
 * Delivers an in-app relogin signal through LocalBroadcastManager: sendReLoginBroadcast posts an
 * intent with the fixed ACTION, and a receiver returned by register forwards it to its
 * ReLoginListener with an empty string. setListener must be called before any such broadcast
 * arrives, because onReceive calls the listener without a null check.
 */
package com.lanlatro.roadparking.tianjin.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class ReLoginBroadcastReceiver extends BroadcastReceiver {

    private static final String ACTION = "com.szchmtech.parkingfee.broadcast.ReLoginBroadcastReceiver";

    public interface ReLoginListener {
        void onRelogin(String content);
    }

    private ReLoginListener listener;

    public void setListener(ReLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(ACTION)) {
            listener.onRelogin("");
        }
    }

    public static void sendReLoginBroadcast(Context context) {
        Intent intent = new Intent(ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }


    /**
     * Keep the returned receiver to attach a listener and to unregister it later through the same
     * LocalBroadcastManager.
     */
    public static ReLoginBroadcastReceiver register(Context context) {
        ReLoginBroadcastReceiver receiver = new ReLoginBroadcastReceiver();
        IntentFilter filter = new IntentFilter(ACTION);
        filter.setPriority(Integer.MAX_VALUE);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        return receiver;
    }
}
