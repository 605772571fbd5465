/*
 * Holds one string read from the JSON "lessmsg" key.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class ResOverPrice extends ResBase<ResOverPrice> {
    @SerializedName("lessmsg")
    public String lessmsg;
}
