/*
 * Gson reply model that adds two string fields to ResBase; the keys IllegalTimes and OveragePrice
 * are matched case-sensitively, and both values stay raw text.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class ResRecharge extends ResBase<ResRecharge> {

	@SerializedName("IllegalTimes")
	public String IllegalTimes;
	@SerializedName("OveragePrice")
	public String OveragePrice;
}
