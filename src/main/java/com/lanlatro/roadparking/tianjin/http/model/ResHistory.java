/*
 * Binds the JSON "items" array into a list of HistoryInvoice records inside a Serializable
 * response.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResHistory extends ResBase<ResHistory> implements Serializable {

    @SerializedName("items")
    public List<HistoryInvoice> items;
}
