/*
 * Binds one invoice record from JSON: the date range, title, recipient name, phone and address,
 * and InvoiceMoney are read as strings, while DataSign and TotalMoney are read as ints.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class ResInvoiceDetail extends ResBase<ResInvoiceDetail> {
    @SerializedName("BeginDate")
    public String BeginDate;
    @SerializedName("EndDate")
    public String EndDate;
    @SerializedName("InvoiceTitle")
    public String InvoiceTitle;
    @SerializedName("DataSign")
    public int DataSign;
    @SerializedName("InvoiceRecipient")
    public String InvoiceRecipient;
    @SerializedName("RecipientPhone")
    public String RecipientPhone;
    @SerializedName("RecipientAddress")
    public String RecipientAddress;
    @SerializedName("InvoiceMoney")
    public String InvoiceMoney;
    /**
     * Read as an int, while InvoiceMoney above stays a string, so the two amounts come through
     * different types.
     */
    @SerializedName("TotalMoney")
    public int TotalMoney;
}
