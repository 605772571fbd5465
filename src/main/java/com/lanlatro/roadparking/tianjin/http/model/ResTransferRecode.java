/*
 * Gson reply model holding a TransferRecodeInfo list under items plus a NowTime string.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResTransferRecode extends ResBase<ResTransferRecode> {

	@SerializedName("items")
	public List<TransferRecodeInfo> items;
	@SerializedName("NowTime")
	public String NowTime;
}
