/*
 * Whenever this receiver gets a broadcast, it creates an IWXAPI instance without an app id and
 * then registers the id held in RechargeAmountPayActivity.wxAppId with that SDK.
 */
package com.lanlatro.roadparking.tianjin.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanlatro.roadparking.tianjin.activity.service.RechargeAmountPayActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 类描述：微信自动注册
 **/

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        msgApi.registerApp(RechargeAmountPayActivity.wxAppId);

    }
}
