/*
 * Binds an IfCheckInMail flag string and the invoice title, recipient name, phone and address.
 * Each field maps one-to-one to the JSON key of the same name.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class ResModifPay extends ResBase<ResModifPay> {
    @SerializedName("IfCheckInMail")
    public String IfCheckInMail;
    @SerializedName("RecipientAddress")
    public String RecipientAddress;
    @SerializedName("RecipientPhone")
    public String RecipientPhone;
    @SerializedName("InvoiceRecipient")
    public String InvoiceRecipient;
    @SerializedName("InvoiceTitle")
    public String InvoiceTitle;
}
