// Stand-in for the AMap search SDK's walking route answer; the stand-in never makes one.
package com.amap.api.services.route;

public class WalkRouteResult {
}
