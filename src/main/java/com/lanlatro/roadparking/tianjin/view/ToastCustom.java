package com.lanlatro.roadparking.tianjin.view;

import android.widget.Toast;

import com.lanlatro.roadparking.tianjin.base.ActivityStack;

/**
 * One reusable short Toast on the application context. A new text replaces the one showing
 * instead of queueing behind it.
 */
public class ToastCustom {
    private static ToastCustom instance;
    private Toast toast;

    private ToastCustom() {
    }

    public static ToastCustom getInstance() {
        if (instance == null) {
            instance = new ToastCustom();
        }
        return instance;
    }

    /**
     * Must run on a thread with a Looper (the main thread), because the Toast is made there.
     */
    public void show(String str) {
        if (toast == null) {
            toast = Toast.makeText(ActivityStack.application, str, Toast.LENGTH_SHORT);
        } else {
            toast.setText(str);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
