package com.amap.api.maps.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the AMap SDK class DrivingRouteOverlay (map renderer): a driving route drawn on the map. Route planning
 * is AMap's server, which is not rebuilt: the route is the line from the start to the end.
 */
public class DrivingRouteOverlay {
	private final AMap map;
	private final LatLng[] line;

	public DrivingRouteOverlay(AMap map, LatLng start, LatLng end) {
		this.map = map;
		this.line = new LatLng[] { start, end };
	}

	public void addToMap() {
		map.getRoutes().add(line);
	}

	/** Moves the camera to the middle of the route, zoomed out until both ends show. */
	public void zoomToSpan() {
		double span = Math.max(Math.abs(line[0].latitude - line[1].latitude), Math.abs(line[0].longitude - line[1].longitude));
		map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng((line[0].latitude + line[1].latitude) / 2,
				(line[0].longitude + line[1].longitude) / 2)));
		map.moveCamera(CameraUpdateFactory.zoomTo((float) Math.min(17, Math.max(3, Math.log(360 / Math.max(span, 1e-6)) / Math.log(2)))));
	}

	public void removeFromMap() {
		map.getRoutes().remove(line);
	}
}
