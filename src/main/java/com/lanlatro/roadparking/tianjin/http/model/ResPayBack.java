/*
 * Binds the JSON "items" array into a list of PayBackInfo records.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResPayBack extends ResBase<ResPayBack>{
    @SerializedName("items")
    public List<PayBackInfo> items;

}
