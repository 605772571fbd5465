/*
 * Binds a login response: SystemTime, OveragePrice, LoginName, SID, safecode and ParkId are read
 * as strings. UserType is read as an int and UserSex as a boolean.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class ResLogin extends ResBase<ResLogin> {
    @SerializedName("SystemTime")
    public String SystemTime;
    @SerializedName("OveragePrice")
    public String OveragePrice;
    @SerializedName("UserType")
    public int UserType;
    @SerializedName("UserSex")
    public boolean UserSex;
    @SerializedName("LoginName")
    public String LoginName;
    @SerializedName("SID")
    public String SID;
    @SerializedName("safecode")
    public String safecode;
    @SerializedName("ParkId")
    public String ParkId;
}
