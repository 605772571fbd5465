/*
 * One parking section returned by a search, mapped by Gson from JSON keys. Every value, counts and
 * coordinates included, is kept as a String, so numeric use needs parsing first.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BenthSearchInfo implements Serializable{
	
	@SerializedName("AreaId")
	public String AreaId;//":"",               // 所属区域ID
	@SerializedName("BerthForm")
	public String BerthForm;//":"平"
	@SerializedName("BerthTotal")
	public String BerthTotal;//":0,             // 停车总位数目
	@SerializedName("BerthVacant")
	public String BerthVacant;//":2,            // 停车占用
	/**
	 * Latitude and Longitude are filled from the SectionLatitude and SectionLongitude keys, so the
	 * annotations, not the field names, decide what is read.
	 */
	@SerializedName("SectionLatitude")
	public String Latitude;//":35.12050866598126   // 停车纬度
	@SerializedName("SectionLongitude")
	public String Longitude;//":118.30772216731551 // 停车经度
	/**
	 * The key is spelled SeationAddress on the wire as well as in the field.
	 */
	@SerializedName("SeationAddress")
	public String SeationAddress;//":"北城广场西门"   // 停车地址
	@SerializedName("SectionId")
	public String SectionId;//":"1",             // 停车地ID
	@SerializedName("SectionName")
	public String SectionName;//":"北城广场西门",   // 停车地名称
	@SerializedName("SectionRemark")
	public String SectionRemark;//":"（注：街道--花园路）" // 备注说明
}
