/*
 * Gson reply model that adds the strings safecode and safeno, both read from lowercase keys.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class ResVerification extends ResBase<ResVerification> {

	@SerializedName("safecode")
	public String safecode;
	@SerializedName("safeno")
	public String safeno;
}
