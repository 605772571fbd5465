/*
 * Gson reply model that adds five strings (parkrule, help, aboutus, parknews and serveraddress),
 * each copied as text from its lowercase key.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class ResUrl extends ResBase<ResUrl> {

	@SerializedName("parkrule")
	public String parkrule;
	@SerializedName("help")
	public String help;
	@SerializedName("aboutus")
	public String aboutus;
	@SerializedName("parknews")
	public String parknews;
	@SerializedName("serveraddress")
	public String serveraddress;
}
