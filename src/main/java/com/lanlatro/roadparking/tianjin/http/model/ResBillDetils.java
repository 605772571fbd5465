/*
 * Bill detail response whose items key yields the list of BillDetilsInfo line items.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResBillDetils extends ResBase<ResBillDetils>{
	
	@SerializedName("items")
	public List<BillDetilsInfo> items;

}
