// Stand-in for the WeChat SDK's factory. The handle it makes answers as on a phone without WeChat:
// not installed, so no payment can start. Only a test calls setWXAppInstalled(true); then
// requests are accepted, but no payment is ever made.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static boolean wxAppInstalled;

    public static void setWXAppInstalled(boolean installed) {
        wxAppInstalled = installed;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return wxAppInstalled;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return wxAppInstalled;
            }

            @Override
            public boolean registerApp(String appId) {
                return wxAppInstalled;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return wxAppInstalled;
            }
        };
    }
}
