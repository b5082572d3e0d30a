package com.evmetix.parking.zhangzhou;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evmetix.parking.zhangzhou.http.HttpReqHelper;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.server.Backend;

/** What the tests share: the stand-in backend, and waiting for the app's requests the way the host's looper runs them. */
public class AppRun {

	/** Starts (once) and resets the stand-in backend. */
	public static Backend backend() throws Exception {
		return Backend.startShared();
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
