package com.lanlatro.roadparking.tianjin.helper;

import android.content.Context;

import com.lanlatro.roadparking.tianjin.activity.service.RechargeAmountPayActivity;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Sends WeChat payment requests through a singleton IWXAPI created from the first context passed
 * to getInstance. sendPayRequest checks that WeChat is installed and supports the API, shows a
 * toast and stops if either check fails, then registers RechargeAmountPayActivity.wxAppId and
 * sends the prepared PayReq.
 */
public class WxPayHelper {
    private static WxPayHelper instance;
    StringBuffer messageBuffer;
    Context context;
    final IWXAPI wxApi;
    PayReq payReq = new PayReq();

    private WxPayHelper(Context context) {
        this.context = context;
        messageBuffer = new StringBuffer();
        wxApi = WXAPIFactory.createWXAPI(context, null);
    }

    /**
     * Later calls ignore their context and return the instance built from the first one.
     */
    public static WxPayHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WxPayHelper(context);
        }
        return instance;
    }

    public void sendPayRequest(PayReq payReq) {
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.show("未检测到安装微信，请安装之后重试!");
            return;
        }
        if (!wxApi.isWXAppSupportAPI()) {
            ToastUtil.show("当前微信版本过低，请下载最新版本微信或使用其他支付方式充值");
            return;
        }
        // The app id is registered on every request, just before sending.
        wxApi.registerApp(RechargeAmountPayActivity.wxAppId);
        wxApi.sendReq(payReq);
    }
}
