/*
 * Reports the device position and its city name to a callback on the main thread between start()
 * and stop(). start() picks the newest last-known fix among the enabled providers and subscribes
 * the listener to every enabled provider except the passive one. It then sends that fix, or an
 * empty answer, onward. resolve() looks up the city on a new background thread through Geocoder.
 * answer() posts the result to the main looper, where it is saved to SharedPreference and passed
 * on only while mStarted is true.
 */
package com.solnelio.car.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.solnelio.car.base.MyApplication;

import java.util.List;
import java.util.Locale;

/**
 * 功能:定位.用系统LocationManager取位置,用Geocoder把经纬度转成城市名.
 * start()后在主线程回调setCurrLocationInfo(city, latitude, longitude):
 * 有上次的位置时先回调一次,之后每次位置更新回调一次,直到stop();
 * 没有任何位置(无权限、无可用定位方式或还没定位过)时回调("", 0, 0);
 * 没有Geocoder或解析不出城市时city为"".
 * 每次得到位置都保存到SharedPreference(latitude、longitude,城市简称locationCityName),
 * Tools.getLocationLatitude/getLocationLongitude读取.
 */
public class MyLocationClient {

	/**
	 * These keys are shared with Tools, which reads the latitude and longitude back as doubles, so
	 * their names and the string form of the values must stay in step.
	 */
	static final String KEY_LATITUDE = "latitude";
	static final String KEY_LONGITUDE = "longitude";
	static final String KEY_CITY = "locationCityName";

	/** 位置更新的最短间隔(毫秒) */
	private static final long MIN_TIME = 5000;

	private final MyLocationCallback mCallback;
	/**
	 * All answers, including those built on resolve()'s worker threads, are posted here, so the
	 * callback and the preference writes always run on the main thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LocationManager mLocationManager;
	/** start()之后、stop()之前为true,只在此期间回调 */
	private volatile boolean mStarted;

	private final LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			resolve(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public MyLocationClient(MyLocationCallback callback) {
		this.mCallback = callback;
		Context context = MyApplication.getContext();
		if (context != null) {
			mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
	}

	/**
	 * 开始定位
	 */
	public void start() {
		// Set before any answer is posted, so the immediate answer at the end of start() is not
		// dropped by the mStarted check in answer().
		mStarted = true;
		Location last = null;
		if (mLocationManager != null) {
			try {
				List<String> providers = mLocationManager.getProviders(true);
				for (String provider : providers) {
					Location location = mLocationManager.getLastKnownLocation(provider);
					// Keeps the fix with the largest getTime across providers, so the most recent
					// last-known position wins whichever provider it came from.
					if (location != null && (last == null || location.getTime() > last.getTime())) {
						last = location;
					}
					// The passive provider is still read for a last-known fix but gets no
					// subscription of its own; the others report at most every MIN_TIME ms with no
					// minimum distance.
					if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
						mLocationManager.requestLocationUpdates(provider, MIN_TIME, 0, mLocationListener,
								Looper.getMainLooper());
					}
				}
			} catch (SecurityException e) {
				// 没有定位权限
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		// Without a last fix, the callback still gets one answer with "" and 0, 0, so the caller
		// always hears back once after start().
		if (last != null) {
			resolve(last);
		} else {
			answer("", 0, 0);
		}
	}

	/**
	 * 停止定位,之后不再回调
	 */
	public void stop() {
		// Clearing the flag makes answers that are already posted return without saving or calling
		// back, as well as stopping new updates.
		mStarted = false;
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(mLocationListener);
		}
	}

	/**
	 * 在后台线程把位置解析成城市名,再回调
	 */
	private void resolve(Location location) {
		final double latitude = location.getLatitude();
		final double longitude = location.getLongitude();
		// Geocoder lookups block, so each location gets its own thread; the coordinates are copied
		// to finals first because the Location is not used after this call.
		new Thread(new Runnable() {
			@Override
			public void run() {
				answer(getCity(latitude, longitude), latitude, longitude);
			}
		}).start();
	}

	private String getCity(double latitude, double longitude) {
		Context context = MyApplication.getContext();
		if (context == null || !Geocoder.isPresent()) {
			return "";
		}
		try {
			@SuppressWarnings("deprecation")
			List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(latitude, longitude, 1);
			// Falls back from locality to sub-admin area to admin area, so a place with no
			// locality still yields a name such as its province.
			if (list != null && list.size() > 0) {
				Address address = list.get(0);
				String city = address.getLocality();
				if (TextUtils.isEmpty(city)) {
					city = address.getSubAdminArea();
				}
				if (TextUtils.isEmpty(city)) {
					city = address.getAdminArea();
				}
				return city == null ? "" : city;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 在主线程回调;有位置时先保存
	 */
	private void answer(final String city, final double latitude, final double longitude) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!mStarted) {
					return;
				}
				// (0, 0) is the "no position" answer from start(), so it is never saved; a real
				// fix is saved even when the city lookup came back empty.
				if (latitude != 0 || longitude != 0) {
					SharedPreference.getInstance().putValue(KEY_LATITUDE, String.valueOf(latitude));
					SharedPreference.getInstance().putValue(KEY_LONGITUDE, String.valueOf(longitude));
					if (!TextUtils.isEmpty(city)) {
						// Only a non-empty city replaces the stored short name, so a failed lookup
						// keeps the last known city.
						SharedPreference.getInstance().putValue(KEY_CITY, Tools.getShorCityName(city));
					}
				}
				if (mCallback != null) {
					mCallback.setCurrLocationInfo(city, latitude, longitude);
				}
			}
		});
	}

	/**
	 * 定位结果回调
	 */
	public interface MyLocationCallback {
		public void setCurrLocationInfo(String city, double latitude, double longitude);
	}
}
