/*
 * Holds a single process-wide holder and lazily gives out one LiteOrm DataBase named "park_load".
 */
package com.lanlatro.roadparking.tianjin.user;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;

public class ParkDbHolder {
	private static DataBase db;
	private Context appContext;
	private static volatile ParkDbHolder instance;

	private ParkDbHolder(Context context) {
		this.appContext = context;
	}

	public static ParkDbHolder getInstance(Context context) {
		// Double-checked locking on a volatile field creates one instance; the context from the
		// first call is kept and later ones are ignored.
		if (instance == null) {

			synchronized (ParkDbHolder.class) {

				if (instance == null) {

					instance = new ParkDbHolder(context);

				}

			}

		}
		return instance;
	}

	public DataBase getDb() {
		// Created on the first call and cached in a static field, so every later call returns the
		// same DataBase.
		if (db == null) {
			db = LiteOrm.a(appContext, "park_load");
		}
		return db;
	}
}
