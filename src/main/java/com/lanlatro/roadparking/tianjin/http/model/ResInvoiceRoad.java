/*
 * Binds invoice-related orders into two lists next to a "summoney" total string. The "order" list
 * holds entries with berth, section, apply time and price. The "noworder" list holds entries with
 * date, validate number, phone, remarks and amount.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResInvoiceRoad extends ResBase<ResInvoiceRoad>  {

    @SerializedName("summoney")
    public String summoney;
    @SerializedName("order")
    public List<InvoiceDetailInfo> order;
    @SerializedName("noworder")
    public List<InvoiceDetailNoInfo> noworder;


    /**
     * Element type of the "order" list; every field, including ActualPrice, is kept as a string.
     */
    public class InvoiceDetailInfo implements Serializable {

        @SerializedName("BerthCode")
        public String BerthCode;
        @SerializedName("SectionName")
        public String SectionName;
        @SerializedName("ApplyTime")
        public String ApplyTime;
        @SerializedName("ActualPrice")
        public String ActualPrice;
    }

    /**
     * Element type of the "noworder" list; its JSON keys are camelCase, unlike the PascalCase keys
     * of the "order" list.
     */
    public class InvoiceDetailNoInfo implements Serializable {

        @SerializedName("applyDate")
        public String applyDate;
        @SerializedName("validateNum")
        public String validateNum;
        @SerializedName("mobilePhone")
        public String mobilePhone;
        @SerializedName("remarks")
        public String remarks;
        @SerializedName("invoiceMoney")
        public String invoiceMoney;
    }

}
