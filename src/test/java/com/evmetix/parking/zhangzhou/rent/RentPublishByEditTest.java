/*
 * Publishes a rental ad through PublishLongRentByEditActivity, opened from the rent sub-tab, with
 * an address as its place. The form is checked field by field on submit, and the written ad is
 * read from the backend's RENTAL_ADS. The test then shows that the rent place search keeps its own
 * history in SearchRentRecordTable, apart from the map tab's SearchRecordTable, so deleting rent
 * records leaves the map history as it was.
 */
package com.evmetix.parking.zhangzhou.rent;

import static com.evmetix.parking.zhangzhou.AppRun.*;
import static com.evmetix.parking.zhangzhou.rent.RentRun.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.database.SearchRecordTable;
import com.evmetix.parking.zhangzhou.database.SearchRentRecordTable;
import com.evmetix.parking.zhangzhou.ui.map.SearchParkingActivity;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.PublishLongRentByEditActivity;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.RentParkSearchActivity;
import com.google.gson.JsonObject;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Backend;

/** Publishing a rental ad from the rent sub-tab's "车位出租", its place an address of the map search. */
@RunWith(RobolectricTestRunner.class)
public class RentPublishByEditTest {

	@Test
	public void rentalAdAtAnAddressNeedsAGoodPhoneNumber() throws Exception {
		MainActivity main = startOnRentTab("13900000042");
		click(rentTab(main, R.id.publish_ll));
		PublishLongRentByEditActivity form = next(main, PublishLongRentByEditActivity.class);
		click(form, R.id.pic_upload_ll);
		// With no extras, only the two required photo slots are filled.
		choosePhotos(form, 0);
		tv(form, R.id.park_title).setText("碧湖车位出租");
		click(form, R.id.park_name_ll);
		choosePlace(form, "碧湖", true);
		assertEquals("龙文区-碧湖生态园", text(form, R.id.park_qu_and_name));
		click(form, R.id.commit_btn);
		// The first missing field stops the submit; here that is the berth number.
		assertEquals("请填写泊位编号！", toast());
		tv(form, R.id.park_number).setText("C7");
		tv(form, R.id.park_money).setText("900");
		tv(form, R.id.person_name).setText("李女士");
		tv(form, R.id.person_phone).setText("12345");
		click(form, R.id.commit_btn);
		assertEquals("请填写正确的电话号码！", toast());

		tv(form, R.id.person_phone).setText("13912340042");
		click(form, R.id.commit_btn);
		JsonObject ad = adOnceWritten("seat_title", "碧湖车位出租");
		assertEquals("提交认证成功！", toast());
		// An address carries its district's region_code but an empty park_code.
		assertEquals("龙文区-碧湖生态园|江滨路碧湖|350603||24.5098", fields(ad, "seat_area", "seat_site", "region_code", "park_code", "lat"));
		assertEquals("13912340042", Backend.str(ad, "phone_number"));

		// the map tab's search history holds a parking
		click(main, R.id.main_bottom_map_lay);
		click(main, R.id.view_main_map_search_keyword);
		Activity mapSearch = next(main, SearchParkingActivity.class);
		tv(mapSearch, R.id.view_search_input).setText("万达");
		settle();
		// Picking row 0 after typing 万达 stores that parking in the map's history, which is the
		// single map record counted at the end.
		itemClick((ListView) mapSearch.findViewById(R.id.searhc_all_record_list), 0);
		click(main, R.id.main_bottom_parking_news_lay);

		// the picked place is in the search history next time
		click(rentTab(main, R.id.publish_ll));
		PublishLongRentByEditActivity again = next(main, PublishLongRentByEditActivity.class);
		click(again, R.id.park_name_ll);
		ListView history = (ListView) next(again, RentParkSearchActivity.class).findViewById(R.id.searhc_all_record_list);
		// Only the address picked in the first form is in the rent history.
		assertEquals(1, count(history));
		assertEquals("碧湖生态园", text(history, 0, R.id.item_search_for_record_name));

		// × takes off only its record: the other address, and the map tab's history of the same parking, stay
		click(again, R.id.park_name_ll);
		// These picks add a parking and another address, so there are three records, newest first:
		// 中山, then 万达, then 碧湖.
		choosePlace(again, "万达", false);
		click(again, R.id.park_name_ll);
		choosePlace(again, "中山", true);
		click(again, R.id.park_name_ll);
		history = (ListView) next(again, RentParkSearchActivity.class).findViewById(R.id.searhc_all_record_list);
		rowButton(history, 1, R.id.item_search_for_record_delete); // 龙文万达广场地下停车场
		rowButton(history, 1, R.id.item_search_for_record_delete); // 碧湖生态园
		// Row 1 is clicked twice because removing 万达 moves 碧湖 up into that row; only 中山 remains.
		assertEquals(1, SearchRentRecordTable.getInstance().getAllRecord().size());
		assertEquals(1, SearchRecordTable.getInstance().getAllRecord().size());
	}
}
