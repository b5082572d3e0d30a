/*
 * Runs the map tab's parking search through several rounds. Each round opens SearchParkingActivity
 * for a result, types a key, picks a row and hands the result back with MapRun.giveBack. It then
 * checks the map's markers and camera and the last request the backend got. All rounds share one
 * search history, so their order matters: each later round expects the entries and the order the
 * earlier picks left.
 */
package com.evmetix.parking.zhangzhou.map;

import static com.evmetix.parking.zhangzhou.map.MapRun.LAT;
import static com.evmetix.parking.zhangzhou.map.MapRun.LNG;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.evmetix.parking.zhangzhou.AppRun;
import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.database.SearchRecordTable;
import com.evmetix.parking.zhangzhou.entities.ParkInfo85101004;
import com.evmetix.parking.zhangzhou.ui.map.SearchParkingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Backend;
import stubs.server.State;

/** Search by name or address, the search history, and the map showing what was picked. */
@RunWith(RobolectricTestRunner.class)
public class SearchParkingTest {

	@Test
	public void pickedParkingsAndAddressesShowOnTheMapAndStayInTheHistory() throws Exception {
		MapRun.reset();
		MainActivity main = MapRun.startAt(LAT, LNG);
		AMap map = MapRun.mapView(main).getMap();

		// a parking by name, and the places that match
		SearchParkingActivity search = open(main);
		// With an empty history the clear-all control is hidden.
		assertEquals(View.GONE, search.findViewById(R.id.search_delete_all_record).getVisibility());
		type(search, "机场");
		search.findViewById(R.id.view_search_button).performClick();
		AppRun.settle();
		assertEquals("没有查到该停车场", ShadowToast.getTextOfLatestToast());
		type(search, "古城");
		assertEquals("古城", Backend.str(AppRun.last("85101006"), "name"));
		assertEquals(1, list(search, R.id.searhc_all_address_list).getAdapter().getCount()); // 漳州古城历史街区
		// After typing, the record list holds the matching parkings, so row 0 is 漳州古城停车场; picking
		// it also stores it in the history, as the next round's count of 1 shows.
		pick(search, R.id.searhc_all_record_list, 0);
		MapRun.giveBack(main, search);
		assertEquals("漳州古城停车场", ((ParkInfo85101004) MapRun.parkingMarkers(map).get(0).getObject()).getName());
		assertEquals(24.5098, map.getCameraPosition().target.latitude, 1e-6);

		// an address: the map moves there and searches around it
		search = open(main);
		assertEquals(1, list(search, R.id.searhc_all_record_list).getAdapter().getCount());
		type(search, "中山公园");
		pick(search, R.id.searhc_all_address_list, 0);
		MapRun.giveBack(main, search);
		assertEquals(24.5128, map.getCameraPosition().target.latitude, 1e-6);
		assertEquals(24.5128, State.coord(Backend.str(AppRun.last("85101005"), "lat")), 1e-6);

		// the history, newest first: a parking entry is asked for by its code
		search = open(main);
		ListView records = list(search, R.id.searhc_all_record_list);
		// Newest first, so row 0 is 中山公园 from the second round and row 1 is the parking from the
		// first.
		assertEquals(2, records.getAdapter().getCount());
		pick(search, R.id.searhc_all_record_list, 1);
		MapRun.giveBack(main, search);
		assertEquals("ZZP0002", Backend.str(AppRun.last("85101015"), "park_code"));
		assertEquals(1, MapRun.parkingMarkers(map).size());

		// delete one entry, then clear all
		search = open(main);
		records = list(search, R.id.searhc_all_record_list);
		// Picking the parking again moved it to the top, so 中山公园 is now row 1.
		assertEquals("中山公园", AppRun.text(records.getChildAt(1), R.id.item_search_for_record_name));
		records.getChildAt(1).findViewById(R.id.item_search_for_record_delete).performClick();
		assertEquals(1, records.getAdapter().getCount());
		assertEquals("漳州古城停车场", SearchRecordTable.getInstance().getAllRecord().get(0).getParking_name());
		assertEquals(1, SearchRecordTable.getInstance().getAllRecord().size());
		search.findViewById(R.id.search_delete_all_record).performClick();
		assertEquals(0, SearchRecordTable.getInstance().getAllRecord().size());
		assertEquals(0, records.getAdapter().getCount());
	}

	/**
	 * Clicks the map's search field and returns the activity MainActivity started for a result,
	 * which MapRun.giveBack later feeds back.
	 */
	static SearchParkingActivity open(MainActivity main) {
		main.findViewById(R.id.view_main_map_search_keyword).performClick();
		return MapRun.nextForResult(main, SearchParkingActivity.class);
	}

	static void type(SearchParkingActivity search, String key) {
		((EditText) search.findViewById(R.id.view_search_input)).setText(key);
		// Settles so that whatever the text change sets off, such as the query checked by the
		// caller, has finished before any assertion.
		AppRun.settle();
	}

	static ListView list(SearchParkingActivity search, int id) {
		return (ListView) search.findViewById(id);
	}

	static void pick(SearchParkingActivity search, int listId, int row) {
		ListView l = list(search, listId);
		// Passes the row's view with the row index as both position and id, as a tap on that row
		// would.
		l.performItemClick(l.getChildAt(row), row, row);
	}
}
