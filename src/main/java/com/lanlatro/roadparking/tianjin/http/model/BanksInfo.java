/*
 * One bank entry, its code and name, filled by Gson from the bank_code and bank_name JSON keys.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BanksInfo implements Serializable{
	
	@SerializedName("bank_code")
	public String bank_code;
	
	@SerializedName("bank_name")
	public String bank_name;
	

}
