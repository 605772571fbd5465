/*
 * Binds a Serializable parking-load response made of three groups. Two ParkTimeLoadInfo objects
 * come from "numbers" and "times". Four numbersbigcar entries come from the numbers/times keys
 * split by big and small car. Plain strings hold price, start and end time, order code, end type,
 * EndParkTime, IllegalTimes, section name and fee content.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResParkLoad extends ResBase<ResParkLoad>  implements Serializable{

   @SerializedName("numbers")
   public ParkTimeLoadInfo numbers;
   @SerializedName("times")
   public ParkTimeLoadInfo times;

    /**
     * All four car-specific keys, including the small-car ones, use the numbersbigcar type, so
     * each carries stime, etime, unit and price.
     */
    @SerializedName("numbersbigcar")
    public numbersbigcar numbersbigcar;
    @SerializedName("numberssmallcar")
    public numbersbigcar numberssmallcar;
    @SerializedName("timesbigcar")
    public numbersbigcar timesbigcar;
    @SerializedName("timessmallcar")
    public numbersbigcar timessmallcar;

    @SerializedName("price")
    public String price;
    @SerializedName("sTime")
    public String sTime;
    @SerializedName("eTime")
    public String eTime;
    @SerializedName("ordercode")
    public String ordercode;
    @SerializedName("endtype")
    public String endtype;
    @SerializedName("EndParkTime")
    public String EndParkTime;
    @SerializedName("IllegalTimes")
    public String IllegalTimes;
    @SerializedName("sectionname")
    public String sectionname;
    @SerializedName("feecontent")
    public String feecontent;




    /**
     * Element type for the four car-specific keys. It declares its own serialVersionUID, and its
     * toString prints the fields in the order etime, price, stime, unit.
     */
    public class numbersbigcar implements Serializable{
        private static final long serialVersionUID = 1L;

        @SerializedName("stime")
        public String stime;
        @SerializedName("unit")
        public String unit;
        @SerializedName("price")
        public String price;
        @SerializedName("etime")
        public String etime;

        @Override
        public String toString() {
            return "numbersbigcar{" +
                    "etime='" + etime + '\'' +
                    ", price='" + price + '\'' +
                    ", stime='" + stime + '\'' +
                    ", unit='" + unit + '\'' +
                    '}';
        }
    }




    /**
     * Prints only the start and end times and the four car entries; price, order code, section
     * name, fee content and the two ParkTimeLoadInfo fields are left out of log output.
     */
    @Override
    public String toString() {
        return "ResParkLoad{" +
                ", sTime='" + sTime + '\'' +
                ", eTime='" + eTime + '\'' +
                ", numbersbigcar=" + numbersbigcar +
                ", numberssmallcar=" + numberssmallcar +
                ", timesbigcar=" + timesbigcar +
                ", timessmallcar=" + timessmallcar +
                '}';
    }
}
