// Stand-in for the AMap location SDK's listener: gets each location (or error) from the client.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
