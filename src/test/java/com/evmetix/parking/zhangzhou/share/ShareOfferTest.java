/*
 * Five Robolectric scenarios for the owner's side of seat sharing, driven through the "my seats"
 * screen. A test ContentProvider, registered under MediaStore's authority, answers the image
 * selector's queries with paths the test lists. The first scenario uploads two photos, searches a
 * parking, submits, gets rejected and resubmits. The others seed seats directly with
 * ShareRun.seat. One checks which screen each status opens, one sets a one-off and then a weekly
 * rent window before withdrawing the seat, and one reads a rented seat's renter details and files
 * an overtime complaint. That scenario then lets the car leave and checks that the fee reaches the
 * owner's income wallet.
 */
package com.evmetix.parking.zhangzhou.share;

import static com.evmetix.parking.zhangzhou.AppRun.*;
import static com.evmetix.parking.zhangzhou.share.ShareRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.evmetix.parking.zhangzhou.AppRun;
import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.database.SearchShareRecordTable;
import com.evmetix.parking.zhangzhou.ui.my.carplace.AuthenFailedActivity;
import com.evmetix.parking.zhangzhou.ui.my.carplace.AutheningDetailActivity;
import com.evmetix.parking.zhangzhou.ui.my.carplace.MyCarPlaceActivity;
import com.evmetix.parking.zhangzhou.ui.my.carplace.RentingDetailActivity;
import com.evmetix.parking.zhangzhou.ui.my.carplace.WaitRentActivity;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.PublishCarPlaceActivity;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.RentParkSearchActivity;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.RentPicUploadActivity;
import com.evmetix.parking.zhangzhou.widget.imageselector.MultiImageSelectorActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.AccountServices;
import stubs.server.Backend;
import stubs.server.FeeServices;
import stubs.server.ShareServices;
import stubs.server.State;

@RunWith(RobolectricTestRunner.class)
public class ShareOfferTest {

