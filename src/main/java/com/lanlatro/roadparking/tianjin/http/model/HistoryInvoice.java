/*
 * Invoice history response: Gson fills the begin date, end date and print count from their JSON
 * keys, all as text.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HistoryInvoice extends ResBase<HistoryInvoice> implements Serializable{
	
	@SerializedName("BeginDate")
	public String BeginDate;
	@SerializedName("EndDate")
	public String EndDate;
	@SerializedName("PrintNum")
	public String PrintNum;

}
