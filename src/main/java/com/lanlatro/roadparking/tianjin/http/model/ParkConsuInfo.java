/*
 * One article response: column, title, release date, body text, an in-app content URL and a top
 * image URL, each mapped by Gson from its key.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ParkConsuInfo extends ResBase<ParkConsuInfo> implements Serializable{

	@SerializedName("ColumnFullName")
	public String ColumnFullName;
	@SerializedName("Title")
	public String Title;
	@SerializedName("ReleaseDate")
	public String ReleaseDate;
	@SerializedName("ArticleContent")
	public String ArticleContent;
	@SerializedName("AppContentUrl")
	public String AppContentUrl;
	@SerializedName("TopImgUrl")
	public String TopImgUrl;
	
}
