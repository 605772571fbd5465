/*
 * Gson model for a car-park listing reply: count is text, and items holds ParkLot7Info entries
 * whose berth counts, coordinates and charge are strings and whose time prices and entrances are
 * TimepriceEntity lists. A separate static ExitDoorInfo type describes one exit point with its own
 * coordinates.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResRoadList7 extends ResBase<ResRoadList7> implements Serializable {

    private static final long serialVersionUID = 1L;
    @SerializedName("count")
    public String count;
    @SerializedName("items")
    public List<ParkLot7Info> items;


    public class ParkLot7Info implements Serializable {

        private static final long serialVersionUID = 1L;
        @SerializedName("ParkId")
        public String ParkId;
        @SerializedName("ParkName")
        public String ParkName;
        @SerializedName("Longitude")
        public String Longitude;
        @SerializedName("Latitude")
        public String Latitude;
        @SerializedName("BerthTotal")
        public String BerthTotal;
        @SerializedName("Place")
        public String Place;
        @SerializedName("BerthVacant")
        public String BerthVacant;
        @SerializedName("TypeDescribe")
        public String TypeDescribe;
        @SerializedName("ParkAddress")
        public String ParkAddress;
        @SerializedName("Charge")
        public String Charge;
        @SerializedName("timeprice")
        public List<TimepriceEntity> timeprice;
        @SerializedName("Entrance")
        public List<TimepriceEntity> Entrance;

    }


    /**
     * Static nested, so unlike ParkLot7Info it carries no reference to a ResRoadList7 and can be
     * created or serialised on its own.
     */
    public static class ExitDoorInfo implements Serializable {

        private static final long serialVersionUID = 1L;
        @SerializedName("longitude")
        public String longitude;
        @SerializedName("latitude")
        public String latitude;
        /**
         * The JSON key name lands in the field exitDoorName.
         */
        @SerializedName("name")
        public String exitDoorName;
        @SerializedName("type")
        public String type;
    }
}
