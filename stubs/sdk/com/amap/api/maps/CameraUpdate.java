package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the AMap SDK class CameraUpdate (map renderer): one change of the camera, a new centre,
 * a new zoom level or a zoom step. Made by CameraUpdateFactory.
 */
public class CameraUpdate {
	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 19f;

	private final LatLng target;
	private final float zoom;
	private final float zoomBy;

	CameraUpdate(LatLng target, float zoom, float zoomBy) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}

	/** The camera after this change. */
	CameraPosition apply(CameraPosition from) {
		LatLng newTarget = target != null ? target : from.target;
		float newZoom = Float.isNaN(zoom) ? from.zoom + zoomBy : zoom;
		newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
		return new CameraPosition(newTarget, newZoom);
	}
}
