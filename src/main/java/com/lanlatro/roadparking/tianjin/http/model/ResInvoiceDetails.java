/*
 * Binds a paged invoice query result: InvoiceResultInfo items arrive alongside the total count and
 * page count that the server reports.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResInvoiceDetails extends ResBase<ResInvoiceDetails> {

    @SerializedName("items")
    public List<InvoiceResultInfo> items;
    @SerializedName("count")
    public int count;//返回总数量
    @SerializedName("pageCount")
    public int pageCount;//总页数


}
