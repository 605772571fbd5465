/*
 * Search response whose items key yields the list of BenthSearchInfo parking sections.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResBenthSearch extends ResBase<ResBenthSearch>{

	@SerializedName("items")
	public List<BenthSearchInfo> items;
	
}
