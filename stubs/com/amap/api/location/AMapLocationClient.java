// Stand-in for the AMap location SDK's client. startLocation hands on to Android's
// LocationManager: the listener gets, on the main thread, the last known location of any
// provider, or (none known, or no permission) an AMapLocation with a non-zero error code and
// text, as the SDK reports a failed fix. One answer per startLocation; there are no repeats.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(locate());
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stopLocation() {
        handler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        AMapLocation failed = new AMapLocation("lbs");
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getAllProviders()) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    return new AMapLocation(last);
                }
            }
            failed.setErrorCode(13);
            failed.setErrorInfo("定位失败，没有可用的定位结果");
        } catch (SecurityException e) {
            failed.setErrorCode(12);
            failed.setErrorInfo("缺少定位权限");
        }
        return failed;
    }
}
