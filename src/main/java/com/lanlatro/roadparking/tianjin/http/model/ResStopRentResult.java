/*
 * Gson reply model that adds one string read from the capitalised Tips key.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class ResStopRentResult extends ResBase<ResStopRentResult> {

    @SerializedName("Tips")
    public String Tips;
}
