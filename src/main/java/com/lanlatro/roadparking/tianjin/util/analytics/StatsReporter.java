/*
 * Sends usage-statistics events as fire-and-forget HTTP GET requests whose query string is built
 * from manifest meta-data, device data, version data and per-event parameters. Every report builds
 * a common prefix through buildBaseUrl, appends an event code in e (1 launch, 2 exit, 3 page, 4
 * click, or a caller-given id) and hands the URL to sendRequest, which uses the shared client. All
 * helpers read the static context field. So init, reportLaunch, reportExit or reportCustom must
 * have stored a Context before reportPage or reportClick is called.
 */
package com.lanlatro.roadparking.tianjin.util.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.HashMap;

/**
 * android统计
 */
public class StatsReporter {
    /**
     * Shared by every helper, and replaced on each call that takes a Context.
     */
    static Context context = null;

    /**
     * Reads a string entry from the application's manifest meta-data bundle, found through the
     * package name of the stored context.
     */
    private static String getMetaData(String name) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Bundle bundle = appInfo.metaData;
        return bundle.getString(name);

    }

    /**
     * Builds the prefix shared by all events: the log endpoint from meta-data, os=2, the app id in
     * n, then pt (current millis), cid (channel id), sn (Android ID) and v (version name), in that
     * order.
     */
    private static String buildBaseUrl() {
        String url = getMetaData("BJBUS_APPLOGURL") + "?os=2&n=" + getMetaData("BJBUS_APPID");
        String ts, cid, sn, v;
        ts = "&pt=" + getTimestamp();
        cid = "&cid=" + getMetaData("BJBUS_CHANNELID");
        sn = "&sn=" + getAndroidId(context);
        v = "&v=" + getVersionName(context);
        return url + ts + cid + sn + v;
    }

    /**
     * 页面统计
     *
     * @param name 页面名称
     */
    public static void reportPage(String name) {
        String url = buildBaseUrl();
        String p, vs, e;//e是事件，p是页面名称，vs：自定义的参数
        e = "&e=3";
        // The name is appended as given, without the Uri encoding that reportCustom applies; vs
        // holds a second timestamp, read separately from pt.
        p = "&p=" + name;
        vs = "&vs=" + getTimestamp();
        url += e + p + vs;
        sendRequest(url);
    }

    /**
     * Same URL layout as reportPage, with e=4 instead of 3.
     */
    public static void reportClick(String name) {
        String url = buildBaseUrl();
        String p, vs, e;
        e = "&e=4";
        p = "&p=" + name;
        vs = "&vs=" + getTimestamp();
        url += e + p + vs;
        sendRequest(url);
    }

    /**
     * 应用启动统计
     */
    public static void reportLaunch(Context context) {
        // The context is stored first because buildBaseUrl reads it.
        StatsReporter.context = context;
        String url = buildBaseUrl();
        String e, vs;
        e = "&e=1";
        vs = "&vs=" + getTimestamp();
        url += e + vs;
        sendRequest(url);
    }

    /**
     * 应用关闭统计
     */
    public static void reportExit(Context context) {
        StatsReporter.context = context;
        String url = buildBaseUrl();
        String e, vs;
        e = "&e=2";
        vs = "&vs=" + getTimestamp();
        url += e + vs;
        sendRequest(url);
    }

    /**
     * 初始化
     */
    public static void init(Context context) {
        StatsReporter.context = context;
    }

    /**
     * 自定义统计
     */
    public static void reportCustom(Context context, String eventId, HashMap<String, String> data) {
        StatsReporter.context = context;
        String url = buildBaseUrl();
        String e = "&e=" + eventId;
        // Here p holds a timestamp rather than a page name, and the event id goes into e
        // unchanged.
        String p = "&p=" + getTimestamp();
        url += e + p;
        // Each map entry becomes its own request: the shared prefix plus vs=key@value, with both
        // parts Uri-encoded. For example, {a=1, b=2} sends two GETs in the map's iteration order,
        // one ending &vs=a@1 and one ending &vs=b@2. An empty map sends nothing.
        Object[] array = data.keySet().toArray();
        for ( int i=0;i<array.length;i++) {
            String vs = "&vs=" + Uri.encode(array[i].toString()) +"@" + Uri.encode(data.get(array[i]).toString());
            sendRequest(url + vs);
        }
    }

    private static long getTimestamp() {
        return System.currentTimeMillis();
    }


    /**
     * 获取AndroidManifest.xml里的versionName
     */
    private static String getVersionName(Context context) {
        // Falls back to the empty string if the package lookup throws, in which case v is sent
        // empty.
        String version = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi;
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            version = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * android id 是获得当前设备的id，字符串类型
     */
    @SuppressLint("HardwareIds")
    private static String getAndroidId(Context context) {
        String android_id = android.provider.Settings.Secure
                .getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
        return android_id;

    }


    /**
     * 访问http请求，统计
     */
    private static void sendRequest(String url) {

        // Responses are ignored because the success, failure and finish callbacks are empty, so a
        // report that fails is dropped without a retry.
        AsyncHttpClient client = HttpClientHolder.getClient();
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
            }

            @Override
            public void onFailure(Throwable error) {
            }

            @Override
            public void onFinish() {
            }
        });

    }

}
