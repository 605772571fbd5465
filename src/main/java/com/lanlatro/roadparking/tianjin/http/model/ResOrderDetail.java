/*
 * Binds one order record that carries parking, arrears, refund and recharge fields together, all
 * as strings. ResOrderItem also uses this class as the element type of its "items" list, so it
 * serves both as a single detail response and as a list entry.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class ResOrderDetail extends ResBase<ResOrderDetail> {
    @SerializedName("BargainOrderCode")
    public String BargainOrderCode;
    @SerializedName("BerthCode")
    public String BerthCode;
    @SerializedName("ApplyDuration")
    public String ApplyDuration;
    @SerializedName("ApplyMethod")
    public String ApplyMethod;
    @SerializedName("AddTime")
    public String AddTime;
    @SerializedName("PayPrice")
    public String PayPrice;
    @SerializedName("ApplyActualDuration")
    public String ApplyActualDuration;
    @SerializedName("AreaName")
    public String AreaName;
    @SerializedName("SectionName")
    public String SectionName;
    @SerializedName("ParkingTime")
    public String ParkingTime;
    @SerializedName("OverDuration")
    public String OverDuration;
    @SerializedName("ReturnDuration")
    public String ReturnDuration;
    @SerializedName("ArrearsPrice")
    public String ArrearsPrice;
    @SerializedName("ArrearsTime")
    public String ArrearsTime;
    @SerializedName("RefundPrice")
    public String RefundPrice;
    @SerializedName("RefundTime")
    public String RefundTime;
    @SerializedName("RechargePrice")
    public String RechargePrice;
    @SerializedName("RechargeStatus")
    public String RechargeStatus;
    @SerializedName("RechargeTime")
    public String RechargeTime;
    @SerializedName("RechargeType")
    public String RechargeType;
    @SerializedName("RechargeOrderID")
    public String RechargeOrderID;
    @SerializedName("RechargeChannel")
    public String RechargeChannel;


    /**
     * Gson matches keys case-sensitively, so "ADDTIME" fills this field separately from "AddTime".
     * Only the key the server actually sends gets a value; the other field stays null.
     */
    @SerializedName("ADDTIME")
    public String ADDTIME;
}
