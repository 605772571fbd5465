/*
 * Response carrying one value, MaxNumber, which is read as text into parkmaxnum.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class ParkCountEntity extends ResBase<ParkCountEntity> {

    @SerializedName("MaxNumber")
    public String parkmaxnum;
}
