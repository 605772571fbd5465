/*
 * The contract between a screen and the payment-password presenter, with its result callbacks.
 */
package com.lanlatro.roadparking.tianjin.util.paypwd;

public interface PayPwdView {

    interface PayPwdCallback {
        void onPasswordSet();

        void onRetry();
    }

    void checkPayPwd();

    void setCallback(PayPwdCallback callback);
}
