/*
 * Gson model for a listing reply that bundles three result sets: on-street road sections under
 * items, service outlets under outletdata and car parks under parkdata. Each set is described by a
 * nested class, and the outlet and car-park wrappers repeat the count-plus-items layout inside
 * their own ResBase subclass. Every level implements Serializable with a fixed serialVersionUID,
 * and the non-static inner classes each keep a hidden reference to their enclosing object. Counts,
 * coordinates and fee values are kept as strings, except the outlet coordinates.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResRoadList extends ResBase<ResRoadList> implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The total arrives as text and is never compared with items.size() here.
     */
    @SerializedName("count")
    public String count;
    @SerializedName("items")
    public List<RoadInfo> items;
    @SerializedName("outletdata")
    public ReAddressInfoData outletdata;
    /**
     * 停车场数据
     */
    @SerializedName("parkdata")
    public ResParkListLoad parkdata;


    /**
     * 路内停车数据模型
     */
    public class RoadInfo implements Serializable {

        private static final long serialVersionUID = 1L;
        @SerializedName("SectionId")
        public String SectionId;
        @SerializedName("SectionName")
        public String SectionName;
        @SerializedName("SeationAddress")
        public String SeationAddress;
        @SerializedName("Longitude")
        public String Longitude;
        @SerializedName("Latitude")
        public String Latitude;
        @SerializedName("BerthTotal")
        public String BerthTotal;
        @SerializedName("BerthVacant")
        public String BerthVacant;
        @SerializedName("BerthType")
        public String BerthType;
        /**
         * Unlike ResRoadInfo, ChargingRules here is a single RulesInfo object, so a reply that
         * sends an array for this key will not parse into this class.
         */
        @SerializedName("ChargingRules")
        public RulesInfo ChargingRules;
        @SerializedName("FeeTime")
        public List<FreeTimeInfo> FeeTime;
        @SerializedName("imgtype")
        public String imgtype;
    }

    /**
     * 服务网点数据模型
     */
    public class ReAddressInfoData extends ResBase<ReAddressInfoData> implements Serializable {

        private static final long serialVersionUID = 1L;
        @SerializedName("count")
        public String count;
        @SerializedName("items")
        public List<ReAddressInfo> items;


        /**
         * Outlet coordinates are boxed Doubles, so a missing key leaves null rather than 0.0, and
         * unboxing them without a null check throws.
         */
        public class ReAddressInfo implements Serializable {

            private static final long serialVersionUID = 1L;
            @SerializedName("Address")
            public String Address;
            @SerializedName("Latitude")
            public Double Latitude;
            @SerializedName("Longitude")
            public Double Longitude;
            @SerializedName("Outlets")
            public String Outlets;
            @SerializedName("OutletsId")
            public String OutletsId;
            @SerializedName("CantonName")
            public String CantonName;
        }
    }

    /**
     * 停车场数据模型
     */
    public class ResParkListLoad extends ResBase<ResParkListLoad> implements Serializable {

        private static final long serialVersionUID = 1L;
        @SerializedName("count")
        public String count;
        @SerializedName("items")
        public List<ParkInfoLoad> items;


        /**
         * As a non-static inner class, each instance holds an implicit reference to its
         * ResParkListLoad. Java-serialising one car park therefore also writes that wrapper and,
         * through it, the enclosing ResRoadList.
         */
        public class ParkInfoLoad implements Serializable {

            private static final long serialVersionUID = 1L;
            @SerializedName("parkid")
            public String parkid;
            @SerializedName("parkName")
            public String parkName;
            @SerializedName("parkPoint")
            public String parkPoint;
            @SerializedName("parkTypeName")
            public String parkTypeName;
            @SerializedName("allCarNum")
            public String allCarNum;
            @SerializedName("parkAddress")
            public String parkAddress;
            @SerializedName("chargPileNum")
            public String chargPileNum;
            @SerializedName("vacantNum")
            public String vacantNum;
            @SerializedName("cityArea")
            public String cityArea;
            @SerializedName("freeDesc")
            public String freeDesc;
            @SerializedName("imgtype")
            public String imgtype;
            @SerializedName("isRecord")
            public String isRecord;
            @SerializedName("dayFeeRule")
            public dayFeeRule dayFeeRule;
            /**
             * Night rules reuse the dayFeeRule type, so both periods share the begintime, endTime
             * and feeRuleInfo layout.
             */
            @SerializedName("nightFeeRule")
            public dayFeeRule nightFeeRule;


            public class dayFeeRule implements Serializable {

                private static final long serialVersionUID = 1L;
                @SerializedName("begintime")
                public String begintime;
                /**
                 * The JSON key is endTime with a capital T while the field is endtime; Gson
                 * matches only the annotated name, so editing the annotation changes which key is
                 * read.
                 */
                @SerializedName("endTime")
                public String endtime;
                @SerializedName("feeRuleInfo")
                public String feeRuleInfo;
            }
        }
    }
}
