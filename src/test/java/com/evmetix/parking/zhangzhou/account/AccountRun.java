package com.evmetix.parking.zhangzhou.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.AppRun;
import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;

import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowToast;

import stubs.server.Backend;

/** What the account tests share: starting logged in, following a click to the screen it opens, typing. */
public class AccountRun {

	/**
	 * The phone of the customer that storedCustomer stores; tests that need a second customer use
	 * another number.
	 */
	public static final String MOBILE = "13900000002";
	/** The stand-in backend of the running test (reset by startOnMyTab). */
	public static Backend backend;
	/** The customer of startOnMyTab(true). */
	public static JsonObject customer;

	/** The customer's cust_id (startOnMyTab(true)). */
	public static String custId() {
		// Only valid after startOnMyTab(true) or storedCustomer. After startOnMyTab(false)
		// customer is null and this throws.
		return customer.get("cust_id").getAsString();
	}

	/** The backend reset and a customer whose phone and password the app has stored (auto login at start). */
	public static void storedCustomer() throws Exception {
		backend = AppRun.backend();
		customer = AppRun.storedCustomer(MOBILE);
	}

	/** The app started (logged in: with a stored customer, auto login at start) and the My tab shown. */
	public static MainActivity startOnMyTab(boolean loggedIn) throws Exception {
		if (loggedIn) {
			storedCustomer();
		} else {
			backend = AppRun.backend();
			customer = null;
		}
		return startOnMyTab();
	}

	/** The app started on what the backend holds now, and the My tab shown. */
	public static MainActivity startOnMyTab() {
		// These flags are static and outlive an earlier test. Resetting them before the start lets
		// the assert below see only this start's auto login.
		XaParkingApplication.isLogin = false;
		XaParkingApplication.isJPushReceiverMSG = false;
		MainActivity main = AppRun.start();
		// The app must be logged in exactly when a customer was stored.
		assertEquals(customer != null, XaParkingApplication.isLogin);
		AppRun.click(main, R.id.main_bottom_my_lay);
		return main;
	}

	public static android.content.SharedPreferences prefs() {
		return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("parking_zz", 0);
	}

	/** The activity the app started last must be of the class; it is built from that Intent and settled. */
	public static <T extends Activity> T next(Class<T> cls) {
		// getNextStartedActivity takes the intent off the queue, so successive calls walk the
		// started screens in order.
		return AppRun.build(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity(), cls);
	}

	/** Clicks the view and builds the screen it opens. */
	public static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		AppRun.click(from, id);
		return next(cls);
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Whether the app showed this toast (other screens' requests may toast in between). */
	public static boolean toasted(String text) {
		return ShadowToast.showedToast(text);
	}

	/** The row views of a list, laid out. */
	public static View row(ListView list, int position) {
		// Without populateItems the ListView has no child views, and getChildAt returns null.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	/** Clicks the laid-out row of the list (the row view shown, the item's id). */
	public static void clickRow(ListView list, int position) {
		// Passes the adapter's item id, as a real tap does.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
		AppRun.settle();
	}
}
