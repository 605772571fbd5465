/*
 * Response for stopping a monthly card rental: card and vehicle details, the refund amount and
 * tips, a list of stop reasons and a list of refund periods. No field carries @SerializedName, so
 * Gson uses each field name as its JSON key, and renaming any field changes what is read.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import java.io.Serializable;
import java.util.List;

/**
 *月卡停租
 */
public class MonOutAgeEntity extends ResBase<MonOutAgeEntity> {

    public String LongCarRetalId;
    public String MonthUnit;
    public String PriceUnit;
    public String SectionName;
    public String VehicleType;
    public String VehicleTypeName;
    public String RefundAmount;
    public String PlateNumber;
    public String OutageTips;
    public OutageCauseListBean OutageCauseList;
    public RefundListBean RefundList;


    /**
     * Count is text kept beside Items, and each item is one selectable stop reason.
     */
    public static class OutageCauseListBean implements Serializable{
        public String Count;
        public List<ItemsBean> Items;

        public static class ItemsBean implements Serializable{
            public String OutageCause;
            public String IsNeedTips;
            public String IsNeedTipsName;
            /**
             * UI selection flag, false until set.
             */
            public boolean isSelected;
        }
    }

    public static class RefundListBean implements Serializable {
        public String Count;
        public List<ItemsBeanX> Items;

        /**
         * One refund row: the period, usage in months, days and time, and the paid, used, tax and
         * refund amounts.
         */
        public static class ItemsBeanX implements Serializable {
            public String MonthCount;
            public String MonthStartTime;
            public String MonthEndTime;
            public String MonthSETime;
            public String MonthsUsed;
            public String DaysUsed;
            public String TimeUsed;
            public String AmountUsed;
            public String PayMoney;
            public String TaxesAndDues;
            public String RefundMoney;
        }
    }
}
