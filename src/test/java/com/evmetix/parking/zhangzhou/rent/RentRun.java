package com.evmetix.parking.zhangzhou.rent;

import static com.evmetix.parking.zhangzhou.AppRun.*;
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
import com.evmetix.parking.zhangzhou.ui.my.carplace.MyCarPlaceActivity;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.LongRentFragment;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.RentParkSearchActivity;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.RentPicUploadActivity;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;

import stubs.server.Backend;
import stubs.server.State;

/** What the rent tests share: the rent screens from the app's start, lists, pulls, photos and places. */
class RentRun {

	/** The stand-in backend of this test, reset by startOnRentTab. */
	static Backend backend;

	/** The app started at 万达广场 (logged in when a mobile is given), on the rent sub-tab of the share tab. */
	static MainActivity startOnRentTab(String mobile) throws Exception {
		// Each test gets a fresh backend, and the helpers reach it through this field.
		backend = AppRun.backend();
		Application app = RuntimeEnvironment.getApplication();
		// Permission and GPS fix are set before AppRun.start(), so the app has them from its first
		// screen.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(24.5176);
		here.setLongitude(117.6829);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		if (mobile != null) {
			AppRun.storedCustomer(mobile);
		} else {
			XaParkingApplication.isLogin = false; // a new app process (the JVM keeps the statics of the test before)
		}
		MainActivity main = AppRun.start();
		// The bottom tab comes first; the rent sub-tab switch lies inside the share tab.
		click(main, R.id.main_bottom_parking_news_lay);
		click(main, R.id.fragment_share_rent);
		return main;
	}

	/** A view of the rent sub-tab (the share sub-tab has views of the same ids). */
	static View rentTab(MainActivity main, int id) {
		return fragment(main, LongRentFragment.class).getView().findViewById(id);
	}

	/** "我的车位" from the my tab, on its long-term tab. */
	static Activity openMyAds(MainActivity main) {
		click(main, R.id.main_bottom_my_lay);
		click(main, R.id.fragment_my_carplace_rl);
		Activity my = next(main, MyCarPlaceActivity.class);
		click(my, R.id.publish_bylongtime);
		return my;
	}

	static void itemClick(AdapterView<?> list, int position) {
		// The view is null, and both position and id are the position. Settle then runs the work
		// the click posted.
		list.performItemClick(null, position, position);
		AppRun.settle();
	}

	static int count(ListView list) {
		// A list with no adapter yet counts as empty instead of throwing.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	static String text(ListView list, int position, int id) {
		// The row view is built anew from the adapter, so rows off screen can be read too.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** A text view of an activity or a view. */
	static TextView tv(Object in, int id) {
		// Anything that is not an Activity is cast to View; any other type throws
		// ClassCastException.
		return (TextView) (in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id));
	}

	static int indexOf(ListView list, int id, String text) {
		for (int i = 0; i < count(list); i++) {
			// This uses contains, not equals: the first row whose text includes the part matches.
			if (text(list, i, id).contains(text)) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	static void rowButton(ListView list, int position, int id) {
		// The click goes to a row view built anew. It reaches the app only where the adapter sets
		// the button's listener in getView.
		click(list.getAdapter().getView(position, null, list).findViewById(id));
	}

	/** Item i of the filter popup (CustPopupWindows) that the filter's button opens. */
	static void filter(Activity a, int button, int i) {
		click(a, button);
		// This is the latest popup of the application, which is the one the button just opened.
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		itemClick((ListView) content.findViewById(R.id.lv_ff), i);
	}

	/** The row's values of the keys, joined with "|". */
	static String fields(JsonObject row, String... keys) {
		// Keys a, b with values "1" and "" give "1|". No keys give "".
		String out = "";
		for (int i = 0; i < keys.length; i++) {
			out += (i > 0 ? "|" : "") + Backend.str(row, keys[i]);
		}
		return out;
	}

	static JsonObject ad(String field, String value) {
		return backend.state.find(State.RENTAL_ADS, field, value);
	}

	/** The ad whose field holds the value, once the app's upload thread and request have written it. */
	static JsonObject adOnceWritten(final String field, final String value) throws Exception {
		// The loop polls until the ad exists. The settle after it lets the app handle the
		// response, with its toast, before the caller asserts.
		AppRun.until(new Callable<Boolean>() {
			public Boolean call() {
				return ad(field, value) != null;
			}
		});
		AppRun.settle();
		return ad(field, value);
	}

	/**
	 * Property and seat photo (and extra photos) through RentPicUploadActivity: the image selector returns local
	 * files, "完成" the host.
	 */
	static void choosePhotos(Activity host, int extras) throws Exception {
		// Peeked, not taken, so next() can start RentPicUploadActivity and its result is delivered
		// on this intent.
		Intent started = shadowOf(host).peekNextStartedActivity();
		Activity pics = next(host, RentPicUploadActivity.class);
		// Slots 0 and 1 take one photo each. Slot 2 takes the extras and is opened only when there
		// are any.
		for (int slot = 0; slot < (extras > 0 ? 3 : 2); slot++) {
			itemClick((AdapterView<?>) pics.findViewById(R.id.gview), slot);
			Intent selector = shadowOf(pics).getNextStartedActivity();
			// The image selector is never run; it is answered by hand with a result.
			assertEquals("com.evmetix.parking.zhangzhou.widget.imageselector.MultiImageSelectorActivity",
					selector.getComponent().getClassName());
			ArrayList<String> chosen = new ArrayList<String>();
			for (int i = 0; i < (slot < 2 ? 1 : extras); i++) {
				// Names are unique per slot and index, for example seat20 and seat21 for slot 2
				// with two extras, so no file overwrites another.
				chosen.add(photo("seat" + slot + i));
			}
			shadowOf(pics).receiveResult(selector, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
		}
		// "完成" sets the result code and intent that are handed back to the host next.
		click(pics, R.id.tv_short_title);
		shadowOf(host).receiveResult(started, shadowOf(pics).getResultCode(), shadowOf(pics).getResultIntent());
		AppRun.settle();
	}

	/** A small JPEG on the device, as the camera leaves it. */
	static String photo(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
		// The file is a black 64x48 RGB image written as JPEG.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file.getAbsolutePath();
	}

	/** The place through RentParkSearchActivity (rental mode): the first matching parking, or address. */
	static void choosePlace(Activity host, String key, boolean address) throws Exception {
		Intent started = shadowOf(host).peekNextStartedActivity();
		Activity search = next(host, RentParkSearchActivity.class);
		tv(search, R.id.view_search_input).setText(key);
		AppRun.settle();
		// The address flag chooses the address list over the record list; row 0 is clicked either
		// way.
		itemClick((ListView) search.findViewById(address ? R.id.searhc_all_address_list : R.id.searhc_all_record_list), 0);
		shadowOf(host).receiveResult(started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		AppRun.settle();
	}
}
