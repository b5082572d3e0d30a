/*
 * A Robolectric test of the parking list opened from the map tab's top bar, together with its
 * helper that picks a filter row from a popup. The test checks that each filter change sends a new
 * 85101005 search with the matching radius or status and that the rows follow. Pull-up and
 * pull-down are driven by scrolling the parent ScrollView to an end and dragging the pull view. A
 * row click then opens the parking detail.
 */
package com.evmetix.parking.zhangzhou.map;

import static com.evmetix.parking.zhangzhou.map.MapRun.LAT;
import static com.evmetix.parking.zhangzhou.map.MapRun.LNG;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.ScrollView;

import com.evmetix.parking.zhangzhou.AppRun;
import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.ui.map.ParkInfoDetailActivity;
import com.evmetix.parking.zhangzhou.ui.map.ParkingListActivity;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Backend;

/** The list of parkings with the distance and pay-mode filters. */
@RunWith(RobolectricTestRunner.class)
public class ParkingListTest {

	@Test
	public void listFiltersPagesAndOpensTheDetail() throws Exception {
		MapRun.reset();
		MainActivity main = MapRun.startAt(LAT, LNG);
		main.findViewById(R.id.view_main_top_bar_btn).performClick();
		// The list is started for a result, so nextForResult builds it from that intent.
		ParkingListActivity list = MapRun.nextForResult(main, ParkingListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.parking_all_park_list);
		// These are the same 8 parkings that the map tab finds within its 3000 radius.
		assertEquals(8, rows.getAdapter().getCount());
		assertEquals("3000", Backend.str(AppRun.last("85101005"), "radius"));

		// Region row 2 sets a 2000 radius, which leaves 7 parkings.
		choose(list, R.id.parking_all_park_list_region, 2); // 2公里
		assertEquals("2公里", AppRun.text(list, R.id.parking_all_park_list_region_tv));
		assertEquals("2000", Backend.str(AppRun.last("85101005"), "radius"));
		assertEquals(7, rows.getAdapter().getCount());
		choose(list, R.id.parking_all_park_list_fee_ll, 2); // 现金支付
		// Fee row 2 sends status "2" and leaves 1 parking; row 0 returns to 7, because the 2000
		// radius is kept.
		assertEquals("2", Backend.str(AppRun.last("85101005"), "status"));
		assertEquals(1, rows.getAdapter().getCount());
		choose(list, R.id.parking_all_park_list_fee_ll, 0); // 全部
		assertEquals(7, rows.getAdapter().getCount());

		// pull up: the next page is asked for and there is none; pull down: page 1 again
		PullToRefreshView pull = (PullToRefreshView) list.findViewById(R.id.parking_all_park_list_pull);
		ScrollView scroll = (ScrollView) rows.getParent();
		// The rows sit in a ScrollView, and scrolling past its end clamps to the bottom, so the
		// drag up counts as a pull-up.
		scroll.scrollTo(0, 100000);
		MapRun.drag(pull, -1000);
		// A pull-up asks for page 2, gets nothing, shows a toast and keeps the 7 rows.
		assertEquals("2", Backend.str(AppRun.last("85101005"), "pageno"));
		assertEquals("无更多停车场", ShadowToast.getTextOfLatestToast());
		assertEquals(7, rows.getAdapter().getCount());
		// At the top, a pull-down asks for page 1 again and the 7 rows stay.
		scroll.scrollTo(0, 0);
		MapRun.drag(pull, 1000);
		assertEquals("1", Backend.str(AppRun.last("85101005"), "pageno"));
		assertEquals(7, rows.getAdapter().getCount());

		// Position 1 is a roadside parking, and its detail must open.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		ParkInfoDetailActivity detail = AppRun.next(list, ParkInfoDetailActivity.class);
		assertEquals("延安北路路边停车", AppRun.text(detail, R.id.park_detail_parkname_tv));
	}

	/** Opens a filter's drop-down list and picks a row. */
	static void choose(ParkingListActivity list, int filter, int row) {
		// The click opens the filter's popup, which holds the options list.
		list.findViewById(filter).performClick();
		ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_ff);
		// populateItems lays out the ListView's rows, without which getChildAt would find no row
		// to click.
		shadowOf(options).populateItems();
		// The row number is passed as both the position and the id, and settle waits for the
		// search the pick starts.
		options.performItemClick(options.getChildAt(row), row, row);
		AppRun.settle();
	}
}
