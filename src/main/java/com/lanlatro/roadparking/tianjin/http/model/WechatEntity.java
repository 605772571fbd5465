/*
 * Gson fills these WeChat Pay fields from the order response; every value, the timestamp too,
 * stays a string, and the JSON key "wx_sign" is the field name.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 微信支付参数，对应 PayReq 的各字段
 */
public class WechatEntity implements Serializable {

    @SerializedName("appid")
    public String appid;

    @SerializedName("partnerid")
    public String partnerid;

    @SerializedName("noncestr")
    public String noncestr;

    @SerializedName("prepayid")
    public String prepayid;

    @SerializedName("wx_sign")
    public String wx_sign;

    @SerializedName("timestamp")
    public String timestamp;
}
