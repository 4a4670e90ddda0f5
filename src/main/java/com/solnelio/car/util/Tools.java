/*
 * A set of static helpers for the network check, image addresses, distance and money formatting,
 * the saved location, city-name shortening, the keyboard, screen height and a one-week test. The
 * latitude and longitude getters read the strings that MyLocationClient writes under its keys and
 * turn them back into doubles.
 */
package com.solnelio.car.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solnelio.car.base.MyApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 功能:常用工具
 */
public class Tools {

	/** 相对图片地址的主机 */
	private static final String IMAGE_HOST = "http://www.carservice.example/";

	/** 一周的毫秒数 */
	private static final long ONE_WEEK = 7L * 24 * 60 * 60 * 1000;

	/**
	 * 是否有可用的网络连接
	 */
	@SuppressWarnings("deprecation")
	public static boolean isNetWorkAvailable() {
		Context context = MyApplication.getContext();
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network, or one that is not connected, counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 图片地址:以http://或https://开头的原样返回,相对地址加上主机http://www.carservice.example/,空的原样返回
	 */
	public static String getImageUrl(String url) {
		if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		// One leading slash is dropped so it is not doubled after the host's trailing slash;
		// "/img/a.jpg" and "img/a.jpg" both become IMAGE_HOST + "img/a.jpg".
		return IMAGE_HOST + (url.startsWith("/") ? url.substring(1) : url);
	}

	/**
	 * 距离(单位:米)显示:小于1000米为"560m",否则为一位小数的公里数"1.5km";不是数字的原样返回
	 */
	public static String formatDistance(String distance) {
		if (TextUtils.isEmpty(distance)) {
			return "";
		}
		double meter;
		try {
			meter = Double.parseDouble(distance.trim());
		} catch (NumberFormatException e) {
			return distance;
		}
		if (meter < 1000) {
			// Rounds half up to whole metres, e.g. "559.5" gives "560m"; the branch is chosen
			// before rounding, so 999.6 gives "1000m".
			return new BigDecimal(meter).setScale(0, RoundingMode.HALF_UP).toPlainString() + "m";
		}
		// Converts to kilometres with one decimal, half up: 1500 gives "1.5km" and 1250 gives
		// 1.25, then "1.3km".
		return new BigDecimal(meter / 1000).setScale(1, RoundingMode.HALF_UP).toPlainString() + "km";
	}

	/**
	 * 金额保留两位小数(四舍五入),不带千分位,如12.5→"12.50"
	 */
	public static String formatNumberSplit(double number) {
		// Going through String.valueOf keeps the double's short decimal text, so 2.675 becomes
		// "2.68"; building the BigDecimal straight from the double would use its binary value just
		// below 2.675 and give "2.67".
		return new BigDecimal(String.valueOf(number)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 金额字符串保留两位小数;空的返回"0.00",不是数字的原样返回
	 */
	public static String formatNumberSplit(String number) {
		if (TextUtils.isEmpty(number)) {
			return formatNumberSplit(0);
		}
		try {
			return formatNumberSplit(Double.parseDouble(number.trim()));
		} catch (NumberFormatException e) {
			return number;
		}
	}

	/**
	 * 最近一次定位的纬度(MyLocationClient保存),没有定位过为0
	 */
	public static double getLocationLatitude() {
		return getDouble(SharedPreference.getInstance().getStringValue(MyLocationClient.KEY_LATITUDE));
	}

	/**
	 * 最近一次定位的经度(MyLocationClient保存),没有定位过为0
	 */
	public static double getLocationLongitude() {
		return getDouble(SharedPreference.getInstance().getStringValue(MyLocationClient.KEY_LONGITUDE));
	}

	/**
	 * Missing and unparsable text both read as 0, the same value MyLocationClient uses for having
	 * no position.
	 */
	private static double getDouble(String value) {
		if (TextUtils.isEmpty(value)) {
			return 0;
		}
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 城市简称:去掉末尾的"市",如"深圳市"→"深圳"
	 */
	public static String getShorCityName(String city) {
		if (TextUtils.isEmpty(city)) {
			return city;
		}
		String name = city.trim();
		// Trimming comes first, so "深圳市 " also becomes "深圳"; the length check keeps a lone "市" as
		// it is and does not return an empty name.
		if (name.length() > 1 && name.endsWith("市")) {
			name = name.substring(0, name.length() - 1);
		}
		return name;
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 屏幕高度(像素)
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 距time(毫秒)是否已满一周
	 */
	public static boolean isMoreOneWeek(long time) {
		// time is in milliseconds; exactly seven days later already counts, and a time in the
		// future gives a negative difference and false.
		return System.currentTimeMillis() - time >= ONE_WEEK;
	}
}
