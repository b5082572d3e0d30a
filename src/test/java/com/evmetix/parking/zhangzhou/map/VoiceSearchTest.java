/*
 * Checks voice search two ways. Through the map's voice button, a recognizer result closes
 * VoiceSearchActivity with the heard text, and MainActivity hands that text to the parking search.
 * Through XFTTSFunction directly, its listener should receive exactly what the recognizer heard.
 * Robolectric's ShadowSpeechRecognizer supplies the recognition results in both cases.
 */
package com.evmetix.parking.zhangzhou.map;

import static com.evmetix.parking.zhangzhou.map.MapRun.LAT;
import static com.evmetix.parking.zhangzhou.map.MapRun.LNG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;

import com.evmetix.parking.zhangzhou.AppRun;
import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.external.xftts.XFTTSFunction;
import com.evmetix.parking.zhangzhou.external.xftts.XFTTSListenListener;
import com.evmetix.parking.zhangzhou.ui.map.SearchParkingActivity;
import com.evmetix.parking.zhangzhou.ui.map.VoiceSearchActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import stubs.server.Backend;

/** What the recognizer heard becomes the search key. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {

	@Test
	public void spokenNameOpensTheSearchWithIt() throws Exception {
		MapRun.reset();
		MainActivity main = MapRun.startAt(LAT, LNG);
		main.findViewById(R.id.view_main_map_search_voice).performClick();
		// The activity is started for a result, so MainActivity can get the heard text back
		// through giveBack below.
		VoiceSearchActivity voice = MapRun.nextForResult(main, VoiceSearchActivity.class);
		// Starts listening, which creates the recognizer that the shadow lookup below returns.
		voice.findViewById(R.id.voice_search_button).performClick();

		Bundle heard = new Bundle();
		// One recognition candidate, in the bundle key the platform recognizer uses.
		heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("古城")));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
		// The main looper is advanced 2 seconds so that posted work, including the finish, has run
		// before it is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(voice.isFinishing());
		assertEquals("古城", shadowOf(voice).getResultIntent().getStringExtra("voice_key"));

		// Hands the voice result to MainActivity, which then opens the search screen with the key.
		MapRun.giveBack(main, voice);
		SearchParkingActivity search = MapRun.nextForResult(main, SearchParkingActivity.class);
		assertEquals("古城", AppRun.text(search, R.id.view_search_input));
		// The key is sent as the name in search 85101006, and the first result row is the matching
		// parking.
		assertEquals("古城", Backend.str(AppRun.last("85101006"), "name"));
		assertEquals("漳州古城停车场", AppRun.text(
				((android.widget.ListView) search.findViewById(R.id.searhc_all_record_list)).getChildAt(0),
				R.id.item_search_for_parking_name));
	}

	@Test
	public void dictationHandsOnWhatWasHeard() throws Exception {
		// A shared instance, initialised here before any listening starts.
		XFTTSFunction xftts = XFTTSFunction.getInstance();
		xftts.Init(true, true);
		final List<String> results = new ArrayList<String>();
		// Only listenResult records anything; status and volume callbacks are ignored.
		xftts.setIflytekTTSListenListener(new XFTTSListenListener() {
			@Override
			public void listenStatus(int status) {
			}

			@Override
			public void listenResult(String targs) {
				results.add(targs);
			}

			@Override
			public void onVolumeChanged(int volume) {
			}
		});
		// Starts dictation, which creates the recognizer the results are then fed to.
		xftts.listenSound(0);
		Bundle heard = new Bundle();
		heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("古城")));
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
		// Exactly one result arrives, with the heard text unchanged.
		assertEquals(Arrays.asList("古城"), results);
	}
}
