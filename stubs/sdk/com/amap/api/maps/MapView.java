// Stand-in for the AMap SDK class MapView; the class comment says what it replaces and how.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * Stand-in for the AMap SDK class MapView (map renderer): a plain view that holds one AMap and draws it
 * plainly, a light ground with a grid, each marker as its picture (or a dot) and the my-location
 * point. A drag moves the camera; a tap on a marker clicks it. Its lifecycle methods keep the
 * camera across onSaveInstanceState / onCreate.
 */
public class MapView extends View {
	private static final String KEY_LAT = "amap.camera.lat";
	private static final String KEY_LNG = "amap.camera.lng";
	private static final String KEY_ZOOM = "amap.camera.zoom";

	private final AMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	/**
	 * Only recorded: drawing and touch go on while paused, whereas AMap's MapView stops rendering
	 * between onPause and onResume.
	 */
	private boolean resumed;

	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		map = new AMap(this);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
			map.restoreCamera(new CameraPosition(new LatLng(savedInstanceState.getDouble(KEY_LAT),
					savedInstanceState.getDouble(KEY_LNG)), savedInstanceState.getFloat(KEY_ZOOM)));
		}
	}

	public void onResume() {
		resumed = true;
	}

	public void onPause() {
		resumed = false;
	}

	public void onDestroy() {
		resumed = false;
		map.destroy();
		invalidate();
	}

	public void onSaveInstanceState(Bundle outState) {
		CameraPosition camera = map.getCameraPosition();
		outState.putDouble(KEY_LAT, camera.target.latitude);
		outState.putDouble(KEY_LNG, camera.target.longitude);
		outState.putFloat(KEY_ZOOM, camera.zoom);
	}

	// 屏幕像素与经纬度的换算：256 像素的瓦片在 zoom 级别下覆盖 360/2^zoom 度经度
	private double pixelsPerDegreeLng() {
		return 256.0 * Math.pow(2, map.getCameraPosition().zoom) / 360.0 * density;
	}

	private double pixelsPerDegreeLat() {
		double lat = Math.toRadians(map.getCameraPosition().target.latitude);
		// Stretches latitude by 1/cos of the camera latitude across the whole screen, a flat local
		// projection rather than AMap's Web Mercator; at latitude 60 cos is 0.5, so a degree of
		// latitude spans twice the pixels of a degree of longitude.
		return pixelsPerDegreeLng() / Math.max(0.01, Math.cos(lat));
	}

	private float screenX(LatLng p) {
		return (float) (getWidth() / 2.0 + (p.longitude - map.getCameraPosition().target.longitude) * pixelsPerDegreeLng());
	}

	private float screenY(LatLng p) {
		return (float) (getHeight() / 2.0 - (p.latitude - map.getCameraPosition().target.latitude) * pixelsPerDegreeLat());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(0xFFEEF1E6);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(0xFFD6DCCB);
		float step = 64 * density;
		for (float x = (getWidth() / 2f) % step; x < getWidth(); x += step)
			canvas.drawLine(x, 0, x, getHeight(), paint);
		for (float y = (getHeight() / 2f) % step; y < getHeight(); y += step)
			canvas.drawLine(0, y, getWidth(), y, paint);
		paint.setStrokeWidth(5 * density);
		paint.setColor(0xFF2F80ED);
		for (LatLng[] route : map.getRoutes()) {
			for (int i = 1; i < route.length; i++)
				canvas.drawLine(screenX(route[i - 1]), screenY(route[i - 1]), screenX(route[i]), screenY(route[i]), paint);
		}
		paint.setStyle(Paint.Style.FILL);
		for (Marker marker : map.markers()) {
			if (marker.getPosition() != null)
				drawMarker(canvas, marker);
		}
		if (map.isMyLocationShown()) {
			Location location = map.getMyLocation();
			LatLng p = new LatLng(location.getLatitude(), location.getLongitude());
			paint.setColor(0xFF2F80ED);
			canvas.drawCircle(screenX(p), screenY(p), 7 * density, paint);
		}
	}

	private void drawMarker(Canvas canvas, Marker marker) {
		float x = screenX(marker.getPosition());
		float y = screenY(marker.getPosition());
		BitmapDescriptor icon = marker.getIcon();
		Bitmap bitmap = icon != null ? icon.getBitmap() : null;
		if (bitmap != null) {
			// 锚点在图片底边中点
			canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2f, y - bitmap.getHeight(), paint);
			return;
		}
		Drawable drawable = null;
		if (icon != null && icon.getResourceId() != 0) {
			try {
				drawable = getResources().getDrawable(icon.getResourceId());
			} catch (RuntimeException e) {
				drawable = null;
			}
		}
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			int w = drawable.getIntrinsicWidth();
			int h = drawable.getIntrinsicHeight();
			drawable.setBounds((int) (x - w / 2f), (int) (y - h), (int) (x + w / 2f), (int) y);
			drawable.draw(canvas);
			return;
		}
		// Where AMap would show its default marker picture, this stub draws a dot, green if the
		// marker carries an object and red otherwise.
		paint.setColor(marker.getObject() != null ? 0xFF5FC34B : 0xFFE2574C);
		canvas.drawCircle(x, y, 6 * density, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		map.dispatchTouch(event);
		// Only one-finger drags and taps are handled; the pinch and double-tap zoom that AMap's
		// map offers by default do nothing here.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop)
				dragging = true;
			if (dragging) {
				map.dragCamera(cameraMovedBy(event.getX() - lastX, event.getY() - lastY));
				lastX = event.getX();
				lastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				map.changeCamera(cameraMovedBy(event.getX() - lastX, event.getY() - lastY), null);
			} else {
				Marker hit = markerAt(event.getX(), event.getY());
				if (hit != null)
					map.clickMarker(hit);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				map.changeCamera(map.getCameraPosition(), null);
			}
			return true;
		default:
			return true;
		}
	}

	/** The camera after the ground is pulled by (dx, dy) pixels. */
	private CameraPosition cameraMovedBy(float dx, float dy) {
		CameraPosition camera = map.getCameraPosition();
		double lat = camera.target.latitude + dy / pixelsPerDegreeLat();
		double lng = camera.target.longitude - dx / pixelsPerDegreeLng();
		return new CameraPosition(new LatLng(Math.max(-85, Math.min(85, lat)), lng), camera.zoom);
	}

	/** The topmost marker whose spot (24dp around it, or its picture) holds the point. */
	private Marker markerAt(float x, float y) {
		float radius = 24 * density;
		for (int i = map.markers().size() - 1; i >= 0; i--) {
			Marker marker = map.markers().get(i);
			if (marker.getPosition() == null)
				continue;
			float mx = screenX(marker.getPosition());
			float my = screenY(marker.getPosition());
			Bitmap bitmap = marker.getIcon() != null ? marker.getIcon().getBitmap() : null;
			if (bitmap != null && x >= mx - bitmap.getWidth() / 2f && x <= mx + bitmap.getWidth() / 2f
					&& y >= my - bitmap.getHeight() && y <= my)
				return marker;
			if (Math.hypot(x - mx, y - my) <= radius)
				return marker;
		}
		return null;
	}
}
