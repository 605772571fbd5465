// Stand-in for the AMap offline-map city entry: its name, package size, state and percent done.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {
    final String city;
    private final long size;
    int state = OfflineMapStatus.WAITING;
    int completeCode;

    OfflineMapCity(String city, long size) {
        this.city = city;
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    public void setCompleteCode(int completeCode) {
        this.completeCode = completeCode;
    }

    public void setState(int state) {
        this.state = state;
    }
}
