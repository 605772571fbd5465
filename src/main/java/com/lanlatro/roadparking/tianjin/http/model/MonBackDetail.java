/*
 * Refund detail response for a monthly card. The totals sit at the top (back count and total
 * refund), and items holds one MonBackDetailInfo per refunded period. Gson fills all fields from
 * their annotated keys, and the constructors let code build the same structure by hand.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MonBackDetail extends ResBase<MonBackDetail>{
	
	@SerializedName("backNum")
	public String backNum;
	@SerializedName("totalBackPrice")
	public String totalBackPrice;
	@SerializedName("items")
	public List<MonBackDetailInfo> items;
	
	public MonBackDetail() {
		super();
	}

	/**
	 * Sets only the two totals; items stays null until it is assigned.
	 */
	public MonBackDetail(String backNum, String totalBackPrice) {
		super();
		this.backNum = backNum;
		this.totalBackPrice = totalBackPrice;
	}

	/**
	 * One period's row: start and end, months bought and used, and the paid, used, refunded and
	 * tax amounts, all as strings.
	 */
	public static class MonBackDetailInfo {
	
		@SerializedName("startTime")
		public String startTime;
		@SerializedName("endTime")
		public String endTime;
		@SerializedName("monNum")
		public String monNum;
		@SerializedName("usedNum")
		public String usedNum;
		@SerializedName("backPrice")
		public String backPrice;
		@SerializedName("payedPrice")
		public String payedPrice;
		@SerializedName("usedPrice")
		public String usedPrice;
		@SerializedName("taxation")
		public String taxation;
		
		public MonBackDetailInfo() {
			super();
		}

		/**
		 * Fills every row field in the order given. The arguments are not checked or parsed.
		 */
		public MonBackDetailInfo(String startTime, String endTime,
				String monNum, String usedNum, String backPrice,
				String payedPrice, String usedPrice, String taxation) {
			super();
			this.startTime = startTime;
			this.endTime = endTime;
			this.monNum = monNum;
			this.usedNum = usedNum;
			this.backPrice = backPrice;
			this.payedPrice = payedPrice;
			this.usedPrice = usedPrice;
			this.taxation = taxation;
		}
		
	}

}
