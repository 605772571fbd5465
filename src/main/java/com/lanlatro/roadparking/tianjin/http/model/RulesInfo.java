/*
 * Gson model for a charging rule: a plain time and price pair plus four time-band entries for
 * small and large vehicles, all sharing one nested type.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RulesInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    @SerializedName("time")
    public String time;
    @SerializedName("price")
    public String price;
    /**
     * All four band fields use numbersbigcar regardless of their own names, each holding stime,
     * etime, unit and price as strings.
     */
    @SerializedName("timessmallcar")
    public numbersbigcar timessmallcar;
    @SerializedName("timesbigcar")
    public numbersbigcar timesbigcar;
    @SerializedName("numberssmallcar")
    public numbersbigcar numberssmallcar;
    @SerializedName("numbersbigcar")
    public numbersbigcar numbersbigcar;

    public class numbersbigcar implements Serializable {

        private static final long serialVersionUID = 1L;
        @SerializedName("stime")
        public String stime;
        @SerializedName("etime")
        public String etime;
        @SerializedName("unit")
        public String unit;
        @SerializedName("price")
        public String price;

    }
}
