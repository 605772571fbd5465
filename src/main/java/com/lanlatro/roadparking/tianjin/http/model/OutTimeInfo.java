/*
 * One overtime record mapped by Gson. The first group of fields describes the overtime fee entry.
 * The group marked 路内 adds on-street fields such as berth, parking times and arrears amount, and
 * Gson leaves any field whose key is absent as null.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class OutTimeInfo {
	
	@SerializedName("InPeccancyCode")
	public String InPeccancyCode;
	@SerializedName("PeccFineId")
	public String PeccFineId;//":"1",           // 超时费用ID
	/**
	 * The fee is kept as text even though the sample shows a bare number.
	 */
	@SerializedName("PeccPiceCode")
	public String PeccPiceCode;//":42,          // 超时费用
	@SerializedName("PeccDate")
	public String PeccDate;//":"2016-10-11 14:21:00", // 确定超时时间
	@SerializedName("FineStatus")
	public String FineStatus;//":1,             // 超时费用状态
	@SerializedName("AddTime")
	public String AddTime;//": "2016-10-11 14:19:20", // 超时时间
	@SerializedName("SectionName")
	public String SectionName;// 停车地名称
	@SerializedName("InPeccancyPlateNumber")
	public String InPeccancyPlateNumber;//":"鲁C22232" // 车牌号
	@SerializedName("IsPay")
	public String IsPay;
	
	//路内
	@SerializedName("PayDate")
	public String PayDate;
	@SerializedName("AreaName")
	public String AreaName;
	@SerializedName("BerthCode")
	public String BerthCode;
	@SerializedName("ParkDuration")
	public String ParkDuration;
	@SerializedName("StartParkingTime")
	public String StartParkingTime;
	@SerializedName("EndParkingTime")
	public String EndParkingTime;
	@SerializedName("ArrearsPrice")
	public String ArrearsPrice;
}
