/*
 * Payment response that parameterises ResBase with itself and adds a channel, an order info string
 * and a nested WechatEntity credential read by Gson.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WechatPayEntity extends ResBase<WechatPayEntity> implements Serializable{

    @SerializedName("channel")
    public String channel;

    @SerializedName("orderinfo")
    public String orderinfo;

    @SerializedName("credential")
    public WechatEntity credential;
}
