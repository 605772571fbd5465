/*
 * Gson reply model with five identity and verification strings. It declares no serialVersionUID,
 * so Java serialisation derives one from the class shape and any field change alters it.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResTransferIdentityInfo extends ResBase<ResTransferIdentityInfo> implements Serializable {
    @SerializedName("PlateNumber")
    public String PlateNumber;
    @SerializedName("UserName")
    public String UserName;
    @SerializedName("IdCard")
    public String IdCard;
    @SerializedName("VerifyContent")
    public String VerifyContent;
    @SerializedName("VerifyStatus")
    public String VerifyStatus;

}
