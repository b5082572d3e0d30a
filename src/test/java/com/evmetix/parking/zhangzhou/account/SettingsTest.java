/*
 * Checks the settings screen and the feedback screen opened from it, both reached logged in from
 * the My tab. The first test writes a 2500-byte file into the image cache directory before opening
 * settings. It then checks the shown version, the cache size and its clearing, the hotline dial
 * Intent, and that a newer backend version raises the update dialog and badge. The second test
 * checks that blank feedback is refused and that real feedback is stored with the customer's phone
 * and cust_id.
 */
package com.evmetix.parking.zhangzhou.account;

import static com.evmetix.parking.zhangzhou.AppRun.*;
import static com.evmetix.parking.zhangzhou.account.AccountRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.ui.my.MyFeedbackActivity;
import com.evmetix.parking.zhangzhou.ui.my.MySetActivity;
import com.evmetix.parking.zhangzhou.widget.CustDialog;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.AccountServices;
import stubs.server.State;

/** Settings: version, cache, hotline, update check, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void settingsShowVersionClearCacheDialTheHotlineAndFindAnUpdate() throws Exception {
		MainActivity main = startOnMyTab(true);
		// The file is placed in the directory that the image loader's StorageUtils returns for
		// this path.
		File cache = new File(StorageUtils.getOwnCacheDirectory(RuntimeEnvironment.getApplication(),
				"sdcard/xaparking/image"), "tile.png");
		FileOutputStream out = new FileOutputStream(cache);
		out.write(new byte[2500]);
		out.close();

		MySetActivity set = open(main, R.id.fragment_my_set_rl, MySetActivity.class);
		assertEquals("漳州停车 V1.0.0", text(set, R.id.my_set_main_version_tv));
		// 2500 bytes show as 2KB (2500 / 1024 ≈ 2.44, no decimals); clearing then shows 0B and
		// deletes the file.
		assertEquals("2KB", text(set, R.id.my_set_main_cleancache_cache_tv));
		click(set, R.id.my_set_main_cleancache_rl);
		assertEquals("0B", text(set, R.id.my_set_main_cleancache_cache_tv));
		assertFalse(cache.exists());

		click(set, R.id.my_set_main_hotline_rl);
		// The hotline only prepares a dial Intent for the number shown on screen; no call is
		// placed.
		Intent dial = shadowOf(set).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + text(set, R.id.my_set_main_hotline_tel_tv), dial.getDataString());

		// A newest version one above the app's own makes the check find an update; the dialog
		// title carries the version name, and settings shows its red badge.
		backend.state.setNewestVersion(State.APP_VERSION + 1, null, "0", "1.0.1", "修复了已知问题");
		click(set, R.id.my_set_main_checkupdate_rl);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustDialog && dialog.isShowing());
		assertEquals("版本更新 1.0.1", text(dialog, R.id.view_update_version_info_title));
		assertEquals(View.VISIBLE, set.findViewById(R.id.fragment_my_checkupdate_red_iv).getVisibility());
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneIsNot() throws Exception {
		MainActivity main = startOnMyTab(true);
		MySetActivity set = open(main, R.id.fragment_my_set_rl, MySetActivity.class);
		MyFeedbackActivity feedback = open(set, R.id.my_set_main_feedback_rl, MyFeedbackActivity.class);
		// Whitespace alone counts as empty: it is refused with the prompt toast and nothing is
		// stored.
		type(feedback, R.id.set_feedback_et, "   ");
		click(feedback, R.id.set_feedback_submit_btn);
		assertTrue(toasted("请输入您的意见或建议"));
		assertTrue(backend.state.table(AccountServices.SUGGESTIONS).isEmpty());

		type(feedback, R.id.set_feedback_et, "希望增加夜间包月");
		// The counter shows the 8 characters typed against the 200 limit.
		assertEquals("8/200", text(feedback, R.id.set_feedback_wordlimit_tv));
		click(feedback, R.id.set_feedback_submit_btn);
		assertTrue(toasted("感谢您的反馈"));
		assertTrue(feedback.isFinishing());
		JsonObject row = backend.state.table(AccountServices.SUGGESTIONS).get(0);
		assertEquals("希望增加夜间包月", row.get("content").getAsString());
		// The stored row carries the logged-in customer's phone and cust_id besides the content.
		assertEquals(MOBILE, row.get("phone").getAsString());
		assertEquals(custId(), row.get("cust_id").getAsString());
	}
}
