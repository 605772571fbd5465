/*
 * Bank list response with two BanksInfo lists, one read from items and one from credit.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResBanks extends ResBase<ResBanks> implements Serializable{
	
	@SerializedName("items")
	public List<BanksInfo> items;
	@SerializedName("credit")
	public List<BanksInfo> credit;


}
