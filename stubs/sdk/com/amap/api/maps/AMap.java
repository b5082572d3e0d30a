// Stand-in for the AMap SDK class AMap; the class comment says what it replaces and how.
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap SDK class AMap (map renderer): the map behind a MapView. It keeps the camera,
 * the markers and the layers' switches, and calls the app's listeners: after each camera change
 * (moveCamera, animateCamera, a drag on the view) onCameraChange and onCameraChangeFinish follow on the
 * main thread, once for changes made together; a tap on a marker (or {@link #clickMarker}) calls the
 * marker click listener; each touch on the view goes to the map touch listener.
 */
public class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	private final MapView view;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<LatLng[]> routes = new ArrayList<LatLng[]>();
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);

	private OnCameraChangeListener cameraChangeListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapTouchListener mapTouchListener;
	private final List<CancelableCallback> pendingCallbacks = new ArrayList<CancelableCallback>();
	private boolean cameraChangePosted;

	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private boolean locationSourceActive;
	private int myLocationType = LOCATION_TYPE_LOCATE;
	private Location myLocation;
	private boolean trafficEnabled;

	private final Runnable cameraChangeDispatch = new Runnable() {
		@Override
		public void run() {
			cameraChangePosted = false;
			CameraPosition position = camera;
			List<CancelableCallback> callbacks = new ArrayList<CancelableCallback>(pendingCallbacks);
			pendingCallbacks.clear();
			if (cameraChangeListener != null) {
				cameraChangeListener.onCameraChange(position);
				cameraChangeListener.onCameraChangeFinish(position);
			}
			for (CancelableCallback callback : callbacks)
				callback.onFinish();
		}
	};

	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
			view.postInvalidate();
		}
	};

	AMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		changeCamera(update.apply(camera), null);
	}

	/**
	 * Jumps to the new camera at once, unlike AMap, which animates the move; the camera listeners
	 * still follow on the main thread.
	 */
	public void animateCamera(CameraUpdate update) {
		changeCamera(update.apply(camera), null);
	}

	/** The move is shown at once; the listeners and the callback follow on the main thread. */
	public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
		changeCamera(update.apply(camera), callback);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, view);
		markers.add(marker);
		view.postInvalidate();
		return marker;
	}

	/** Takes every marker and route off the map. */
	public void clear() {
		markers.clear();
		routes.clear();
		view.postInvalidate();
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	public void setLocationSource(LocationSource source) {
		if (locationSourceActive && locationSource != null) {
			locationSource.deactivate();
			locationSourceActive = false;
		}
		locationSource = source;
		updateLocationSource();
	}

	/** The my-location layer: while on, the location source is active and its positions are drawn. */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		updateLocationSource();
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	/** The last position the location source gave the my-location layer, or null. */
	public Location getMyLocation() {
		return myLocation;
	}

	/** The traffic layer: the stand-in has no traffic data to draw, it keeps the switch. */
	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	// ---- run side (what the user does on the map) ----

	/** Run side: the markers now on the map, in the order they were added. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	/**
	 * Run side: the user taps this marker. Calls the marker click listener (on the calling thread) and
	 * returns what it returns; false if there is no listener or the marker is not on the map.
	 */
	public boolean clickMarker(Marker marker) {
		if (!markers.contains(marker) || markerClickListener == null)
			return false;
		return markerClickListener.onMarkerClick(marker);
	}

	// ---- used by MapView ----

	void changeCamera(CameraPosition position, CancelableCallback callback) {
		camera = position;
		view.postInvalidate();
		if (callback != null)
			pendingCallbacks.add(callback);
		if (!cameraChangePosted) {
			cameraChangePosted = true;
			mainHandler.post(cameraChangeDispatch);
		}
	}

	/** A drag in progress: the camera follows, the listeners hear of it when the drag ends. */
	void dragCamera(CameraPosition position) {
		camera = position;
		view.postInvalidate();
	}

	void dispatchTouch(MotionEvent event) {
		if (mapTouchListener != null)
			mapTouchListener.onTouch(event);
	}

	List<Marker> markers() {
		return markers;
	}

	/** The route lines on the map (the route overlays put them there), for drawing and for a run to look at. */
	public List<LatLng[]> getRoutes() {
		return routes;
	}

	boolean isMyLocationShown() {
		return myLocationEnabled && myLocation != null;
	}

	void restoreCamera(CameraPosition position) {
		camera = position;
	}

	void destroy() {
		mainHandler.removeCallbacks(cameraChangeDispatch);
		cameraChangePosted = false;
		pendingCallbacks.clear();
		markers.clear();
		cameraChangeListener = null;
		markerClickListener = null;
		mapTouchListener = null;
		if (locationSourceActive && locationSource != null)
			locationSource.deactivate();
		locationSourceActive = false;
	}

	private void updateLocationSource() {
		boolean wanted = myLocationEnabled && locationSource != null;
		if (wanted && !locationSourceActive) {
			locationSourceActive = true;
			locationSource.activate(myLocationListener);
		} else if (!wanted && locationSourceActive) {
			locationSourceActive = false;
			if (locationSource != null)
				locationSource.deactivate();
		}
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface CancelableCallback {
		void onFinish();
	}
}
