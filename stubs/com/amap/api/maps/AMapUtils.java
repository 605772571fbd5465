// Stand-in for the AMap map SDK's helpers that call the AMap app. As on a phone without that app,
// openAMapNavi throws AMapException; getLatestAMapApp (which would open the app's download page)
// does nothing.
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.NaviPara;

public class AMapUtils {

    public static void openAMapNavi(NaviPara para, Context context) throws AMapException {
        throw new AMapException("移动设备上未安装高德地图或高德地图版本较旧");
    }

    public static void getLatestAMapApp(Context context) {
    }
}
