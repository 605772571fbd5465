/*
 * Maps a JSON string onto a given class with Gson, registering the shared `DateUtils` instance as
 * the type adapter for `Date` fields.
 */
package com.lanlatro.roadparking.tianjin.http;

import com.lanlatro.roadparking.tianjin.util.DateUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

public class JsonParser {

	public static final DateUtils dateAdapter = new DateUtils();

	/**
	 * 用gson解析json字符串，省略了不用的必须手动解析的问题
	 */
	public static <T> T parseJson(String json, Class<T> paramClass, String format) {
		// A new Gson is built on each call. A null or empty `json`, or any exception thrown by
		// Gson (printed with its stack trace), yields null.
		T t = null;
		if (!isEmpty(json)) {
			GsonBuilder gsonBuilder = new GsonBuilder();
			gsonBuilder.registerTypeAdapter(Date.class, dateAdapter);
			if (!isEmpty(format)) {
			}
			Gson gson = gsonBuilder.create();
			try {
				t = gson.fromJson(json, paramClass);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return t;
	}

	public static <T> T parseJson(String json, Class<T> paramClass) {
		return parseJson(json, paramClass, null);
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
