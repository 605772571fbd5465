/*
 * Gson model for one parking or fee-reduction order record. Every field, including amounts,
 * durations and times, is kept as the raw String from the JSON, so any numeric or date parsing is
 * left to callers. Three fields list alternate keys, which lets this one class read two record
 * shapes.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class StopRecodeInfo {
    @SerializedName("OrderStatus")
    public String OrderStatus;

    @SerializedName("BargainOrderId")
    public String BargainOrderId;

    /**
     * The berth start and end times come from their own keys, apart from StartParkingTime and
     * EndParkingTime below.
     */
    @SerializedName("BerthStartParkingTime")
    public String BerthStartParkingTime;
    @SerializedName("BerthEndParkingTime")
    public String BerthEndParkingTime;

    @SerializedName("RFIDCode")
    /**
     * RFID号
     */
    public String RFIDCode;

    @SerializedName("ParkId")
    /**
     * 停车行为编号
     */
    public String ParkId;
    @SerializedName("ParkUserId")
    /**
     * 停车用户编号
     */
    public String ParkUserId;
    @SerializedName("PlateNumber")
    /**
     * 车牌号码
     */
    public String PlateNumber;
    /**
     * Filled from either "SectionName" or "ParkName"; if a response carries both, Gson keeps the
     * one it reads last.
     */
    @SerializedName(value = "SectionName", alternate = "ParkName")
    /**
     * 路段名称
     */
    public String SectionName;
    @SerializedName("ArrearsPrice")
    /**
     * 欠费金额（元）
     */
    public String ArrearsPrice;
    @SerializedName("RefundPrice")
    /**
     * 退款金额（元）
     */
    public String RefundPrice;
    @SerializedName("ActualDuration")
    /**
     * 实际停车时长
     */
    public String ActualDuration;
    /**
     * Filled from "AddTime" or "ApplyTime", in the same way as SectionName.
     */
    @SerializedName(value = "AddTime", alternate = "ApplyTime")
    /**
     * 添加日期
     */
    public String AddTime;
    /**
     * Filled from "BargainOrderCode" or "OrderCode".
     */
    @SerializedName(value = "BargainOrderCode", alternate = "OrderCode")
    /**
     * 减免编号
     */
    public String BargainOrderCode;
    @SerializedName("ApplyPrice")
    /**
     * 申请金额（元）
     */
    public String ApplyPrice;
    @SerializedName("ApplyActualDuration1")
    /**
     * 实际申请时长
     */
    public String ApplyActualDuration1;
    @SerializedName("ApplyMethod")
    /**
     * 申请方式
     */
    public String ApplyMethod;
    @SerializedName("ActualPrice")
    /**
     * 实际支付金额（元）
     */
    public String ActualPrice;
    @SerializedName("MobileNumber")
    /**
     * 手机号码
     */
    public String MobileNumber;
    @SerializedName("StartParkingTime")
    /**
     * 开始停车时间
     */
    public String StartParkingTime;
    @SerializedName("EndParkingTime")
    /**
     * 结束停车时间
     */
    public String EndParkingTime;
    @SerializedName("BerthCode")
    /**
     * 泊位编号
     */
    public String BerthCode;
    @SerializedName("AreaName")
    /**
     * 区域名称
     */
    public String AreaName;
    /**
     * This is a separate JSON key from ApplyActualDuration1 above, so the two are filled
     * independently and either may stay null.
     */
    @SerializedName("ApplyActualDuration")
    /**
     * 实际申请时长
     */
    public String ApplyActualDuration;
    @SerializedName("ProposalForm")
    /**
     * 申请单号
     */
    public String ProposalForm;
}
