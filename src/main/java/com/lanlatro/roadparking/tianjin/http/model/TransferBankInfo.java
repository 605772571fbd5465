/*
 * Gson and Serializable model of one bank choice: id and name as strings, and poundage as a
 * primitive double that reads 0 when the key is absent.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TransferBankInfo implements Serializable {
    private static final long serialVersionUID = 2L;
    @SerializedName("BankId")
    public String BankId;
    @SerializedName("BankName")
    public String BankName;
    @SerializedName("BankPoundage")
    public double BankPoundage;
}
