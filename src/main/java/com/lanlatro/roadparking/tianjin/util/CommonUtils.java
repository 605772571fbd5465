/*
 * Gathers independent static helpers: string joining into a caller-supplied StringBuilder,
 * two-decimal and thousands-separated number formatting, dp-to-pixel conversion, view sizing from
 * screen width, UTF-8 URL encoding and decoding, and null-or-empty checks for collections and
 * maps.
 */
package com.lanlatro.roadparking.tianjin.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Map;

/**
 * 通用工具类
 */
public class CommonUtils {

    /**
     * 拼接多个字符串
     */
    public synchronized static String joinStrings(StringBuilder sb, String... strs) {
        // The builder is cleared first, so whatever it held is discarded and one builder can be
        // reused across calls.
        sb.delete(0, sb.length());
        for (String s : strs) {
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * 把金额转化为两位小数
     */
    public static String formatAmount(Double price) {
        // DecimalFormat rounds half-even with the default locale's symbols, so 3.456 becomes
        // "3.46".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(price);
    }

    /**
     * 把金额转化为两位小数
     */
    public static String formatDecimal(double decimal) {
        DecimalFormat df = new DecimalFormat("##0.00");
        return df.format(decimal);
    }

    /**
     * 加千分位符
     */
    public static String formatThousands(String amount) {
        DecimalFormat df;
        try {
            // Null or empty gives "0.00", text already containing a comma comes back unchanged,
            // and a non-numeric string throws NumberFormatException, which is caught so the input
            // is returned; "1234567.8" becomes "1,234,567.80".
            if (TextUtils.isEmpty(amount)) {
                amount = "0.00";
            } else if (!amount.contains(",")) {
                df = new DecimalFormat("###,###,##0.00");
                amount = df.format(Double.parseDouble(amount));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return amount;
    }

    /**
     * 将dip或dp值转换为px值
     */
    public static int dipToPx(Context mcontext, float dipValue) {
        final float scale = mcontext.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest before truncation: 3dp at density 1.5 is 4.5, plus 0.5
        // gives 5.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int setWidthRatio(Context context, Double ratio, View view) {
        int width;
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        // The view must already have LayoutParams; with a 1080-pixel-wide screen and ratio 0.5,
        // width becomes 540, which is also returned.
        view.getLayoutParams().width = (int) (width * ratio);
        return (int) (width * ratio);
    }

    public static void setHeight(Context context, int height, View view) {
        view.getLayoutParams().height = height;
    }

    public static String urlEncode(String value) {
        try {
            // If the charset is rejected, the input is returned unencoded.
            value = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String urlDecode(String value) {
        try {
            value = URLDecoder.decode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static boolean isCollectionEmpty(Collection collection) {
        if (collection == null || collection.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isMapEmpty(Map map) {
        if (map == null || map.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }
}
