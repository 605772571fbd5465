/*
 * A free-parking time window, with start and end as text in HH:mm form, mapped by Gson from sTime
 * and eTime.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FreeTimeInfo implements Serializable{

	@SerializedName("sTime")
	public String sTime;//": "08:00",  // 开始时间：8：00格式(自定义)
	@SerializedName("eTime")
	public String eTime;//": "18:00"   // 结束时间：18：00格式 (自定义)
	
}
