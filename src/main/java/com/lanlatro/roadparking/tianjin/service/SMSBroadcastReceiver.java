/*
 * Fills a verification code from incoming SMS into an EditText. startListening registers this
 * receiver at top priority and installs a listener; onReceive then pulls each PDU's body and
 * extractCode finds a six-digit run. The listener writes the code into the field only on devices
 * whose brand matches one of three listed substrings. setListener, or startListening, must run
 * before a message arrives, because onReceive calls the listener directly.
 */
package com.lanlatro.roadparking.tianjin.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.widget.EditText;

import com.lanlatro.roadparking.tianjin.util.DeviceUtils;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSBroadcastReceiver extends BroadcastReceiver {


    private VerifyCodeListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            if (intent.getExtras() != null && intent.getExtras().get("pdus") != null) {
                Object[] pdus = (Object[]) intent.getExtras().get("pdus");
                // Each PDU is decoded and handed to the listener separately, so the listener can
                // run several times for one broadcast, sometimes with null.
                for (Object obj : pdus) {
                    byte[] pdu = (byte[]) obj;
                    SmsMessage message = SmsMessage.createFromPdu(pdu);
                    String content = message.getDisplayMessageBody();
                    String verifyCode = extractCode(content);
                    listener.onCodeReceived(verifyCode);
                }
            }
        }
    }

    // Returns the first run of exactly six digits in the message
    private String extractCode(String content) {
        String code = null;
        // \\d* matches each maximal digit run, plus empty matches in between, and only a run of
        // exactly six digits is kept. In "code 123456, valid 5 min" the result is "123456"; an
        // eight-digit run is skipped whole, and no match gives null.
        Pattern p = Pattern.compile("\\d*");
        Matcher m = p.matcher(content);
        while (m.find()) {
            if (m.group() != null && m.group().length() == 6) {
                code = m.group();
                break;
            }
        }
        return code;
    }


    public void setListener(VerifyCodeListener listener) {
        this.listener = listener;
    }

    /**
     * 启动短信监听，并且实现自动填写验证码
     */
    public void startListening(final Context context, final EditText codeTv) {
        IntentFilter intent = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        intent.setPriority(Integer.MAX_VALUE);
        context.registerReceiver(this, intent);
        setListener(new SMSBroadcastReceiver.VerifyCodeListener() {
            @Override
            public void onCodeReceived(String verifyCode) {
                try {
                    if (!isSupportedBrand()) {
                        return;
                    }
                    // Null or empty codes from extractCode are dropped here, and any exception is
                    // only logged.
                    if (context != null && codeTv != null && !TextUtils.isEmpty(verifyCode)) {
                        codeTv.setText(verifyCode);
                    }
                } catch (Exception e) {
                    ToastUtil.logWarning("验证码自动填入异常");
                }
            }
        });
    }

    public interface VerifyCodeListener {
        void onCodeReceived(String verifyCode);
    }

    private boolean isSupportedBrand() {
        String deviceInfo = DeviceUtils.getDeviceBrand();
        String[] supportedBrands = new String[]{"HUAWEI", "MI", "SM"};
        boolean result = false;
        for (String supportedBrand : supportedBrands) {
            result = containsIgnoreCase(deviceInfo, supportedBrand);
            if (result) {
                break;
            }
        }
        return result;
    }

    /**
     * Only the key as given and its lowercase form are tried, so the brand "Abc" matches neither
     * "AB" nor "ab"; an empty or null brand never matches.
     */
    private boolean containsIgnoreCase(String res, String key) {
        if (TextUtils.isEmpty(res)) {
            return false;
        }
        if (res.contains(key) || res.contains(key.toLowerCase())) {
            return true;
        }
        return false;
    }
}
