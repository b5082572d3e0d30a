/*
 * Robolectric tests that drive the fee, payment, history and rating screens against a backend
 * whose state each test seeds and then reads back. Each test creates a customer and car entries
 * through FeeRun, opens a tab of MainActivity and moves through the screens with the AppRun
 * helpers. A child screen exists only once the click that starts it has run, because next builds
 * it from the intent its parent started. After acting, a test checks views and toasts, and also
 * the backend's MESSAGES, TRACES, PAY_ORDERS and COMMENTS tables, so both what the app shows and
 * what it sent are verified.
 */
package com.evmetix.parking.zhangzhou.fee;

import static com.evmetix.parking.zhangzhou.AppRun.*;
import static com.evmetix.parking.zhangzhou.fee.FeeRun.PARK;
import static com.evmetix.parking.zhangzhou.fee.FeeRun.backend;
import static com.evmetix.parking.zhangzhou.fee.FeeRun.customer;
import static com.evmetix.parking.zhangzhou.fee.FeeRun.drag;
import static com.evmetix.parking.zhangzhou.fee.FeeRun.entered;
import static com.evmetix.parking.zhangzhou.fee.FeeRun.shown;
import static com.evmetix.parking.zhangzhou.fee.FeeRun.startOnTab;
import static com.evmetix.parking.zhangzhou.fee.FeeRun.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.evmetix.parking.zhangzhou.AppRun;
import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.ui.my.MyAccountRechargeActivity;
import com.evmetix.parking.zhangzhou.ui.my.CarParkRecordedListFragment;
import com.evmetix.parking.zhangzhou.ui.my.MyCarParkingReCordActivity;
import com.evmetix.parking.zhangzhou.ui.my.MyLoginActivity;
import com.evmetix.parking.zhangzhou.ui.my.ParkingHistoryDetailsActivity;
import com.evmetix.parking.zhangzhou.ui.parkingfee.ParkingFeeDetailActivity;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;
import com.evmetix.parking.zhangzhou.widget.imagepreview.ImagePreviewActivity;
import com.evmetix.parking.zhangzhou.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.unionpay.UnionPay;

import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Backend;
import stubs.server.FeeServices;
import stubs.server.State;

/** Current sessions, the fee and its payment (balance, third parties), parking history and rating. */
@RunWith(RobolectricTestRunner.class)
public class FeeTest {

