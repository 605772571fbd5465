/*
 * Binds the JSON "items" array into a list of OutTimeInfo records.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResOutTime extends ResBase<ResOutTime> {
    @SerializedName("items")
    public List<OutTimeInfo> items;
}
