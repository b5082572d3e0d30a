/*
 * Plays the JPush service's part by broadcasting its actions, with a message, an extra and a
 * notification id, to the app's receiver. The tests then check what the app does. A custom message
 * becomes a system notification, and received notifications post EventBus events. An opened
 * notification leads to the login screen when logged out, or otherwise to the messages of the
 * pushed type. The last two tests end the main screen first, by destroying it or by pressing back
 * twice. This checks that opening the notification starts MainActivity again before the message
 * details.
 */
package com.evmetix.parking.zhangzhou.account;

import static com.evmetix.parking.zhangzhou.AppRun.*;
import static com.evmetix.parking.zhangzhou.account.AccountRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.evmetix.parking.zhangzhou.AppRun;
import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.ui.my.MyLoginActivity;
import com.evmetix.parking.zhangzhou.ui.my.MyMSGListDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** Push: what the JPush service delivers to the app's receiver, and what opening a notification shows. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * Extra JSON of a car-in push; its msg_type 1 is the messagetype the opened details must
	 * carry.
	 */
	static final String CAR_IN = "{\"msg_type\":\"1\",\"msg_content\":\"闽E12345 已进入芗城区政府停车场\"}";

	/** The push service's part: a broadcast with JPush's action and extras to this app's receiver. */
	static void push(String action, String message, String extra) {
		Application app = RuntimeEnvironment.getApplication();
		// The Intent is limited to this package and carries it as a category; the broadcast also
		// requires the app's JPush permission, and settle lets the receiver's work finish.
		Intent intent = new Intent(action).setPackage(app.getPackageName()).addCategory(app.getPackageName());
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, message).putExtra(JPushInterface.EXTRA_EXTRA, extra)
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
		app.sendBroadcast(intent, app.getPackageName() + ".permission.JPUSH_MESSAGE");
		AppRun.settle();
	}

	/**
	 * Collects every String event posted to it while registered.
	 */
	public static class Events {
		final List<String> seen = new ArrayList<String>();

		@Subscribe
		public void onEvent(String event) {
			seen.add(event);
		}
	}

	@Test
	public void customMessageBecomesANotificationThatOpensTheMessages() throws Exception {
		startOnMyTab(true);
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "闽E12345 已进入芗城区政府停车场", CAR_IN);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification, whose text is the pushed message; sending its content Intent
		// must open the details of type 1.
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("闽E12345 已进入芗城区政府停车场", shadowOf(shown.get(0)).getContentText());

		shown.get(0).contentIntent.send();
		AppRun.settle();
		MyMSGListDetailsActivity details = next(MyMSGListDetailsActivity.class);
		assertEquals("1", details.getIntent().getStringExtra("messagetype"));
	}

	@Test
	public void notificationOfACarInPostsItsEvent() throws Exception {
		startOnMyTab(true);
		Events events = new Events();
		EventBus.getDefault().register(events);
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, null, CAR_IN);
		// A msg_type 8 extra is pushed too; the two pushes together must post the three events,
		// but which push posts which is not checked.
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, null, "{\"msg_type\":\"8\",\"msg_content\":\"请缴费\"}");
		// Unregistered before the asserts so this subscriber does not stay on the default
		// EventBus, which outlives the test.
		EventBus.getDefault().unregister(events);
		assertTrue(events.seen.contains("jpush_messag_event_id"));
		assertTrue(events.seen.contains("car_in_out_message"));
		assertTrue(events.seen.contains("pay_success"));
	}

	@Test
	public void openedNotificationShowsTheLoginScreenWhenLoggedOut() throws Exception {
		// Logged out, opening the notification starts the login screen instead of the messages.
		startOnMyTab(false);
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, null, CAR_IN);
		next(MyLoginActivity.class);
	}

	@Test
	public void openedNotificationAfterTheMainScreenEndedStartsTheApp() throws Exception {
		storedCustomer();
		// Built directly instead of through startOnMyTab, then paused, stopped and destroyed, so
		// no main screen is alive when the notification is opened.
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		AppRun.settle();
		app.pause().stop().destroy();
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, null, CAR_IN);
		next(MainActivity.class);
		assertEquals("1", next(MyMSGListDetailsActivity.class).getIntent().getStringExtra("messagetype"));
	}

	@Test
	public void openedNotificationStartsTheAppWhenItIsClosedAndShowsTheMessagesAfterLogin() throws Exception {
		MainActivity main = startOnMyTab(true);
		// Two back presses in a row, after which the main screen is finishing.
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, null, CAR_IN);
		// next takes started activities in order: MainActivity first, then the type 1 message
		// details.
		MainActivity again = next(MainActivity.class);
		assertNotNull(again);
		MyMSGListDetailsActivity details = next(MyMSGListDetailsActivity.class);
		assertEquals("1", details.getIntent().getStringExtra("messagetype"));
	}
}
