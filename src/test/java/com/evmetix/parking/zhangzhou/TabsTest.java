/*
 * Clicks MainActivity's bottom tabs and checks both the pager page and which tab is selected, then
 * checks the My tab while logged out. TABS is in pager order, so a click on TABS[i] must show page
 * i.
 */
package com.evmetix.parking.zhangzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.ui.my.MyLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	static final int[] TABS = { R.id.main_bottom_map_lay, R.id.main_bottom_parking_fee_lay,
			R.id.main_bottom_parking_news_lay, R.id.main_bottom_my_lay };

	@Test
	public void bottomTabsSwitchPagesAndSelection() throws Exception {
		AppRun.backend();
		MainActivity main = AppRun.start();
		ViewPager pager = (ViewPager) main.findViewById(R.id.id_viewpage);
		// The order 3, 1, 2, 0 jumps between non-adjacent tabs and ends back on the map tab.
		for (int i : new int[] { 3, 1, 2, 0 }) {
			main.findViewById(TABS[i]).performClick();
			AppRun.settle();
			assertEquals(i, pager.getCurrentItem());
			for (int t = 0; t < TABS.length; t++) {
				// Exactly the clicked tab is selected and all others are not.
				assertEquals("tab " + t + " after click on " + i, t == i, main.findViewById(TABS[t]).isSelected());
			}
		}
	}

	@Test
	public void myTabLoggedOutShowsLoginRowAndRowsNeedLogin() throws Exception {
		AppRun.backend();
		MainActivity main = AppRun.start();
		main.findViewById(R.id.main_bottom_my_lay).performClick();
		AppRun.settle();
		// Without a stored login, the logged-out row is shown and the logged-in block is gone.
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_my_unlogin_rl).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.fragment_my_login_rl).getVisibility());
		// The balance shows 0.00 when no customer is logged in.
		assertEquals("0.00", ((TextView) main.findViewById(R.id.fragment_my_remain_tv)).getText().toString());
		assertFalse(main.findViewById(R.id.main_bottom_my_set_red_iv).isShown());

		// The wallet row needs a login, so the click opens MyLoginActivity instead of the wallet.
		main.findViewById(R.id.fragment_my_wallet_rl).performClick();
		assertEquals(MyLoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.fragment_my_unlogin_rl).performClick();
		assertEquals(MyLoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// getNextStartedActivity consumes each intent, so null here means the two clicks started
		// exactly the two login screens.
		assertTrue(shadowOf(main).getNextStartedActivity() == null);
	}
}
