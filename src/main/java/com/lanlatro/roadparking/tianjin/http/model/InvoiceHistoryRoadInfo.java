/*
 * One invoice history record mapped by Gson. Amounts, status, phone and year are all kept as
 * strings.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InvoiceHistoryRoadInfo implements Serializable {
	
	@SerializedName("applyDate")
	public String applyDate;
	@SerializedName("invoiceMoney")
	public String invoiceMoney;
	@SerializedName("invoiceStatus")
	public String invoiceStatus;
	@SerializedName("invoiceTitle")
	public String invoiceTitle;
	@SerializedName("mobilePhone")
	public String mobilePhone;
	/**
	 * Both show flags are strings, so checks on them compare text such as "1" rather than numbers.
	 */
	@SerializedName("showInvoiceState")
	public String showInvoiceState;//0:非同一年的发票    1:当前年可以查看
	@SerializedName("showValiNum")
	public String showValiNum;//0:非同一年的发票  1:当前年可以查看
	@SerializedName("validateNum")
	public String validateNum;
	@SerializedName("year")
	public String year;

}
