/*
 * Gson model for an order-detail reply that uses only the primary key names, with no alternates,
 * so replies in the OrderCode or ParkId style leave these fields null. Amounts and times are
 * strings, and the items entries use the standalone StopOneInfo type.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情（包括正在停车的）
 */

public class ResStopOneOld extends ResBase<ResStopOneOld> {

    @SerializedName("BargainOrderCode")
    public String BargainOrderCode;
    @SerializedName("SectionName")
    public String SectionName;
    @SerializedName("AreaName")
    public String AreaName;
    @SerializedName("StartParkingTime")
    public String StartParkingTime;
    @SerializedName("EndParkingTime")
    public String EndParkingTime;
    @SerializedName("ActualDuration")
    public String ActualDuration;
    @SerializedName("ParkingTime")
    public String ParkingTime;
    @SerializedName("ActualPrice")
    public String ActualPrice;
    @SerializedName("BerthStartParkingTime")
    public String BerthStartParkingTime;
    @SerializedName("BerthEndParkingTime")
    public String BerthEndParkingTime;
    @SerializedName("ApplyDuration")
    public String ApplyDuration;
    /**
     * StopOneInfo carries both order-level and bill-line keys, so each item is flat.
     */
    @SerializedName("items")
    public List<StopOneInfo> items;
    @SerializedName("BerthCode")
    public String BerthCode;

    /**
     * Holds four bill-line keys; each instance keeps an implicit reference to an enclosing
     * ResStopOneOld.
     */
    public class BillDetailInfo implements Serializable {

        private static final long serialVersionUID = 1L;
        @SerializedName("BillDetailsType")
        public String BillDetailsType;
        @SerializedName("ParkingTime")
        public String ParkingTime;
        @SerializedName("DetailsPrice")
        public String DetailsPrice;
        @SerializedName("ArrearsStatus")
        public String ArrearsStatus;
    }


}
