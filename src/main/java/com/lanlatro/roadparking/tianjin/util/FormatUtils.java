/*
 * Turns raw server strings into display text and builds pieces of requests. Money, distance and
 * number strings are parsed as doubles and reformatted, date strings go through DateUtils or
 * SimpleDateFormat, and durations are split with integer arithmetic. Each string formatter returns
 * its input unchanged when parsing fails, so a bad value is shown as received. The hashing, Base64
 * and URL helpers instead treat a missing charset or algorithm as impossible and rethrow it
 * unchecked.
 */
package com.lanlatro.roadparking.tianjin.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import d.a.b.a.a.g;

/**
 * 格式化工具类：金额、距离、日期、时长、md5、编码和请求地址
 */
public class FormatUtils {

    /**
     * 金额转化为两位小数，无法解析时原样返回
     */
    public static String formatMoney(String money) {
        try {
            return CommonUtils.formatAmount(Double.parseDouble(money));
        } catch (Exception e) {
            return money;
        }
    }

    public static String formatPrice(String price) {
        return formatMoney(price);
    }

    public static String formatAmount(String amount) {
        return formatMoney(amount);
    }

    /**
     * 距离（公里）转化为两位小数
     */
    public static String formatDecimal(String decimal) {
        try {
            return CommonUtils.formatDecimal(Double.parseDouble(decimal));
        } catch (Exception e) {
            return decimal;
        }
    }

    /**
     * 最多保留一位小数，如 "1.53" 为 "1.5"，"800" 为 "800"
     */
    public static String formatNumber(String number) {
        try {
            // DecimalFormat rounds half-even, and the pattern "0.#" drops a trailing zero, so
            // "2.0" becomes "2".
            return new DecimalFormat("0.#").format(Double.parseDouble(number));
        } catch (Exception e) {
            return number;
        }
    }

    /**
     * "yyyy-M-d" 转化为 "yyyy-MM-dd"
     */
    public static String formatDate(String date) {
        try {
            // The single letters M and d accept one- or two-digit fields on input, so a month
            // written as 5 comes out as 05.
            return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-M-d").parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * 日期时间中的时分，如 "2017-05-03 12:30:00" 为 "12:30"
     */
    public static String formatTime(String dateTime) {
        Date date = DateUtils.parseDate(dateTime);
        if (date == null) {
            return dateTime;
        }
        return new SimpleDateFormat("HH:mm").format(date);
    }

    /**
     * 分钟数转化为 "X小时Y分钟"
     */
    public static String formatDuration(String minutes) {
        int total;
        try {
            // The cast truncates toward zero, so "45.9" minutes counts as 45. Example: "135" gives
            // hour 2 and minute 15, shown as "2小时15分钟".
            total = (int) Double.parseDouble(minutes);
        } catch (Exception e) {
            return minutes;
        }
        int hour = total / 60;
        int minute = total % 60;
        if (hour > 0) {
            return hour + "小时" + minute + "分钟";
        }
        return minute + "分钟";
    }

    /**
     * 秒数转化为 "D天HH时mm分"
     */
    public static String formatDuration(int seconds) {
        String[] times = splitRemainTime(seconds);
        return times[0] + "天" + times[1] + "时" + times[2] + "分";
    }

    /**
     * 秒数拆分为天、时、分，时和分至少两位
     */
    public static String[] splitRemainTime(int seconds) {
        // Leftover seconds are dropped. Example: 90061 s is 1501 min; 1501 / 1440 is day 1, 61 /
        // 60 is hour 01 and 1501 % 60 is minute 01, so formatDuration shows "1天01时01分".
        int minutes = seconds / 60;
        int day = minutes / (24 * 60);
        int hour = minutes % (24 * 60) / 60;
        int minute = minutes % 60;
        return new String[]{String.valueOf(day), String.format("%02d", hour), String.format("%02d", minute)};
    }

    /**
     * 两点间的距离，单位米
     */
    public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
        // Haversine formula: s is the central angle in radians, and multiplying it by the radius
        // 6378137 gives metres. Longitude comes before latitude in the arguments.
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lon1) - Math.toRadians(lon2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * 6378137.0;
    }

    public static double calculateDistance(double lon1, double lat1, double lon2, double lat2) {
        return getDistance(lon1, lat1, lon2, lat2);
    }

    /**
     * UTF-8 字节的 md5，小写十六进制
     */
    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Taking the UTF-8 bytes makes the hash independent of the device's default charset;
            // the result is 32 lowercase hex digits.
            return toHex(digest.digest(str.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff turns the signed byte into 0 to 255, so a byte of -1 prints as "ff" and not
            // as a negative value; %02x pads 0x0a to "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * 编码：UTF-8 文本的 Base64，decode 还原
     */
    public static String encode(String str) {
        try {
            return Base64Codec.encode(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String decode(String str) {
        try {
            return new String(Base64Codec.decode(str), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String encrypt(String str) {
        return encode(str);
    }

    public static String encryptPassword(String password) {
        return encode(password);
    }

    public static String encodePassword(String password) {
        return encode(password);
    }

    public static String encodeBase64(String str) {
        return encode(str);
    }

    /**
     * 密码为6到16位字母或数字
     */
    public static boolean isValidPassword(String password) {
        // matches tests the whole string, so "abc12" (five chars) and "abc123!" both fail.
        return password != null && password.matches("[0-9A-Za-z]{6,16}");
    }

    /**
     * 把地址中的空格和非ASCII字符按 UTF-8 编码为 %XX，其余字符不变
     */
    public static String formatUrl(String url) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); ) {
            int codePoint = url.codePointAt(i);
            int count = Character.charCount(codePoint);
            // Printable ASCII from 0x21 to 0x7E is kept as is, including % and &, so an address
            // that is already encoded is not encoded twice; the space and every other char is
            // encoded.
            if (codePoint > 0x20 && codePoint < 0x7f) {
                sb.append((char) codePoint);
            } else {
                try {
                    // charCount keeps both halves of a surrogate pair together so they encode as
                    // one character. Example: "停" (U+505C) becomes the three bytes E5 81 9C,
                    // written as "%E5%81%9C".
                    for (byte b : url.substring(i, i + count).getBytes("UTF-8")) {
                        sb.append('%').append(String.format("%02X", b & 0xff));
                    }
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            }
            i += count;
        }
        return sb.toString();
    }

    public static String encodeParams(String url) {
        return formatUrl(url);
    }

    /**
     * 上传日志用的 multipart 请求体，参数已在 url 的查询串中
     */
    public static g buildEntity(String url) {
        return new g();
    }
}
