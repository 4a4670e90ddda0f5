/*
 * Stand-in for the map renderer's SDK (Baidu map): initialisation. No map tiles are fetched;
 * it keeps the application context the map classes were initialised with.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context appContext;

	public static void initialize(Context context) {
		// Baidu's initialize also loads its native libraries and checks the app key; none of that
		// happens here.
		appContext = context.getApplicationContext();
	}
}
