package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for the AMap SDK class BitmapDescriptor (map renderer): a marker's picture, either a drawn
 * view (a bitmap) or a drawable resource that the stand-in MapView draws itself.
 */
public class BitmapDescriptor {
	private final Bitmap bitmap;
	private final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	/** The picture drawn from a view, or null. */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/** The drawable resource id, or 0. */
	public int getResourceId() {
		return resourceId;
	}
}
