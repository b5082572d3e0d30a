// Stand-in for the AMap SDK class AMapLocationClient; the class comment says what it replaces and how.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * Stand-in for the AMap SDK class AMapLocationClient (location device): hands on to Android's own
 * LocationManager (GPS and network providers, updates on the main Looper), so a run sets the position
 * the way an Android test does (ShadowLocationManager.simulateLocation). The last known position is given
 * first, as a cached fix. Each fix reaches the listener as an AMapLocation whose address and
 * district code come from the nearest known place (PlaceTable) within 3 km, else empty strings.
 */
public class AMapLocationClient {
	private static final String TAG = "AMapLocationClient";
	private static final double ADDRESS_RANGE = 3000; // 米

	private final LocationManager locationManager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private boolean started;
	private boolean gotFix;

	private final LocationListener androidListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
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

	public AMapLocationClient(Context context) {
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		if (started || locationManager == null)
			return;
		started = true;
		gotFix = false;
		List<String> providers = locationManager.getAllProviders();
		Location cached = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (!providers.contains(provider))
				continue;
			try {
				// Only the option's interval is read here; the real client also honours other
				// options, such as a single fix.
				locationManager.requestLocationUpdates(provider, option.interval, 0f, androidListener, Looper.getMainLooper());
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null && (cached == null || last.getTime() > cached.getTime()))
					cached = last;
			} catch (SecurityException e) {
				// No fix with an error code reaches the listener here, unlike the real client,
				// which reports failures through getErrorCode.
				Log.w(TAG, "no location permission for " + provider, e);
			}
		}
		if (cached != null) {
			final Location fix = cached;
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!gotFix)
						deliver(fix);
				}
			});
		}
	}

	public void stopLocation() {
		if (!started)
			return;
		started = false;
		mainHandler.removeCallbacksAndMessages(null);
		locationManager.removeUpdates(androidListener);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private void deliver(Location fix) {
		if (!started || listener == null)
			return;
		gotFix = true;
		AMapLocation location = new AMapLocation(fix);
		PoiItem place = PlaceTable.nearest(fix.getLatitude(), fix.getLongitude(), ADDRESS_RANGE);
		if (place != null)
			location.setAddress(PlaceTable.PROVINCE + PlaceTable.CITY + place.getAdName() + place.getSnippet(), place.getAdCode());
		listener.onLocationChanged(location);
	}
}
