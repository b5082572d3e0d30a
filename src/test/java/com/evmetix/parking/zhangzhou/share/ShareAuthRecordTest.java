/*
 * Three Robolectric scenarios for car authentication and the reservation records reached from the
 * fee tab. Each one seeds the stub backend through ShareRun's customer, book or start before the
 * app starts. The first books at a parking that requires authentication. The first order attempt
 * leads to the authentication screen, a second attempt is refused while review is pending, and
 * after ShareServices.approveCar the order succeeds. The other two seed two bookings for one car,
 * mark the car as entered and send the gate push. They then work through the fee tab's list,
 * picking a record by order state with record and reading its first row with row.
 */
package com.evmetix.parking.zhangzhou.share;

import static com.evmetix.parking.zhangzhou.AppRun.*;
import static com.evmetix.parking.zhangzhou.share.ShareRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import com.evmetix.parking.zhangzhou.AppRun;
import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.entities.Trace87202013;
import com.evmetix.parking.zhangzhou.ui.my.carplaceorder.CarAuthenticationActivity;
import com.evmetix.parking.zhangzhou.ui.my.carplaceorder.CarPalceOrderActivity;
import com.evmetix.parking.zhangzhou.ui.my.carplaceorder.EntryRecordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Backend;
import stubs.server.FeeServices;
import stubs.server.ShareServices;

@RunWith(RobolectricTestRunner.class)
public class ShareAuthRecordTest {

	/** At an online parking the car is authenticated first; once the operator approves, the seat is booked. */
	@Test
	public void carAuthenticatedByTheOperatorBooksAtTheOnlineParking() throws Exception {
		MainActivity main = start("13911110004", "闽E33333", "100.00");
		CarPalceOrderActivity order = openOrder(main, "碧湖公园停车场");
		click(order.findViewById(R.id.btn_order));
		// The confirm dialog must be accepted before the app moves on to the authentication
		// screen.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn));
		CarAuthenticationActivity auth = next(order, CarAuthenticationActivity.class);
		assertEquals("碧湖公园停车场", text(auth, R.id.selected_park));
		((EditText) auth.findViewById(R.id.car_id_value)).setText("张三");
		click(auth.findViewById(R.id.btnPay));
		assertEquals("认证成功", toast());
		// back hands the finished authentication screen's result to the order screen, which must
		// happen before ordering again.
		back(order, auth);
		click(order.findViewById(R.id.btn_order));
		// The car is now under review, so a second order attempt is refused instead of booking.
		assertEquals("此车辆在认证中", toast());

		ShareServices.approveCar(backend.state, "ZZP0007", "闽E33333");
		// The order screen is opened anew so that it loads after the approval, this time showing
		// seat A01.
		order = openOrder(main, "碧湖公园停车场");
		assertEquals("A01", text(order, R.id.tv_carplacenumber));
		click(order.findViewById(R.id.btn_order));
		assertEquals("车位预订成功", toast());
	}

