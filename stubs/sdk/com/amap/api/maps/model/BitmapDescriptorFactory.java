package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Stand-in for the AMap SDK class BitmapDescriptorFactory (map renderer): makes marker pictures from a
 * drawable resource or from a view drawn once into a bitmap.
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(null, resourceId);
	}

	public static BitmapDescriptor fromView(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
		int w = view.getMeasuredWidth();
		int h = view.getMeasuredHeight();
		view.layout(0, 0, w, h);
		if (w <= 0 || h <= 0)
			return new BitmapDescriptor(null, 0);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return new BitmapDescriptor(bitmap, 0);
	}
}
