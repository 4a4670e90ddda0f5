/*
 * Stand-in for the map renderer's SDK (Baidu map): the map view, a plain android view that
 * draws no tiles and holds one BaiduMap. onDestroy releases the map's overlays.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** 没有后台绘制要暂停 */
	public void onPause() {
	}

	/** 没有后台绘制要恢复 */
	public void onResume() {
	}

	public void onDestroy() {
		map.clear();
	}
}
