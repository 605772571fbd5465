/*
 * Response carrying a single price value as text from the price key.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class ResBanaceQuil extends ResBase<ResBanaceQuil> {

    @SerializedName("price")
    public String price;
}
