package com.amap.api.maps;

/**
 * Stand-in for the AMap SDK class UiSettings (map renderer): which of the map's own controls show.
 * The stand-in map draws none of them; it keeps the settings.
 */
public class UiSettings {
	private boolean myLocationButtonEnabled;
	private boolean scaleControlsEnabled;
	private boolean zoomControlsEnabled = true;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControlsEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
