// Stand-in for the Yinsheng pay plugin: startPay makes no payment and answers "cancel" through the
// callback on the main thread. Only a test calls setResult to give another answer.
package com.yinsheng.android.app.merchant;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class YSPayAssist {
    private static final YSPayAssist INSTANCE = new YSPayAssist();
    private static String result = "cancel";

    public static void setResult(String payResult) {
        result = payResult;
    }

    public static YSPayAssist getInstance() {
        return INSTANCE;
    }

    public void startPay(Activity activity, final IActionCallBack callBack, String json, String pluginApk) {
        final String answer = result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.callBack(answer);
            }
        });
    }
}
