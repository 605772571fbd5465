/*
 * One bill line item mapped by Gson from matching JSON keys. Unlike most models here it is not
 * Serializable.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class BillDetilsInfo {
	
	@SerializedName("AddTime")
	public String AddTime;
	@SerializedName("AreaName")
	public String AreaName;
	@SerializedName("BerthCode")
	public String BerthCode;
	@SerializedName("BillDetailsType")
	public String BillDetailsType;
	@SerializedName("ChildID")
	public String ChildID;
	/**
	 * The amount is held as text, so parse it before doing arithmetic.
	 */
	@SerializedName("DetailsPrice")
	public String DetailsPrice;
	@SerializedName("PriceType")
	public String PriceType;
	@SerializedName("SectionName")
	public String SectionName;

}
