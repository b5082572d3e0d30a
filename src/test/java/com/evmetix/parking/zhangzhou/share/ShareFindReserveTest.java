/*
 * Four Robolectric scenarios for finding a shared parking and reserving a seat. Each one starts
 * from ShareRun.start, which seeds a customer, an optional car and a wallet balance, and places
 * the device near the seeded parkings. The scenarios cover the share tab's list and map toggle, a
 * full booking that ends on the fee tab, and the reservation's refusals for low balance and for a
 * leave time outside the seat's window. The last scenario recharges from the order screen's notice
 * and books on that same screen without reopening it.
 */
package com.evmetix.parking.zhangzhou.share;

import static com.evmetix.parking.zhangzhou.AppRun.*;
import static com.evmetix.parking.zhangzhou.share.ShareRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;

import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.entities.ParkInfo85101004;
import com.evmetix.parking.zhangzhou.ui.my.MyAccountRechargeActivity;
import com.evmetix.parking.zhangzhou.ui.my.carplaceorder.CarPalceOrderActivity;
import com.evmetix.parking.zhangzhou.ui.my.carplaceorder.SelectParkingActivity;
import com.evmetix.parking.zhangzhou.ui.my.carplaceorder.SelectVehicleActivity;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.ShareFragment;
import com.evmetix.parking.zhangzhou.widget.imagepreview.ImagePreviewActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Backend;
import stubs.server.State;

@RunWith(RobolectricTestRunner.class)
public class ShareFindReserveTest {

	/** The share tab lists the parkings near the device, toggles to the map, and a row opens the reservation. */
	@Test
	public void shareTabListsParkingsAndOpensTheReservation() throws Exception {
		// No car is seeded and the balance is "0.00"; this test only browses.
		MainActivity main = start("13911110001", null, "0.00");
		click(main.findViewById(R.id.main_bottom_parking_news_lay));
		View share = fragment(main, ShareFragment.class).getView();
		ListView list = (ListView) share.findViewById(R.id.map_share_lsv);
		assertEquals("碧湖公园停车场", ((ParkInfo85101004) list.getAdapter().getItem(0)).getName());
		// The list is ordered by the simulated location that customer sets, which puts this
		// parking first and at least five within reach.
		assertTrue(list.getAdapter().getCount() >= 5);

		// The same button switches the tab between its two contents: the map becomes visible and
		// the list is hidden.
		click(share.findViewById(R.id.collet_parking));
		assertEquals(View.VISIBLE, share.findViewById(R.id.view_share_map_content).getVisibility());
		assertEquals(View.GONE, share.findViewById(R.id.view_share_list_content).getVisibility());

		click(list.getAdapter().getView(0, null, list).findViewById(R.id.root_fragment_share_rl));
		CarPalceOrderActivity order = next(main, CarPalceOrderActivity.class);
		assertEquals("碧湖公园停车场", text(order, R.id.tv_parkname));
	}

