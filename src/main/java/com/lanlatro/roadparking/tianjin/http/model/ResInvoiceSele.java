/*
 * Binds the bill count and price, two flags (IfExistApplyInfo and IfSetInvoiceAddr) and the
 * mailing address, invoice, contact and phone. All eight values are strings, so the flags arrive
 * as text, not booleans.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class ResInvoiceSele extends ResBase<ResInvoiceSele> {
    @SerializedName("BillNums")
    public String BillNums;
    @SerializedName("BillPrice")
    public String BillPrice;
    @SerializedName("IfExistApplyInfo")
    public String IfExistApplyInfo;
    @SerializedName("IfSetInvoiceAddr")
    public String IfSetInvoiceAddr;
    @SerializedName("MailingAddress")
    public String MailingAddress;
    @SerializedName("MailingInvoice")
    public String MailingInvoice;
    @SerializedName("MailingLinkMan")
    public String MailingLinkMan;
    @SerializedName("MailingPhone")
    public String MailingPhone;

}
