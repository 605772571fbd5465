// Stand-in for the AMap map SDK's helpers that call the AMap app. As on a phone without that app,
// openAMapNavi throws AMapException; getLatestAMapApp opens the app's download page in a browser.
package com.amap.api.maps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.model.NaviPara;

public class AMapUtils {

    public static void openAMapNavi(NaviPara para, Context context) throws AMapException {
        throw new AMapException("移动设备上未安装高德地图或高德地图版本较旧");
    }

    public static void getLatestAMapApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobile.amap.com/"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
