/*
 * Starts MainActivity against a freshly reset backend and checks start-up: the map tab is
 * selected, settings values are loaded, and the version check (service 6002603) runs.
 * setNewestVersion decides whether the check finds a newer version. When it does, clicking the
 * dialog's ok button leads to a download and an install intent, which assertInstalls verifies.
 * shown finds the dialog that is currently showing. Each test calls backend() before start() so
 * the backend state it set up is what the app queries.
 */
package com.evmetix.parking.zhangzhou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.util.UpdateAppVersionProgressBar;
import com.evmetix.parking.zhangzhou.widget.CustDialog;

import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Backend;
import stubs.server.State;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void appStartsOnTheMapTabAndLoadsItsSettings() throws Exception {
		AppRun.backend();
		MainActivity activity = AppRun.start();
		assertTrue(activity.findViewById(R.id.main_bottom_map_lay).isSelected());
		// Only the prefixes and the radius are compared; the rest of each path is not pinned here.
		assertTrue(HttpRequestClient.OSS_PATH.startsWith("http://parking-oss.example:81/"));
		assertTrue(HttpRequestClient.USER_AGREEMENT_URL.startsWith("http://api.example:81/"));
		assertEquals(3000, Contants.PARKING_SEARCH_RADIUS);
	}

	@Test
	public void newerVersionShowsUpdateDialogDownloadsAndInstalls() throws Exception {
		// A version one above the app's makes the start-up check show the update dialog, whose
		// title joins "版本更新" with the version name.
		AppRun.backend().state.setNewestVersion(State.APP_VERSION + 1, null, "0", "1.0.1", "修复若干问题");
		MainActivity main = AppRun.start();
		CustDialog dialog = shown(CustDialog.class);
		assertEquals("版本更新 1.0.1", AppRun.text(dialog, R.id.view_update_version_info_title));
		assertEquals("修复若干问题", AppRun.text(dialog, R.id.view_update_version_info_tv));
		dialog.findViewById(R.id.view_update_version_info_ok).performClick();
		assertInstalls(main, State.APP_VERSION + 1);
	}

	@Test
	public void forcedUpdateShowsDownloadProgressUntilInstalled() throws Exception {
		// Same flow as the test above, but with "1" as the third argument, and a progress dialog
		// appears after ok is clicked.
		AppRun.backend().state.setNewestVersion(State.APP_VERSION + 2, null, "1", "2.0", "必须更新");
		MainActivity main = AppRun.start();
		shown(CustDialog.class).findViewById(R.id.view_update_version_info_ok).performClick();
		UpdateAppVersionProgressBar progress = shown(UpdateAppVersionProgressBar.class);
		assertInstalls(main, State.APP_VERSION + 2);
		// The progress dialog must close on its own after the install intent is sent.
		AppRun.until(() -> !progress.isShowing());
	}

	@Test
	public void noNewerVersionShowsNothing() throws Exception {
		Backend backend = AppRun.backend();
		AppRun.start();
		// The version check was still sent even though nothing is shown.
		assertTrue(backend.state.requests.toString().contains("\"SERVICE_ID\":\"6002603\""));
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof CustDialog);
		}
		// The not-found message of the failing answer must not reach the user as a toast.
		assertFalse(ShadowToast.showedToast("未查找到对应版本信息"));
	}

	/** The dialog of that class that is showing. */
	static <T extends Dialog> T shown(Class<T> type) {
		// Dismissed dialogs stay in getShownDialogs, so isShowing picks the one still on screen.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(d) && d.isShowing()) {
				return type.cast(d);
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** The download finishes and the system installer is asked to install the stand-in's package. */
	static void assertInstalls(MainActivity main, int version) throws Exception {
		// peek waits without consuming the intent; getNextStartedActivity then consumes it.
		AppRun.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The downloaded file is named after the version number, as in version + ".apk".
		assertEquals(version + ".apk", apk.getName());
		FileInputStream in = new FileInputStream(apk);
		// The bytes 'P','K' open every zip archive, and an apk package is a zip.
		assertEquals('P', in.read());
		assertEquals('K', in.read());
		in.close();
	}
}
