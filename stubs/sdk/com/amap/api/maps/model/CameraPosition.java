package com.amap.api.maps.model;

/**
 * Stand-in for the AMap SDK class CameraPosition (map renderer): where the map looks, its centre and zoom level.
 */
public class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	@Override
	public String toString() {
		return "target " + target + " zoom " + zoom;
	}
}
