/*
 * Gson model for a transfer-and-bank summary reply. Money totals and counts come as strings,
 * except MonthTransferTimes, which is an int, alongside a TransferBankInfo list and identity and
 * verification fields. AliPayPoundage has no annotation, so Gson maps it from the key of the same
 * name and leaves 0.0 when that key is absent.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResTransferBanks extends ResBase<ResTransferBanks> implements Serializable {

    private static final long serialVersionUID = 1L;
    @SerializedName("UserTransferMoney")
    public String UserTransferMoney;
    @SerializedName("BankCount")
    public String BankCount;
    @SerializedName("MonthTransferMoney")
    public String MonthTransferMoney;
    /**
     * As an int field, a missing key leaves 0, and a quoted numeric string still parses.
     */
    @SerializedName("MonthTransferTimes")
    public int MonthTransferTimes;
    @SerializedName("items")
    public List<TransferBankInfo> items;
    @SerializedName("VerifyStatus")
    public String VerifyStatus;
    @SerializedName("VerifyContent")
    public String VerifyContent;
    @SerializedName("PlateNumber")
    public String PlateNumber;
    @SerializedName("UserName")
    public String UserName;
    @SerializedName("IdCard")
    public String IdCard;
    @SerializedName("withDrawUrl")
    public String withDrawUrl;
    //支付宝手续费
    public double AliPayPoundage;

}
