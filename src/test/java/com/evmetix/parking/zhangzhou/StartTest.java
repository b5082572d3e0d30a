package com.evmetix.parking.zhangzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmetix.parking.zhangzhou.http.HttpRequestClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void appStartsOnTheMapTabAndLoadsItsSettings() throws Exception {
		AppRun.backend();
		MainActivity activity = AppRun.start();
		assertTrue(activity.findViewById(R.id.main_bottom_map_lay).isSelected());
		assertTrue(HttpRequestClient.OSS_PATH.startsWith("http://parking-oss.example:81/"));
		assertTrue(HttpRequestClient.USER_AGREEMENT_URL.startsWith("http://api.example:81/"));
		assertEquals(3000, Contants.PARKING_SEARCH_RADIUS);
	}

	@Test
	public void storedCustomerIsLoggedInAtStart() throws Exception {
		AppRun.storedCustomer("13900000001");
		AppRun.start();
		assertTrue(XaParkingApplication.isLogin);
		assertEquals("13900000001", XaParkingApplication.getInstance().getUser_2().getMobile());
	}
}
