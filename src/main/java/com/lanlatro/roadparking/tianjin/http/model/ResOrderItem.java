/*
 * Binds the JSON "items" array into ResOrderDetail records, one per order.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 订单列表数据
 */
public class ResOrderItem extends ResBase<ResOrderItem> {

    @SerializedName("items")
    public List<ResOrderDetail> items;

}
