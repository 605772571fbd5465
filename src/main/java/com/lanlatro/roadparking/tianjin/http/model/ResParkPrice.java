/*
 * Binds a parking price response. Unlike most models here, price is a double. It also holds start
 * time, end time (from the "endTime" key), park time, an isbuy flag string and a tip.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class ResParkPrice extends ResBase<ResParkPrice> {
    @SerializedName("price")
    public double price;
    @SerializedName("starttime")
    public String starttime;
    @SerializedName("endTime")
    public String endtime;
    @SerializedName("parktime")
    public String parktime;
    @SerializedName("isbuy")
    public String isbuy;
    @SerializedName("tip")
    public String tip;

}
