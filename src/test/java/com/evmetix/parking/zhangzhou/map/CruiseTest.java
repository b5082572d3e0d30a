/*
 * Checks cruise mode on the map. Opening it searches parkings around the fixed location with
 * 85101005, shows them as cards and reads each aloud. Later location fixes decide when it searches
 * again, and the type toggle and the star button shape the searches after that.
 */
package com.evmetix.parking.zhangzhou.map;

import static com.evmetix.parking.zhangzhou.map.MapRun.LAT;
import static com.evmetix.parking.zhangzhou.map.MapRun.LNG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;

import com.evmetix.parking.zhangzhou.AppRun;
import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.ui.map.ParkingCruiseActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import stubs.server.Backend;
import stubs.server.State;

/** Cruise: parkings around me read aloud, searched again after each 2 km. */
@RunWith(RobolectricTestRunner.class)
public class CruiseTest {

	@Test
	public void cruiseReadsTheParkingsAndSearchesAgainAfterTwoKilometres() throws Exception {
		MapRun.reset();
		MainActivity main = MapRun.startAt(LAT, LNG);
		main.findViewById(R.id.view_main_top_bar_navigation).performClick();
		ParkingCruiseActivity cruise = AppRun.next(main, ParkingCruiseActivity.class);
		// Counted after the first search, so that later fixes can be compared against it.
		int searches = AppRun.sent("85101005").size();
		// The first search asks for a 2000 m radius.
		assertEquals("2000", Backend.str(AppRun.last("85101005"), "radius"));
		assertEquals(7, ((ViewPager) cruise.findViewById(R.id.cruise_view_pager)).getAdapter().getCount());

		// the cards are read one after the other
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(0);
		// onInit(0) reports a successful engine start; settling lets the queued speech run, so all
		// seven cards are spoken.
		AppRun.settle();
		List<String> spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
		assertEquals(7, spoken.size());
		assertTrue(spoken.get(0).startsWith("芗城区政府停车场，距离38米，位于漳州市芗城区大同路"));
		// Reading moves the pager along with it, ending on the last of the seven cards, index 6.
		assertEquals(6, ((ViewPager) cruise.findViewById(R.id.cruise_view_pager)).getCurrentItem());

		MapRun.fix(LAT + 0.0045, LNG); // 500 m on: no new search
		// The count is unchanged because 500 m is under the 2 km threshold.
		assertEquals(searches, AppRun.sent("85101005").size());
		MapRun.fix(LAT + 0.0225, LNG); // 2.5 km on
		assertEquals(searches + 1, AppRun.sent("85101005").size());
		// The new search is centred on the new fix.
		assertEquals(LAT + 0.0225, State.coord(Backend.str(AppRun.last("85101005"), "lat")), 1e-6);

		cruise.findViewById(R.id.cruise_all).performClick(); // all -> roadside
		AppRun.settle();
		assertEquals("路边", AppRun.text(cruise, R.id.cruise_all));
		// park_pattern 2 asks for roadside parkings only.
		assertEquals("2", Backend.str(AppRun.last("85101005"), "park_pattern"));

		// cruise off and on again: the restarted location still reports where I am
		cruise.findViewById(R.id.cruise_star).performClick();
		cruise.findViewById(R.id.cruise_star).performClick();
		// 0.045 degrees of latitude is about 5 km, far enough for a new search.
		MapRun.fix(LAT + 0.045, LNG);
		assertEquals(LAT + 0.045, State.coord(Backend.str(AppRun.last("85101005"), "lat")), 1e-6);
	}
}
