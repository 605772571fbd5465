/*
 * Flat Gson model for one stop-order item that merges order-level keys, such as section and start
 * and end times, with bill-line keys such as type, prices and arrears status. It extends nothing,
 * so it carries none of ResBase's fields, and every value is kept as a string.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class StopOneInfo {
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
	@SerializedName("ApplyDuration")
	public String ApplyDuration;
	@SerializedName("BillDetailsType")
	public String BillDetailsType;
	@SerializedName("DetailsPrice")
	public String DetailsPrice;
	@SerializedName("ActualPrice")
	public String ActualPrice;
	@SerializedName("BerthStartParkingTime")
	public String BerthStartParkingTime;
	@SerializedName("ArrearsStatus")
	public String ArrearsStatus;
	@SerializedName("BillDetailsCode")
	public String BillDetailsCode;
	@SerializedName("BerthCode")
	public String BerthCode;

}
