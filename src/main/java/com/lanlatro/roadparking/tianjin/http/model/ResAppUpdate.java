/*
 * App version check response: Gson reads flag as an int (0 when absent), plus the version message
 * and the download URL.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 版本信息返回 json
 * 
 */
public class ResAppUpdate extends ResBase<ResAppUpdate> implements Serializable {

	@SerializedName("flag")
	public int flag;
	
	@SerializedName("version_msg")
	public String version_msg;
	
	@SerializedName("download_url")
	public String download_url;

}
