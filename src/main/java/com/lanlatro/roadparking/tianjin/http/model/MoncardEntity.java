/*
 * A monthly card record and, through moncardList, a list of such records. Gson fills each field
 * from its annotated key, and the items key yields nested MoncardEntity objects. Most fields keep
 * server values as strings, and flag fields such as isParking, isExpire and IsHideDistance hold
 * codes. getTestData fills sample values in place, and toString prints a readable dump.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MoncardEntity extends ResBase<MoncardEntity> {

    @SerializedName("LongCarRetalId")
    public String longCarId;//:0,//月卡主键id
    @SerializedName("SectionName")
    public String parkingName;//":"",//停车场名称
    @SerializedName("SectionId")
    public String parkId;  // 停车地点Id[新增]
    @SerializedName("PlateNumber")
    public String plate;//":"",//车牌号码
    /**
     * The field name unit reads the Price key.
     */
    @SerializedName("Price")
    public String unit;//":""//月卡价格单位
    @SerializedName("BerthStart")
    public String stopScopeStart;//: "", //可停放区域开始[新增]
    @SerializedName("BerthEnd")
    public String stopScopeEnd;//:"",    //可停放区域结束[新增]
    @SerializedName("EndTime")
    public String endTime;//":"",//到期日期
    @SerializedName("ParkCountLeft")
    public String parkingCountLeft;//:0//当前泊位数（免费车位总数）[新增]
    @SerializedName("SmallCarPrice")
    public String smallCarFee;//:0//有车小型费用[新增]
    @SerializedName("BigCarPrice")
    public String bigCarFee;//:0//有车大型费用[新增]
    @SerializedName("TimesLeft")
    public String timesLeft;//:0//剩余可用次数
    @SerializedName("LeftCarPort")
    public String leftCarPort;
    @SerializedName("Distance")
    public String distance;
    /**
     * The field name and the key differ: isOffline holds the HandleChannel value exactly as
     * received.
     */
    @SerializedName("HandleChannel")//线上：1线上 ； 其他：线下
    public String isOffline;//:线上：1线上 ； 其他：线下
    @SerializedName("isParking")
    public String isParking;//:是否停车（1 表示停；0表示未停(除1，0外的进行错误操作)
    @SerializedName("IsHideDistance")
    public String IsHideDistance;//:是否隐藏距离;1隐藏距离（0或1外不隐藏）
    @SerializedName("isExpire")
    public String isExpire;//:是否过期;1表示过期（0表示未过期）
    @SerializedName("VehicleTypeName")
    public String carTypeName;//:车辆类型
    @SerializedName("VehicleType")
    public String carType;//:车辆类型
    /**
     * The same class is nested here, so a list response and each card in it share all of these
     * fields.
     */
    @SerializedName("items")
    public List<MoncardEntity> moncardList;
    @SerializedName("IsNear")
    public String isNear;
    //退租需要的参数(自定义)
    @SerializedName("rentBackMoney")
    public String rentBackMoney;
    @SerializedName("isRentStop")
    public String isRentStop;
    /**
     * Declared as int, so a missing key leaves 0 rather than null.
     */
    @SerializedName("count")
    public int count;

    /**
     * Overwrites the display fields of this object with fixed sample values and returns the same
     * instance. Ids, flags, the list and count keep whatever they held before.
     */
    public MoncardEntity getTestData() {
        parkingName = "科技园停车场";
        plate = "粤B12333";
        unit = "30元/月";
        stopScopeStart = "1111111";
        stopScopeEnd = "1122222";
        endTime = "2016年12月";
        parkingCountLeft = "3";
        distance = "20m";
        smallCarFee = "100";
        bigCarFee = "200";
        leftCarPort = "10";
        return this;
    }

    /**
     * Lists the card fields and the nested list but leaves out isOffline, rentBackMoney and
     * isRentStop. moncardList prints through each element's own toString.
     */
    @Override
    public String toString() {
        return "MoncardEntity{" +
                "longCarId='" + longCarId + '\'' +
                ", parkingName='" + parkingName + '\'' +
                ", parkId='" + parkId + '\'' +
                ", plate='" + plate + '\'' +
                ", unit='" + unit + '\'' +
                ", stopScopeStart='" + stopScopeStart + '\'' +
                ", stopScopeEnd='" + stopScopeEnd + '\'' +
                ", endTime='" + endTime + '\'' +
                ", distance='" + distance + '\'' +
                ", smallCarFee='" + smallCarFee + '\'' +
                ", bigCarFee='" + bigCarFee + '\'' +
                ", parkingCountLeft='" + parkingCountLeft + '\'' +
                ", leftCarPort='" + leftCarPort + '\'' +
                ", isParking='" + isParking + '\'' +
                ", IsHideDistance='" + IsHideDistance + '\'' +
                ", isExpire='" + isExpire + '\'' +
                ", carTypeName='" + carTypeName + '\'' +
                ", carType='" + carType + '\'' +
                ", timesLeft='" + timesLeft + '\'' +
                ", isNear='" + isNear + '\'' +
                ", moncardList=" + moncardList +
                ", count=" + count +
                '}';
    }
}
