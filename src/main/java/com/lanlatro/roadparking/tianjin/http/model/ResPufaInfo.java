/*
 * Gson reply model that adds a single string, read from the resultstatus key, to what ResBase
 * carries.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class ResPufaInfo extends ResBase<ResPufaInfo> {

    @SerializedName("resultstatus")
    public String resultstatus;
}
