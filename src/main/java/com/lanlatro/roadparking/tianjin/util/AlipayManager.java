/*
 * Runs an Alipay SDK payment off the main thread and turns the result into toasts and app-scoped
 * broadcasts. pay2 starts a thread that blocks in PayTask.pay, then posts the raw result string as
 * a what=1 Message to handler, which parses it with PayResultEntity and branches on resultStatus.
 * Success sends broadcasts with payState 1 and cancellation sends them with payState 2, on actions
 * chosen partly by the message's arg1. The singleton keeps the context from the first getInstance
 * call, and pay2 needs that context to be an Activity.
 */
package com.lanlatro.roadparking.tianjin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.lanlatro.roadparking.tianjin.http.model.PayResultEntity;

public class AlipayManager {
    private static AlipayManager instance;
    private Context context;

    private AlipayManager(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static AlipayManager getInstance(Context context) {
        if (instance == null) {
            instance = new AlipayManager(context);
        }
        return instance;
    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    public void pay2(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                ToastUtil.log("orderInfo=" + orderInfo);
                PayTask alipay = new PayTask((Activity) context);
                // pay blocks until the SDK flow finishes, so it has to run on payThread and not on
                // the thread that owns handler.
                String result = alipay.pay(orderInfo);

                // what=1 selects the result branch of handler, and obj carries the raw result
                // string.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
     * that created this AlipayManager, which is where the toasts and broadcasts below happen
     * instead of on payThread.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    PayResultEntity payResult = new PayResultEntity((String) msg.obj);
                    String resultInfo = payResult.result;

                    String resultStatus = payResult.resultStatus;

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.show("您已充值成功");
                        // arg1 picks an extra broadcast: one code targets the month action, the
                        // other the wallet action, and any other value sends neither.
                        if (msg.arg1 == 1048592) {

                            Intent intent = new Intent(
                                    "com.zhifubao.pay.month");
                            intent.putExtra("payState",
                                    1);
                            // setPackage restricts delivery to receivers inside this app's own
                            // package.
                            intent.setPackage(context.getPackageName());
                            // 发送广播
                            context.sendBroadcast(intent);

                        } else if (msg.arg1 == 1048593) {
                            Intent intent = new Intent(
                                    "com.zhifubao.pay.wallet");
                            intent.putExtra("payState",
                                    1);
                            intent.setPackage(context.getPackageName());
                            // 发送广播
                            context.sendBroadcast(intent);
                        }

                        // Every success also sends the wallet action with payState 1, whatever
                        // arg1 holds.
                        Intent intent = new Intent(
                                "com.zhifubao.pay.wallet");
                        intent.putExtra("payState", 1);
                        intent.setPackage(context.getPackageName());
                        // 发送广播
                        context.sendBroadcast(intent);

                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // 支付结果确认中，不做提示
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            // Cancellation sends the same arg1-chosen action with payState 2 but
                            // has no unconditional wallet broadcast.
                            if (msg.arg1 == 1048592) {

                                Intent intent = new Intent(
                                        "com.zhifubao.pay.month");
                                intent.putExtra("payState",
                                        2);
                                intent.setPackage(context.getPackageName());
                                // 发送广播
                                context.sendBroadcast(intent);

                            } else if (msg.arg1 == 1048593) {
                                Intent intent = new Intent(
                                        "com.zhifubao.pay.wallet");
                                intent.putExtra("payState",
                                        2);
                                intent.setPackage(context.getPackageName());
                                // 发送广播
                                context.sendBroadcast(intent);
                            }
                            // 用户已经取消
                            ToastUtil.show("您已取消支付");
                        } else {
                            // Any status other than 9000, 8000 and 6001 lands here.
                            ToastUtil.show("支付失败");
                        }

                    }

                    break;
                }

                // pay2 never posts what=2; this branch only toasts whatever string a sender puts
                // in obj.
                case 2: {
                    ToastUtil.show(CommonUtils.joinStrings(new StringBuilder(), "检查结果为:" + (String) msg.obj));
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };
}
