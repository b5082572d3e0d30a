/*
 * Tests the long-term tab of 我的车位 for a logged-in customer whose ads come from the backend seed.
 * openMine logs in, moves the seed ads to that customer and opens the list, leaving the activity
 * in my and its list in mine. Rows are read and their buttons clicked through the adapter with
 * RentRun's helpers. After each write the test checks the backend's RENTAL_ADS rows, and popup
 * reads the confirm and reason dialogs.
 */
package com.evmetix.parking.zhangzhou.rent;

import static com.evmetix.parking.zhangzhou.AppRun.*;
import static com.evmetix.parking.zhangzhou.rent.RentRun.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.ui.my.carplace.XiaJiaInfoListActivity;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.PublishLongRentByEditActivity;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;
import com.google.gson.JsonObject;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.Backend;
import stubs.server.RentServices;
import stubs.server.State;

/** "我的车位", long-term tab: the customer's ads, edit, take down, relist, a rejected ad's reason and delete. */
@RunWith(RobolectricTestRunner.class)
public class MyAdsTest {
	/**
	 * Id of each row's title, used to find ads by name.
	 */
	static final int TITLE = R.id.vTvTitle;
	Activity my;
	ListView mine;

	/** The app logged in as a customer who owns the seed's ads of 900199; "我的车位" open on its long-term tab. */
	void openMine() throws Exception {
		// The seed ads belong to cust_id 900199; giving them the logged-in customer's id before
		// openMyAds loads the list makes all four of them this customer's.
		MainActivity main = startOnRentTab("13900000061");
		String cust = Backend.str(backend.state.find(State.USERS, "mobile", "13900000061"), "cust_id");
		for (JsonObject ad : backend.state.findAll(State.RENTAL_ADS, "cust_id", "900199")) {
			ad.addProperty("cust_id", cust);
		}
		my = openMyAds(main);
		mine = (ListView) my.findViewById(R.id.longshare_lsv);
	}

	static TextView popup(int id) {
		// Reads a view from the latest popup window the application showed.
		return (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	@Test
	public void ownAdsAreEditedOnceReviewed() throws Exception {
		openMine();
		assertEquals(4, count(mine));
		assertEquals("5", Backend.str(last("83900001"), "query_type"));
		int pending = indexOf(mine, TITLE, "碧湖花园车位");
		assertEquals("待审核", text(mine, pending, R.id.vTvStatus));
		// A pending ad can be neither edited nor taken down; each button answers with a toast.
		rowButton(mine, pending, R.id.bt_edit);
		assertEquals("审核通过才可以编辑！", toast());
		rowButton(mine, pending, R.id.bt_down);
		assertEquals("审核通过才可以下架！", toast());

		rowButton(mine, indexOf(mine, TITLE, "中山公园东侧车位"), R.id.bt_edit);
		PublishLongRentByEditActivity edit = next(my, PublishLongRentByEditActivity.class);
		assertEquals("修改车位", text(edit, R.id.view_common_bar_title));
		assertEquals("已上传3张照片", text(edit, R.id.pic_show_number));
		tv(edit, R.id.park_title).setText("中山公园东侧车位出租");
		tv(edit, R.id.park_money).setText("750");
		click(edit, R.id.commit_btn);
		JsonObject ad = adOnceWritten("seat_title", "中山公园东侧车位出租");
		assertEquals("修改认证成功！", toast());
		// Editing sets check_status back to 1, shown as 待审核. The fields that were not changed keep
		// their seed values, and no photo was replaced.
		assertEquals("1|750|芗城区-中山公园|新华西路与延安北路交叉口", fields(ad, "check_status", "seat_price", "seat_area", "seat_site"));
		assertEquals(Backend.OSS + "/oss/files/seed-rent-8031-3.jpg", Backend.str(ad, "picture3"));
		assertEquals("待审核", text(mine, indexOf(mine, TITLE, "中山公园东侧车位出租"), R.id.vTvStatus));
	}

	@Test
	public void adsAreTakenDownRelistedAndRejectedOnesDeleted() throws Exception {
		openMine();
		pull((PullToRefreshView) mine.getParent().getParent(), true); // page 2: none more
		rowButton(mine, indexOf(mine, TITLE, "中山公园东侧车位"), R.id.bt_down);
		assertEquals("确定下架该出租信息？", popup(R.id.title).getText().toString());
		click(popup(R.id.btn_sure));
		assertEquals(3, count(mine));
		// Taking down sets seat_status to 2 and drops the row, so 4 rows become 3.
		assertEquals("2", Backend.str(ad("id", "8031"), "seat_status"));

		click(my, R.id.more_xiajia_info);
		XiaJiaInfoListActivity down = next(my, XiaJiaInfoListActivity.class);
		ListView rows = (ListView) down.findViewById(R.id.xiajiarent_lsv);
		assertEquals("【出租】中山公园东侧车位", text(rows, 0, TITLE));
		rowButton(rows, 0, R.id.bt_huifu);
		assertEquals(View.VISIBLE, down.findViewById(R.id.no_datas_ll).getVisibility());
		JsonObject ad = ad("id", "8031");
		// Relisting sets seat_status back to 1 and check_status to 2, and keeps the photo.
		assertEquals("1|2|" + Backend.OSS + "/oss/files/seed-rent-8031-3.jpg", fields(ad, "seat_status", "check_status", "picture3"));
		assertEquals(4, count(mine)); // event_carplace_rent_update reloads my ads

		RentServices.review(backend, "8034", false, "缺少产权证明照片");
		pull((PullToRefreshView) mine.getParent().getParent(), false); // the long-term tab's, not the share tab's
		int rejected = indexOf(mine, TITLE, "碧湖花园车位");
		assertEquals("审核未通过", text(mine, rejected, R.id.vTvStatus));
		// On a rejected ad, the edit button shows the operator's reason and the down button
		// deletes instead of taking down.
		rowButton(mine, rejected, R.id.bt_edit);
		assertEquals("缺少产权证明照片", popup(R.id.content).getText().toString());
		click(popup(R.id.btn_sure));
		rowButton(mine, rejected, R.id.bt_down);
		assertEquals("确定删除该出租信息？", popup(R.id.title).getText().toString());
		click(popup(R.id.btn_sure));
		assertEquals("删除成功！", toast());
		assertEquals(null, ad("id", "8034"));
		assertEquals(3, count(mine));
	}
}
