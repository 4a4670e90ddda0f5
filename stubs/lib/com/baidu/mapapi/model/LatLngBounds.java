/*
 * Stand-in for the map renderer's SDK (Baidu map): the rectangle that holds a set of points.
 * The Builder takes the least and greatest latitude and longitude of the points it includes.
 */
package com.baidu.mapapi.model;

public class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	private LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	/** 矩形的中心点 */
	public LatLng getCenter() {
		return new LatLng((southwest.latitude + northeast.latitude) / 2,
				(southwest.longitude + northeast.longitude) / 2);
	}

	public static class Builder {
		private double minLat, minLng, maxLat, maxLng;
		private boolean empty = true;

		public Builder include(LatLng point) {
			if (empty) {
				minLat = maxLat = point.latitude;
				minLng = maxLng = point.longitude;
				empty = false;
			} else {
				minLat = Math.min(minLat, point.latitude);
				maxLat = Math.max(maxLat, point.latitude);
				minLng = Math.min(minLng, point.longitude);
				maxLng = Math.max(maxLng, point.longitude);
			}
			return this;
		}

		public LatLngBounds build() {
			if (empty) {
				throw new IllegalStateException("no point included");
			}
			return new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng));
		}
	}
}
