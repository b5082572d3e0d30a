/*
 * Seeds the favourites table for the stored customer before the app starts, then opens the
 * favourites list from the My tab. It checks the rows, removal, and the click-through to a
 * parking's detail. The expected titles and addresses are not in the favourite rows, so the list
 * gets them from the backend's parking data for each collected id. The second test spreads eleven
 * favourites over two pages to check that removing one from the detail screen reloads the list.
 */
package com.evmetix.parking.zhangzhou.account;

import static com.evmetix.parking.zhangzhou.AppRun.*;
import static com.evmetix.parking.zhangzhou.account.AccountRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evmetix.parking.zhangzhou.AppRun;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.ui.map.ParkInfoDetailActivity;
import com.evmetix.parking.zhangzhou.ui.my.MyCollectionsActivity;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.State;

/** Favourites: the list with the parkings' data, remove one, open one's detail. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	/**
	 * Needs custId, so storedCustomer must have run; the row that insert returns carries the id
	 * that the detail Intent later passes as collect_id.
	 */
	static JsonObject favourite(String parkingId) {
		JsonObject row = new JsonObject();
		row.addProperty("cust_id", custId());
		row.addProperty("collecttype", "1");
		row.addProperty("collect_id", parkingId);
		row.addProperty("collecttime", "2024-05-01 10:00:00");
		row.addProperty("remark", "收藏");
		return backend.state.insert(State.FAVOURITES, row);
	}

	@Test
	public void favouritesAreListedRemovedAndOpenTheParkingDetail() throws Exception {
		storedCustomer();
		favourite("1");
		favourite("2");
		// Kept so its id can be compared with the collect_id the detail screen receives.
		JsonObject newest = favourite("3");
		MyCollectionsActivity screen = open(startOnMyTab(), R.id.fragment_my_col_rl, MyCollectionsActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.my_collections_lsv);
		assertEquals(3, list.getCount());
		// The list is newest first: row 0 is the favourite of parking 3, as the detail Intent
		// below confirms.
		View first = row(list, 0);
		assertEquals("九龙公园停车场", text(first, R.id.item_my_collections_title_tv));
		assertEquals("漳州市芗城区九龙公园路", text(first, R.id.item_my_collections_content_tv));

		// Cancelling row 1 removes the favourite of parking 2 from the list and from the backend.
		row(list, 1).findViewById(R.id.item_my_collections_canclec_tv).performClick();
		AppRun.settle();
		assertEquals(2, list.getCount());
		assertEquals(2, backend.state.findAll(State.FAVOURITES, "cust_id", custId()).size());
		assertEquals(null, backend.state.find(State.FAVOURITES, "collect_id", "2"));

		// After the removal, row 0 is still the newest favourite; its detail Intent carries that
		// parking's code and the favourite's row id.
		clickRow(list, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(ParkInfoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("ZZP0003", detail.getStringExtra("parkCode"));
		assertEquals(newest.get("id").getAsInt(), detail.getIntExtra("collect_id", -1));
	}

	@Test
	public void removingAFavouriteOnItsDetailReloadsTheListFromTheFirstPage() throws Exception {
		storedCustomer();
		// i % 10 + 1 maps i = 1..11 to 2, 3, …, 10, 1, 2, so parking 2 is collected twice and the
		// customer has 11 favourites.
		for (int i = 1; i <= 11; i++) {
			favourite(String.valueOf(i % 10 + 1));
		}
		MyCollectionsActivity screen = open(startOnMyTab(), R.id.fragment_my_col_rl, MyCollectionsActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.my_collections_lsv);
		// The list reaches all eleven rows only after this pull, which loads the next page.
		pull((PullToRefreshView) screen.findViewById(R.id.pulltorefresh), true);
		assertEquals(11, list.getCount());

		// Row 10 is the last row, from the second page. After it is removed on the detail screen,
		// the list shows 10, which is both the remaining total and one full first page.
		clickRow(list, 10);
		ParkInfoDetailActivity detail = next(screen, ParkInfoDetailActivity.class);
		click(detail, R.id.collet_parking);
		assertEquals(10, backend.state.findAll(State.FAVOURITES, "cust_id", custId()).size());
		assertEquals(10, list.getCount());
	}
}
