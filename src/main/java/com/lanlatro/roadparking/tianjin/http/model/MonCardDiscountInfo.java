/*
 * One discount option for buying a monthly card, with the month count and a percentage-style
 * discount as strings. Items lets one response carry a nested list of the same type.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MonCardDiscountInfo implements Serializable{

	@SerializedName("MonthCount")
	public String MonthCount;//": "1",         // 月数
	@SerializedName("Discount")
	public String discount;//": "100",        // 折扣;比如100表示：不打折，30或者0表示：免费，80表示：打8折
	@SerializedName("MonthCountName")
	public String MonthCountName;//": 1,         // 月数
	@SerializedName("DiscountName")
	public String DiscountName;//": "免费",        // 折扣名称 100 不打折 0 免费
	@SerializedName("Items")
	public List<MonCardDiscountInfo> Items;
	/**
	 * Local selection state for the UI. It starts false unless the three-argument constructor sets
	 * it, and because it has no annotation Gson only fills it from an isSelected key.
	 */
	public boolean isSelected;
	
	public MonCardDiscountInfo(String monthCount, String discount) {
		super();
		MonthCount = monthCount;
		this.discount = discount;
	}

	public MonCardDiscountInfo(String monthCount, String discount,
			boolean isSelected) {
		super();
		MonthCount = monthCount;
		this.discount = discount;
		this.isSelected = isSelected;
	}

	public MonCardDiscountInfo() {
		super();
	}
	
}
