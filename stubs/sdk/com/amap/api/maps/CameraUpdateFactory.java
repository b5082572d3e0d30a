package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the AMap SDK class CameraUpdateFactory (map renderer): makes camera changes.
 */
public class CameraUpdateFactory {

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom, 0f);
	}

	public static CameraUpdate zoomIn() {
		return new CameraUpdate(null, Float.NaN, 1f);
	}

	public static CameraUpdate zoomOut() {
		return new CameraUpdate(null, Float.NaN, -1f);
	}

	public static CameraUpdate changeLatLng(LatLng target) {
		return new CameraUpdate(target, Float.NaN, 0f);
	}
}
