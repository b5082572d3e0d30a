package com.amap.api.maps.overlay;

/**
 * Stand-in for the AMap SDK class DrivingRouteOverlay (map renderer): a driving route drawn on the map.
 * The app only takes it off the map (AmapFunction.clearRoute); no code of the app builds one, so the
 * stand-in never has a route on the map and removeFromMap has nothing to take away.
 */
public class DrivingRouteOverlay {

	public void removeFromMap() {
	}
}
