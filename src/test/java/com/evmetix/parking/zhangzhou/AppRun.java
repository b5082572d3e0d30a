package com.evmetix.parking.zhangzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.evmetix.parking.zhangzhou.http.HttpReqHelper;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AccountServices;
import stubs.server.Backend;

/**
 * What the tests share: the stand-in backend and the requests it got, waiting for the app's requests the way the
 * host's looper runs them, clicks, texts and the screens the app opens.
 */
public class AppRun {

	/** The backend of the running test (set by backend()). */
	private static Backend shared;

	/** Starts (once) and resets the stand-in backend. */
	public static Backend backend() throws Exception {
		// Sets shared, which sent() and last() read; call this before them in every test.
		return shared = Backend.startShared();
	}

	/** The bodies (REQ_COMM_DATA) of the requests the backend got for the service, oldest first. */
	public static List<JsonObject> sent(String serviceId) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		// Reads requests under the state's lock so one recorded meanwhile cannot change the list
		// during the loop.
		synchronized (shared.state) {
			for (JsonObject r : shared.state.requests) {
				if (serviceId.equals(Backend.str(r, "SERVICE_ID"))) {
					out.add(r.getAsJsonObject("REQ_COMM_DATA"));
				}
			}
		}
		return out;
	}

	/** The body of the last request the backend got for the service, or null. */
	public static JsonObject last(String serviceId) {
		List<JsonObject> all = sent(serviceId);
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	/**
	 * A customer known to the backend whose phone and password the app has stored, as after an earlier login:
	 * MainActivity's auto login logs it in at start. Returns the backend's customer row.
	 */
	public static JsonObject storedCustomer(String mobile) throws Exception {
		// The password is "pwd" plus the number, and the name is "车主" plus the characters from
		// index 7, e.g. "车主5678" for 13812345678.
		JsonObject user = AccountServices.addCustomer(backend().state, mobile, "pwd" + mobile, "车主" + mobile.substring(7));
		// commit writes synchronously, so the login data is stored before the app is started.
		RuntimeEnvironment.getApplication().getSharedPreferences("parking_zz", Context.MODE_PRIVATE).edit()
				.putString("tel_phone", mobile).putString("pass_word", "pwd" + mobile).commit();
		return user;
	}

	/** Starts the app from its launcher activity and lets the start-up requests finish. */
	public static MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return main;
	}

	/** Runs the main looper until the app's background requests are answered and their callbacks have run. */
	public static void settle() {
		// Assumes the app's pool is a ThreadPoolExecutor; any other type throws a
		// ClassCastException here.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) HttpReqHelper.threadPool;
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		// Needs three passes in a row, about 30 ms apart, with the pool idle, because a callback
		// run by idle() can start another request and reset the count. After 15 s it stops without
		// failing.
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
			quiet = busy ? 0 : quiet + 1;
			sleep(30);
		}
		// Runs callbacks posted during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (or fails after 15 s). */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			// Unlike settle(), this fails when the time runs out.
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
			shadowOf(Looper.getMainLooper()).idle();
			sleep(30);
		}
	}

	/** Waits until the app has sent the service (a request made after a background upload), then lets it answer. */
	public static void untilSent(final String serviceId) throws Exception {
		until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// True once any request for the service has been recorded, including one from
				// before this call.
				return last(serviceId) != null;
			}
		});
		settle();
	}

	/** Clicks the view and lets the requests it makes answer. */
	public static void click(View view) {
		view.performClick();
		settle();
	}

	/** Clicks the activity's view of the id (which must exist) and lets the requests it makes answer. */
	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("view " + id, view);
		click(view);
	}

	/** Clicks the row of the list (a row view of its adapter, id = position) and lets the requests answer. */
	public static void clickRow(AdapterView<?> list, int position) {
		// Passes a row view freshly built by the adapter, not the one on screen, with the position
		// as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		settle();
	}

	/** The activity the screen started next: checks its class, builds it and lets its requests answer. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent, so a second call gets the start after it.
		return build(shadowOf(from).getNextStartedActivity(), cls);
	}

	/** The activity of the start intent (checked by class), built, set up and its requests answered. */
	public static <T extends Activity> T build(Intent intent, Class<T> cls) {
		assertNotNull("no activity started", intent);
		// Fails when the started activity is of another class than the caller expects.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	/** The fragment of the type the activity shows, also one that a fragment of it holds. */
	public static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
		T found = fragment(a.getSupportFragmentManager().getFragments(), type);
		if (found == null) {
			throw new AssertionError("no " + type.getSimpleName());
		}
		return found;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> type) {
		for (Fragment f : fragments) {
			// Depth first: each fragment is checked before its children, and the first match wins.
			T found = type.isInstance(f) ? (T) f : fragment(f.getChildFragmentManager().getFragments(), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The text of the activity's text view of the id. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the text view of the id below the view. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The text of the dialog's text view of the id. */
	public static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The text of the latest toast. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** A pull-down (header) or pull-up (footer) of the refresh view, as its listener gets it. */
	public static void pull(PullToRefreshView view, boolean footer) throws Exception {
		// The listeners are private fields, reached by name; renaming either field breaks this,
		// and an unset listener throws a NullPointerException.
		Field f = PullToRefreshView.class.getDeclaredField(footer ? "mOnFooterRefreshListener" : "mOnHeaderRefreshListener");
		f.setAccessible(true);
		if (footer) {
			((PullToRefreshView.OnFooterRefreshListener) f.get(view)).onFooterRefresh(view);
		} else {
			((PullToRefreshView.OnHeaderRefreshListener) f.get(view)).onHeaderRefresh(view);
		}
		settle();
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
