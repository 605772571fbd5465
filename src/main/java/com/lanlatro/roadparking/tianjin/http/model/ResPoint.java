/*
 * Reads the JSON "Points" key into the string field point.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class ResPoint extends ResBase<ResPoint> {
    @SerializedName("Points")
    public String point;
}
