/*
 * Binds recharge limits: IsRecharge, a tip text, and the single minimum, single maximum and total
 * maximum prices as strings. IsRecharge is a boxed Boolean, so it stays null when its key is
 * missing.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class ResLimitRecharge extends ResBase<ResLimitRecharge>{

    @SerializedName("IsRecharge")
    public Boolean IsRecharge;

    @SerializedName("RechargeTip")
    public String RechargeTip;

    @SerializedName("SingleMaxPrice")
    public String SingleMaxPrice;
    @SerializedName("SingleMinPrice")
    public String SingleMinPrice;

    @SerializedName("TotalMaxPrice")
    public String TotalMaxPrice;

}
