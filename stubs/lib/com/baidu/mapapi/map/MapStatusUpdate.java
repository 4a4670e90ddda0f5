/*
 * Stand-in for the map renderer's SDK (Baidu map): a change of the map's status, here a new
 * centre point.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	private final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}

	/** 地图新的中心点 */
	public LatLng getTarget() {
		return target;
	}
}
