package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResParkConsu extends ResBase<ResParkConsu> implements Serializable{
    /**
     * count reads 0 and items null when their keys are absent.
     */
    @SerializedName("count")
    public int count;
    @SerializedName("items")
    public List<ParkConsuInfo> items;

}
