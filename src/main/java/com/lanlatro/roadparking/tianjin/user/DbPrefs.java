/*
 * Keeps one boolean order flag in a private SharedPreferences file, read back as false until it
 * has been set.
 */
package com.lanlatro.roadparking.tianjin.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanlatro.roadparking.tianjin.base.ActivityStack;

public class DbPrefs {
	private final String prefsName = "com.szchmtech.parkingfee.preferences.dbs";
	private final String legacyPrefsName = "com.preferences.dbs";
	private SharedPreferences prefs;

	public DbPrefs(){
		// ActivityStack.application must be set before any instance is created.
		prefs = ActivityStack.application.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	public void setOrderFlag(boolean isFlag){
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("db_orderFlag", isFlag);
		// commit writes synchronously before returning, so a new DbPrefs instance created
		// afterwards reads the new value.
		editor.commit();
	}

	public boolean getOrderFlag(){
		return prefs.getBoolean("db_orderFlag", false);
	}
}
