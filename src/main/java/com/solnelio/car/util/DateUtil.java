/*
 * Turns server time strings into display forms and computes day gaps. Everything relies on one
 * parse step that tries the full pattern and then the date-only one. A new strict SimpleDateFormat
 * is created on every call, so no formatter instance is shared between calls.
 */
package com.solnelio.car.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 功能:日期格式化.服务器的时间为"yyyy-MM-dd HH:mm:ss"字符串(只有日期"yyyy-MM-dd"也可).
 * null或空串返回"";无法解析的字符串原样返回.
 */
public class DateUtil {

	/** 服务器时间格式 */
	private static final String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";
	private static final String FORMAT_YMD = "yyyy-MM-dd";

	private static SimpleDateFormat format(String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		// Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
		// into the next year.
		sdf.setLenient(false);
		return sdf;
	}

	/**
	 * 解析服务器时间,先按"yyyy-MM-dd HH:mm:ss",再按"yyyy-MM-dd";都不符时返回null
	 */
	private static Date parse(String time) {
		String value = time.trim();
		try {
			// Full pattern first. A date-only string fails here and falls through. A string with a
			// time would also parse under the date-only pattern but lose its time, which is why
			// the order matters.
			return format(FORMAT_FULL).parse(value);
		} catch (ParseException e) {
			try {
				return format(FORMAT_YMD).parse(value);
			} catch (ParseException e1) {
				return null;
			}
		}
	}

	private static String convert(String time, String pattern) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		Date date = parse(time);
		// An unparsable string is returned unchanged, so the user sees the raw server text.
		return date == null ? time : format(pattern).format(date);
	}

	/**
	 * 日期时间,如"2015-06-01 08:30:00"→"2015-06-01 08:30"
	 */
	public static String formatDate(String time) {
		return convert(time, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 年月日,如"2015-06-01 08:30:00"→"2015-06-01"
	 */
	public static String formatDateYMD(String time) {
		return convert(time, FORMAT_YMD);
	}

	/**
	 * 中文年月日,如"2015-06-01 08:30:00"→"2015年06月01日"
	 */
	public static String formatDateToYMD(String time) {
		return convert(time, "yyyy年MM月dd日");
	}

	/**
	 * 今天到date("yyyy-MM-dd",或带时间)相差的天数,按日历日计;date在今天之前为负数,无法解析时为0
	 */
	public static int daysBetweenToday(String date) {
		if (TextUtils.isEmpty(date)) {
			return 0;
		}
		// Unparsable input gives 0, which cannot be told apart from "today".
		Date end = parse(date);
		if (end == null) {
			return 0;
		}
		Calendar endDay = Calendar.getInstance();
		endDay.setTime(end);
		Calendar today = Calendar.getInstance();
		// 都按当天0点算,只比较日期
		clearTime(endDay);
		clearTime(today);
		long millis = endDay.getTimeInMillis() - today.getTimeInMillis();
		// Rounding absorbs a 23- or 25-hour day around a daylight-saving change. For example, 47
		// hours / 24 = 1.96 becomes 2.
		return (int) Math.round(millis / (24 * 60 * 60 * 1000.0));
	}

	private static void clearTime(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * 当前日期"yyyy-MM-dd"
	 */
	public static String getCurDateYMD() {
		return format(FORMAT_YMD).format(new Date());
	}

	/**
	 * 当前时间,服务器格式"yyyy-MM-dd HH:mm:ss"
	 */
	public static String getCurDateByFormat() {
		return format(FORMAT_FULL).format(new Date());
	}
}
