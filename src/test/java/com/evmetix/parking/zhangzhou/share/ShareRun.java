package com.evmetix.parking.zhangzhou.share;

import static com.evmetix.parking.zhangzhou.AppRun.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.jpush.android.api.JPushInterface;

import com.evmetix.parking.zhangzhou.AppRun;
import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.entities.ParkInfo85101004;
import com.evmetix.parking.zhangzhou.ui.my.carplace.MyCarPlaceActivity;
import com.evmetix.parking.zhangzhou.ui.my.carplaceorder.CarPalceOrderActivity;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.ShareFragment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.robolectric.RuntimeEnvironment;

import stubs.server.Backend;
import stubs.server.State;

/** What the share tests have in common: a logged-in start near the seeded parkings, clicks and screens. */
class ShareRun {

	/**
	 * Set only by customer() or start(), so book() and seat() must come after one of them.
	 */
	static Backend backend;

	/** A customer with one car and a wallet balance, logged in at the app's start, the device near the parkings. */
	static MainActivity start(String mobile, String car, String balance) throws Exception {
		// The backend rows and the device's place are set before the app starts, so its start
		// already sees them.
		customer(mobile, car, balance);
		return AppRun.start();
	}

	/** A customer the app has stored (logged in at its start), with a car and a wallet balance; the device's place. */
	static JsonObject customer(String mobile, String car, String balance) throws Exception {
		backend = AppRun.backend();
		JsonObject user = AppRun.storedCustomer(mobile);
		// With a null car, no car row is added.
		if (car != null) {
			JsonObject row = new JsonObject();
			row.addProperty("cust_id", Backend.str(user, "cust_id"));
			row.addProperty("car_id", car);
			row.addProperty("car_remark", "我的车");
			row.addProperty("status", "1");
			backend.state.insert(State.CARS, row);
		}
		// The customer's wallet row must already exist; the balance is stored as the string given.
		backend.state.find(State.WALLETS, "cust_id", Backend.str(user, "cust_id")).addProperty("fundavl", balance);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(24.5140);
		here.setLongitude(117.6700);
		here.setAccuracy(5);
		// The fix carries the current time, so it is newer than any earlier known fix.
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(here);
		return user;
	}

	/** The customer books the seat through the backend (as the app does, 83601036), leaving in three hours. */
	static JsonObject book(JsonObject user, String car, String park, String seat) {
		String cust = Backend.str(user, "cust_id");
		JsonObject req = new JsonObject();
		req.addProperty(State.HEAD_CUST, cust);
		// Each booking opens a fresh session for the customer for the request header.
		req.addProperty(State.HEAD_SESSION, backend.state.openSession(cust));
		req.addProperty("cust_id", cust);
		req.addProperty("car_id", car);
		req.addProperty("park_code", park);
		req.addProperty("seat_share_code", seat);
		req.addProperty("leave_time", hoursFromNow(3));
		// The envelope holds one request with its data and a header naming the service.
		String answer = backend.handleEnvelope("{\"REQUESTS\":[{\"REQ_COMM_DATA\":" + req + ",\"REQ_MSG_HDR\":{\"SERVICE_ID\":\"83601036\"}}]}");
		// On failure the message is the whole answer.
		assertTrue(answer, answer.contains("\"MSG_CODE\":\"0\""));
		return backend.state.find(State.TRACES, "seat_code", seat);
	}

	/** A shared seat of the owner at the parking (status 1 in audit .. 5 rejected; from 3 on with a window to 2099). */
	static JsonObject seat(JsonObject owner, String park, String parkName, String code, String status) {
		// JsonParser.parseString is lenient, so single quotes are accepted; the window runs from
		// 2020-01-01 to 2099-12-31 23:59.
		JsonObject s = JsonParser.parseString("{'seat_type':'1','url1':'','share_state':'1','share_type':'1','share_day_array':'0',"
				+ "'start_time':'20200101000000','end_time':'20991231235900','orderid':'','using_cnt':'0'}").getAsJsonObject();
		s.addProperty("cust_id", Backend.str(owner, "cust_id"));
		s.addProperty("park_code", park);
		s.addProperty("park_name", parkName);
		s.addProperty("seat_share_code", code);
		s.addProperty("seat_status", status);
		s.addProperty("remark", "5".equals(status) ? "产权证明照片不清晰" : "");
		// This is a substring test: statuses 3 and 4 get a share id, and so would "34" or an empty
		// status.
		s.addProperty("share_id", "34".contains(status) ? backend.state.nextId() : "");
		return backend.state.insert(State.SHARED_SEATS, s);
	}

	/** From the My tab, "my seats". */
	static MyCarPlaceActivity mySeats(MainActivity main) {
		click(main.findViewById(R.id.main_bottom_my_lay));
		click(main.findViewById(R.id.fragment_my_carplace_rl));
		return next(main, MyCarPlaceActivity.class);
	}

	/** The row of my seats with the seat code, clicked. */
	static void clickSeat(MyCarPlaceActivity places, String code) {
		ListView list = (ListView) places.findViewById(R.id.share_lsv);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView builds a fresh row, not the one on screen; the click goes to that
			// row.
			View row = list.getAdapter().getView(i, null, list);
			if (withText(row, code) != null) {
				click(row);
				return;
			}
		}
		throw new AssertionError("no seat " + code);
	}

	/** The push message the parking gate's "car in / out" sends (JPush notification of type 1). */
	static void carInOutPush() {
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
		push.addCategory(RuntimeEnvironment.getApplication().getPackageName());
		push.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"msg_type\":\"1\",\"msg_content\":\"您的车辆已入场\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		AppRun.settle();
	}

	/** The child screen's result handed back to the screen that started it. */
	static void back(Activity from, Activity child) {
		// Robolectric does not pass a result between activities by itself; this hands it to the
		// starter and runs what it queued.
		shadowOf(from).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppRun.settle();
	}

	/** From the share tab's list, the reservation of the parking with the name. */
	static CarPalceOrderActivity openOrder(MainActivity main, String parking) {
		click(main.findViewById(R.id.main_bottom_parking_news_lay));
		ListView list = (ListView) fragment(main, ShareFragment.class).getView().findViewById(R.id.map_share_lsv);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The list's items must be ParkInfo85101004, or this cast throws.
			if (parking.equals(((ParkInfo85101004) list.getAdapter().getItem(i)).getName())) {
				click(list.getAdapter().getView(i, null, list).findViewById(R.id.root_fragment_share_rl));
				return next(main, CarPalceOrderActivity.class);
			}
		}
		throw new AssertionError("not listed: " + parking);
	}

	/** The first view below root that shows the text. */
	static View withText(View root, String text) {
		// The whole text must match exactly; the search is depth-first and stops at the first
		// match.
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

	/** A backend time (yyyyMMddHHmmss) some hours from now. */
	static String hoursFromNow(int hours) {
		// The long constant keeps the multiplication from overflowing int, e.g. 3 hours is
		// 10,800,000 ms; the format uses the default time zone.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + hours * 3600000L));
	}

	/** A small picture at the path (as the camera or a gallery leaves it on the device). */
	static String picture(String path) throws Exception {
		File file = new File(path);
		// A path with no parent folder gives null here and throws.
		file.getParentFile().mkdirs();
		// The source is relative to the working directory, so the test must run from the module
		// folder.
		Files.copy(new File("src/main/res/drawable/take_photo_bg.png").toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return path;
	}
}
