// Stand-in for the Alipay SDK's PayTask: pay() makes no payment and answers "cancelled by the
// user" (resultStatus 6001) in the SDK's result format.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String RESULT = "resultStatus={6001};memo={用户中途取消};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return RESULT;
    }
}
