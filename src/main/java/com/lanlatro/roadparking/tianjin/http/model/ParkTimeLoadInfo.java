/*
 * One charging period: start and end times as HH:mm text, the charge unit and the price, mapped by
 * Gson.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class ParkTimeLoadInfo {
	
	@SerializedName("stime")
	public String stime;//": "08:00", // 时段开始时间
	@SerializedName("etime")
	public String etime;//": "18:00", // 时段结束时间
	@SerializedName("unit")
	public String unit;//": "1",      // 收费单位
	@SerializedName("price")
	public String price;//           // 收费金额

}
