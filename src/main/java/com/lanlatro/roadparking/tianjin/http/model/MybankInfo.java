/*
 * A bank card record mapped by Gson: the bank type, two card fields, the OveragePrice value and
 * the bank name, all kept as strings.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class MybankInfo{
	
	@SerializedName("BankType")
	public String BankType;
	@SerializedName("CardNo")
	public String CardNo;
	@SerializedName("BankCard")
	public String BankCard;
	@SerializedName("OveragePrice")
	public String OveragePrice;
	@SerializedName("bank_name")
	public String bank_name;

}
