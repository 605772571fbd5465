/*
 * One arrears order mapped by Gson: the order code, plate, berth, parking start and end, several
 * duration values, the price and the doubling flag, plus the road section and area names.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class PayBackInfo {

	@SerializedName("ArrearsOrderCode")
	public String ArrearsOrderCode;
	@SerializedName("PlateNumber")
	public String PlateNumber;
	@SerializedName("BerthCode")
	public String BerthCode;
	@SerializedName("StartParkingTime")
	public String StartParkingTime;
	@SerializedName("EndParkingTime")
	public String EndParkingTime;
	@SerializedName("ApplyDuration")
	public String ApplyDuration;
	@SerializedName("ArrearsPrice")
	public String ArrearsPrice;//退款金额
	/**
	 * IsDouble holds a code string, not a boolean, so compare it as text.
	 */
	@SerializedName("IsDouble")
	public String IsDouble;//1不翻倍 2翻倍
	@SerializedName("ParkDuration")
	public String ParkDuration;//实际停车时长
	@SerializedName("ActualDuration")
	public String ActualDuration;
	@SerializedName("AddTime")
	public String AddTime;
	@SerializedName("SectionName")
	public String SectionName;//路段名称
	@SerializedName("AreaName")
	public String AreaName;//停车场名称
	
	
	
}
