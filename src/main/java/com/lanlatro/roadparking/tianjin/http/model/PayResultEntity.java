/*
 * Parses a payment result string made of semicolon-separated key={value} segments into three
 * fields. The constructor splits the string and hands each matching segment to gatValue.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import android.text.TextUtils;

/**
 * 阿里返回结果封装类
 */
public class PayResultEntity {
    public String resultStatus;
    public String result;
    public String memo;

    /**
     * Empty or null input returns at once and leaves all three fields null.
     */
    public PayResultEntity(String s) {
        if (TextUtils.isEmpty(s)) return;
        String[] keyValues = s.split(";");
        for(int i = 0 ; i < keyValues.length ; i++) {

            String key = keyValues[i];

            if (key.startsWith("resultStatus")) {
                this.resultStatus = gatValue(key, "resultStatus");
            }
            if (key.startsWith("result")) {
                this.result = gatValue(key, "result") ;
            }
            if (key.startsWith("memo")) {
                this.memo = gatValue(key, "memo");
            }
        }
    }

    @Override
    public String toString() {
        return "PayResultEntity [resultStatus=" + resultStatus + ", result="
                + result + ", memo=" + memo + "]";
    }

    /**
     * Returns the text between the first "key={" and the last "}"; for example, memo={ok} gives
     * ok. A segment without that shape makes substring throw.
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(),
                content.lastIndexOf("}"));
    }
}
