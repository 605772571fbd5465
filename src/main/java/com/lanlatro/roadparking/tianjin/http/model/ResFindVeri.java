/*
 * Binds the JSON "chekcode" value into a single string field through Gson.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * 找回密码 验证
 */
public class ResFindVeri extends ResBase<ResFindVeri> {
    @SerializedName("chekcode")
    public String chekcode;
}
