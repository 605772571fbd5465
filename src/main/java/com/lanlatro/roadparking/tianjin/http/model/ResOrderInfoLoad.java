/*
 * Binds three strings from the lowercase keys "times", "startparkingtime" and "price".
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class ResOrderInfoLoad extends ResBase<ResOrderInfoLoad> {
    @SerializedName("times")
    public String times;
    @SerializedName("startparkingtime")
    public String startparkingtime;
    @SerializedName("price")
    public String price;
}
