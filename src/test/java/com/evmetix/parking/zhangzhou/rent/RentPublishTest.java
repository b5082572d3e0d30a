/*
 * Follows a rental ad from the long-term tab of 发布车位 to the rent sub-tab's list. The form lives in
 * PublishLongRentFragment, found among the activity's fragments, and photos and place are chosen
 * with RentRun's choosePhotos and choosePlace. A first submit with a bad rent is sent and refused.
 * Two photos are then removed and the rent is mended before the ad is written. RentServices.review
 * passes the ad, and a pull on the rent sub-tab lists it first.
 */
package com.evmetix.parking.zhangzhou.rent;

import static com.evmetix.parking.zhangzhou.AppRun.*;
import static com.evmetix.parking.zhangzhou.rent.RentRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.PublishCarPlaceActivity;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.PublishLongRentFragment;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.RentPicUploadActivity;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;
import com.google.gson.JsonObject;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Backend;
import stubs.server.RentServices;

/** Publishing a rental ad on the long-term tab of "发布车位"; it is listed once the operator passes it. */
@RunWith(RobolectricTestRunner.class)
public class RentPublishTest {

	@Test
	public void rentalAdWithPhotosAndPlaceIsPublishedAndListedAfterReview() throws Exception {
		MainActivity main = startOnRentTab("13900000041");
		click(main, R.id.share_ll);
		PublishCarPlaceActivity publish = next(main, PublishCarPlaceActivity.class);
		click(publish, R.id.publish_bylongtime);
		View form = null;
		for (Fragment f : publish.getSupportFragmentManager().getFragments()) {
			// The last PublishLongRentFragment among the fragments wins; form stays null if there
			// is none.
			form = f instanceof PublishLongRentFragment ? f.getView() : form;
		}
		click(form.findViewById(R.id.pic_upload_ll));
		// Two extras fill the third slot as well as the first two, so there are four photos.
		choosePhotos(publish, 2);
		assertEquals("已上传4张照片", text(form, R.id.pic_show_number));
		click(form.findViewById(R.id.commit_btn));
		assertEquals("请填写标题！", toast());

		tv(form, R.id.park_title).setText("万达车位月租");
		click(form.findViewById(R.id.park_name_ll));
		choosePlace(publish, "万达", false);
		assertEquals("龙文区-龙文万达广场地下停车场", text(form, R.id.park_name));
		tv(form, R.id.park_number).setText("B12");
		// A rent of just "." still lets the submit go out, so the test waits until 83900002 has
		// been sent before reading the 租金不正确 toast.
		tv(form, R.id.park_money).setText(".");
		tv(form, R.id.person_name).setText("王先生");
		click(form.findViewById(R.id.commit_btn));
		untilSent("83900002");
		assertEquals("租金不正确", toast());

		// two photos taken off, the rent mended and sent again: only the two photos left go
		click(form.findViewById(R.id.pic_upload_fl));
		// Peeked rather than taken, so next can still take up the started activity and the intent
		// can carry its result back.
		Intent started = shadowOf(publish).peekNextStartedActivity();
		Activity pics = next(publish, RentPicUploadActivity.class);
		GridView grid = (GridView) pics.findViewById(R.id.gview);
		for (int i = 0; i < 2; i++) {
			// Deleting the item at position 2 twice removes both extras, because the second one
			// moves up into that place.
			click(grid.getAdapter().getView(2, null, grid).findViewById(R.id.my_pic_show_cmb_ib1));
		}
		click(pics, R.id.tv_short_title);
		shadowOf(publish).receiveResult(started, shadowOf(pics).getResultCode(), shadowOf(pics).getResultIntent());
		settle();
		assertEquals("已上传2张照片", text(form, R.id.pic_show_number));
		tv(form, R.id.park_money).setText("680");
		// Counted before submitting so that any later 83900001 request can be told apart.
		int queries = sent("83900001").size();
		click(form.findViewById(R.id.commit_btn));
		JsonObject ad = adOnceWritten("seat_title", "万达车位月租");
		assertEquals("提交数据成功！", toast());
		assertTrue(publish.isFinishing());
		assertEquals("1|龙文区-龙文万达广场地下停车场|漳州市龙文区江滨路万达广场|ZZP0008|350603|13900000041|B12",
				fields(ad, "check_status", "seat_area", "seat_site", "park_code", "region_code", "phone_number", "seat_share_code"));
		assertEquals(6, backend.state.ossFiles.size()); // the four of the refused submit, then the two left
		assertTrue(Backend.str(ad, "picture2").startsWith(Backend.OSS + "/oss/files/"));
		// With two photos left, picture2 holds an uploaded file and picture3 is empty.
		assertEquals("", Backend.str(ad, "picture3"));
		assertTrue(sent("83900001").size() > queries); // event_carplace_publish reloads the rent sub-tab

		// The ad is not listed until it passes review; reviewing it and then pulling down on the
		// rent sub-tab puts it at row 0.
		RentServices.review(backend, Backend.str(ad, "id"), true, null);
		pull((PullToRefreshView) rentTab(main, R.id.pulltorefresh), false);
		assertEquals("万达车位月租", text((ListView) rentTab(main, R.id.fragment_share_lsv), 0, R.id.item_fragment_share_name_tv));
	}
}
