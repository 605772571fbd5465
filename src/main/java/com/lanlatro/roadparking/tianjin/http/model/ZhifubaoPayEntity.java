/*
 * Payment response typed on itself through ResBase; its credential is another ZhifubaoPayEntity,
 * so Gson reads a nested object of the same shape.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Description  支付宝信息
 */
public class ZhifubaoPayEntity extends ResBase<ZhifubaoPayEntity> implements Serializable{

    @SerializedName("orderinfo")
    public String orderinfo;
    @SerializedName("boc_redirecturl")
    public String boc_redirecturl;

    @SerializedName("credential")
    public ZhifubaoPayEntity credential;
}
