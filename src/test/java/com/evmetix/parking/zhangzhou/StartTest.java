package com.evmetix.parking.zhangzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmetix.parking.zhangzhou.http.HttpRequestClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void appStartsOnTheMapTabAndLoadsItsSettings() throws Exception {
		AppRun.backend();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		AppRun.settle();
		MainActivity activity = main.get();
		assertTrue(activity.findViewById(R.id.main_bottom_map_lay).isSelected());
		assertTrue(HttpRequestClient.OSS_PATH.startsWith("http://parking-oss.example:81/"));
		assertTrue(HttpRequestClient.USER_AGREEMENT_URL.startsWith("http://api.example:81/"));
		assertEquals(3000, Contants.PARKING_SEARCH_RADIUS);
	}
}