	/** The device's gallery: MediaStore's images (a provider under MediaStore's authority). */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, so the test can fill it before the provider exists and query can read it. Paths
		 * are only ever added here.
		 */
		static final List<String> IMAGES = new ArrayList<String>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : IMAGES) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		// @formatter:off
		@Override public boolean onCreate() { return true; }
		/**
		 * Every URI is reported as a JPEG, and insert, delete and update change nothing.
		 */
		@Override public String getType(Uri uri) { return "image/jpeg"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		// @formatter:on
	}

	/**
	 * The two photos chosen from the gallery, the parking searched, the application uploaded and sent; the
	 * operator rejects it, the reason shows and the seat is submitted again.
	 */
	@Test
	public void offerASeatAndResubmitItAfterARejection() throws Exception {
		// The pictures go under the app's external cache directory, so the test needs no other
		// storage.
		String dir = RuntimeEnvironment.getApplication().getExternalCacheDir() + "/DCIM/";
		Gallery.IMAGES.add(picture(dir + "property.png"));
		Gallery.IMAGES.add(picture(dir + "seat.png"));
		// Registering under MediaStore.AUTHORITY routes MediaStore image queries made inside the
		// app to Gallery.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		MainActivity main = start("13911110006", null, "0.00");
		MyCarPlaceActivity places = mySeats(main);
		click(places.findViewById(R.id.publish_tv));
		PublishCarPlaceActivity publish = next(places, PublishCarPlaceActivity.class);
		click(publish.findViewById(R.id.commit_btn));
		// Submitting with no photos is refused before anything is uploaded.
		assertEquals("请添加车位照、产权证明照片！", toast());

		click(publish.findViewById(R.id.pic_upload_ll));
		RentPicUploadActivity pictures = next(publish, RentPicUploadActivity.class);
		// Slot 0 picks grid item 1 and slot 1 picks grid item 2, so each slot gets a different
		// gallery image and grid item 0 is never chosen.
		for (int slot = 0; slot < 2; slot++) {
			clickRow((AdapterView<?>) pictures.findViewById(R.id.gview), slot);
			MultiImageSelectorActivity selector = next(pictures, MultiImageSelectorActivity.class);
			clickRow((AdapterView<?>) selector.findViewById(R.id.grid), 1 + slot);
			back(pictures, selector);
		}
		click(pictures.findViewById(R.id.tv_short_title));
		back(publish, pictures);
		// The publish screen reports both photos.
		assertEquals("已上传2张照片", text(publish, R.id.pic_show_number));

		click(publish.findViewById(R.id.park_name_ll));
		RentParkSearchActivity search = next(publish, RentParkSearchActivity.class);
		((EditText) search.findViewById(R.id.view_search_input)).setText("碧湖");
		// Settling after typing lets the search results load before the first result is clicked.
		AppRun.settle();
		clickRow((ListView) search.findViewById(R.id.searhc_all_record_list), 0);
		back(publish, search);
		assertEquals("龙文区-碧湖公园停车场", text(publish, R.id.park_name));
		// The chosen parking is kept as exactly one search record in the local table.
		assertEquals(1, SearchShareRecordTable.getInstance().getAllRecord().size());

		((EditText) publish.findViewById(R.id.park_number)).setText("A08");
		((EditText) publish.findViewById(R.id.person_name)).setText("李四");
		click(publish.findViewById(R.id.commit_btn));
		untilSent("83601011");
		assertEquals("提交认证成功！", toast());
		JsonObject applied = backend.state.find(State.SHARED_SEATS, "seat_share_code", "A08");
		// The application is stored in state "1", its photo URL points into the stub OSS, and
		// exactly the two chosen photos were uploaded.
		assertEquals("1", Backend.str(applied, "seat_status"));
		assertTrue(Backend.str(applied, "url2").startsWith("http://parking-oss.example:81/oss/files/"));
		assertEquals(2, backend.state.ossFiles.size());

		// The operator's rejection reason is stored with the seat and shown on the
		// failed-authentication screen.
		ShareServices.rejectSeat(backend.state, "ZZP0007", "A08", "产权证明照片不清晰");
		places = mySeats(main);
		clickSeat(places, "A08");
		AuthenFailedActivity failed = next(places, AuthenFailedActivity.class);
		assertEquals("产权证明照片不清晰", text(failed, R.id.auth_ing_tips2));
		click(failed.findViewById(R.id.refresh_authen_btn));
		publish = next(failed, PublishCarPlaceActivity.class);
		// The resubmission form comes back filled with the rejected seat's code.
		assertEquals("A08", text(publish, R.id.park_number));
		click(publish.findViewById(R.id.commit_btn));
		// Resubmitting uses a different service id from the first submission and brings the same
		// stored row back to status "1".
		untilSent("83601048");
		assertEquals("1", Backend.str(applied, "seat_status"));
	}

	/** My seats open the screen of their status. */
	@Test
	public void mySeatsOpenTheScreenOfTheirStatus() throws Exception {
		JsonObject me = customer("13911110007", null, "0.00");
		// Indexed by status minus one: 1 opens the in-review screen, 2 and 3 open the
		// waiting-for-rent screen, 4 the renting screen and 5 the failed screen.
		Class<?>[] screens = { AutheningDetailActivity.class, WaitRentActivity.class, WaitRentActivity.class,
				RentingDetailActivity.class, AuthenFailedActivity.class };
		for (int status = 1; status <= 5; status++) {
			// Seeds seats D01 to D05, each with the status matching its number.
			seat(me, "ZZP0008", "龙文万达广场地下停车场", "D0" + status, String.valueOf(status));
		}
		MyCarPlaceActivity places = mySeats(AppRun.start());
		for (int status = 1; status <= 5; status++) {
			// Each click is checked only by the class name of the next started activity; none of
			// these activities is created.
			clickSeat(places, "D0" + status);
			assertEquals(screens[status - 1].getName(),
					shadowOf(places).getNextStartedActivity().getComponent().getClassName());
		}
		// D01 is clicked once more, and this time its screen is created to check the title.
		clickSeat(places, "D01");
		assertEquals("审核中", text(next(places, AutheningDetailActivity.class), R.id.view_common_bar_title));
	}

	/** An approved seat gets its rent window, then the owner withdraws it. */
	@Test
	public void rentWindowIsSetThenTheSeatWithdrawn() throws Exception {
		JsonObject me = customer("13911110008", null, "0.00");
		JsonObject seat = seat(me, "ZZP0008", "龙文万达广场地下停车场", "E01", "2");
		MyCarPlaceActivity places = mySeats(AppRun.start());
		clickSeat(places, "E01");
		WaitRentActivity window = next(places, WaitRentActivity.class);
		click(window.findViewById(R.id.rent_start_time));
		// The picker's offered start time is accepted as it is.
		click(((android.support.v4.app.DialogFragment) window.getSupportFragmentManager().findFragmentByTag("1"))
				.getDialog().findViewById(R.id.tv_define));
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		((TextView) window.findViewById(R.id.rent_end_time))
				.setText(String.format("%02d月%02d日23:30", tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH)));
		click(window.findViewById(R.id.sure_btn));
		assertEquals("设置时间成功", toast());
		// Setting the window moves the seat from status "2" to "3", and the end time is stored
		// with 23:30:00 as its last digits.
		assertEquals("3", Backend.str(seat, "seat_status"));
		assertTrue(Backend.str(seat, "end_time").endsWith("233000"));

		clickSeat(places, "E01");
		window = next(places, WaitRentActivity.class);
		assertEquals("待租用", text(window, R.id.view_common_bar_title));
		((TextView) window.findViewById(R.id.rent_type)).setText("重复");
		((TextView) window.findViewById(R.id.park_rent_time)).setText("周三"); // one weekday, no comma
		((TextView) window.findViewById(R.id.rent_start_time)).setText("09:00");
		((TextView) window.findViewById(R.id.rent_end_time)).setText("18:00");
		click(window.findViewById(R.id.sure_btn));
		assertEquals("设置时间成功", toast());
		// A weekly window on "周三" alone is stored as the day list "3".
		assertEquals("3", Backend.str(seat, "share_day_array"));
		clickSeat(places, "E01");
		window = next(places, WaitRentActivity.class);
		click(window.findViewById(R.id.not_rent));
		// The withdrawal is confirmed in a popup window, not a dialog, so it is found through the
		// application's latest popup.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_sure));
		assertEquals("设置不在出租成功", toast());
		// Withdrawing stores share_state "5" and returns the seat to status "2", as before a
		// window was set.
		assertEquals("5", Backend.str(seat, "share_state"));
		assertEquals("2", Backend.str(seat, "seat_status"));
	}

	/** The rented seat shows its renter (masked), times and income; an overtime complaint is sent with a photo. */
	@Test
	public void rentedSeatShowsTheRenterAndTakesAnOvertimeComplaint() throws Exception {
		JsonObject me = customer("13911110009", null, "0.00");
		seat(me, "ZZP0008", "龙文万达广场地下停车场", "F01", "3");
		JsonObject renter = AccountServices.addCustomer(backend.state, "13922220001", "pwd", "租用人");
		// The renter's wallet is funded so that book, which must succeed, is not refused for
		// balance.
		backend.state.find(State.WALLETS, "cust_id", Backend.str(renter, "cust_id")).addProperty("fundavl", "100.00");
		JsonObject trace = book(renter, "闽E55555", "ZZP0008", "F01");
		// The car entered three hours ago.
		FeeServices.carEnters(backend.state, "ZZP0008", "闽E55555", System.currentTimeMillis() - 3 * 3600000L);
		// The trace's expected leave time is set to one hour ago, so the stay is already overdue.
		trace.addProperty("be_outtime", hoursFromNow(-1));
		MyCarPlaceActivity places = mySeats(AppRun.start());
		clickSeat(places, "F01");
		RentingDetailActivity renting = next(places, RentingDetailActivity.class);
		// The renter's phone shows only its first three and last four digits.
		assertEquals("139****0001", text(renting, R.id.vtvTelephone));
		// The plate is masked down to its first three characters and its last one, followed by the
		// renter's rent count.
		assertEquals("闽E5***5    共租用1次", text(renting, R.id.vtvCarid));
		assertEquals("10.00元", text(renting, R.id.incom_value));

		click(renting.findViewById(R.id.vtv_evi));
		// The complaint dialog lives in a fragment tagged with its title.
		android.app.Dialog report = ((DialogFragment) renting.getFragmentManager().findFragmentByTag("超时停车取证投诉")).getDialog();
		click(report.findViewById(R.id.pubimageunit));
		picture(((Uri) shadowOf((Activity) renting).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		((EditText) report.findViewById(R.id.no_parking_question)).setText("超过离场时间两小时未离开");
		click(report.findViewById(R.id.sure_btn));
		untilSent("81706001");
		assertEquals("5", Backend.str(last("81706001"), "type"));
		// The complaint goes out with type "5" and names the renter's trace as its object.
		assertEquals(Backend.str(trace, "id"), Backend.str(last("81706001"), "obj_id"));
		assertEquals("反馈成功", toast());

		// the car leaves at the gate: the renter pays from the balance, the owner's income grows by the fee
		String fee = Backend.str(FeeServices.carLeaves(backend.state, "ZZP0008", "闽E55555"), "chargeamt");
		// carLeaves returns the charge as a string. The owner's income wallet is expected to hold
		// exactly that amount, which means it held nothing before this fee.
		assertTrue(Double.parseDouble(fee) > 0);
		assertEquals(fee, Backend.str(FeeServices.wallet(backend.state, Backend.str(me, "cust_id"), FeeServices.INCOME), "fundavl"));
	}
}
