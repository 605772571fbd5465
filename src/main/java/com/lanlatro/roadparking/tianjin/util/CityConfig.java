/*
 * Holds city settings as mutable public statics: parkingAppNames, cityNames and cityCoordinates
 * are index-aligned over 15 entries, each city repeated three times, with coordinates stored as
 * {latitude, longitude}; the defaults and currentCity name 天津.
 */
package com.lanlatro.roadparking.tianjin.util;

public class CityConfig {

    /**
     * Both timestamps start at 0 and can be written by any caller.
     */
    public static long startTime = 0;
    public static long endTime = 0;

    // 停车app名称
    public static String[] parkingAppNames = new String[]{"贵阳停车通", "贵阳停车通", "贵阳停车通",
            "公众停车宝", "公众停车宝", "公众停车宝",
            "天投停车通", "天投停车通", "天投停车通",
            "智联停车", "智联停车", "智联停车",
            "泊云", "泊云", "泊云"};
    // 城市名称
    public static String[] cityNames = new String[]{"贵阳", "贵阳", "贵阳",
            "天津", "天津", "天津",
            "成都", "成都", "成都",
            "南宁", "南宁", "南宁",
            "江门", "江门", "江门"};
    // 坐标
    public static double[][] cityCoordinates = new double[][]{{26.58806, 106.707301}
            , {26.58806, 106.707301}, {26.58806, 106.707301},
            {39.24928, 117.832593}, {39.24928, 117.832593}, {39.24928, 117.832593},
            {30.59358, 104.070160}, {30.59358, 104.070160}, {30.59358, 104.070160},
            {22.82303, 108.373351}, {22.82303, 108.373351}, {22.82303, 108.373351},
            {22.58445, 113.088165}, {22.58445, 113.088165}, {22.58445, 113.088165}};
    // 默认的城市、坐标
    public static String defaultCity = "天津";
    /**
     * Same pair as the 天津 entries in cityCoordinates.
     */
    public static double[] defaultCoordinates = new double[]{39.24928, 117.832593};
    public static String defaultParkingApp = "公众停车宝";
    // 当前城市
    public static String currentCity = "天津";
}
