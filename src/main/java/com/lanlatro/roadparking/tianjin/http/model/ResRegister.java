/*
 * Gson reply model that adds six string fields to ResBase, each bound to a capitalised key of the
 * same spelling; every value, SystemTime included, is kept as raw text with no parsing.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class ResRegister extends ResBase<ResRegister> {

    @SerializedName("ParkUserId")
    public String ParkUserId;
    @SerializedName("UserStatus")
    public String UserStatus;
    @SerializedName("MobileNumber")
    public String MobileNumber;
    @SerializedName("LoginPwd")
    public String LoginPwd;
    @SerializedName("SystemTime")
    public String SystemTime;
    @SerializedName("SID")
    public String SID;

}
