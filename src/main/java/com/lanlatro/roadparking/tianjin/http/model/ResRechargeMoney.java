/*
 * Gson reply model that adds four lowercase string keys to ResBase (payno, redirecturl, token and
 * rechargeno), each copied as text.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class ResRechargeMoney extends ResBase<ResRechargeMoney> {

	@SerializedName("payno")
	public String payno;
	@SerializedName("redirecturl")
	public String redirecturl;
	@SerializedName("token")
	public String token;
	@SerializedName("rechargeno")
	public String rechargeno;
}
