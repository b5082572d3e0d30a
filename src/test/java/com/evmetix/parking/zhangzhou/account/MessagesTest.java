/*
 * Seeds one type 1 message and twelve type 9 messages for the stored customer before starting. It
 * then follows the unread count on the My tab through the message types screen into one type's
 * paged list. The types screen shows one row per type with a red dot for unread. Opening type 9
 * marks all its messages read in the backend, which leaves only the type 1 message unread on the
 * My tab.
 */
package com.evmetix.parking.zhangzhou.account;

import static com.evmetix.parking.zhangzhou.AppRun.*;
import static com.evmetix.parking.zhangzhou.account.AccountRun.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;

import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.ui.my.MyMSGActivity;
import com.evmetix.parking.zhangzhou.ui.my.MyMSGListDetailsActivity;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.State;

/** Member messages: one row per type with the unread count, a type marked read, its messages paged. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Test
	public void aTypeOfMessagesIsMarkedReadAndShownPaged() throws Exception {
		storedCustomer();
		backend.state.message(custId(), "1", "车辆进场", "闽E12345 已进入芗城区政府停车场");
		for (int i = 1; i <= 12; i++) {
			backend.state.message(custId(), "9", "系统消息", "系统消息 " + i);
		}
		MainActivity main = startOnMyTab();
		// 13 = 1 + 12 messages, none of them read yet.
		assertEquals("13条未读", text(main, R.id.fragment_my_msg_hint_tv));

		MyMSGActivity types = open(main, R.id.fragment_my_msg_rl, MyMSGActivity.class);
		ListView typeList = (ListView) types.findViewById(R.id.my_msg_lsv);
		assertEquals(2, typeList.getCount());
		View first = row(typeList, 0);
		// Row 0 is type 9, whose latest message, number 12, was inserted last.
		assertEquals("系统消息", text(first, R.id.item_my_msg_title_tv));
		assertEquals("系统消息 12", text(first, R.id.item_my_msg_content_tv));
		assertEquals(View.VISIBLE, first.findViewById(R.id.item_my_msg_red_iv).getVisibility());

		clickRow(typeList, 0);
		MyMSGListDetailsActivity details = next(MyMSGListDetailsActivity.class);
		assertEquals("系统消息", text(details, R.id.view_common_bar_title));
		ListView list = (ListView) details.findViewById(R.id.my_msg_lsv);
		// The first page shows ten messages, newest first; the pull loads the other two, which
		// puts message 1 last at index 11.
		assertEquals(10, list.getCount());
		assertEquals("系统消息 12", text(row(list, 0), R.id.item_my_msg_content_tv));
		pull((PullToRefreshView) details.findViewById(R.id.pulltorefresh), true);
		assertEquals(12, list.getCount());
		assertEquals("系统消息 1", text(row(list, 11), R.id.item_my_msg_content_tv));

		// Opening the type marked every type 9 message read, and the My tab hint drops to the one
		// type 1 message.
		for (JsonObject m : backend.state.findAll(State.MESSAGES, "messagetype", "9")) {
			assertEquals("1", m.get("isread").getAsString());
		}
		assertEquals("1条未读", text(main, R.id.fragment_my_msg_hint_tv));
	}
}
