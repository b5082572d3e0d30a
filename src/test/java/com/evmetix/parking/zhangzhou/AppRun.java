package com.evmetix.parking.zhangzhou;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonObject;

import com.evmetix.parking.zhangzhou.http.HttpReqHelper;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.AccountServices;
import stubs.server.Backend;

/** What the tests share: the stand-in backend, and waiting for the app's requests the way the host's looper runs them. */
public class AppRun {

	/** Starts (once) and resets the stand-in backend. */
	public static Backend backend() throws Exception {
		return Backend.startShared();
	}

	/**
	 * A customer known to the backend whose phone and password the app has stored, as after an earlier login:
	 * MainActivity's auto login logs it in at start. Returns the backend's customer row.
	 */
	public static JsonObject storedCustomer(String mobile) throws Exception {
		JsonObject user = AccountServices.addCustomer(backend().state, mobile, "pwd" + mobile, "车主" + mobile.substring(7));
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
		ThreadPoolExecutor pool = (ThreadPoolExecutor) HttpReqHelper.threadPool;
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
			quiet = busy ? 0 : quiet + 1;
			sleep(30);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (or fails after 15 s). */
	public static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached");
			shadowOf(Looper.getMainLooper()).idle();
			sleep(30);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
