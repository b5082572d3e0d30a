/*
 * Checks RentDetailsActivity for one ad, reached as a user reaches it: from the rent sub-tab's
 * nearby list through LongRentListActivity. Logged out, the owner's phone is masked and the bottom
 * bar hidden; logged in, the full number shows and dials. The header counts the comments, the
 * detail shows the newest one, and CommentListActivity pages through all of them. A written
 * comment is checked both in the backend's comment rows and on the detail.
 */
package com.evmetix.parking.zhangzhou.rent;

import static com.evmetix.parking.zhangzhou.AppRun.*;
import static com.evmetix.parking.zhangzhou.rent.RentRun.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.CommentListActivity;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.LongRentListActivity;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.RentCommentActivity;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.RentDetailsActivity;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Backend;

/** An ad's detail from the rent sub-tab: fields, photos, phone, comments; all comments; writing a comment. */
@RunWith(RobolectricTestRunner.class)
public class RentDetailTest {

	/** The detail of the ad with the title, opened from the nearby list as a user taps it. */
	static RentDetailsActivity openAd(MainActivity main, String title) {
		ListView nearby = (ListView) rentTab(main, R.id.fragment_share_lsv);
		itemClick(nearby, indexOf(nearby, R.id.item_fragment_share_name_tv, title));
		// LongRentListActivity itself starts the detail of the tapped ad, so two next calls are
		// needed to reach it.
		return next(next(main, LongRentListActivity.class), RentDetailsActivity.class);
	}

	@Test
	public void detailLoggedOutMasksThePhoneAndListsAllComments() throws Exception {
		RentDetailsActivity detail = openAd(startOnRentTab(null), "万达广场地下车位出租");
		assertEquals("600", text(detail, R.id.park_money));
		assertEquals("地下车位", text(detail, R.id.park_type));
		assertEquals("龙文区-漳州万达广场", text(detail, R.id.park_address));
		assertEquals("139****1234", text(detail, R.id.nologin_phone));
		assertEquals(View.GONE, detail.findViewById(R.id.login_bottom_ll).getVisibility());
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.view_park_detail_banner_viewpager)).getAdapter().getCount());
		assertEquals("用户评论(11)", text(detail, R.id.comment_datas_number));
		ListView newest = (ListView) detail.findViewById(R.id.comment_lsv);
		// Of the 11 comments, only the newest shows on the detail.
		assertEquals(1, count(newest));
		assertEquals("推荐", text(newest, 0, R.id.item_rent_comment));
		assertEquals("139****0011", text(newest, 0, R.id.item_rent_comment_phone));

		click(detail, R.id.comment_datas_ll);
		CommentListActivity all = next(detail, CommentListActivity.class);
		ListView rows = (ListView) all.findViewById(R.id.comment_lsv);
		// The first page holds 10 of the 11 comments. One pull up loads the 11th at index 10, and
		// a further pull finds none and toasts.
		assertEquals(10, count(rows));
		PullToRefreshView pull = (PullToRefreshView) all.findViewById(R.id.pulltorefresh);
		pull(pull, true);
		assertEquals(11, count(rows));
		assertEquals("位置很好，停车方便", text(rows, 10, R.id.item_rent_comment));
		pull(pull, true);
		assertEquals("无更多评论", toast());
	}

	@Test
	public void loggedInDialsTheOwnerAndComments() throws Exception {
		RentDetailsActivity detail = openAd(startOnRentTab("13900000031"), "万达广场地下车位出租");
		assertEquals("13905961234", text(detail, R.id.phone));
		assertEquals("联系人：林先生", text(detail, R.id.name));
		click(detail, R.id.phone_ll);
		// The phone row starts a dial intent with the owner's number; it does not place the call.
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13905961234", dial.getDataString());

		click(detail, R.id.comment_ll);
		RentCommentActivity write = next(detail, RentCommentActivity.class);
		click(write, R.id.activity_rent_feedback_submit_btn);
		// An empty comment is refused with a toast; the submit succeeds only once text is entered,
		// and then the activity finishes.
		assertEquals("请先添加评论内容！", toast());
		tv(write, R.id.activity_rent_feedback_et).setText("车位很宽好停车");
		click(write, R.id.activity_rent_feedback_submit_btn);
		assertEquals("评论成功！", toast());
		assertEquals(true, write.isFinishing());
		assertEquals("13900000031", Backend.str(backend.state.find(stubs.server.RentServices.COMMENTS, "content", "车位很宽好停车"), "mobile"));
		assertEquals("用户评论(12)", text(detail, R.id.comment_datas_number)); // event_rent_comment reloads it
		assertEquals("车位很宽好停车", text((ListView) detail.findViewById(R.id.comment_lsv), 0, R.id.item_rent_comment));
	}
}
