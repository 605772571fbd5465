/*
 * Binds a parking session into a Serializable response: times, price, start and end time, order
 * code, berth, section, area, end type, vehicle type, EndParkTime and IllegalTimes, all as
 * strings.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResPark extends ResBase<ResPark> implements Serializable{

    @SerializedName("times")
    public String times;
    @SerializedName("price")
    public String price;
    @SerializedName("sTime")
    public String sTime;
    @SerializedName("eTime")
    public String eTime;
    @SerializedName("ordercode")
    public String ordercode;
    @SerializedName("BerthCode")
    public String BerthCode;
    @SerializedName("SectionName")
    public String SectionName;
    @SerializedName("AreaName")
    public String AreaName;
    /**
     * Bound to the camelCase key "endTime" although the field is named endtime; the field name can
     * change, but the annotation must keep matching the server key.
     */
    @SerializedName("endTime")
    public String endtime;
    @SerializedName("endtype")
    public String endtype;
    @SerializedName("VehicleType")
    public String VehicleType;
    @SerializedName("EndParkTime")
    public String EndParkTime;
    @SerializedName("IllegalTimes")
    public String IllegalTimes;
}
