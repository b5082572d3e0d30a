package com.amap.api.maps.overlay;

/**
 * Stand-in for the AMap SDK class WalkRouteOverlay (map renderer): a walking route drawn on the map.
 * The app only takes it off the map (AmapFunction.clearAllRoute); no code of the app builds one, so the
 * stand-in never has a route on the map and removeFromMap has nothing to take away.
 */
public class WalkRouteOverlay {

	public void removeFromMap() {
	}
}
