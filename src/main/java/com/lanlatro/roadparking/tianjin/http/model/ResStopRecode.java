/*
 * Gson reply model whose items key holds a list of StopRecodeInfo entries on top of ResBase.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResStopRecode extends ResBase<ResStopRecode> {

    @SerializedName("items")
    public List<StopRecodeInfo> items;
}
