package com.evmetix.parking.zhangzhou.map;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.evmetix.parking.zhangzhou.AppRun;
import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.ui.MapFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.Backend;

/** What the map tests share: positions, the map tab and the screens it opens for a result. */
class MapRun {
	/** Near 芗城区政府停车场 (ZZP0001). */
	static final double LAT = 24.5126, LNG = 117.6560;

	/**
	 * A stack of intents started for a result. giveBack pops the newest, so nested
	 * nextForResult/giveBack pairs must close in reverse order.
	 */
	private static final List<Intent> asked = new ArrayList<Intent>();

	/** Resets the stand-in backend; a test calls it first (before AppRun.storedCustomer). */
	static Backend reset() throws Exception {
		XaParkingApplication.isLogin = false; // a static: as in a new process, nobody is logged in yet
		return AppRun.backend();
	}

	/** Starts the app and gives the device its first position. */
	static MainActivity startAt(double lat, double lng) throws Exception {
		// Location permissions are granted before the app starts, so its location requests are not
		// refused.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		MainActivity main = AppRun.start();
		fix(lat, lng);
		return main;
	}

	/** A few seconds on, the device reports a position (GPS), then the app's requests are answered. */
	static void fix(double lat, double lng) {
		// Runs the main looper 3 s ahead first, so tasks posted with a delay up to then have run
		// before the position arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// Accuracy, wall time and elapsed-realtime are all set, so the Location is complete and
		// current.
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(l);
		AppRun.settle();
	}

	static MapView mapView(MainActivity main) {
		return (MapView) AppRun.fragment(main, MapFragment.class).getView().findViewById(R.id.parking_view_map);
	}

	/** The markers that carry a parking. */
	static List<Marker> parkingMarkers(AMap map) {
		List<Marker> out = new ArrayList<Marker>();
		for (Marker m : map.getMarkers()) {
			// Markers with no attached object are left out.
			if (m.getObject() != null) {
				out.add(m);
			}
		}
		return out;
	}

	/** The user drags the view by dy pixels. */
	static void drag(View view, float dy) {
		// One DOWN, five MOVEs 20 ms apart, each a fifth of dy, then UP at 120 ms. For dy 400 that
		// is 80 px per step. A negative dy drags upward.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
		AppRun.settle();
	}

	/** The map tab's card (a page of the card pager) of the parking of this name. */
	static View card(MainActivity main, String name) {
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.parking_view_main_map_info);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Cards are matched by their name text. No match throws an AssertionError.
			if (name.equals(AppRun.text(pager.getChildAt(i), R.id.view_main_parking_info_parknaem))) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no card of " + name);
	}

	/** Like AppRun.next, for an activity started for a result (see giveBack). */
	static <T extends Activity> T nextForResult(Activity from, Class<T> cls) {
		// getNextStartedActivityForResult consumes that start, so each one can be taken only once.
		asked.add(shadowOf(from).getNextStartedActivityForResult().intent);
		return AppRun.build(asked.get(asked.size() - 1), cls);
	}

	/** The finished child's result goes back to the activity that asked for it. */
	static void giveBack(Activity to, Activity child) {
		ShadowActivity c = shadowOf(child);
		// receiveResult matches the intent to the request the activity made, and delivers the
		// child's code and data.
		shadowOf(to).receiveResult(asked.remove(asked.size() - 1), c.getResultCode(), c.getResultIntent());
		AppRun.settle();
	}
}
