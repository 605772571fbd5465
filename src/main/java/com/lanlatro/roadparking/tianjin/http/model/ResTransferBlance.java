/*
 * Gson reply model that adds one string read from the refundmoney key.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class ResTransferBlance extends ResBase<ResTransferBlance> {

	@SerializedName("refundmoney")
	public String refundmoney;
}
