/*
 * Parses a parking-status response and flattens it into one list of entries. The top-level object
 * counts as the temporary entry when it has a BerthCode. The "LongCarRetalOrder" and "parkbuild"
 * objects are nested instances of the same class, and their count and item list hold the long-rent
 * and building entries. getAllParkList tags each entry with a type constant and joins them in the
 * order long, temporary, building. The berth map methods and parkId lookups all work on that
 * combined list.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import android.text.TextUtils;

import com.lanlatro.roadparking.tianjin.util.CommonUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * @Description:查询停车状态
 */
public class ResParkState extends ResBase<ResParkState> implements Serializable,Cloneable {
    //临时停车的对应停车类型
    public final static int Constant_Park_Type_Temp = 0x01;
    //长租车的对应停车类型
    public final static int Constant_Park_Type_Long = 0x10;

    public final static int Constant_Park_Type_Lot  = 0x0100;

    @SerializedName("OveragePrice")
    public double OveragePrice;
    /**
     * Read from "RemainTime" or its alternate "ParkTime"; if both appear, Gson keeps the later
     * one. This value seeds the per-berth counter in allMap.
     */
    @SerializedName(alternate = "ParkTime", value = "RemainTime")
    public int RemainTime;
    @SerializedName("OrderCode")
    public String OrderCode;
    @SerializedName("EndParkTime")
    public String EndParkTime;
    @SerializedName("BerthCode")
    public String BerthCode;
    @SerializedName("IsBespeak")
    public String IsBespeak;
    @SerializedName(alternate = "ParkPrice", value = "price")
    public String price;
    @SerializedName("ArrearsStatus")
    public String ArrearsStatus;
    public int parkType;
    public String parkTypeName="";
    HashMap<String,Integer> allMap;

    @SerializedName(alternate = "ParkId", value = "SectionId")
    public String parkId;
    @SerializedName(alternate = "ParkName", value = "SectionName")
    public String parkName;
    /**
     * Holds the entries of a nested long-rent or building object, read from "item" or "items"; the
     * list builders do not read it on the top-level object.
     */
    @SerializedName(alternate = "items", value = "item")
    private List<ResParkState> moncardList;
    @SerializedName("count")
    public int count;
    @SerializedName("LongCarRetalOrder")
    private ResParkState moncard;
    @SerializedName("parkbuild")
    private ResParkState parkLotState;
    private ResParkState tempParkStatus;
    @SerializedName("PlateNumber")
    public String PlateNumber;
    private ArrayList<ResParkState> allList = new ArrayList();



    /**
     * Clears and refills the one shared allList on each call, so a list returned earlier changes
     * too. Entries come in the order long-rent, temporary, building: with two long entries, the
     * temporary one sits at index 2.
     */
    synchronized public List<ResParkState> getAllParkList(){
        if (allList==null)
            allList=new ArrayList<>();
        else
            allList.clear();
        if (hasLong()) {
            allList.addAll(getLongParkList());
        }
        if (hasTemp()) {
            allList.add(getTempPark());
        }
        if (hasParkLotDatas()) {
            allList.addAll(getParkLotList());
        }
        return allList;
    }

    /**
     * Returns a new empty list when moncard is absent or its count is 0. Otherwise it tags the
     * nested entries in place and returns that nested list itself, not a copy.
     */
    private List<ResParkState> getLongParkList(){
        List<ResParkState> tempList;
        if (moncard!=null) {
            if (moncard.count==0){
                tempList=new ArrayList();
            }else {
                if (moncard.moncardList!=null&&!moncard.moncardList.isEmpty()) {
                    for (ResParkState parkState : moncard.moncardList) {
                        parkState.parkType = Constant_Park_Type_Long;
                        parkState.parkTypeName = "月租车计时";
                    }
                }
                tempList = moncard.moncardList;
            }
        }else {
            tempList=new ArrayList();
        }
        return tempList;
    }

    /**
     * Mirrors getLongParkList for the "parkbuild" object, but also rewrites each entry's price in
     * place through CommonUtils.formatThousands every time it runs.
     */
    private List<ResParkState> getParkLotList() {
        List<ResParkState> tempList;
        if (parkLotState != null) {
            if (parkLotState.count==0) {
                tempList=new ArrayList();
            }else {
                if (parkLotState.moncardList!=null&&!parkLotState.moncardList.isEmpty()) {
                    for (ResParkState parkState: parkLotState.moncardList) {
                        parkState.parkType = Constant_Park_Type_Lot;
                        parkState.parkTypeName = "停车楼计时";
                        parkState.price=CommonUtils.formatThousands(parkState.price);

                    }
                }
                tempList = parkLotState.moncardList;
            }
        } else {
            tempList=new ArrayList();
        }
        return tempList;
    }

