package com.evmetix.parking.zhangzhou.share;

import static com.evmetix.parking.zhangzhou.share.ShareRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.entities.ParkInfo85101004;
import com.evmetix.parking.zhangzhou.ui.my.carplaceorder.CarPalceOrderActivity;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.ShareFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareFindReserveTest {

	/** Job 1: the share tab lists the parkings near the device, toggles to the map, and a row opens the reservation. */
	@Test
	public void shareTabListsParkingsAndOpensTheReservation() throws Exception {
		MainActivity main = start("13911110001", null, "0.00");
		click(main.findViewById(R.id.main_bottom_parking_news_lay));
		View share = fragment(main, ShareFragment.class).getView();
		ListView list = (ListView) share.findViewById(R.id.map_share_lsv);
		assertEquals("碧湖公园停车场", ((ParkInfo85101004) list.getAdapter().getItem(0)).getName());
		assertTrue(list.getAdapter().getCount() >= 5);

		click(share.findViewById(R.id.collet_parking));
		assertEquals(View.VISIBLE, share.findViewById(R.id.view_share_map_content).getVisibility());
		assertEquals(View.GONE, share.findViewById(R.id.view_share_list_content).getVisibility());

		click(list.getAdapter().getView(0, null, list).findViewById(R.id.root_fragment_share_rl));
		CarPalceOrderActivity order = next(main, CarPalceOrderActivity.class);
		assertEquals("碧湖公园停车场", text(order, R.id.tv_parkname));
	}
}
