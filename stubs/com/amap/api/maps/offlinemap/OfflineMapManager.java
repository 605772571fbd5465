// Stand-in for the AMap offline-map manager; nothing is fetched. It keeps a state per city: a
// download reports LOADING in 10% steps on the main thread and ends with SUCCESS at 100; pause()
// stops the running download and reports PAUSE; remove() resets the city and reports onRemove.
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;

import java.util.HashMap;
import java.util.Map;

public class OfflineMapManager {
    /**
     * Every city reports this one fixed size, whatever its name, unlike the SDK, which gives each
     * city's real package size.
     */
    private static final long CITY_SIZE = 12058624L;
    private static final long STEP_MILLIS = 100;
    private final Map<String, OfflineMapCity> cities = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OfflineMapDownloadListener listener;
    private OfflineMapCity downloading;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            OfflineMapCity city = downloading;
            city.completeCode = Math.min(city.completeCode + 10, 100);
            // The state goes from LOADING straight to SUCCESS after ten 10% steps, about a second
            // in all, with no UNZIP report, unlike the SDK, which unpacks the package after
            // loading it.
            city.state = city.completeCode == 100 ? OfflineMapStatus.SUCCESS : OfflineMapStatus.LOADING;
            if (city.state == OfflineMapStatus.SUCCESS) {
                downloading = null;
            } else {
                handler.postDelayed(this, STEP_MILLIS);
            }
            listener.onDownload(city.state, city.completeCode, city.city);
        }
    };

    /**
     * The context is ignored here, while the SDK uses it.
     */
    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.listener = listener;
    }

    public OfflineMapCity getItemByCityName(String cityName) {
        OfflineMapCity city = cities.get(cityName);
        if (city == null) {
            city = new OfflineMapCity(cityName, CITY_SIZE);
            cities.put(cityName, city);
        }
        return city;
    }

    public void downloadByCityName(String cityName) throws AMapException {
        OfflineMapCity city = getItemByCityName(cityName);
        if (city.state == OfflineMapStatus.SUCCESS || city == downloading) {
            return;
        }
        pause();
        downloading = city;
        city.state = OfflineMapStatus.LOADING;
        handler.postDelayed(step, STEP_MILLIS);
    }

    public void pause() {
        if (downloading != null) {
            handler.removeCallbacks(step);
            OfflineMapCity city = downloading;
            downloading = null;
            city.state = OfflineMapStatus.PAUSE;
            listener.onDownload(OfflineMapStatus.PAUSE, city.completeCode, city.city);
        }
    }

    public void remove(String cityName) {
        OfflineMapCity city = getItemByCityName(cityName);
        if (city == downloading) {
            handler.removeCallbacks(step);
            downloading = null;
        }
        city.completeCode = 0;
        city.state = OfflineMapStatus.WAITING;
        listener.onRemove(true, cityName, "");
    }

    public void destroy() {
        handler.removeCallbacks(step);
        downloading = null;
    }

    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String name);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }
}
