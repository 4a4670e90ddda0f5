/*
 * Stand-in for the map renderer's SDK (Baidu map): makes a marker image from a drawable
 * resource.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
