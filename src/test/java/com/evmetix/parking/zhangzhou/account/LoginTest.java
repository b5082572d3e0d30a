/*
 * Exercises the login screen reached from the logged-out My tab. One SMS code flow both registers
 * a new mobile and logs in a known one. The file also covers logging in again when the session is
 * taken elsewhere, and logging out from settings. loginScreenWithCodeSent leaves the screen with
 * phone, image code and agreement filled and an SMS code requested, and the tests read that code
 * back from the backend state. The checks look at the application's static login flag, its stored
 * user, the shared preferences and the backend tables.
 */
package com.evmetix.parking.zhangzhou.account;

import static com.evmetix.parking.zhangzhou.AppRun.*;
import static com.evmetix.parking.zhangzhou.account.AccountRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import cn.jpush.android.api.JPushInterface;

import com.evmetix.parking.zhangzhou.AppRun;
import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.entities.User;
import com.evmetix.parking.zhangzhou.ui.my.MyLoginActivity;
import com.evmetix.parking.zhangzhou.ui.my.MyMSGActivity;
import com.evmetix.parking.zhangzhou.ui.my.MySetActivity;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.ParkingNewsWebviewActivity;
import com.evmetix.parking.zhangzhou.util.CodeUtil;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AccountServices;
import stubs.server.State;

