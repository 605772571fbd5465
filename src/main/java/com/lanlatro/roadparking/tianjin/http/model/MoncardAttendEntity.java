/*
 * Renewal details for a monthly card, mapped by Gson: the payment and monthly amounts, month
 * count, discount, card id, vehicle type, section id and a renewal flag.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

/**
 *月卡续租
 */
public class MoncardAttendEntity extends ResBase<MoncardAttendEntity> {

    @SerializedName("PayMoney")
    public String payMoney;
    @SerializedName("EndTime")
    public String endTime;
    @SerializedName("MonthCount")
    public String monthCount;//:2,//月数
    @SerializedName("MonthMoney")
    public String monthMoney;//:100.00,//月卡每月金额
    @SerializedName("Discount")
    public String discount;//:100,//是否打折 100表示不打折
    @SerializedName("LongCarRetalId")
    public String longCarRetalId;//:0,//月卡主键id
    @SerializedName("VehicleType")
    public String vehicleType;
    /**
     * The field name parkingid reads the SectionId key.
     */
    @SerializedName("SectionId")
    public String parkingid;  //所属停车场Id[新增]
    @SerializedName("DiscountAmount")
    public String discountAmount;
    /**
     * A single MonCardDiscountInfo, whose Items list can hold the discount options.
     */
    @SerializedName("DiscountList")
    public MonCardDiscountInfo DiscountList;
    @SerializedName("IsReNew")//0表示不续租 1表示续租
    public String isReNew;
}
