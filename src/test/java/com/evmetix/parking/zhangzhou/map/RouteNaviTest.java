/*
 * Drives the map flow from a parking card to its route and on to guidance, under Robolectric.
 * MapRun.reset and startAt put the device at LAT, LNG before MainActivity starts. The card's line
 * button opens LineMapActivity, whose navigation button opens NaviActivity, and AppRun.next takes
 * up each started activity in turn. The guidance checks depend on that same position: the 725 m on
 * the route card comes back as the distance left, and moving the fix near the end changes the
 * text.
 */
package com.evmetix.parking.zhangzhou.map;

import static com.evmetix.parking.zhangzhou.map.MapRun.LAT;
import static com.evmetix.parking.zhangzhou.map.MapRun.LNG;
import static org.junit.Assert.assertEquals;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNaviView;
import com.evmetix.parking.zhangzhou.AppRun;
import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.entities.ParkInfo85101004;
import com.evmetix.parking.zhangzhou.ui.map.LineMapActivity;
import com.evmetix.parking.zhangzhou.ui.map.NaviActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The route from my position to a parking, and the navigation to it. */
@RunWith(RobolectricTestRunner.class)
public class RouteNaviTest {

	@Test
	public void routeShowsMeAndTheParkingAndNavigationGuidesThere() throws Exception {
		MapRun.reset();
		MainActivity main = MapRun.startAt(LAT, LNG);
		MapRun.card(main, "延安北路路边停车").findViewById(R.id.view_main_park_info_line_layout).performClick();
		LineMapActivity line = AppRun.next(main, LineMapActivity.class);
		assertEquals("漳州市芗城区延安北路", AppRun.text(line, R.id.view_map_line_info_address));
		assertEquals("725米", AppRun.text(line, R.id.view_map_line_info_distance));
		AMap map = ((MapView) line.findViewById(R.id.map_line_map)).getMap();
		// Marker 0 is the user's own position and marker 1 carries the chosen parking's
		// ParkInfo85101004 as its object, so the park code is read from there.
		assertEquals(new LatLng(LAT, LNG), map.getMarkers().get(0).getPosition());
		assertEquals("ZZP0006", ((ParkInfo85101004) map.getMarkers().get(1).getObject()).getPark_code());
		assertEquals(map.getMarkers().get(1).getPosition(), map.getRoutes().get(0)[1]); // the route ends at the parking

		line.findViewById(R.id.view_map_line_info_navigation).performClick();
		AMapNaviView navi = (AMapNaviView) AppRun.next(line, NaviActivity.class).findViewById(R.id.aprking_navi_view);
		assertEquals(new LatLng(LAT, LNG), navi.getStart());
		assertEquals(new LatLng(24.5186, 117.6532), navi.getEnd());
		assertEquals("距目的地725米", navi.getGuideText());
		MapRun.fix(24.5184, 117.6532); // the driver is 20 m short of it
		assertEquals("已到达目的地", navi.getGuideText());
	}
}
