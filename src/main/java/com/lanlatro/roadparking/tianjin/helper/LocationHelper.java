/*
 * Wraps an AMap location client as a process-wide singleton that obtains one fix at a time.
 * Callers get it through getInstance, which installs their callback, and then call startLocation.
 * The first successful fix is stored as strings in ActivityStack, the client stops and the
 * callback is told of success. Any error or null location stops the client and reports an error.
 */
package com.lanlatro.roadparking.tianjin.helper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lanlatro.roadparking.tianjin.base.ActivityStack;
import com.lanlatro.roadparking.tianjin.util.ToastUtil;

public class LocationHelper implements AMapLocationListener {
    private AMapLocationClientOption clientOption;
    /**
     * Static, so only the callback from the latest getInstance call is notified.
     */
    static LocationCallback listener;
    private static int requestCount;
    private static LocationHelper instance;
    private AMapLocationClient locationClient;

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                handleLocation(aMapLocation);
            } else {
                ToastUtil.log("AmapErr", aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
                listener.onLocationError();
                stopLocation();
            }
        } else {
            listener.onLocationError();
            stopLocation();
        }
    }

    public void initLocationClient() {
        if (null == locationClient) {
            locationClient = new AMapLocationClient(ActivityStack.application);
            clientOption = new AMapLocationClientOption();
            // High-accuracy mode with GPS preferred and continuous updates every 500 ms; the
            // one-shot behaviour comes from stopping in the callback, not from this option.
            clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            clientOption.setGpsFirst(true);
            clientOption.setInterval(500);
            clientOption.setNeedAddress(true);
            clientOption.setOnceLocation(false);
            locationClient.setLocationOption(clientOption);  //设置定位参数
            locationClient.setLocationListener(this); //设置定位监听
            ToastUtil.debug("定位activate");
        }
    }

    private LocationHelper() {
        initLocationClient();
    }

    /**
     * Each call replaces the callback and resets requestCount even when the instance already
     * exists; creation uses double-checked locking.
     */
    public static LocationHelper getInstance(LocationCallback callback) {
        listener = callback;
        requestCount = 0;
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null)
                    instance = new LocationHelper();
            }
        }
        return instance;
    }

    public void startLocation() {
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    private void handleLocation(AMapLocation amapLocation) {
        double longitude = amapLocation.getLongitude();
        double latitude = amapLocation.getLatitude();
        ActivityStack.longitude = String.valueOf(longitude);
        ActivityStack.latitude = String.valueOf(latitude);
        stopLocation();
        listener.onLocationSuccess();
    }

    public interface LocationCallback {
        void onLocationSuccess();

        void onLocationError();
    }
}