	/** From the fee tab, a reservation is cancelled before entering; after entering, "can't park" is reported with a photo. */
	@Test
	public void reservationRecordCancelsAndReportsCantPark() throws Exception {
		JsonObject user = customer("13911110005", "闽E44444", "100.00");
		// Both bookings use the same car and parking. After carEnters, the fee list is expected to
		// hold one record in state "31" and one in "33", and the "31" one is the first booking,
		// cancelled to "32" below.
		JsonObject reserved = book(user, "闽E44444", "ZZP0008", "B01");
		JsonObject entered = book(user, "闽E44444", "ZZP0008", "B02");
		FeeServices.carEnters(backend.state, "ZZP0008", "闽E44444");
		MainActivity main = AppRun.start();
		// The gate push is sent and settled before the fee tab is opened, so the tab is shown
		// after the push has been handled.
		carInOutPush();
		click(main.findViewById(R.id.main_bottom_parking_fee_lay));

		// Opens the record for the booking that is still in state "31", the one not yet entered.
		EntryRecordActivity record = record(main, "31");
		View row = row(record);
		click(row.findViewById(R.id.goto_park_position));
		// Only the class name of the started navigation activity is checked; the activity itself
		// is never created.
		assertTrue(shadowOf(record).getNextStartedActivity().getComponent().getClassName().endsWith("NaviActivity"));
		click(row.findViewById(R.id.cancel_order));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn));
		assertEquals("取消订单成功", toast());
		// A successful cancel also finishes the record screen.
		assertTrue(record.isFinishing());
		assertEquals("32", Backend.str(reserved, "orderstate"));

		record = record(main, "33");
		click(row(record).findViewById(R.id.can_not_parking));
		// withText searches the dialog's whole view tree depth-first for a view with exactly this
		// text, and that view is clicked to pick the reason.
		click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "车位被占"));
		// The report dialog lives in a fragment tagged with the reason's text, so the tag must
		// match the text clicked above.
		Dialog report = ((DialogFragment) record.getFragmentManager().findFragmentByTag("车位被占")).getDialog();
		click(report.findViewById(R.id.pubimageunit));
		// The first camera launch is answered with RESULT_CANCELED and no data, so the dialog
		// still has no photo and the next confirm must be refused.
		shadowOf(record).receiveResult(shadowOf(record).getNextStartedActivity(), Activity.RESULT_CANCELED, null); // camera backed out of
		click(report.findViewById(R.id.sure_btn));
		assertEquals("请先上传相关图片", toast());
		click(report.findViewById(R.id.pubimageunit));
		Intent camera = shadowOf(record).getNextStartedActivity();
		// picture copies a drawable PNG to the path the camera intent named in EXTRA_OUTPUT, as if
		// the camera had saved a photo there.
		picture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		click(report.findViewById(R.id.sure_btn));
		untilSent("81706001");
		// This can't-park report is expected to go out with type "4"; the overtime complaint in
		// ShareOfferTest uses "5".
		assertEquals("4", Backend.str(last("81706001"), "type"));
		String photo = Backend.str(last("81706001"), "photo_url");
		// With the stub OSS prefix stripped, the photo URL must be a key of ossFiles, which shows
		// the picture was uploaded before the report was sent.
		assertTrue(backend.state.ossFiles.containsKey(photo.replace("http://parking-oss.example:81/oss/files/", "")));
		assertTrue(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "感谢您的反馈") != null);
	}

	/** A reservation cancelled on the fee tab leaves it; a reported record, opened again, shows the report in hand. */
	@Test
	public void cancelledReservationLeavesTheFeeTabAndAReportStaysInHand() throws Exception {
		JsonObject user = customer("13911110010", "闽E66666", "100.00");
		book(user, "闽E66666", "ZZP0008", "B01");
		book(user, "闽E66666", "ZZP0008", "B02");
		FeeServices.carEnters(backend.state, "ZZP0008", "闽E66666");
		MainActivity main = AppRun.start();
		carInOutPush();
		click(main.findViewById(R.id.main_bottom_parking_fee_lay));
		ListView fees = (ListView) main.findViewById(R.id.fragment_main_fee_list);
		// This relies on the list order: position 1 is expected to be the booking that has not
		// been entered yet.
		assertEquals("31", ((Trace87202013) fees.getAdapter().getItem(1)).getOrderstate());
		// getView with no recycled view builds a fresh row for position 1, and its parking button
		// is clicked directly.
		click(fees.getAdapter().getView(1, null, fees).findViewById(R.id.item_main_fee_parking_btn));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn));
		assertEquals("取消订单成功", toast());
		// Once cancelled, the reservation leaves the list and only the entered record remains.
		assertEquals(1, fees.getAdapter().getCount());

		EntryRecordActivity record = record(main, "33");
		click(row(record).findViewById(R.id.can_not_parking));
		click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "车位被占"));
		Dialog report = ((DialogFragment) record.getFragmentManager().findFragmentByTag("车位被占")).getDialog();
		click(report.findViewById(R.id.pubimageunit));
		picture(((Uri) shadowOf(record).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		click(report.findViewById(R.id.sure_btn));
		untilSent("81706001");
		// The record is opened again so that the row is built from the state reloaded after the
		// report: the tips show and the can't-park button is gone.
		View reported = row(record(main, "33"));
		assertEquals(View.VISIBLE, reported.findViewById(R.id.tips).getVisibility());
		assertEquals(View.GONE, reported.findViewById(R.id.can_not_parking).getVisibility());
	}

	/**
	 * Scans the fee list in adapter order and opens the first trace whose order state matches. If
	 * none matches, it throws AssertionError instead of returning null.
	 */
	static EntryRecordActivity record(MainActivity main, String orderstate) {
		ListView fees = (ListView) main.findViewById(R.id.fragment_main_fee_list);
		for (int i = 0; i < fees.getAdapter().getCount(); i++) {
			if (orderstate.equals(((Trace87202013) fees.getAdapter().getItem(i)).getOrderstate())) {
				clickRow(fees, i);
				return next(main, EntryRecordActivity.class);
			}
		}
		throw new AssertionError("no trace in state " + orderstate);
	}

	/**
	 * Builds position 0 of the record list through the adapter with no recycled view; every caller
	 * acts on that first record only.
	 */
	static View row(EntryRecordActivity record) {
		ListView rows = (ListView) record.findViewById(R.id.lvEntryRecord);
		return rows.getAdapter().getView(0, null, rows);
	}
}
