/*
 * Stand-in for the map renderer's SDK (Baidu map): a marker's image, named by its drawable
 * resource.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
