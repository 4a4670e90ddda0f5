/*
 * Stand-in for the analytics service's SDK (Umeng): nothing is sent anywhere. It times each
 * page the app reports, from onResume to onPause, and adds the time to that page's total.
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {

	/** 页面（类名）开始时间 */
	private static final Map<String, Long> startTimes = new HashMap<String, Long>();
	/** 页面（类名）累计停留时间，毫秒 */
	private static final Map<String, Long> durations = new HashMap<String, Long>();

	public static void onResume(Context context) {
		startTimes.put(context.getClass().getName(), SystemClock.elapsedRealtime());
	}

	public static void onPause(Context context) {
		String page = context.getClass().getName();
		Long start = startTimes.remove(page);
		if (start != null) {
			Long total = durations.get(page);
			durations.put(page, (total == null ? 0L : total) + SystemClock.elapsedRealtime() - start);
		}
	}
}
