/*
 * Gson model of one account log-off record with its refund details, with every value kept as a
 * String.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class TransferRecodeInfo {
     @SerializedName("UserLogOffCode")
     public String UserLogOffCode;

     @SerializedName("LogOffParkUserId")
     public String LogOffParkUserId;

     @SerializedName("LogOffStatus")
     public String LogOffStatus;

     @SerializedName("LogOffTime")
     public String LogOffTime;

     @SerializedName("AccountName")
     public String AccountName;

     @SerializedName("BankCard")
     public String BankCard;

     /**
      * The field name differs from its key: it is filled from "RefundMoney".
      */
     @SerializedName("RefundMoney")
     public String TransferMoney;

     @SerializedName("RefundBank")
     public String RefundBank;

     @SerializedName("FailCause")
     public String FailCause;

     /**
      * Filled from the "AliPayAccount" key, whatever the field name says.
      */
     @SerializedName("AliPayAccount")
     public String RefundPhone;

     @SerializedName("RefundMethod")
     public String RefundMethod;
}
