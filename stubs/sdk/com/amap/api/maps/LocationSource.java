package com.amap.api.maps;

import android.location.Location;

/**
 * Stand-in for the AMap SDK interface LocationSource (map renderer): where the map's my-location layer
 * gets its positions from. The map activates it when the layer is turned on.
 */
public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
