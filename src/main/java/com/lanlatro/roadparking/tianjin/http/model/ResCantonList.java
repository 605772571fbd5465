/*
 * Binds a canton-list JSON response through Gson: the "items" array becomes a list of CantonInfo
 * entries, each holding a canton id, code and name as strings.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResCantonList extends ResBase<ResCantonList> {
    @SerializedName("items")
    public List<CantonInfo> items;

     public class CantonInfo {
         @SerializedName("CantonId")
         public String CantonId;
         @SerializedName("CantonCode")
         public String CantonCode;
         @SerializedName("CantonName")
         public String CantonName;
    }
}