/** Log in / register with the SMS code, auto login, log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * Set by loginScreenWithCodeSent or by the test itself, so the My tab can be checked after the
	 * login screen or settings have acted.
	 */
	MainActivity main;

	/** My tab -> login screen; the phone and the image code typed, the SMS code asked for, the agreement ticked. */
	MyLoginActivity loginScreenWithCodeSent(String mobile) throws Exception {
		// Starts logged out on a freshly reset backend, so MOBILE has no account unless a test
		// adds one afterwards.
		main = startOnMyTab(false);
		MyLoginActivity login = open(main, R.id.fragment_my_unlogin_rl, MyLoginActivity.class);
		type(login, R.id.my_login_tel_et, mobile);
		// The image code is read from CodeUtil's shared instance, so the typed value matches
		// whatever code it currently holds.
		type(login, R.id.my_login_imgcode_et, CodeUtil.getInstance().getCode());
		// Asking for the code makes the backend record it, and smsCodeSentTo reads it back; the
		// agreement is ticked only after the request.
		click(login, R.id.my_login_getcheckcode_tv);
		((CheckBox) login.findViewById(R.id.my_login_exceptions_cb)).setChecked(true);
		return login;
	}

	static User user() {
		return XaParkingApplication.getInstance().getUser_2();
	}

	@Test
	public void newMobileRegistersWithTheSmsCodeAndLogsIn() throws Exception {
		MyLoginActivity login = loginScreenWithCodeSent(MOBILE);
		String code = AccountServices.smsCodeSentTo(backend.state, MOBILE);
		// Running the main looper for one second moves the code button's countdown by one tick.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒后重新获取", text(login, R.id.my_login_getcheckcode_tv));

		// The agreement link opens a web screen that loads agreement.html under the backend's API
		// root.
		ParkingNewsWebviewActivity agreement = open(login, R.id.my_login_exceptions_tv, ParkingNewsWebviewActivity.class);
		assertEquals(stubs.server.Backend.API + "/page/agreement.html",
				shadowOf((WebView) agreement.findViewById(R.id.competition_news_webview)).getLastLoadedUrl());

		type(login, R.id.my_login_checkcode_et, code);
		click(login, R.id.my_login_bt);
		assertTrue(XaParkingApplication.isLogin);
		// Registration created this users row. The app's user, the stored password, the push
		// registration ID and a live session must all match it, and exactly one wallet is opened
		// for the new customer.
		JsonObject row = backend.state.find(State.USERS, "mobile", MOBILE);
		assertEquals(row.get("cust_id").getAsString(), user().getCustid());
		assertEquals(row.get("pwd").getAsString(), prefs().getString("pass_word", ""));
		assertEquals(JPushInterface.getRegistrationID(login), row.get("push_android_deviceid").getAsString());
		assertEquals(1, backend.state.findAll(State.WALLETS, "cust_id", user().getCustid()).size());
		assertTrue(backend.state.checkSession(user().getCustid(), user().getCust_session()));
		assertTrue(text(main, R.id.fragment_my_name_tv).contains(MOBILE));
	}

	@Test
	public void agreementTickedLastEnablesTheLogin() throws Exception {
		MyLoginActivity login = loginScreenWithCodeSent(MOBILE);
		CheckBox agreement = (CheckBox) login.findViewById(R.id.my_login_exceptions_cb);
		// Unticks the agreement, types the code, then ticks it again, so the login button must
		// become clickable when the agreement is the last thing set, not only when the code is.
		agreement.setChecked(false);
		type(login, R.id.my_login_checkcode_et, AccountServices.smsCodeSentTo(backend.state, MOBILE));
		agreement.setChecked(true);
		assertTrue(login.findViewById(R.id.my_login_bt).isClickable());
		click(login, R.id.my_login_bt);
		assertTrue(XaParkingApplication.isLogin);
	}

	@Test
	public void wrongSmsCodeIsRefusedThenAKnownMobileLogsInAsTheSameCustomer() throws Exception {
		MyLoginActivity login = loginScreenWithCodeSent(MOBILE);
		// The account is added after the code request but before login, so the login finds an
		// existing customer.
		JsonObject known = AccountServices.addCustomer(backend.state, MOBILE, "secret1", "老车主");
		String code = AccountServices.smsCodeSentTo(backend.state, MOBILE);
		// Changes only the first digit: a leading 9 becomes 0 and any other digit becomes 9, so
		// the typed code always differs, for example 123456 becomes 923456.
		type(login, R.id.my_login_checkcode_et, code.charAt(0) == '9' ? "0" + code.substring(1) : "9" + code.substring(1));
		click(login, R.id.my_login_bt);
		assertTrue(toasted("验证码错误"));
		assertFalse(XaParkingApplication.isLogin);

		type(login, R.id.my_login_checkcode_et, code);
		click(login, R.id.my_login_bt);
		assertTrue(XaParkingApplication.isLogin);
		assertEquals(known.get("cust_id").getAsString(), user().getCustid());
		// Logging in with the known mobile reuses its cust_id and adds no second users row.
		assertEquals(1, backend.state.findAll(State.USERS, "mobile", MOBILE).size());
	}

	@Test
	public void sessionTakenElsewhereLogsInAgainAutomatically() throws Exception {
		main = startOnMyTab(true);
		String first = user().getCust_session();
		// A new backend session for the same customer makes the app's session stale. The message
		// screen's request then shows the toast, and the app logs in again with a third session
		// that differs from both and is valid on the backend.
		String elsewhere = backend.state.openSession(custId());
		open(main, R.id.fragment_my_msg_rl, MyMSGActivity.class);
		assertTrue(toasted("该账号在其他设备登录，请勿泄露登录验证码！"));
		AppRun.settle();
		assertNotEquals(first, user().getCust_session());
		assertNotEquals(elsewhere, user().getCust_session());
		assertTrue(backend.state.checkSession(custId(), user().getCust_session()));
	}

	@Test
	public void logOutEndsTheSessionAndOpensTheLoginScreen() throws Exception {
		main = startOnMyTab(true);
		MySetActivity set = open(main, R.id.fragment_my_set_rl, MySetActivity.class);
		click(set, R.id.my_set_quit_account_btn);
		next(MyLoginActivity.class);
		assertFalse(XaParkingApplication.isLogin);
		// Both keys must be present and empty; if either were removed instead of cleared, its
		// default x would make the concatenation non-empty.
		assertEquals("", prefs().getString("pass_word", "x") + prefs().getString("tel_phone", "x"));
		// No session row remains for the customer, the My tab shows its logged-out row, and
		// settings hides the quit button.
		assertNull(backend.state.find(State.SESSIONS, "cust_id", custId()));
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_my_unlogin_rl).getVisibility());
		assertEquals(View.GONE, set.findViewById(R.id.my_set_quit_account_btn).getVisibility());
	}

}
