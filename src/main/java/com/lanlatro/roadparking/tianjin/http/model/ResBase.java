/*
 * Generic envelope that Gson fills from each response; the caller must pass the full type, the
 * data class included, or Gson leaves data as a plain map instead of T.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 接口返回的公共结构，data 为各接口自己的数据
 */
public class ResBase<T> implements Serializable {

    /**
     * "1" 成功，"0" 失败
     */
    @SerializedName("status")
    public String status;

    /**
     * 服务器的错误码，如 sid_expire、less_money、arrearage
     */
    @SerializedName("code")
    public String code;

    @SerializedName("msg")
    public String msg;

    /**
     * 服务器对返回内容的签名，由 SignedRequestTask 校验
     */
    @SerializedName("sign")
    public String sign;

    @SerializedName("data")
    public T data;

    public ResBase() {
    }
}
