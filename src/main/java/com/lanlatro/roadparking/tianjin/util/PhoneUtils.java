/*
 * Validates user input with whole-string regular expressions and extends request addresses:
 * appendParams adds the session token held by ActivityStack.dataManager, and signUrl appends the
 * MD5 of the address as built so far.
 */
package com.lanlatro.roadparking.tianjin.util;

import android.text.TextUtils;

import com.lanlatro.roadparking.tianjin.base.ActivityStack;

/**
 * 手机号、证件号等输入的校验，以及请求地址的公共参数
 */
public class PhoneUtils {

    /**
     * 去掉空格，如 "138 0013 8000" 为 "13800138000"
     */
    public static String removeSpaces(String str) {
        // Only the ASCII space is removed; tabs and other whitespace stay.
        return str.replace(" ", "");
    }

    public static String toRawNumber(String phone) {
        return removeSpaces(phone);
    }

    public static String toPlainNumber(String phone) {
        return removeSpaces(phone);
    }

    public static String normalizePhone(String phone) {
        return removeSpaces(phone);
    }

    /**
     * 1开头的11位手机号
     */
    public static boolean isMobileNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    public static boolean checkPhone(String phone) {
        return isMobileNumber(phone);
    }

    /**
     * 15位数字，或17位数字加数字或X
     */
    public static boolean isIdCard(String idNumber) {
        return idNumber != null && idNumber.matches("\\d{15}|\\d{17}[0-9Xx]");
    }

    public static boolean isValidIdNumber(String idNumber) {
        return isIdCard(idNumber);
    }

    /**
     * 汉字或字母组成的姓名，可含间隔号
     */
    public static boolean isValidName(String name) {
        return name != null && name.matches("[\\u4e00-\\u9fa5A-Za-z·]+");
    }

    /**
     * 金额，最多两位小数
     */
    public static boolean isValidAmount(String amount) {
        // A trailing dot passes: "12." and "12.5" match, while ".5" and "12.345" do not.
        return amount != null && amount.matches("\\d+(\\.\\d{0,2})?");
    }

    /**
     * 已登录时在地址后加上会话id（sid），地址中已有 sid 时不加
     */
    public static String appendParams(String url) {
        String sid = ActivityStack.dataManager.getToken();
        if (TextUtils.isEmpty(sid) || url.contains("sid=")) {
            return url;
        }
        // The sid is appended with "&", so the address must already have a query string.
        return url + "&sid=" + sid;
    }

    public static String wrapUrl(String url) {
        return appendParams(url);
    }

    public static String convertUrl(String url) {
        return appendParams(url);
    }

    /**
     * 在地址后加上签名：已有地址文本的 md5
     */
    public static String signUrl(String url) {
        // The hash covers only the text already in the address, so a sid added by appendParams is
        // signed only if it was appended before this call.
        return url + "&sign=" + FormatUtils.md5(url);
    }
}
