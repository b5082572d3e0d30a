/*
 * Robolectric tests of the map tab, started from a GPS fix near PARK through MapRun. After the
 * fix, the tests read the query body the app last sent under 85101005 and compare it with the
 * markers and cards on the AMap, and the cards with the markers. User actions such as a marker
 * click, the filter dialog, a drag, zoom and my-location are each followed by a new search or a
 * camera check. AppRun.settle runs after each action, before any view or query is read.
 */
package com.evmetix.parking.zhangzhou.map;

import static com.evmetix.parking.zhangzhou.map.MapRun.LAT;
import static com.evmetix.parking.zhangzhou.map.MapRun.LNG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonObject;
import com.evmetix.parking.zhangzhou.AppRun;
import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.entities.ParkInfo85101004;
import com.evmetix.parking.zhangzhou.ui.map.ParkInfoDetailActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Backend;
import stubs.server.State;

/** Parkings near me on the map tab. */
@RunWith(RobolectricTestRunner.class)
public class MapTabTest {

	@Test
	public void firstFixShowsTheParkingsAroundMeAsMarkersAndCards() throws Exception {
		MapRun.reset();
		AppRun.storedCustomer("13900000021");
		MainActivity main = MapRun.startAt(LAT, LNG);

		// The first fix must trigger a search with a 3000 radius, centred on the fix, with
		// park_pattern "0".
		JsonObject q = AppRun.last("85101005");
		assertEquals("3000", Backend.str(q, "radius"));
		// State.coord turns the sent coordinate text back into a number, and 1e-6 allows for
		// rounding.
		assertEquals(LAT, State.coord(Backend.str(q, "lat")), 1e-6);
		assertEquals(LNG, State.coord(Backend.str(q, "positionlng")), 1e-6);
		assertEquals("0", Backend.str(q, "park_pattern"));
		// With a stored customer, the fix also sends 82101012 with region_code; the panning test
		// checks that it is absent when nobody is logged in.
		assertEquals("350602", Backend.str(AppRun.last("82101012"), "region_code"));

		AMap map = MapRun.mapView(main).getMap();
		assertEquals(LAT, map.getCameraPosition().target.latitude, 1e-6);
		List<Marker> markers = MapRun.parkingMarkers(map);
		assertEquals(8, markers.size()); // the seed's parkings within 3 km
		ViewPager cards = (ViewPager) main.findViewById(R.id.parking_view_main_map_info);
		assertEquals(View.VISIBLE, cards.getVisibility());
		View first = MapRun.card(main, "芗城区政府停车场");
		// The card shows its distance from the fix and the free and total spaces, here 36 of 120.
		assertEquals("38米", AppRun.text(first, R.id.view_main_parking_info_distance));
		assertEquals("36/120", AppRun.text(first, R.id.view_main_park_info_free_number));

		// a marker shows its card; the card opens the detail
		map.clickMarker(markers.get(2));
		// The marker click has to settle before the pager's current page is read.
		AppRun.settle();
		// Marker index 2 moves the pager to page 2, so in this seed the marker order follows the
		// card order.
		assertEquals(2, cards.getCurrentItem());
		ParkInfo85101004 third = (ParkInfo85101004) markers.get(2).getObject();
		// The card is found by the name on the marker's object, so the detail opened belongs to
		// that marker.
		MapRun.card(main, third.getName()).findViewById(R.id.view_main_park_info_detail).performClick();
		ParkInfoDetailActivity detail = AppRun.next(main, ParkInfoDetailActivity.class);
		assertEquals(third.getName(), AppRun.text(detail, R.id.park_detail_parkname_tv));
	}

	@Test
	public void panningFilterAndControlsSearchAgain() throws Exception {
		MapRun.reset();
		MainActivity main = MapRun.startAt(LAT, LNG);
		assertNull(AppRun.last("82101012")); // logged out: no region update
		AMap map = MapRun.mapView(main).getMap();

		// filter: only car parks (no roadside), paid online
		main.findViewById(R.id.parking_view_map_condition).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.view_map_dialog_roadside).performClick();
		dialog.findViewById(R.id.view_main_map_pay_online).performClick();
		// Confirming the filter sends a new search with park_pattern "1" and status "1", and fewer
		// markers remain.
		dialog.findViewById(R.id.view_main_map_ok).performClick();
		AppRun.settle();
		JsonObject q = AppRun.last("85101005");
		assertEquals("1", Backend.str(q, "park_pattern"));
		assertEquals("1", Backend.str(q, "status"));
		assertEquals(6, MapRun.parkingMarkers(map).size()); // no roadside, no cash parkings

		// moving the map far enough searches around the new centre
		int searches = AppRun.sent("85101005").size();
		// A 300-pixel drag down must move the map centre more than 0.01 degrees north and search
		// around that centre.
		MapRun.drag(MapRun.mapView(main), 300);
		assertEquals(searches + 1, AppRun.sent("85101005").size());
		double centre = map.getCameraPosition().target.latitude;
		assertTrue(centre > LAT + 0.01);
		assertEquals(centre, State.coord(Backend.str(AppRun.last("85101005"), "lat")), 1e-6);

		// zoom, traffic, back to my position
		main.findViewById(R.id.parking_view_map_zoom_big).performClick();
		AppRun.settle();
		// After one zoom-in click the camera zoom is 15.
		assertEquals(15f, map.getCameraPosition().zoom, 0.01);
		main.findViewById(R.id.parking_view_map_traffic).performClick();
		assertTrue(main.findViewById(R.id.parking_view_map_traffic).isSelected());
		MapRun.fix(24.5149, 117.6725); // the device has moved; the map stays where it is
		assertEquals(centre, map.getCameraPosition().target.latitude, 1e-6);
		// My-location moves the camera to the latest fix and searches there, with positionlat
		// taken from that fix.
		main.findViewById(R.id.parking_view_map_mylocation).performClick();
		AppRun.settle();
		assertEquals(24.5149, map.getCameraPosition().target.latitude, 1e-6);
		assertEquals(24.5149, State.coord(Backend.str(AppRun.last("85101005"), "positionlat")), 1e-6);
	}
}
