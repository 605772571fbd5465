/*
 * Pairs the OveragePrice string with the JSON "items" array, read as MybankInfo records.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResMyBank extends ResBase<ResMyBank>{

    @SerializedName("OveragePrice")
    public String OveragePrice;
    @SerializedName("items")
    public List<MybankInfo> items;
}
