/*
 * Payment details for an invoice (time, fee and channel), mapped by Gson as strings.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class InvoiceResultInfo{
	
	@SerializedName("PayTime")
	public String PayTime;
	@SerializedName("PayFee")
	public String PayFee;
	@SerializedName("PaymentChannel")
	public String PaymentChannel;

}
