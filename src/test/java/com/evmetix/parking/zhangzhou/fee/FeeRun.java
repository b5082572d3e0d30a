package com.evmetix.parking.zhangzhou.fee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.evmetix.parking.zhangzhou.AppRun;
import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.external.unionpay.PayReturnActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UnionPay;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Backend;
import stubs.server.FeeServices;
import stubs.server.State;

/** What the fee tests share: a logged-in customer with a bound plate, the gate's clock, drags, toasts. */
class FeeRun {

	/** 芗城区政府停车场: 5 元 each started hour, 15 free minutes, pays online. */
	static final String PARK = "ZZP0001";
	/**
	 * One minute in milliseconds, for entry times in the past.
	 */
	static final long MIN = 60000L;

	static Backend backend;

	/** A fresh backend; a stored customer (auto login) with the plate bound and the balance. Returns cust_id. */
	static String customer(String mobile, String plate, double balance) throws Exception {
		backend = AppRun.backend();
		// Before the customer is stored and the app started, so nothing from an earlier test
		// reacts to this one.
		resetStatics();
		String custId = Backend.str(AppRun.storedCustomer(mobile), "cust_id");
		// A null plate leaves the customer with no car bound.
		if (plate != null) {
			bindPlate(custId, plate);
		}
		// A balance of 0 or less credits nothing.
		if (balance > 0) {
			FeeServices.credit(backend.state, custId, FeeServices.RMB, balance, "账户充值");
		}
		return custId;
	}

	/** A car of the customer, as the car service keeps it (table cars). */
	static void bindPlate(String custId, String plate) {
		JsonObject car = new JsonObject();
		car.addProperty("cust_id", custId);
		car.addProperty("car_id", plate);
		car.addProperty("status", "1");
		backend.state.insert(State.CARS, car);
	}

	/** The gate lets the car in minutesAgo minutes ago; returns the trace. */
	static JsonObject entered(String plate, String park, long minutesAgo) {
		// The entry time is minutesAgo before now. For example, 20 gives now minus 1,200,000 ms.
		return FeeServices.carEnters(backend.state, park, plate, System.currentTimeMillis() - minutesAgo * MIN);
	}

	/** Statics outlive a test: a fresh EventBus (no earlier screens subscribed), logged out, stand-ins unpaid. */
	static void resetStatics() throws Exception {
		// With defaultInstance null, EventBus.getDefault builds a new bus. Screens that subscribed
		// in earlier tests then stop getting events.
		Field f = EventBus.class.getDeclaredField("defaultInstance");
		f.setAccessible(true);
		f.set(null, null);
		XaParkingApplication.isLogin = false;
		PayTask.answerPaidForTest(false);
		WXAPIFactory.answerPaidForTest(false);
		UnionPay.answerPaidForTest(false);
	}

	static MainActivity startOnTab(int tabId) {
		MainActivity main = AppRun.start();
		AppRun.click(main, tabId);
		return main;
	}

	/**
	 * The app started on the fee tab, pulled down once: the auto login's answer may come before the tab's
	 * fragment exists (it then misses the login event), so the sessions are asked for the way a user does.
	 */
	static MainActivity feeTab() {
		MainActivity main = startOnTab(R.id.main_bottom_parking_fee_lay);
		// A 400 px drag down triggers the header refresh.
		drag(main.findViewById(R.id.fragment_main_fee_pulllist), 400);
		return main;
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** A finger drag on the view: dy > 0 pulls down (header refresh), dy < 0 pulls up (footer refresh). */
	static void drag(View v, int dy) {
		if (dy < 0) { // a pull up starts with the content scrolled to its end
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				((ViewGroup) v).getChildAt(i).scrollTo(0, 100000);
			}
		}
		long t = SystemClock.uptimeMillis();
		// The moves go in 10 steps of dy / 10 from y. For dy = 400 they reach 640, 680 … 1000.
		int y = 600;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y + dy * i / 10, 0));
		}
		// The finger lifts at y + dy, 200 ms after touching down.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y + dy, 0));
		// Lets the refresh's requests answer before the caller checks the screen.
		AppRun.settle();
	}

	/** Waits (running the main looper) until the latest toast says text; the pay flows run on their own threads. */
	static void toastSays(final String text) throws Exception {
		AppRun.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the latest toast counts. A matching toast followed by another does not end
				// the wait.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits until the screen has started another one (the WeChat stand-in answers through the main looper). */
	static Intent startedBy(final Activity a) throws Exception {
		AppRun.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		});
		// peek does not consume the intent, so the caller can still take it with
		// getNextStartedActivity.
		return shadowOf(a).peekNextStartedActivity();
	}

	/** The bank returns through the appSchema: its VIEW intent opens PayReturnActivity, which answers and closes. */
	static void bankReturns(Activity a) throws Exception {
		startedBy(a);
		Intent back = shadowOf(a).getNextStartedActivity();
		// The return intent must resolve through the manifest to PayReturnActivity.
		assertEquals(PayReturnActivity.class.getName(), a.getPackageManager().resolveActivity(back, 0).activityInfo.name);
		// PayReturnActivity must have finished by the end of setup.
		assertTrue(Robolectric.buildActivity(PayReturnActivity.class, back).setup().get().isFinishing());
	}

	static JsonObject wallet(String custId) {
		return FeeServices.wallet(backend.state, custId, FeeServices.RMB);
	}
}
