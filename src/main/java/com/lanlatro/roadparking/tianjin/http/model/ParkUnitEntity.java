/*
 * Price response for a card: Gson reads MoneyUnit into unit and Price into price. The three
 * constants are fixed code strings, and this class does not read them from JSON.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

public class ParkUnitEntity extends ResBase<ParkUnitEntity> {
    public static final String NO_VEHICLETYPE = "no_vehicletype";//没有车型
    public static final String ATTENDED_CODE = "aleady_handle";//已经提交订单,订单处理中
    public static final String MOBILE_CHANGE = "mobile_change";//需要还原提供的手机号
    @SerializedName("MoneyUnit")
    public String unit;
    @SerializedName("Price")
    public String price;

}
