/*
 * Tests the ad lists reached from the rent sub-tab of the share tab: rental ads, wanted ads and
 * the ad search. Each test starts through RentRun.startOnRentTab and reads rows through the
 * adapter. filter(activity, button, item) sets a choice, where item is the index in the popup list
 * the button opens. District, price and sort choices made in turn narrow and order the same list.
 * Request fields are checked on the last 83900001 request.
 */
package com.evmetix.parking.zhangzhou.rent;

import static com.evmetix.parking.zhangzhou.AppRun.*;
import static com.evmetix.parking.zhangzhou.rent.RentRun.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.evmetix.parking.zhangzhou.AppRun;
import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.LongRentListActivity;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.RentCarPlaceListActivity;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.ShareOrRentSearchActivity;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Backend;

/** Rental ads, wanted ads and the ad search, from the rent sub-tab of the share tab. */
@RunWith(RobolectricTestRunner.class)
public class RentListTest {
	/**
	 * Id of each row's title, shared by the nearby, rental, wanted and search lists.
	 */
	static final int TITLE = R.id.item_fragment_share_name_tv;

	@Test
	public void rentalAdsPagedFilteredAndSorted() throws Exception {
		MainActivity main = startOnRentTab(null);
		ListView nearby = (ListView) rentTab(main, R.id.fragment_share_lsv);
		// The nearby list shows a first page of 10 rental ads.
		assertEquals(10, count(nearby));
		assertEquals("碧湖小区地下车位", text(nearby, 0, TITLE)); // newest approved ad first
		itemClick(nearby, 0);
		LongRentListActivity list = next(main, LongRentListActivity.class);
		assertEquals("出租详情", shadowOf(list).getNextStartedActivity().getStringExtra("title")); // the tapped ad on top
		ListView rows = (ListView) list.findViewById(R.id.longrent_lsv);
		PullToRefreshView pull = (PullToRefreshView) list.findViewById(R.id.pulltorefresh);
		pull(pull, true);
		// One pull up brings the list to all 13 ads, so the next pull finds none more and toasts.
		assertEquals(13, count(rows));
		pull(pull, true);
		assertEquals("无更多车位出租信息", toast());

		filter(list, R.id.quyu_ll, 2);
		assertEquals("龙文区", text(list, R.id.quyu_tv));
		// District item 2 is 龙文区, which leaves 5 of the 13 ads.
		assertEquals(5, count(rows));
		filter(list, R.id.price_ll, 2); // 500-799元
		filter(list, R.id.time_ll, 2); // 价格由高到低
		// Within 龙文区 only 2 ads fall in the price range, ordered dearest first.
		assertEquals(2, count(rows));
		assertEquals("大润发旁车位长租|万达广场地下车位出租", text(rows, 0, TITLE) + "|" + text(rows, 1, TITLE));
		filter(list, R.id.time_ll, 1); // 离我最近
		assertEquals("万达广场地下车位出租", text(rows, 0, TITLE));
		// startOnRentTab simulates the device at 万达广场, so the ad there shows 0米.
		assertEquals("0米", text(rows, 0, R.id.item_fragment_share_jl_tv));
	}

	@Test
	public void wantedAdsFilteredAndSorted() throws Exception {
		MainActivity main = startOnRentTab("13900000021");
		click(rentTab(main, R.id.rent_ll));
		RentCarPlaceListActivity wanted = next(main, RentCarPlaceListActivity.class);
		ListView rows = (ListView) wanted.findViewById(R.id.longrent_lsv);
		assertEquals(4, count(rows));
		// The wanted list asks for its ads with rental_type 2.
		assertEquals("2", Backend.str(last("83900001"), "rental_type"));
		filter(wanted, R.id.price_ll, 3); // 800-999元
		filter(wanted, R.id.time_ll, 3); // 价格由低到高
		assertEquals(2, count(rows));
		assertEquals("求租万达附近地下车位|求租万达广场车位", text(rows, 0, TITLE) + "|" + text(rows, 1, TITLE));
		itemClick(rows, 1);
		assertEquals("求租详情", shadowOf(wanted).getNextStartedActivity().getStringExtra("title"));
	}

	@Test
	public void adsSearchedByPlaceName() throws Exception {
		MainActivity main = startOnRentTab("13900000022");
		click(rentTab(main, R.id.view_search_input));
		ShareOrRentSearchActivity search = next(main, ShareOrRentSearchActivity.class);
		tv(search, R.id.view_search_input).setText("万达");
		AppRun.settle();
		ListView rows = (ListView) search.findViewById(R.id.longrent_lsv);
		assertEquals(1, count(rows));
		assertEquals("万达广场地下车位出租", text(rows, 0, TITLE));
		pull((PullToRefreshView) search.findViewById(R.id.pulltorefresh), true); // page 2: none more
		click(search, R.id.fragment_share_rent); // the wanted ads from page 1
		assertEquals(2, count(rows));
		itemClick(rows, 0);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals("求租详情", detail.getStringExtra("title"));
		// The typed key reaches the backend as key_word.
		assertEquals("万达", Backend.str(last("83900001"), "key_word"));
	}
}
