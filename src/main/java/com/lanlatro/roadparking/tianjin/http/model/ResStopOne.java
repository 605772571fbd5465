/*
 * Gson model for an order-detail reply that accepts two key schemes. Many fields list a primary
 * key plus an alternate, so one class parses both naming styles. Amounts and times stay strings
 * except Discount, and per-bill lines arrive as BillDetailInfo items.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情（包括正在停车的）
 */

public class ResStopOne extends ResBase<ResStopOne> {

    /**
     * Gson reads either BargainOrderCode or OrderCode into this field; if a reply holds both, the
     * one processed last wins, while serialisation writes only BargainOrderCode.
     */
    @SerializedName(value = "BargainOrderCode",alternate ={"OrderCode"})
    public String BargainOrderCode;
    /**
     * The field name parkId differs from both keys it reads, SectionId and ParkId.
     */
    @SerializedName(value = "SectionId",alternate ={"ParkId"})
    public String parkId;
    @SerializedName("SectionName")
    public String SectionName;
    @SerializedName("AreaName")
    public String AreaName;
    @SerializedName(value = "StartParkingTime",alternate ={"ApplyTime"})
    public String StartParkingTime;
    @SerializedName(value = "EndParkingTime",alternate ={"ParkEndTime"})
    public String EndParkingTime;
    @SerializedName(value = "ActualDuration",alternate ={"ParkTimes"})
    public String ActualDuration;
    @SerializedName("ParkingTime")
    public String ParkingTime;
    @SerializedName(value = "AmountPayable",alternate ={"ParkPrice"})
    public String AmountPayable;
    /**
     * Boxed Double, so an absent Discount or DiscountPrice leaves null, not 0.0. It is the only
     * numeric field in this class, and a non-numeric string value makes parsing fail.
     */
    @SerializedName(value = "Discount",alternate ={"DiscountPrice"})
    public Double Discount;
    @SerializedName("ActualPrice")
    public String ActualPrice;
    @SerializedName("DetailsPrice")
    public String DetailsPrice;
    @SerializedName(value = "BerthStartParkingTime",alternate ={"ParkStartTime"})
    public String BerthStartParkingTime;
    @SerializedName("BerthEndParkingTime")
    public String BerthEndParkingTime;
    @SerializedName("ApplyDuration")
    public String ApplyDuration;
    @SerializedName("items")
    public List<BillDetailInfo> items;
    @SerializedName("BerthCode")
    public String BerthCode;
    @SerializedName("BillDetailsCode")
    public String BillDetailsCode;
    @SerializedName("PayType")
    public String PayType;
    @SerializedName("FeeContent")
    public String FeeContent;
    @SerializedName("InvoiceStatus")
    public String InvoiceStatus;

    @SerializedName("PlateNumber")
    public String PlateNumber;


    /**
     * Inner class for one bill line, and each line carries its own BargainOrderCode key. Each
     * instance keeps an implicit reference to its enclosing ResStopOne.
     */
    public class BillDetailInfo implements Serializable {

        private static final long serialVersionUID = 1L;
        @SerializedName("BargainOrderCode")
        public String BargainOrderCode;
        @SerializedName("BillDetailsType")
        public String BillDetailsType;
        @SerializedName("ParkingTime")
        public String ParkingTime;
        @SerializedName("DetailsPrice")
        public String DetailsPrice;
        @SerializedName("ActualPrice")
        public String ActualPrice;
        @SerializedName("BerthStartParkingTime")
        public String BerthStartParkingTime;
        @SerializedName("ArrearsStatus")
        public String ArrearsStatus;
    }
}
