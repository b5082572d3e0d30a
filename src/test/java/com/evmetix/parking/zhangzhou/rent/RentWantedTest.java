/*
 * Runs one end-to-end Robolectric scenario for a rent "wanted" ad against the stub backend. It
 * opens the wanted list from the rent tab and fills the edit form. It commits the form once with
 * no rent, which must be refused, and then again with one. The stored ad row from adOnceWritten is
 * checked field by field, approved through RentServices.review, and reopened from the my-ads list,
 * where only the price is edited and committed. The same ad object is read again afterwards, so
 * the test expects it to reflect the backend's updated row.
 */
package com.evmetix.parking.zhangzhou.rent;

import static com.evmetix.parking.zhangzhou.AppRun.*;
import static com.evmetix.parking.zhangzhou.rent.RentRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.RentCarPlaceByEditActivity;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.RentCarPlaceListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Backend;
import stubs.server.RentServices;

/** Publishing a wanted ad from the wanted list, and editing it from "我的车位". */
@RunWith(RobolectricTestRunner.class)
public class RentWantedTest {

	@Test
	public void wantedAdIsPublishedAndItsEditKeepsSiteAndArea() throws Exception {
		MainActivity main = startOnRentTab("13900000051");
		click(rentTab(main, R.id.rent_ll));
		RentCarPlaceListActivity wanted = next(main, RentCarPlaceListActivity.class);
		click(wanted, R.id.collet_parking);
		RentCarPlaceByEditActivity form = next(wanted, RentCarPlaceByEditActivity.class);
		tv(form, R.id.park_title).setText("求租古城附近车位一个");
		click(form, R.id.park_position_ll);
		choosePlace(form, "古城", false);
		tv(form, R.id.person_name).setText("赵先生");
		click(form, R.id.radiodown);
		click(form, R.id.ll_seatimg);
		choosePhotos(form, 0);
		click(form, R.id.commit_btn);
		// The rent field is still empty at this point, so this commit is expected to stop at the
		// form with the missing-rent toast.
		assertEquals("请填写租金！", toast());

		tv(form, R.id.park_money).setText("400");
		// Counts the requests with this service id before the real commit, so the later assertion
		// can show that publishing caused at least one more.
		int queries = sent("83900001").size();
		click(form, R.id.commit_btn);
		final JsonObject ad = adOnceWritten("seat_title", "求租古城附近车位一个"); // sent once the photos are up
		assertEquals("发布成功！", toast());
		assertTrue(sent("83900001").size() > queries); // event_carplace_rent reloads the wanted list
		// The expected string is the five named fields joined by "|" in the order they are named,
		// so one assertion checks all five stored values.
		assertEquals("2|芗城区-漳州古城停车场|漳州市芗城区香港路|ZZP0002|2", fields(ad, "rental_type", "seat_area", "seat_site", "park_code", "seat_type"));
		assertTrue(Backend.str(ad, "picture2").startsWith(Backend.OSS + "/oss/files/")); // the chosen photos go with the ad

		// The ad is approved in the backend first; without this, the status "审核通过" asserted in my
		// ads could not appear.
		RentServices.review(backend, Backend.str(ad, "id"), true, null);
		Activity my = openMyAds(main);
		ListView mine = (ListView) my.findViewById(R.id.longshare_lsv);
		assertEquals("【求租】求租古城附近车位一个", text(mine, 0, R.id.vTvTitle));
		assertEquals("审核通过", text(mine, 0, R.id.vTvStatus));
		rowButton(mine, 0, R.id.bt_edit);
		RentCarPlaceByEditActivity edit = next(my, RentCarPlaceByEditActivity.class);
		// The edit form comes back with the stored site already filled in, so only the price needs
		// changing.
		assertEquals("漳州市芗城区香港路", text(edit, R.id.park_position));
		tv(edit, R.id.park_money).setText("450");
		click(edit, R.id.commit_btn);
		// Waits for the update request to go out before the toast and the stored row are read.
		untilSent("83900003");
		assertEquals("修改发布成功！", toast());
		// Area and site keep their published values although only the price was edited, and
		// check_status returns to "1", matching the list's return to pending review.
		assertEquals("450|芗城区-漳州古城停车场|漳州市芗城区香港路|1", fields(ad, "seat_price", "seat_area", "seat_site", "check_status"));
		assertEquals("待审核", text(mine, 0, R.id.vTvStatus)); // event_carplace_rent_update reloads my ads
	}
}
