/*
 * Binds a parking order summary: apply duration and time, area, berth code, park time, pay price
 * and section name. Each is a string taken from the JSON key of the same name.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class ResOrderInfo extends ResBase<ResOrderInfo> {
    @SerializedName("ApplyDuration")
    public String ApplyDuration;
    @SerializedName("ApplyTime")
    public String ApplyTime;
    @SerializedName("AreaName")
    public String AreaName;
    @SerializedName("BerthCode")
    public String BerthCode;
    @SerializedName("ParkTime")
    public String ParkTime;
    @SerializedName("PayPrice")
    public String PayPrice;
    @SerializedName("SectionName")
    public String SectionName;
}
