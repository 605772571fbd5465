// Stand-in for the AMap search SDK's bus route answer; the stand-in never makes one.
package com.amap.api.services.route;

public class BusRouteResult {
}
