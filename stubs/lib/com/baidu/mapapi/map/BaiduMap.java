/*
 * Stand-in for the map renderer's SDK (Baidu map): the map of a MapView. Nothing is drawn;
 * it keeps the overlays added, in order, and the centre the last status change set.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	/** 地图中心点，未设置时为 null */
	private LatLng center;

	BaiduMap() {
	}

	/**
	 * This returns nothing, whereas Baidu's addOverlay returns the Overlay it has added.
	 */
	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.getTarget() != null) {
			center = update.getTarget();
		}
	}

	/** 已添加的覆盖物 */
	public List<OverlayOptions> getOverlays() {
		return Collections.unmodifiableList(overlays);
	}

	public LatLng getCenter() {
		return center;
	}

	void clear() {
		overlays.clear();
	}
}
