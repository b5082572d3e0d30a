/*
 * Drives the car screens with the account helpers. A test starts logged in with a stored customer
 * and opens the car list from the My tab. It then opens the add screen, whose plate keyboard
 * dialog shows at once, and types a plate key by key. When the add screen finishes, its result is
 * handed back to the car list by hand, and the backend's cars table is checked against what the
 * list shows. The second test gives the plate to another customer before the app starts, so a
 * second, well-formed submit meets the taken-plate refusal.
 */
package com.evmetix.parking.zhangzhou.account;

import static com.evmetix.parking.zhangzhou.AppRun.*;
import static com.evmetix.parking.zhangzhou.account.AccountRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.widget.ListView;

import com.evmetix.parking.zhangzhou.AppRun;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.ui.my.MyCarManageActivity;
import com.evmetix.parking.zhangzhou.ui.my.MyCarManageAddNewActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.AccountServices;
import stubs.server.State;

/** Cars: bind a plate typed on the plate keyboard, unbind it; a bad plate and another's plate are refused. */
@RunWith(RobolectricTestRunner.class)
public class CarsTest {

	/** Presses the keys labelled with these characters on the plate keyboard the screen shows. */
	static void typeOnPlateKeyboard(String keys) {
		// The keyboard is in the latest dialog, not in the activity, so this works only while the
		// plate keyboard dialog that addScreen checks is still the most recent dialog.
		KeyboardView keyboard = (KeyboardView) ShadowDialog.getLatestDialog().findViewById(R.id.mykeyboardview);
		// The listener is read by reflection through the view's getter, and key codes are fed to
		// it directly, so no touch handling is involved.
		KeyboardView.OnKeyboardActionListener listener = ReflectionHelpers.callInstanceMethod(keyboard,
				"getOnKeyboardActionListener");
		for (char c : keys.toCharArray()) {
			Keyboard.Key pressed = null;
			// Scans every key for a label equal to the character; keys without a label are
			// skipped, and if several match, the last in the keyboard's key order is pressed.
			for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
				if (key.label != null && key.label.toString().equals(String.valueOf(c))) {
					pressed = key;
				}
			}
			// A character with no key fails the test and names the character, rather than failing
			// later on a null key.
			assertNotNull("no key " + c, pressed);
			// Passes the key's first code plus its whole code array, as the keyboard view does for
			// a real press.
			listener.onKey(pressed.codes[0], pressed.codes);
		}
	}

	MyCarManageAddNewActivity addScreen(MyCarManageActivity cars) {
		// Clicking the add row starts the add screen; open builds it from the started Intent.
		MyCarManageAddNewActivity add = open(cars, R.id.activity_my_car_parking_record_add_rl,
				MyCarManageAddNewActivity.class);
		// The plate keyboard must already be showing on arrival, which typeOnPlateKeyboard relies
		// on.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		return add;
	}

	@Test
	public void aPlateTypedOnTheKeyboardIsBoundAndUnbound() throws Exception {
		// storedCustomer followed by the no-argument startOnMyTab is the same logged-in start as
		// startOnMyTab(true); the split leaves room to seed the backend in between, as the second
		// test does.
		storedCustomer();
		MyCarManageActivity cars = open(startOnMyTab(), R.id.fragment_my_carmanage_rl, MyCarManageActivity.class);
		MyCarManageAddNewActivity add = addScreen(cars);
		typeOnPlateKeyboard("闽E12345");
		assertEquals("闽E12345", text(add, R.id.activity_my_car_manage_add_new_number_et));
		click(add, R.id.activity_my_car_manage_add_new_rl);
		assertTrue(add.isFinishing());
		// The add screen reports success through its result code. Results are not delivered
		// between these separately built activities, so the next line hands the code and the
		// result Intent to the car list, and settle lets its reload finish.
		assertEquals(1201, shadowOf(add).getResultCode());
		shadowOf(cars).receiveResult(add.getIntent(), 1201, shadowOf(add).getResultIntent());
		AppRun.settle();
		// The new car is found by its plate and must belong to the logged-in customer.
		JsonObject car = backend.state.find(State.CARS, "car_id", "闽E12345");
		assertEquals(custId(), car.get("cust_id").getAsString());

		ListView list = (ListView) cars.findViewById(R.id.activity_my_car_parking_record__lsv);
		assertEquals("闽E12345", text(row(list, 0), R.id.item_my_car_park_hint_number));
		// Unbinding asks for confirmation; only the dialog's sure button removes the car, and then
		// both the list and the customer's cars in the backend are empty.
		row(list, 0).findViewById(R.id.item_my_car_park_hint_unbind).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.sure_btn).performClick();
		AppRun.settle();
		assertEquals(0, list.getCount());
		assertTrue(backend.state.findAll(State.CARS, "cust_id", custId()).isEmpty());
	}

	@Test
	public void aBadPlateAndAPlateOfAnotherCustomerAreRefused() throws Exception {
		storedCustomer();
		// Another customer owns the plate before the app starts, so this customer's own car list
		// is still empty.
		JsonObject other = AccountServices.addCustomer(backend.state, "13900000009", "pwd", "别人");
		JsonObject taken = new JsonObject();
		taken.addProperty("cust_id", other.get("cust_id").getAsString());
		taken.addProperty("car_id", "闽E12345");
		backend.state.insert(State.CARS, taken);
		MyCarManageActivity cars = open(startOnMyTab(), R.id.fragment_my_carmanage_rl, MyCarManageActivity.class);
		MyCarManageAddNewActivity add = addScreen(cars);

		// Six characters make an incomplete plate, which is refused with the format toast; the
		// next two keys append to the field to make 闽E12345, which is well formed but already
		// taken.
		typeOnPlateKeyboard("闽E123");
		click(add, R.id.activity_my_car_manage_add_new_rl);
		assertTrue(toasted("请输入正确的车牌号"));
		typeOnPlateKeyboard("45");
		click(add, R.id.activity_my_car_manage_add_new_rl);
		assertTrue(toasted("该车牌已被其他用户绑定"));
		// After both refusals the add screen stays open and nothing is bound to this customer.
		assertFalse(add.isFinishing());
		assertTrue(backend.state.findAll(State.CARS, "cust_id", custId()).isEmpty());
	}
}