    /**
     * Clones this object once, drops the long-rent references on the copy and tags it as
     * temporary. Later calls return the cached copy, so changes made to this object afterwards do
     * not reach it. Returns null when nothing is cached and hasTemp is false.
     */
    private ResParkState getTempPark(){
        ResParkState parkState=null;
        if (tempParkStatus!=null){
            parkState=tempParkStatus;
        }else if (hasTemp()) {
            try {
                tempParkStatus = (ResParkState) this.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
            tempParkStatus.moncard = null;
            tempParkStatus.moncardList = null;
            tempParkStatus.parkType = Constant_Park_Type_Temp;
            tempParkStatus.parkTypeName = "临时停车计时";
            parkState = tempParkStatus;
        }
        return parkState;
    }

    /**
     * Keeps a non-empty map as it is and only calls createAllmap while the map is empty.
     */
    public HashMap<String, Integer> getAllMap() {
        return !CommonUtils.isMapEmpty(allMap)? allMap:createAllmap();
    }


    /**
     * Maps each BerthCode to its RemainTime over the combined list; a repeated berth code keeps
     * the later entry. For example, long A=300 plus temporary B=120 give {A:300, B:120}.
     */
    private HashMap createAllmap(){
        allMap=new HashMap<>();
        for (ResParkState parkState:getAllParkList()){
            allMap.put(parkState.BerthCode,parkState.RemainTime);
        }
        return allMap;
    }

    /**
     * Adds time to every value, after getAllMap builds the map if needed. For example, time=-60
     * turns {A:300, B:120} into {A:240, B:60}.
     */
    synchronized
    public void updateAllMap(int time){
        if (!CommonUtils.isMapEmpty(getAllMap())){
            for (String key:allMap.keySet()) {
                allMap.put(key,allMap.get(key)+time);
            }
        }
    }


    public boolean hasTemp(){
        return  this.BerthCode!=null;
    }

    public boolean hasLong(){
        return moncard!=null&&moncard.count>0;
    }

    public boolean hasParkLotDatas(){
        return  parkLotState!=null&&parkLotState.count>0;
    }

    /**
     * Returns the BerthCode of the first entry whose non-empty parkId equals the argument, or an
     * empty string if none does. The search runs only when long-rent entries exist. parkId is the
     * receiver of equals, so it must be non-null.
     */
    public String getBerchCodeById(String parkId) {
        String berthcode = "";
        if (!CommonUtils.isCollectionEmpty(getLongParkList())) {
            Iterator<ResParkState> iterator = getAllParkList().iterator();
            while (iterator.hasNext()) {
                ResParkState item = iterator.next();
                if (!TextUtils.isEmpty(item.parkId) && parkId.equals(item.parkId)) {
                    return item.BerthCode;
                }
            }
        }
        return berthcode;
    }

    /**
     * Returns the index of the first match in getAllParkList order, under the same long-rent
     * condition. A result of 0 means either a match at index 0 or no match at all. For example,
     * long P1, P2 and temporary P3 give 2 for "P3".
     */
    public int getPostionById(String parkId) {
        int position = 0;
        if (!CommonUtils.isCollectionEmpty(getLongParkList())) {
            List<ResParkState> datas = getAllParkList();
            for (int i = 0; i < datas.size(); i++) {
                ResParkState iterm = getAllParkList().get(i);
                if (!TextUtils.isEmpty(iterm.parkId) && parkId.equals(iterm.parkId)) {
                     return i;
                }
            }
        }
        return position;
    }

    public boolean hasParking(){
        return hasTemp()||hasLong()||hasParkLotDatas();
    }


    /**
     * Prints the nested moncard through its own toString, but leaves out parkLotState, parkId,
     * PlateNumber and parkTypeName.
     */
    @Override
    public String toString() {
        return "ResParkState{" +
                "OveragePrice=" + OveragePrice +
                ", RemainTime=" + RemainTime +
                ", OrderCode='" + OrderCode + '\'' +
                ", EndParkTime='" + EndParkTime + '\'' +
                ", BerthCode='" + BerthCode + '\'' +
                ", IsBespeak='" + IsBespeak + '\'' +
                ", price='" + price + '\'' +
                ", ArrearsStatus='" + ArrearsStatus + '\'' +
                ", parkName='" + parkName + '\'' +
                ", count='" + count + '\'' +
                ", moncardList=" + moncardList +
                ", moncard=" + moncard +
                ", parkType=" + parkType +
                '}';
    }
}
