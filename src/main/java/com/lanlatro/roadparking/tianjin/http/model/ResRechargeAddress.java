/*
 * Gson reply model whose items key holds a list of outlet entries, each pairing an address and an
 * outlet label with a latitude and a longitude.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResRechargeAddress extends ResBase<ResRechargeAddress> {

	@SerializedName("items")
	public List<RechargeAddressInfo> items;

	public class RechargeAddressInfo {

		@SerializedName("Address")
		public String Address;
		/**
		 * Both coordinates are primitive doubles, so an entry missing either key reads as 0.0
		 * rather than null.
		 */
		@SerializedName("Latitude")
		public double Latitude;
		@SerializedName("Longitude")
		public double Longitude;
		@SerializedName("Outlets")
		public String Outlets;
	}
}
