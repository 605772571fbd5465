// Stand-in for the AMap map SDK's navigation request (target point and route style).
package com.amap.api.maps.model;

public class NaviPara {
    private LatLng targetPoint;
    private int naviStyle;

    public void setTargetPoint(LatLng targetPoint) {
        this.targetPoint = targetPoint;
    }

    public void setNaviStyle(int naviStyle) {
        this.naviStyle = naviStyle;
    }
}
