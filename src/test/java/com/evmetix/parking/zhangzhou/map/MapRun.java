package com.evmetix.parking.zhangzhou.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonObject;
import com.evmetix.parking.zhangzhou.AppRun;
import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.ui.MapFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubs.server.Backend;

/** What the map tests share: positions, the requests the backend got, the map tab and the screens it opens. */
class MapRun {
	/** Near 芗城区政府停车场 (ZZP0001). */
	static final double LAT = 24.5126, LNG = 117.6560;

	static Backend backend;
	private static final List<Intent> asked = new ArrayList<Intent>();

	/** Resets the stand-in backend; a test calls it first (before AppRun.storedCustomer). */
	static Backend reset() throws Exception {
		XaParkingApplication.isLogin = false; // a static: as in a new process, nobody is logged in yet
		return backend = AppRun.backend();
	}

	/** Starts the app and gives the device its first position. */
	static MainActivity startAt(double lat, double lng) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		MainActivity main = AppRun.start();
		fix(lat, lng);
		return main;
	}

	/** A few seconds on, the device reports a position (GPS), then the app's requests are answered. */
	static void fix(double lat, double lng) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(5);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(l);
		AppRun.settle();
	}

	/** The bodies (REQ_COMM_DATA) of the requests the backend got for the service, oldest first. */
	static List<JsonObject> sent(String serviceId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		synchronized (backend.state) {
			for (JsonObject r : backend.state.requests) {
				if (serviceId.equals(Backend.str(r, "SERVICE_ID"))) {
					out.add(r.getAsJsonObject("REQ_COMM_DATA"));
				}
			}
		}
		return out;
	}

	static JsonObject last(String serviceId) {
		List<JsonObject> all = sent(serviceId);
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	static MapView mapView(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MapFragment) {
				return (MapView) f.getView().findViewById(R.id.parking_view_map);
			}
		}
		throw new AssertionError("no map tab");
	}

	/** The markers that carry a parking. */
	static List<Marker> parkingMarkers(AMap map) {
		List<Marker> out = new ArrayList<Marker>();
		for (Marker m : map.getMarkers()) {
			if (m.getObject() != null) {
				out.add(m);
			}
		}
		return out;
	}

	/** The user drags the view by dy pixels. */
	static void drag(View view, float dy) {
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
			if (name.equals(text(pager.getChildAt(i), R.id.view_main_parking_info_parknaem))) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no card of " + name);
	}

	/** The activity the screen started next: checks its class, builds it and lets its requests answer. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		return build(shadowOf(from).getNextStartedActivity(), cls);
	}

	/** Like next, for an activity started for a result (see giveBack). */
	static <T extends Activity> T nextForResult(Activity from, Class<T> cls) {
		asked.add(shadowOf(from).getNextStartedActivityForResult().intent);
		return build(asked.get(asked.size() - 1), cls);
	}

	private static <T extends Activity> T build(Intent intent, Class<T> cls) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T started = Robolectric.buildActivity(cls, intent).setup().get();
		AppRun.settle();
		return started;
	}

	/** The finished child's result goes back to the activity that asked for it. */
	static void giveBack(Activity to, Activity child) {
		ShadowActivity c = shadowOf(child);
		shadowOf(to).receiveResult(asked.remove(asked.size() - 1), c.getResultCode(), c.getResultIntent());
		AppRun.settle();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
