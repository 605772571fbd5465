// Stand-in for the AMap location SDK's options. The stand-in client reads none of them.
package com.amap.api.location;

public class AMapLocationClientOption {

    /**
     * Each setter drops its value and returns this, unlike the SDK's option object, which keeps
     * the setting.
     */
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        return this;
    }

    public AMapLocationClientOption setWifiActiveScan(boolean wifiActiveScan) {
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        return this;
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }
}
