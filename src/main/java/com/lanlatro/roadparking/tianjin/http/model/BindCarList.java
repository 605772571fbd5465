/*
 * Response listing the cars bound to an account: Gson fills items from the items key, and each
 * BindCarInfo carries the user id, plate, and vehicle type code and name. The static constants
 * pair type codes with display names, and build() creates entries in code without a JSON response.
 */
package com.lanlatro.roadparking.tianjin.http.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 获取绑定车辆列表响应
 * 
 */
public class BindCarList extends ResBase<BindCarList> implements Serializable{

	private static final long serialVersionUID = 1L;

	/** 停车费车型：0-未绑定，1-小型车，2-大型车
	 *  (无车型，小型车，大型车)(自定义)**/
	public static final String CAR_TYPE_NONE = "0";
	public static final String CAR_TYPE_SMALL = "1";
	public static final String CAR_TYPE_BIG = "2";
	
	/**
	 * Each name matches the code constant with the same suffix, e.g. CAR_TYPE_BIG "2" goes with
	 * CAR_TYPE_BIG_NAME.
	 */
	public static final String CAR_TYPE_NONE_NAME = "未绑定";
	public static final String CAR_TYPE_SMALL_NAME = "小型车";
	public static final String CAR_TYPE_BIG_NAME = "大型车";
	
	@SerializedName("items")
	public List<BindCarInfo> items;

	public static class BindCarInfo implements Serializable {

		private static final long serialVersionUID = 1L;
		
		@SerializedName("ParkUserId")
		public String ParkUserId;
		@SerializedName("PlateNumber")
		public String PlateNumber;
		
		public BindCarInfo() {
			super();
		}

		/**
		 * Sets only the plate and type fields; ParkUserId stays null.
		 */
		public BindCarInfo(String plateNumber, String carType, String carTypeName){
			this.PlateNumber = plateNumber;
			this.carType = carType;
			this.carTypeName = carTypeName;
		}
		
		@SerializedName("VehicleType")
		public String carType;	//月卡专车车类型：1小型车2大型车' [自定义]
		@SerializedName("VehicleTypeName")
		public String carTypeName;	//车类型名称
	}
	
	/**
	 * Shortcut for the three-argument constructor, e.g. build(plate, CAR_TYPE_SMALL,
	 * CAR_TYPE_SMALL_NAME).
	 */
	public static BindCarInfo build(String plateNumber, String carType, String carTypeName){
		return new BindCarInfo(plateNumber, carType, carTypeName);
	}
	
}
