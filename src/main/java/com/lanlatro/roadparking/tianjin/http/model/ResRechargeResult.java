/*
 * Gson reply model that adds the string keys result and overageprice to ResBase, both kept as
 * unparsed text.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class ResRechargeResult extends ResBase<ResRechargeResult> {

    @SerializedName("result")
    public String result;
    @SerializedName("overageprice")
    public String overageprice;
}
