/*
 * A selectable rent-back reason. Gson fills reason from the reason key, and isSelected holds the
 * UI choice, which is false unless the two-argument constructor sets it.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MonRentReasonInfo implements Serializable{

	@SerializedName("reason")
	public String reason;//": "已使用折扣卡"
	public boolean isSelected;
	
	public MonRentReasonInfo(String reason) {
		super();
		this.reason = reason;
	}
	
	public MonRentReasonInfo(String reason, boolean isSelected) {
		super();
		this.reason = reason;
		this.isSelected = isSelected;
	}

	public MonRentReasonInfo() {
		super();
	}
	
}
