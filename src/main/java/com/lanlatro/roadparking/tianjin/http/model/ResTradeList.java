/*
 * Gson reply model whose items key lists TradeInfo entries, each holding three business-area
 * strings: code, id and name.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResTradeList extends ResBase<ResTradeList> {

	@SerializedName("items")
	public List<TradeInfo> items;

	public class TradeInfo {

		@SerializedName("BusinessAreaCode")
		public String BusinessAreaCode;
		@SerializedName("BusinessAreaId")
		public String BusinessAreaId;
		@SerializedName("BusinessAreaName")
		public String BusinessAreaName;
	}
}
