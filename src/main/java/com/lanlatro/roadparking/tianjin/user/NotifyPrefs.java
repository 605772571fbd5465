/*
 * Static helpers read notification settings from the app's default SharedPreferences, supplying a
 * default when a key is absent. They also keep fixed label and icon arrays for the pickers and
 * filter menus. Settings are stored as label text rather than as indexes.
 */
package com.lanlatro.roadparking.tianjin.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanlatro.roadparking.tianjin.R;
import com.lanlatro.roadparking.tianjin.view.ToastCustom;

/**
 * 公共预定义数据表
 * 
 */
public class NotifyPrefs {

	
	/**
	 * Shows the text through the shared ToastCustom instance.
	 */
	public static void showToast(Context context,String str){
    	ToastCustom.getInstance().show(str);
	}

	public static String getSystemBell(Context context) {
		// An empty string is returned when no system bell has been chosen.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("systembell", "");
	}

	public static String getRemindTime(Context context) {
		// The default equals remindTimeLabels[1], so a stored value can be matched against that
		// array.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("notifition_remindtime", "最后15分钟");
	}

	public static String getRepick(Context context) {
		// The default equals the last entry of durationLabels.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("notifition_repick", "永不");
	}

	public static String getBell(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).getString("notifition_bell", "默认");
	}
	
	/**
	 * Changes persist only after the caller calls commit or apply on the returned editor.
	 */
	public static SharedPreferences.Editor getEditor(Context context){
		return PreferenceManager.getDefaultSharedPreferences(context).edit();
	}
	
	public static boolean isClockEnabled(Context context) {
		// This and the other switches below default to true, so each feature is on until it is
		// turned off.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notifition_clock", true);
	}
	
	public static boolean isShackEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notifition_shack", true);
	}
	
	public static boolean isMessageEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notifition_message", true);
	}
	
	public static boolean isMessageBellEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notifition_messagebell", true);
	}
	
	public static boolean isBellShackEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notifition_bellshack", true);
	}

	public final static String[] remindTimeLabels = { "最后20分钟", "最后15分钟", "最后10分钟" };

	public final static String[] durationLabels = { "20分钟", "15分钟", "10分钟", "永不" };

	/**
	 * Index-aligned with payTypeIcons and payTypeSelectedIcons; all three have four entries.
	 */
	public final static String[] payTypeLabels = { "全部", "充值", "缴费","补缴" };

	public final static int[] payTypeIcons = { R.drawable.park_allcontext, R.drawable.service_recharge2, R.drawable.parkrecoding, R.drawable.service_payment_icon };

	public final static int[] payTypeSelectedIcons = { R.drawable.popuselecte, R.drawable.popuselecte, R.drawable.popuselecte, R.drawable.popuselecte };

	/**
	 * Index-aligned with recordTypeIcons and recordTypeSelectedIcons, two entries each.
	 */
	public final static String[] recordTypeLabels = { "全部", "违章记录" };

	public final static int[] recordTypeIcons = { R.drawable.park_allcontext, R.drawable.parkrecoding };

	public final static int[] recordTypeSelectedIcons = { R.drawable.popuselecte, R.drawable.popuselecte };

	public static final String[] parkAreaNames = { "*****支行", "*****支行", "*****营业部", "*****营业部", "*****营业部", "*****营业部" };

	public static final String[] parkLotNames = { "贵阳49号", "贵阳26号", "贵阳7008，贵阳305" };

	public static final String[] floorNames = { "*****一楼", "*****裙楼首层", "*****花园首层", "*****商铺", "*****广场西侧", "*****座首层" };

}
