/*
 * Keeps process-wide static registries of open activities so that screens can be finished in
 * groups from anywhere: a list, a map keyed by class name or by a caller-chosen key, and a single
 * main activity. Every remove method calls finish() on the activity before dropping its reference.
 * Every clear method finishes each entry and then empties its collection. The list and the map are
 * independent, so an activity added to one is unaffected by clearing the other.
 */
package com.solnelio.car.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description:Activity管理器
 * @ClassName:ActivityManager
 * @PackageName:com.solnelio.car.base
 */
public class ActivityManager {

	/** 用集合保存已经存在的Activity */
	private static List<Activity> mListActivity = new ArrayList<Activity>();
	/**
	 * With the one-argument add, the key is the class name, so a second activity of the same class
	 * replaces the first entry, and clearMap no longer finishes the first one.
	 */
	private static Map<String, Activity> mMapActivity = new HashMap<String, Activity>();
	private static Activity mMainActivity = new Activity();

	/**
	 * 关闭并清空集合
	 */
	public static void clearMap() {
		if (mMapActivity != null && mMapActivity.size() > 0) {
			// Walks a copy of the keys rather than the live key set while finish() is called on
			// each value.
			Object[] objs = mMapActivity.keySet().toArray();
			for (Object key : objs) {
				mMapActivity.get(key).finish();
			}
		}
		mMapActivity.clear();
	}

	/**
	 * 以类名为键添加到集合
	 * 
	 * @param activity
	 */
	public static void addActivityToMap(Activity activity) {
		mMapActivity.put(activity.getClass().getName(), activity);
	}

	public static void addActivityToMap(String key, Activity activity) {
		mMapActivity.put(key, activity);
	}

	/**
	 * 关闭并从集合移除
	 * 
	 * @param activity
	 */
	public static void removeActivityFromMap(Activity activity) {
		activity.finish();
		// values().remove drops only the first entry mapped to this activity; other keys holding
		// the same activity stay in the map.
		mMapActivity.values().remove(activity);
	}

	/**
	 * Does nothing for an unknown key; a known key is finished first and then removed.
	 */
	public static void removeActivityFromMap(String key) {
		if (mMapActivity.get(key) != null) {
			mMapActivity.get(key).finish();
			mMapActivity.remove(key);
		}
	}

	/**
	 * 关闭并清空集合
	 */
	public static void clearList() {
		if (mListActivity != null && mListActivity.size() > 0) {
			for (Activity act : mListActivity) {
				act.finish();
			}
		}
		mListActivity.clear();
	}

	/**
	 * 添加到集合
	 * 
	 * @param activity
	 */
	public static void addActivityToList(Activity activity) {
		mListActivity.add(activity);
	}

	/**
	 * 从集合移除
	 * 
	 * @param activity
	 */
	public static void removeActivityFromList(Activity activity) {
		activity.finish();
		mListActivity.remove(activity);
	}

	/**
	 * Must be called before finishMainActivity; until then the field holds a bare Activity created
	 * at class load.
	 */
	public static void setmMainActivity(Activity mainActivity) {
		mMainActivity = mainActivity;
	}

	public static void finishMainActivity() {
		mMainActivity.finish();
	}

}
