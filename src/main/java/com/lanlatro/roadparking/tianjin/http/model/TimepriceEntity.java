/*
 * Gson and Serializable model of a fee rule that may hold child rates. getOneLayerData turns a
 * parent and its children into one flat list whose timeLayoutType values pick each row's layout.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class TimepriceEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    //限制时间；
    @SerializedName("methodname")
    public String methodname;
    //时间段；
    @SerializedName("timeperiod")
    public String timeperiod;
    //产生费用上限；
    @SerializedName("limit")
    public String limit;

    //类型
    @SerializedName("type")
    public String type;

    //停车费
    @SerializedName("price")
    public String price;
    //规则
    @SerializedName("time")
    public String time;

    //出口名称
    @SerializedName("name")
    public String exitDoorName;

    //经纬度

    @SerializedName("latitude")
    public Double latitude;

    @SerializedName("longitude")
    public Double longitude;

    //费率集合
    @SerializedName("rates")
    public List<TimepriceEntity> rates;
    //从收费规则灰色框中进入
    public static final int Constant_Fee_Rule_Gray_Square = 0;
    //收费规则只正常显示价格
    public static final int Constant_Fee_Rule_Price = 1;
    // 收费规则只正常显示价格和时间
    public static final int Constant_Fee_Rule_Time_Type = 2;
    //从出口进入
    public static final int Constant_Exit_Door_Type = 3;

    //构造方法
    public TimepriceEntity(String price, String rule) {
        this.price = price;
        this.time = rule;
    }

    // 布局类型；谁用谁赋值；1时间气泡；2收费详情；3灰色价格及小时；
    public int timeLayoutType;

    /**
     * 返回一个只含一层的集合；
     */
    public List<TimepriceEntity> getOneLayerData() {

        // Returns the rates list itself, not a copy, so rates must be non-null and modifiable, and
        // a second call on the same entity fails because rates is cleared below. Example: a parent
        // with 3 rates yields a 4-item list, with the parent first at layout type 2 and the
        // children at 1.
        List<TimepriceEntity> result = rates;
        for (TimepriceEntity rate : rates) {
            rate.timeLayoutType = 1;
        }

        timeLayoutType = Constant_Fee_Rule_Time_Type;
        rates = null;
        result.add(0, this);
        return result;
    }

    /**
     * content and timeLayoutType have no annotation, so Gson maps them by field name.
     */
    public String content;// 内容

    public TimepriceEntity(int timeLayoutType, String content) {
        this.timeLayoutType = timeLayoutType;
        this.content = content;
    }

}
