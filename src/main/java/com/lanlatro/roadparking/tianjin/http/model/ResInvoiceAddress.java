/*
 * Binds one string field to the JSON "IllegalTimes" key.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class ResInvoiceAddress extends ResBase<ResInvoiceAddress> {
    @SerializedName("IllegalTimes")
    public String IllegalTimes;
}
