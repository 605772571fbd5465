/*
 * Binds the special news image, sign and address, plus the creation times of the first news item
 * and the first question. The response is Serializable and every value is kept as a raw string.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResMainActivity extends ResBase<ResMainActivity> implements Serializable{
    @SerializedName("SpecialNewsImage")
    public String SpecialNewsImage;
    @SerializedName("SpecialNewsSign")
    public String SpecialNewsSign;
    @SerializedName("SpecialNewsAddress")
    public String SpecialNewsAddress;
    @SerializedName("FirstNewsCreateTime")
    public String FirstNewsCreateTime;
    @SerializedName("FirstQuestionCreateTime")
    public String FirstQuestionCreateTime;
}
