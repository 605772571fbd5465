/*
 * Search-result record that serves both as a LiteOrm row in T_SearchInfo and as a ResBase reply
 * model. Rows are keyed by an auto-increment _id, and ploname is unique. getLoction turns the
 * stored coordinates into a cached AMap LatLng, and haveNull flags rows lacking a name or address.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.amap.api.maps.model.LatLng;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;

@Table("T_SearchInfo")
public class SearchResultEntity extends ResBase<SearchResultEntity> {

    /**
     * Named status codes; reformstatus is a plain int, and neither the constructor nor the setter
     * restricts it to these values.
     */
    public static final int NO_REFORM = 1;
    public static final int REFORMING = 2;
    public static final int REFORMED = 3;


    public String refid;


    /**
     * Database key assigned by LiteOrm on insert; the constructor leaves it at 0.
     */
    @Column("_id")
    @NotNull
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long fee_id;
    public String id;
    /**
     * 停车场名
     */
    @Unique
    public String ploname;
    /*停车场的详细地址*/
    public String address;

    /**
     * 经度
     */
    public double longitude;
    /**
     * 纬度
     */
    public double latitude;
    /**
     * 距离指定点的距离
     */
    public double distance;
    /**
     * 车位总数
     */
    public int total;
    /**
     * 剩余车位数
     */
    public int rest;

    /**
     * 车位状态
     */
    public int reformstatus;

    /**
     * 首小时费用
     */
    public String firstprice;

    public void setReformstatus(int reformstatus) {
        this.reformstatus = reformstatus;
    }

    /**
     * Parameters put longitude before latitude, the reverse of LatLng's order; distance and refid
     * are not set here and keep their defaults.
     */
    public SearchResultEntity(String id, String ploname, String address, double longitude, double latitude, int total, int rest,
                              int reformstatus, String firstprice) {
        this.id = id;
        this.ploname = ploname;
        this.address = address;
        this.longitude = longitude;
        this.latitude = latitude;
        this.total = total;
        this.rest = rest;
        this.reformstatus = reformstatus;
        this.firstprice = firstprice;
    }

    public SearchResultEntity() {
        super();
    }

    @Override
    public String toString() {
        // fee_id and position are left out of this text.
        return "SearchResultEntity [id=" + id + ", refid=" + refid + ", ploname=" + ploname
                + ", address=" + address + ", longitude=" + longitude + ", latitude=" + latitude
                + ", distance=" + distance
                + ", total=" + total + ", rest=" + rest + ", reformstatus=" + reformstatus + ", firstprice=" + firstprice + "]";
    }


    /**
     * 保存反馈的经纬度避免重复创建对象
     */
    public transient LatLng position;

    /**
     * Built once from latitude and longitude; later changes to either field are not reflected,
     * because the cached LatLng is returned as is.
     */
    public LatLng getLoction() {

        if (position == null) {
            position = new LatLng(latitude, longitude);
        }

        return position;
    }

    /**
     * 该停车场 是否 丢失了某些字段
     * 够 返回false
     * 不够 返回true
     */
    public boolean haveNull() {

        // True when either the name or the address is null; empty strings count as present.
        return address == null || ploname == null;
    }
}
