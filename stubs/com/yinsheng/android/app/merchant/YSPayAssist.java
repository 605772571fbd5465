// Stand-in for the Yinsheng pay plugin: startPay makes no payment and answers "cancel" through the
// callback on the main thread.
package com.yinsheng.android.app.merchant;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class YSPayAssist {
    private static final YSPayAssist INSTANCE = new YSPayAssist();

    public static YSPayAssist getInstance() {
        return INSTANCE;
    }

    public void startPay(Activity activity, final IActionCallBack callBack, String json, String pluginApk) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.callBack("cancel");
            }
        });
    }
}
