/*
 * A lazily created singleton that wraps one private SharedPreferences file. Getters return "",
 * false or 0 for absent keys, and each put writes a single key synchronously with commit().
 */
package com.solnelio.car.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnelio.car.base.MyApplication;

/**
 * 功能:本地存储(应用私有的SharedPreferences文件"car_preference")
 */
public class SharedPreference {

	private static final String FILE_NAME = "car_preference";

	private static SharedPreference instance;

	private SharedPreference() {
	}

	public static synchronized SharedPreference getInstance() {
		if (instance == null) {
			instance = new SharedPreference();
		}
		return instance;
	}

	/**
	 * Looked up from MyApplication's context on every call and not cached, so the application
	 * context must already exist before any get or put.
	 */
	private SharedPreferences getPreferences() {
		return MyApplication.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 没有存过时返回""
	 */
	public String getStringValue(String key) {
		return getPreferences().getString(key, "");
	}

	/**
	 * 没有存过时返回false
	 */
	public boolean getBooleanValue(String key) {
		return getPreferences().getBoolean(key, false);
	}

	/**
	 * 没有存过时返回0
	 */
	public long getLongValue(String key) {
		return getPreferences().getLong(key, 0);
	}

	public void putValue(String key, String value) {
		// commit() returns only after the write finishes; MyLocationClient calls this from the
		// main thread once per saved value.
		getPreferences().edit().putString(key, value).commit();
	}

	public void putValue(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	public void putValue(String key, long value) {
		getPreferences().edit().putLong(key, value).commit();
	}
}
