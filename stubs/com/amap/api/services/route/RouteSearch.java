// Stand-in for the AMap search SDK's route planner. A driving route is one straight path from the
// start to the end: its length is the great-circle (haversine) distance, its time that length at
// an assumed 30 km/h, with one step. The answer comes on the main thread with code 1000 (the
// SDK's success code).
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class RouteSearch {
    private static final double EARTH_RADIUS_METRES = 6371000;
    private static final double SPEED_METRES_PER_SECOND = 30 / 3.6;
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        LatLonPoint from = query.fromAndTo.from;
        LatLonPoint to = query.fromAndTo.to;
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(to.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(to.getLongitude() - from.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        float distance = (float) (2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(h)));
        DriveStep step = new DriveStep("沿直线行驶" + Math.round(distance) + "米到达终点");
        // The time is the distance at 30 km/h, rounded to seconds (1000 m gives 120 s), not the
        // SDK's time for a road route.
        DrivePath path = new DrivePath(distance, Math.round(distance / SPEED_METRES_PER_SECOND),
                Collections.singletonList(step));
        final DriveRouteResult result = new DriveRouteResult(from, to, Collections.singletonList(path));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // The code is always 1000, never one of the SDK's error codes.
                    listener.onDriveRouteSearched(result, 1000);
                }
            }
        });
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;

        /**
         * Only the start and end are kept; the mode, pass-by points, avoid areas and avoid road
         * are dropped, while the SDK plans the route with them.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);
    }
}
