/*
 * Holds two public static, non-final web page addresses that callers read or reassign.
 */
package com.lanlatro.roadparking.tianjin.http;

public class WebUrls {
    public static String QUESTIONNAIRE_URL = "http://www.parking.example/Home/QuestionnairePage?";
    public static String PARK_INFO_URL = "http://www.parking.example/Information/ParkInfromation.aspx?method=getparkinfor";
}