	/** Seat map, leave time, seat and car picked, booked; the app turns to the fee tab, which lists it. */
	@Test
	public void reserveASeatAndTheFeeTabListsIt() throws Exception {
		MainActivity main = start("13911110002", "闽E12345", "100.00");
		CarPalceOrderActivity order = openOrder(main, "龙文万达广场地下停车场");
		assertEquals("闽E12345", text(order, R.id.tv_carid));
		assertEquals("B01", text(order, R.id.tv_carplacenumber));
		// With a balance of "100.00", the recharge notice stays hidden.
		assertEquals(View.GONE, order.findViewById(R.id.recharge_notice_rl).getVisibility());

		click(order.findViewById(R.id.tv_lookcarplace));
		// The seat picture preview holds a single image.
		assertEquals("1/1", text(next(order, ImagePreviewActivity.class), R.id.indicator));

		click(order.findViewById(R.id.tv_outtime));
		// The time picker is a support DialogFragment tagged "1"; clicking tv_define accepts the
		// time it offers.
		click(((DialogFragment) order.getSupportFragmentManager().findFragmentByTag("1")).getDialog()
				.findViewById(R.id.tv_define));

		click(order.findViewById(R.id.tv_selectcarplace));
		SelectParkingActivity seats = next(order, SelectParkingActivity.class);
		ExpandableListView groups = (ExpandableListView) seats.findViewById(R.id.expandableListView);
		groups.expandGroup(1);
		// With only group 1 expanded, flat position 0 is group 0, 1 is group 1, 2 is its first
		// child and 3 is its second child, which the assertion below expects to be seat B02.
		clickRow(groups, 3);
		back(order, seats);
		assertEquals("B02", text(order, R.id.tv_carplacenumber));

		click(order.findViewById(R.id.tv_carid));
		SelectVehicleActivity cars = next(order, SelectVehicleActivity.class);
		// Picks the customer's only car, the one seeded by start.
		clickRow((ListView) cars.findViewById(R.id.select_lsv), 0);
		back(order, cars);

		click(order.findViewById(R.id.btn_order));
		assertEquals("车位预订成功", toast());
		assertTrue(order.isFinishing());
		// After booking, the order screen finishes and the main screen's fee tab is selected.
		assertTrue(main.findViewById(R.id.main_bottom_parking_fee_lay).isSelected());
		JsonObject trace = backend.state.find(State.TRACES, "seat_code", "B02");
		// The booking is stored as trace type "3" in order state "31", and it is the only entry on
		// the fee list.
		assertEquals("3", Backend.str(trace, "tracetype"));
		assertEquals("31", Backend.str(trace, "orderstate"));
		assertEquals(1, ((ListView) main.findViewById(R.id.fragment_main_fee_list)).getAdapter().getCount());
	}

	/** The reservation's own checks: a balance not above the parking's margin, a leave time outside the seat's window. */
	@Test
	public void reservationRefusesTooLittleBalanceAndALeaveTimeOutsideTheWindow() throws Exception {
		MainActivity main = start("13911110003", "闽E22222", "0.00");
		CarPalceOrderActivity order = openOrder(main, "龙文万达广场地下停车场");
		// With a "0.00" balance, the notice is visible and the order button is refused.
		assertEquals(View.VISIBLE, order.findViewById(R.id.recharge_notice_rl).getVisibility());
		click(order.findViewById(R.id.btn_order));
		assertEquals("余额不足", toast());

		order = openOrder(main, "碧湖公园停车场");
		click(order.findViewById(R.id.tv_selectcarplace));
		SelectParkingActivity seats = next(order, SelectParkingActivity.class);
		ExpandableListView groups = (ExpandableListView) seats.findViewById(R.id.expandableListView);
		groups.expandGroup(1);
		// The same flat position as in the booking test, at another parking, picks a seat whose
		// window the leave time falls outside. The selection is refused and the seat screen stays
		// open.
		clickRow(groups, 3);
		assertEquals("预约时间小于起始时间，不可选择", toast());
		assertFalse(seats.isFinishing());
	}

	/** A recharge from the reservation's notice ("去充值", pay_success) lifts the block on the open screen. */
	@Test
	public void rechargeFromTheNoticeLetsTheOpenReservationBook() throws Exception {
		MainActivity main = start("13911110010", "闽E66666", "0.00");
		CarPalceOrderActivity order = openOrder(main, "龙文万达广场地下停车场");
		// Declared final so the Callable below can read it.
		final View notice = order.findViewById(R.id.recharge_notice_rl);
		click(order.findViewById(R.id.recharge_money_tv));
		MyAccountRechargeActivity recharge = next(order, MyAccountRechargeActivity.class);
		PayTask.answerPaidForTest(true); // the test's own call: the payer pays
		// The backend flag is set along with the client's answer, before any pay button is
		// clicked.
		Backend.paidForTest = true;
		click(recharge.findViewById(R.id.rb_alipay));
		click(recharge.findViewById(R.id.recharge_pay_ok_bnt));
		// until is given a condition that turns true once the notice hides. Ordering is only tried
		// after that, because until then the screen still counts the low balance.
		until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return notice.getVisibility() == View.GONE;
			}
		});
		// The recharge lifts the block on this same order screen, which is never reopened.
		click(order.findViewById(R.id.btn_order));
		assertEquals("车位预订成功", toast());
	}
}
