/*
 * Gson model for one road section's detail; identity, address, coordinates and berth counts arrive
 * as strings, while charging rules, fee times, time prices and exit doors arrive as lists of
 * shared model types.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 停车场详情
 */

public class ResRoadInfo extends ResBase<ResRoadInfo> implements Serializable {

	private static final long serialVersionUID = 1L;
	@SerializedName("SectionId")
	public String SectionId;
	@SerializedName("SectionName")
	public String SectionName;
	@SerializedName("SeationAddress")
	public String SeationAddress;
	@SerializedName("Longitude")
	public String Longitude;
	@SerializedName("Latitude")
	public String Latitude;
	@SerializedName("BerthTotal")
	public String BerthTotal;
	@SerializedName("BerthVacant")
	public String BerthVacant;
	@SerializedName("BerthType")
	public String BerthType;
	/**
	 * A JSON array is expected here, unlike ResRoadList.RoadInfo where the same key maps to a
	 * single RulesInfo object; a reply of the other shape makes Gson fail.
	 */
	@SerializedName("ChargingRules")
	public List<RulesInfo> ChargingRules;
	@SerializedName("FeeTime")
	public List<FreeTimeInfo> FeeTime;
	@SerializedName("imgtype")
	public String imgtype;
	@SerializedName("timeprice")
	public List<TimepriceEntity> timeprice;
	/**
	 * Exit-door entries are typed with TimepriceEntity, the same type as timeprice.
	 */
	@SerializedName("exitdoor")
	public List<TimepriceEntity> exitdoor;

}
