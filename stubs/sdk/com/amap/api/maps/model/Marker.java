package com.amap.api.maps.model;

import android.view.View;

/**
 * Stand-in for the AMap SDK class Marker (map renderer): a marker on the map with its position, picture
 * and the app's own object. Made by AMap.addMarker; a change redraws the map view.
 */
public class Marker {
	private final View mapView;
	private LatLng position;
	private final String title;
	private BitmapDescriptor icon;
	private Object object;

	public Marker(MarkerOptions options, View mapView) {
		this.mapView = mapView;
		this.position = options.position;
		this.title = options.title;
		this.icon = options.icon;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
		redraw();
	}

	public void setPosition(LatLng position) {
		this.position = position;
		redraw();
	}

	/** Run side and renderer: where the marker stands. */
	public LatLng getPosition() {
		return position;
	}

	/** Run side: the marker's title, or null. */
	public String getTitle() {
		return title;
	}

	/** Renderer: the marker's picture, or null. */
	public BitmapDescriptor getIcon() {
		return icon;
	}

	private void redraw() {
		if (mapView != null)
			mapView.postInvalidate();
	}
}
