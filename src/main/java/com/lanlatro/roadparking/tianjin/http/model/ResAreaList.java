/*
 * Area list response; items holds AreaInfo entries with id, code and name strings.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResAreaList extends ResBase<ResAreaList> {

	@SerializedName("items")
	public List<AreaInfo> items;
	
	/**
	 * A non-static inner class, so creating one in code needs an enclosing ResAreaList instance.
	 */
	public class AreaInfo{
		
		@SerializedName("AreaId")
		public String AreaId;//": "1",
		@SerializedName("AreaCode")
		public String AreaCode;//": "OT-JSY001",
		@SerializedName("AreaName")
		public String AreaName;//": "静山园"
	}
	
}
