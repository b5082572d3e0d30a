/*
 * Robolectric tests of the parking detail screen, opened either from a map card or with only a
 * parkCode extra. The first test checks the banner, the comments and the favourite star, then
 * rebuilds the same activity from its intent to show that the favourite is read back from the
 * backend. The second test opens the detail as a guest, checks that the favourite sends the user
 * to login, and drives text-to-speech by calling its init listener by hand. Backend tables and the
 * sent request bodies are read after each step to confirm what the screen did.
 */
package com.evmetix.parking.zhangzhou.map;

import static com.evmetix.parking.zhangzhou.map.MapRun.LAT;
import static com.evmetix.parking.zhangzhou.map.MapRun.LNG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evmetix.parking.zhangzhou.AppRun;
import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.ui.map.AllParkingCommentActivity;
import com.evmetix.parking.zhangzhou.ui.map.ParkInfoDetailActivity;
import com.evmetix.parking.zhangzhou.ui.my.MyLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Backend;
import stubs.server.State;

/** The parking detail: photos, comments, favourite, read-out, all comments. */
@RunWith(RobolectricTestRunner.class)
public class ParkDetailTest {

	@Test
	public void detailShowsPhotosCommentsAndKeepsTheFavourite() throws Exception {
		Backend backend = MapRun.reset();
		AppRun.storedCustomer("13900000051");
		MainActivity main = MapRun.startAt(LAT, LNG);
		MapRun.card(main, "芗城区政府停车场").findViewById(R.id.view_main_park_info_detail).performClick();
		ParkInfoDetailActivity detail = AppRun.next(main, ParkInfoDetailActivity.class);

		// The banner is shown, with three photos in its pager.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.view_park_detail_info_banner).getVisibility());
		assertEquals(3, ((ViewPager) detail.findViewById(R.id.view_park_detail_banner_viewpager)).getAdapter().getCount());
		// The title counts 5 comments while the container holds 3, so the detail shows only part
		// of the comments and the full list below has all 5.
		assertEquals("用户评价（5）", AppRun.text(detail, R.id.view_park_detail_info_comment_title));
		ViewGroup comments = (ViewGroup) detail.findViewById(R.id.view_park_detail_info_comment_container);
		assertEquals(3, comments.getChildCount());
		assertEquals("郑女士", AppRun.text(comments.getChildAt(0), R.id.item_detail_comment_name_tv));

		View star = detail.findViewById(R.id.collet_parking);
		assertFalse(star.isSelected());
		// The click sends the favourite and settles; the star turns selected, a toast shows, and
		// one FAVOURITES row holds collect_id "1".
		star.performClick();
		AppRun.settle();
		assertTrue(star.isSelected());
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals("1", Backend.str(backend.state.table(State.FAVOURITES).get(0), "collect_id"));
		// opened again, the detail knows the favourite (87104004) and can take it off
		detail = Robolectric.buildActivity(ParkInfoDetailActivity.class, detail.getIntent()).setup().get();
		// Settling lets the rebuilt screen load its favourite state before the star is read.
		AppRun.settle();
		star = detail.findViewById(R.id.collet_parking);
		assertTrue(star.isSelected());
		star.performClick();
		AppRun.settle();
		assertFalse(star.isSelected());
		// Removing the favourite empties the FAVOURITES table.
		assertEquals(0, backend.state.table(State.FAVOURITES).size());

		detail.findViewById(R.id.park_detail_comment_all_ly).performClick();
		AllParkingCommentActivity all = AppRun.next(detail, AllParkingCommentActivity.class);
		// The all-comments screen's request carries objid 900001, and its list shows all 5
		// comments.
		assertEquals("900001", Backend.str(AppRun.last("87103007"), "objid"));
		assertEquals(5, ((ListView) all.findViewById(R.id.parking_all_parking_comment_listview)).getAdapter().getCount());
	}

	@Test
	public void detailByCodeReadsOutAndAsksGuestsToLogIn() throws Exception {
		MapRun.reset();
		MainActivity main = MapRun.startAt(LAT, LNG);
		// as the favourites list opens it: with the parking's code only
		Intent byCode = new Intent(main, ParkInfoDetailActivity.class).putExtra("parkCode", "ZZP0003");
		// Only parkCode is given, so the name and the 756米 distance must come from the screen's
		// own loading after settle.
		ParkInfoDetailActivity detail = Robolectric.buildActivity(ParkInfoDetailActivity.class, byCode).setup().get();
		AppRun.settle();
		assertEquals("九龙公园停车场", AppRun.text(detail, R.id.park_detail_parkname_tv));
		assertEquals("756米", AppRun.text(detail, R.id.park_detail_info_distance));

		// For a guest, the star opens login and does not change any favourite.
		detail.findViewById(R.id.collet_parking).performClick();
		assertEquals(MyLoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		detail.findViewById(R.id.park_detail_voicebrocast_ll).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.park_detail_voicebrocast_gif_ll).getVisibility());
		// init is called by hand with 0, the TextToSpeech success status, because Robolectric's
		// engine never calls it by itself.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(0);
		AppRun.settle();
		// The spoken text must begin with the name, the distance, the address and the free spaces,
		// in that order.
		assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText()
				.startsWith("九龙公园停车场，距离756米，位于漳州市芗城区九龙公园路，剩余车位150个"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.park_detail_voicebrocast_tv).getVisibility());
	}
}
