// Stand-in for the AMap SDK class AMapNaviView; the class comment says what it replaces and how.
package com.amap.api.navi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the AMap navigation SDK view AMapNaviView (a renderer and a device): a plain view that
 * guides from a start to an end. It draws the straight way between them (start green, end red), the
 * current position (blue) and the distance still to go; the position comes from Android's own
 * LocationManager (GPS and network providers, while the view is resumed), so a run moves the driver
 * the way an Android test does (ShadowLocationManager.simulateLocation). Within 50 m of the end the
 * guidance says it has arrived.
 */
public class AMapNaviView extends View {
	private static final String TAG = "AMapNaviView";
	private static final float ARRIVED_METRES = 50;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;
	private LatLng start;
	private LatLng end;
	private LatLng position;
	private boolean listening;

	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			position = new LatLng(location.getLatitude(), location.getLongitude());
			invalidate();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public AMapNaviView(Context context) {
		this(context, null);
	}

	public AMapNaviView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	/** Guides from start to end; the driver stands at the start until the device reports a position. */
	public void startNavi(LatLng start, LatLng end) {
		this.start = start;
		this.end = end;
		this.position = start;
		invalidate();
	}

	public void onResume() {
		LocationManager lm = (LocationManager) getContext().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		if (listening || lm == null) {
			return;
		}
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (!lm.getAllProviders().contains(provider)) {
				continue;
			}
			try {
				lm.requestLocationUpdates(provider, 1000, 0f, locationListener, Looper.getMainLooper());
				listening = true;
			} catch (SecurityException e) {
				Log.w(TAG, "no location permission for " + provider, e);
			}
		}
	}

	public void onPause() {
		if (listening) {
			listening = false;
			((LocationManager) getContext().getApplicationContext().getSystemService(Context.LOCATION_SERVICE))
					.removeUpdates(locationListener);
		}
	}

	public void onDestroy() {
		onPause();
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	// ---- run side: what the driver sees ----

	public LatLng getStart() {
		return start;
	}

	public LatLng getEnd() {
		return end;
	}

	/** The driver's position: the start, then the last position of the device. */
	public LatLng getPosition() {
		return position;
	}

	/** Metres still to go in a straight line, or -1 before startNavi. */
	public float getRemainingDistance() {
		return position == null || end == null ? -1 : AMapUtils.calculateLineDistance(position, end);
	}

	/** The guidance line shown at the top of the view. */
	public String getGuideText() {
		float left = getRemainingDistance();
		if (left < 0) {
			return "";
		}
		if (left <= ARRIVED_METRES) {
			return "已到达目的地";
		}
		return left < 1000 ? "距目的地" + Math.round(left) + "米" : String.format("距目的地%.1f公里", left / 1000);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(0xFFEEF1E6);
		if (start == null || end == null) {
			return;
		}
		double minLat = Math.min(start.latitude, end.latitude), maxLat = Math.max(start.latitude, end.latitude);
		double minLng = Math.min(start.longitude, end.longitude), maxLng = Math.max(start.longitude, end.longitude);
		double span = Math.max(Math.max(maxLat - minLat, maxLng - minLng), 1e-4);
		float margin = 48 * density;
		float scale = (Math.min(getWidth(), getHeight()) - 2 * margin) / (float) span;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		double midLat = (minLat + maxLat) / 2, midLng = (minLng + maxLng) / 2;
		float sx = cx + (float) (start.longitude - midLng) * scale, sy = cy - (float) (start.latitude - midLat) * scale;
		float ex = cx + (float) (end.longitude - midLng) * scale, ey = cy - (float) (end.latitude - midLat) * scale;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6 * density);
		paint.setColor(0xFF1A8CFF);
		canvas.drawLine(sx, sy, ex, ey, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF43A047);
		canvas.drawCircle(sx, sy, 9 * density, paint);
		paint.setColor(0xFFE2574C);
		canvas.drawCircle(ex, ey, 9 * density, paint);
		if (position != null) {
			paint.setColor(0xFF2F80ED);
			canvas.drawCircle(cx + (float) (position.longitude - midLng) * scale,
					cy - (float) (position.latitude - midLat) * scale, 7 * density, paint);
		}
		paint.setColor(0xFF333333);
		paint.setTextSize(18 * density);
		canvas.drawText(getGuideText(), 16 * density, 32 * density, paint);
	}
}
