package com.evmetix.parking.zhangzhou.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.evmetix.parking.zhangzhou.AppRun;
import com.evmetix.parking.zhangzhou.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Backend;
import stubs.server.State;

/** What the share tests have in common: a logged-in start near the seeded parkings, clicks and screens. */
class ShareRun {

	static Backend backend;

	/** A customer with one car and a wallet balance, logged in at the app's start, the device near the parkings. */
	static MainActivity start(String mobile, String car, String balance) throws Exception {
		backend = AppRun.backend();
		JsonObject user = AppRun.storedCustomer(mobile);
		if (car != null) {
			JsonObject row = new JsonObject();
			row.addProperty("cust_id", Backend.str(user, "cust_id"));
			row.addProperty("car_id", car);
			row.addProperty("car_remark", "我的车");
			row.addProperty("status", "1");
			backend.state.insert(State.CARS, row);
		}
		JsonObject wallet = backend.state.find(State.WALLETS, "cust_id", Backend.str(user, "cust_id"));
		wallet.addProperty("fundavl", balance);
		wallet.addProperty("fundbal", balance);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(24.5140);
		here.setLongitude(117.6700);
		here.setAccuracy(5);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(here);
		return AppRun.start();
	}

	/** The activity the screen started (checked by class), built and settled. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T next = Robolectric.buildActivity(type, intent).setup().get();
		AppRun.settle();
		return next;
	}

	/** Hands the screen's last started activity (for a result) the answer it gives. */
	static Intent answer(Activity from, int resultCode, Intent data) {
		Intent started = shadowOf(from).getNextStartedActivity();
		shadowOf(from).receiveResult(started, resultCode, data);
		AppRun.settle();
		return started;
	}

	static void click(View v) {
		v.performClick();
		AppRun.settle();
	}

	static void clickText(View root, String text) {
		click(withText(root, text));
	}

	static void clickRow(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		AppRun.settle();
	}

	/** The first view below root that shows the text. */
	static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (T) f;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** A small picture on the device's storage (as a camera or gallery leaves it). */
	static String picture(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), name);
		file.getParentFile().mkdirs();
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3388CC);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getAbsolutePath();
	}
}
