package com.evmetix.parking.zhangzhou.rent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.AppRun;
import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.LongRentFragment;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Backend;
import stubs.server.State;

/** What the rent tests share: opening the rent screens from the app's start, lists, pulls, photos and places. */
class RentRun {

	/** The stand-in backend of this test, reset by startOnRentTab. */
	static Backend backend;

	static Backend backend() {
		return backend;
	}

	/** The app started at the stand-in's 万达广场 position (logged in when a mobile is given), on the rent sub-tab. */
	static MainActivity startOnRentTab(String mobile) throws Exception {
		backend = AppRun.backend();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(24.5176);
		here.setLongitude(117.6829);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		if (mobile != null) {
			AppRun.storedCustomer(mobile);
		} else {
			XaParkingApplication.isLogin = false; // a new app process (the JVM keeps the statics of the test before)
		}
		MainActivity main = AppRun.start();
		click(main, R.id.main_bottom_parking_news_lay);
		click(main, R.id.fragment_share_rent);
		return main;
	}

	/** A view of the rent sub-tab (LongRentFragment; the share sub-tab has views of the same ids). */
	static View rentTab(MainActivity main, int id) {
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof LongRentFragment) {
				return f.getView().findViewById(id);
			}
		}
		throw new AssertionError("rent sub-tab not shown");
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		AppRun.settle();
	}

	static void click(View v) {
		v.performClick();
		AppRun.settle();
	}

	/** The activity the given one started last, built and settled. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(type, intent).setup().get();
		AppRun.settle();
		return a;
	}

	static void itemClick(AdapterView<?> list, int position) {
		list.performItemClick(null, position, position);
		AppRun.settle();
	}

	static int count(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int indexOf(ListView list, int id, String text) {
		for (int i = 0; i < count(list); i++) {
			if (text(list, i, id).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** A row's button pressed (the adapter's row view). */
	static void rowButton(ListView list, int position, int id) {
		click(list.getAdapter().getView(position, null, list).findViewById(id));
	}

	/** Picks item i of the filter popup (CustPopupWindows) that the click opened. */
	static void popupItem(int i) {
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		itemClick((ListView) content.findViewById(R.id.lv_ff), i);
	}

	/** A pull-down (header) or pull-up (footer) of the refresh view, as its listener gets it. */
	static void pull(PullToRefreshView view, boolean footer) throws Exception {
		Field f = PullToRefreshView.class.getDeclaredField(footer ? "mOnFooterRefreshListener" : "mOnHeaderRefreshListener");
		f.setAccessible(true);
		if (footer) {
			((PullToRefreshView.OnFooterRefreshListener) f.get(view)).onFooterRefresh(view);
		} else {
			((PullToRefreshView.OnHeaderRefreshListener) f.get(view)).onHeaderRefresh(view);
		}
		AppRun.settle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Requests of the service received so far. */
	static List<JsonObject> sent(String serviceId) throws Exception {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject r : backend().state.requests) {
			if (serviceId.equals(Backend.str(r, "SERVICE_ID"))) {
				out.add(r.getAsJsonObject("REQ_COMM_DATA"));
			}
		}
		return out;
	}

	static JsonObject last(String serviceId) throws Exception {
		List<JsonObject> all = sent(serviceId);
		return all.get(all.size() - 1);
	}

	static JsonObject ad(String field, String value) throws Exception {
		return backend().state.find(State.RENTAL_ADS, field, value);
	}

	static void until(Callable<Boolean> condition) throws Exception {
		AppRun.until(condition);
		AppRun.settle();
	}

	/**
	 * Photos through RentPicUploadActivity as the picker host starts it: the property and the seat photo come
	 * back from the image selector ("select_result", local files), "完成" returns them to the host.
	 */
	static void choosePhotos(Activity host) throws Exception {
		Intent started = shadowOf(host).peekNextStartedActivity();
		Activity pics = next(host, com.evmetix.parking.zhangzhou.ui.sharecarplace.RentPicUploadActivity.class);
		android.widget.GridView grid = (android.widget.GridView) pics.findViewById(R.id.gview);
		for (int slot = 0; slot < 2; slot++) {
			itemClick(grid, slot);
			Intent selector = shadowOf(pics).getNextStartedActivity();
			assertEquals("com.evmetix.parking.zhangzhou.widget.imageselector.MultiImageSelectorActivity",
					selector.getComponent().getClassName());
			ArrayList<String> chosen = new ArrayList<String>();
			chosen.add(photo("seat" + slot));
			shadowOf(pics).receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
		}
		click(pics, R.id.tv_short_title);
		shadowOf(host).receiveResult(started, shadowOf(pics).getResultCode(), shadowOf(pics).getResultIntent());
		AppRun.settle();
	}

	/** A small JPEG on the device, as a camera or gallery leaves it. */
	static String photo(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		image.getGraphics().fillRect(8, 8, 20, 20);
		ImageIO.write(image, "jpg", file);
		return file.getAbsolutePath();
	}

	/** The place of the ad through RentParkSearchActivity (rental mode): a matching parking (0) or address (1). */
	static void choosePlace(Activity host, String key, boolean address) throws Exception {
		Intent started = shadowOf(host).peekNextStartedActivity();
		Activity search = next(host, com.evmetix.parking.zhangzhou.ui.sharecarplace.RentParkSearchActivity.class);
		((TextView) search.findViewById(R.id.view_search_input)).setText(key);
		AppRun.settle();
		itemClick((ListView) search.findViewById(address ? R.id.searhc_all_address_list : R.id.searhc_all_record_list), 0);
		shadowOf(host).receiveResult(started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		AppRun.settle();
	}
}
