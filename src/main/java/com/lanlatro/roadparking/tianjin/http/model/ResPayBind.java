/*
 * Binds bank-binding state as strings: wapRechargeType, the IsBindBank and Binding flags, bank
 * name, BankCard and cardno, a PayPwd value and the bank phone.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class ResPayBind extends ResBase<ResPayBind>{
    @SerializedName("wapRechargeType")
    public String wapRechargeType;
    @SerializedName("IsBindBank")
    public String IsBindBank;
    @SerializedName("bankName")
    public String bankName;
    @SerializedName("BankCard")
    public String BankCard;
    @SerializedName("Binding")
    public String Binding;
    @SerializedName("PayPwd")
    public String PayPwd;
    @SerializedName("BankPhone")
    public String BankPhone;
    @SerializedName("cardno")
    public String cardno;

}