	@Test
	public void feeTabLoggedOutLeadsToLogin() throws Exception {
		// The backend is assigned and the statics reset before the tab starts, so the tab starts
		// against a backend where no customer has been created.
		backend = AppRun.backend();
		FeeRun.resetStatics();
		MainActivity main = startOnTab(R.id.main_bottom_parking_fee_lay);
		// With nobody logged in, the fee tab shows only the no-data view, and a click on it must
		// lead to login rather than to any fee screen.
		assertTrue(shown(main, R.id.fragment_main_fee_no_data));
		click(main, R.id.fragment_main_fee_no_data);
		// getNextStartedActivity takes the next queued intent off the activity's queue, so each
		// intent is read only once.
		assertEquals(MyLoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void currentSessionsFollowTheGate() throws Exception {
		// The last argument is the starting balance; it is 0 here because this test never pays and
		// only watches the list appear and disappear.
		String custId = customer("13900000011", "闽E11111", 0);
		MainActivity main = FeeRun.feeTab();
		assertTrue(shown(main, R.id.fragment_main_no_record)); // 暂无进场记录

		// The tab was loaded before this entry, so the entry shows only after the pull-to-refresh
		// drag below.
		entered("闽E11111", PARK, 30);
		drag(main.findViewById(R.id.fragment_main_fee_pulllist), 400);
		ListView list = (ListView) main.findViewById(R.id.fragment_main_fee_list);
		assertTrue(shown(main, R.id.fragment_main_fee_list));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("芗城区政府停车场", text(main, R.id.item_main_fee_parking_name));
		// The entry also leaves a message for this customer; only its messagetype is checked.
		assertEquals("1", Backend.str(backend.state.find(State.MESSAGES, "cust_id", custId), "messagetype"));

		// The same open stay must also be listed in the "my" tab's parking record screen, not only
		// on the fee tab.
		click(main, R.id.main_bottom_my_lay);
		click(main, R.id.fragment_my_parkrecord_rl);
		MyCarParkingReCordActivity record = next(main, MyCarParkingReCordActivity.class);
		assertEquals(1, ((ListView) record.findViewById(R.id.my_park_recording_lsv)).getAdapter().getCount());

		// The drag refreshes the list after the car leaves; the test checks that the empty view
		// shows and that the list is hidden, so neither stale state can pass.
		FeeServices.carLeaves(backend.state, PARK, "闽E11111");
		drag(main.findViewById(R.id.fragment_main_fee_pulllist), 400);
		assertTrue(shown(main, R.id.fragment_main_no_record));
		assertFalse(shown(main, R.id.fragment_main_fee_list));
	}

	@Test
	public void payByBalanceShowsThePaidOrderAndItsExitCode() throws Exception {
		// With a starting balance of 20, paying the 10.00 fee leaves the 10.00 fundavl that is
		// asserted below.
		String custId = customer("13900000012", "闽E22222", 20);
		// Worked: 90 minutes is 2 started hours, and 2 × 5 gives the 10.00元 shown on the detail.
		JsonObject trace = entered("闽E22222", PARK, 90); // 2 started hours at 5 元
		MainActivity main = FeeRun.feeTab();
		clickRow((ListView) main.findViewById(R.id.fragment_main_fee_list), 0);
		ParkingFeeDetailActivity detail = next(main, ParkingFeeDetailActivity.class);
		assertEquals("10.00元", text(detail, R.id.parking_fee_detail_pay_money));
		// The balance option is offered only because the balance of 20 covers the fee of 10.
		assertTrue(shown(detail, R.id.parking_fee_detail_balance));

		// The entry photo opens the preview, with the trace's inphoto first in the preview list.
		click(detail, R.id.parking_fee_detail_inphoto_rl);
		Intent preview = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(Backend.str(trace, "inphoto"), preview.getStringArrayListExtra(AppUtil.EXTRA_PREVIEW_LIST).get(0));

		click(detail, R.id.parking_fee_detail_balance);
		click(detail, R.id.parking_fee_detail_pay_online);
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("10.00", Backend.str(FeeRun.wallet(custId), "fundavl"));
		assertEquals("10.00元", text(detail, R.id.parking_fee_detail_pay_cash));
		// Paying adds a second message for the customer, and the messagetype of the one at index 1
		// is checked.
		assertEquals("8", Backend.str(backend.state.findAll(State.MESSAGES, "cust_id", custId).get(1), "messagetype"));

		// The exit code is checked by decoding the QR bitmap the dialog shows, so what is tested
		// is the code a gate would scan.
		click(detail, R.id.parking_fee_detail_carcode);
		ImageView code = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.carcode_img);
		Bitmap qr = ((BitmapDrawable) code.getDrawable()).getBitmap();
		// getPixels fills one int per pixel, row after row, which is the layout RGBLuminanceSource
		// expects.
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// PURE_BARCODE tells ZXing that the image holds only the code, so the reader does not have
		// to locate it.
		String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, (Object) Boolean.TRUE)).getText();
		// The trace is read again from state, so serialno and ordertime are the values stored
		// after paying.
		JsonObject paid = backend.state.find(State.TRACES, "id", Backend.str(trace, "id"));
		// startsWith leaves the sign value unchecked; the decoded content is the failure message,
		// so a mismatch shows what was read.
		assertTrue(content, content.startsWith("inserialno=" + Backend.str(paid, "serialno") + "&pay_datetime="
				+ Backend.str(paid, "ordertime") + "&pay_amt=10.00&park_code=" + PARK + "&sign="));
	}

	@Test
	public void lowBalanceOffersRechargeAndAShortStayLeavesFree() throws Exception {
		// With a balance of 0, the 90-minute car's 10 元 cannot come from the balance.
		String custId = customer("13900000013", "闽E33333", 0);
		// The second plate is bound to the same customer, so both cars are listed on the same fee
		// tab.
		FeeRun.bindPlate(custId, "闽E33334");
		entered("闽E33333", PARK, 90);
		// A 5-minute stay has no fee, and its detail is checked below.
		entered("闽E33334", PARK, 5);
		MainActivity main = FeeRun.feeTab();
		ListView list = (ListView) main.findViewById(R.id.fragment_main_fee_list);

		clickRow(list, 1); // newest first: the car in for 90 minutes is second
		ParkingFeeDetailActivity low = next(main, ParkingFeeDetailActivity.class);
		// Without enough balance, the balance option is hidden and a recharge notice is shown; its
		// button opens recharge.
		assertFalse(shown(low, R.id.parking_fee_detail_balance));
		assertTrue(shown(low, R.id.parking_fee_detail_pay_notice_topay_rl));
		click(low, R.id.parking_fee_detail_pay_notice_topay);
		assertEquals(MyAccountRechargeActivity.class.getName(),
				shadowOf(low).getNextStartedActivity().getComponent().getClassName());

		// The same list from main opens a second detail; next reads the intent this click started.
		clickRow(list, 0);
		ParkingFeeDetailActivity free = next(main, ParkingFeeDetailActivity.class);
		assertEquals("该停车暂未产生停车费用，可免费出场", text(free, R.id.parking_fee_detail_pay_notice));
		// A free stay hides the whole pay layout but still offers the exit code.
		assertFalse(shown(free, R.id.parking_fee_detail_pay_ly));
		assertTrue(shown(free, R.id.parking_fee_detail_carcode));
	}

	@Test
	public void alipayAndWeChatAnswerUnpaid() throws Exception {
		// The balance stays 0 throughout, which is how the final fundavl of 0.00 shows that no
		// money moved.
		String custId = customer("13900000014", "闽E44444", 0);
		JsonObject trace = entered("闽E44444", PARK, 90);
		MainActivity main = FeeRun.feeTab();
		clickRow((ListView) main.findViewById(R.id.fragment_main_fee_list), 0);
		ParkingFeeDetailActivity detail = next(main, ParkingFeeDetailActivity.class);

		click(detail, R.id.parking_fee_detail_pay_online); // too little balance: Alipay is chosen
		toastSays("支付失败");

		click(detail, R.id.parking_fee_detail_wxpay);
		click(detail, R.id.parking_fee_detail_pay_online);
		// The WeChat answer comes back as an intent to WXPayEntryActivity, and the test builds
		// that activity from it.
		Intent answer = FeeRun.startedBy(detail);
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		// Clearing the toasts means the check that follows can only see a toast raised by the
		// entry activity.
		ShadowToast.reset();
		// The entry activity handles the answer and finishes at once.
		assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
		toastSays("支付失败！"); // wx_recharge_fail

		// Both attempts left an order with status "0". The trace's tradeorderid and the wallet are
		// unchanged, so neither channel recorded a payment.
		assertEquals(2, backend.state.findAll(State.PAY_ORDERS, "status", "0").size());
		assertEquals("0", Backend.str(backend.state.find(State.TRACES, "id", Backend.str(trace, "id")), "tradeorderid"));
		assertEquals("0.00", Backend.str(FeeRun.wallet(custId), "fundavl"));
	}

	@Test
	public void unionPayReturnsThroughTheAppSchemaUnpaidThenPaid() throws Exception {
		customer("13900000016", "闽E66666", 0);
		// Worked: 150 minutes is 3 started hours, and 3 × 5 gives the 15.00元 asserted after
		// paying.
		JsonObject trace = entered("闽E66666", PARK, 150); // 3 started hours at 5 元
		MainActivity main = FeeRun.feeTab();
		// Checks that UNION_PAY_THREE_URL begins with Backend.API before the test relies on the
		// bank's return below.
		assertTrue(HttpRequestClient.UNION_PAY_THREE_URL.startsWith(Backend.API));
		clickRow((ListView) main.findViewById(R.id.fragment_main_fee_list), 0);
		ParkingFeeDetailActivity detail = next(main, ParkingFeeDetailActivity.class);
		click(detail, R.id.parking_fee_detail_unionpay);
		click(detail, R.id.parking_fee_detail_pay_online);
		// In the first round the bank returns without payment, and the trace keeps tradeorderid
		// "0".
		FeeRun.bankReturns(detail);
		toastSays("支付失败！"); // unionpay_recharge_fail
		assertEquals("0", Backend.str(backend.state.find(State.TRACES, "id", Backend.str(trace, "id")), "tradeorderid"));

		UnionPay.answerPaidForTest(true); // the test's own call: the payer pays
		// The same pay button is pressed again, so a failed UnionPay round must leave payment
		// possible.
		click(detail, R.id.parking_fee_detail_pay_online);
		FeeRun.bankReturns(detail);
		toastSays("支付成功！");
		// Lets the app finish what the success started before the order table and the screen are
		// read.
		settle();
		assertEquals(1, backend.state.findAll(State.PAY_ORDERS, "status", "1").size());
		assertEquals("15.00元", text(detail, R.id.parking_fee_detail_pay_cash));
		// Once the order is paid, the pay buttons are hidden and the paid amount is shown.
		assertFalse(shown(detail, R.id.parking_fee_detail_pay_button_ly));
	}

	@Test
	public void historyFiltersByMonthAndAnOrderIsRatedOnce() throws Exception {
		String custId = customer("13900000015", "闽E55555", 0);
		// This builds a time at 10 o'clock on day 1 of the previous month, so the first stay falls
		// outside the current month while the second falls inside it.
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.set(Calendar.DAY_OF_MONTH, 1);
		lastMonth.add(Calendar.MONTH, -1);
		lastMonth.set(Calendar.HOUR_OF_DAY, 10);
		long t = lastMonth.getTimeInMillis();
		// Worked: the car enters at t and leaves at t + 120 minutes, a finished two-hour stay last
		// month.
		FeeServices.carEnters(backend.state, PARK, "闽E55555", t);
		FeeServices.carLeaves(backend.state, PARK, "闽E55555", t + 120 * FeeRun.MIN);
		// A second stay this month, at ZZP0003, which is over by the time the list is opened.
		entered("闽E55555", "ZZP0003", 90);
		FeeServices.carLeaves(backend.state, "ZZP0003", "闽E55555");

		MainActivity main = startOnTab(R.id.main_bottom_my_lay);
		click(main, R.id.fragment_my_parkrecord_rl);
		MyCarParkingReCordActivity record = next(main, MyCarParkingReCordActivity.class);
		// Switches to the finished-stays list; by default it shows this month only, hence one row
		// for ZZP0003.
		click(record, R.id.tv_my_car_parked);
		ListView list = (ListView) record.findViewById(R.id.my_park_recorded_lsv);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("九龙公园停车场", text(record, R.id.item_main_fee_parking_name));

		click(record, R.id.my_park_recorded_time_ll);
		PopupWindow months = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Row 1 of the month popup lists only last month's stay at PARK.
		clickRow((ListView) months.getContentView().findViewById(R.id.lv_ff), 1);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("芗城区政府停车场", text(record, R.id.item_main_fee_parking_name));
		// A pull-up asks for more rows, and the single page has none.
		pull((PullToRefreshView) fragment(record, CarParkRecordedListFragment.class).getView().findViewById(R.id.pulltorefresh), true);
		assertEquals("无更多历史停车记录", ShadowToast.getTextOfLatestToast());

		clickRow(list, 0);
		ParkingHistoryDetailsActivity detail = next(record, ParkingHistoryDetailsActivity.class);
		assertTrue(shown(detail, R.id.activity_parking_fee_history_detail_parking_notcomment));
		// Submitting with no text only shows a toast asking for content first.
		click(detail, R.id.activity_parking_fee_history_detail_parking_commmentbtn);
		assertEquals("请先输入评价内容", ShadowToast.getTextOfLatestToast());

		// The number of 87202007 requests is counted now, so exactly one reload can be checked at
		// the end.
		int queries = sent("87202007").size();
		((RatingBar) detail.findViewById(R.id.activity_parking_fee_history_detail_parking_comment_starrb)).setRating(4);
		((EditText) detail.findViewById(R.id.activity_parking_fee_history_detail_parking_comment)).setText("出口好找");
		// Changing the stored trace's iscomment changes how the backend answers the next submit.
		JsonObject order = backend.state.find(State.TRACES, "park_code", PARK);
		order.addProperty("iscomment", "2"); // refused once: a failed submit leaves the button to try again
		click(detail, R.id.activity_parking_fee_history_detail_parking_commmentbtn);
		assertEquals("该订单已评价", ShadowToast.getTextOfLatestToast());
		// After the refusal, the button must still be clickable so that the user can try again.
		assertTrue(detail.findViewById(R.id.activity_parking_fee_history_detail_parking_commmentbtn).isClickable());
		// Set back to "1", the next submit is accepted, and the stored trace then reads "2".
		order.addProperty("iscomment", "1");
		click(detail, R.id.activity_parking_fee_history_detail_parking_commmentbtn);
		assertTrue(ShadowToast.showedToast("评论成功"));
		JsonObject comment = backend.state.find(State.COMMENTS, "cust_id", custId);
		// The float rating 4 is stored as the text "4.0".
		assertEquals("4.0", Backend.str(comment, "score"));
		// comment_objid links the comment to the trace it rates.
		assertEquals("2", Backend.str(backend.state.find(State.TRACES, "id", Backend.str(comment, "comment_objid")), "iscomment"));
		assertEquals(queries + 1, sent("87202007").size()); // comment_message reloads the list
		assertEquals("1", Backend.str(last("87202007"), "pageno")); // from the first page
	}
}
