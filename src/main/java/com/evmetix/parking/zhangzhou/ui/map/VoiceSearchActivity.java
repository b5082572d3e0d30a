/*
 * Runs speech recognition in the recognizer dialog and returns the recognized text to the calling
 * screen. Tapping the button plays a prompt sound, clears earlier partial results, and shows the
 * dialog. Each result is merged in printResult. A delayed handler message then puts the text in
 * the "voice_key" extra with RESULT_OK and finishes the activity.
 */
package com.evmetix.parking.zhangzhou.ui.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.external.xftts.JsonParser;
import com.evmetix.parking.zhangzhou.util.ViewUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceSearchActivity extends BaseActivity {
	/**
	 * The what-code of the delayed finish message; the handler ignores any other value.
	 */
	private int MESSAGE_ID = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_search);

		// Must run before the button can be clicked, because playSound reads soundPool and
		// soundPoolMap.
		initSound();
		settitle("语音搜索");
		searchButton = (Button) findViewById(R.id.voice_search_button);
		// A failed init only shows a toast with the code. The dialog object is kept and can still
		// be shown by the button.
		mIatDialog = new RecognizerDialog(this, new InitListener() {

			@Override
			public void onInit(int code) {
				if (code != ErrorCode.SUCCESS) {
					ViewUtil.showToast(VoiceSearchActivity.this, "初始化失败，错误码：" + code);
				}
			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != mIatDialog) {
					// Sound 1 is the only entry in soundPoolMap, and loop 0 plays it once.
					playSound(1, 0);
					// Drops the partial texts of the previous session, so searchKey holds only the
					// new utterance.
					mIatResults.clear();
					mIatDialog.setListener(mRecognizerDialogListener);
					mIatDialog.show();
				}
			}
		});
	}

	private RecognizerDialog mIatDialog;
	private String searchKey;
	/**
	 * LinkedHashMap keeps insertion order, so concatenating values in keySet order yields the
	 * partial texts in the order they arrived.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Returns searchKey to the caller as the "voice_key" extra and closes this screen.
			if (MESSAGE_ID == msg.what) {
				Intent intent = new Intent();
				intent.putExtra("voice_key", searchKey);
				setResult(RESULT_OK, intent);
				finish();
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the recognizer dialog so it does not outlive the activity's window.
		if (null != mIatDialog) {
			mIatDialog.dismiss();
		}
	}

	private Button searchButton;

	private void printResult(RecognizerResult results) {
		// Each partial result is stored by its sn and searchKey is rebuilt from all of them. Every
		// non-empty result queues another delayed finish message, so the text gathered before the
		// first message fires is the one returned.
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		JSONObject resultJson;
		try {
			resultJson = new JSONObject(results.getResultString());
			// optString returns the same default for a missing sn, so all results without one
			// share a single key and overwrite each other.
			sn = resultJson.optString("sn");
			mIatResults.put(sn, text);
			StringBuffer resultBuffer = new StringBuffer();
			for (String key : mIatResults.keySet()) {
				resultBuffer.append(mIatResults.get(key));
			}
			searchKey = resultBuffer.toString();

			if (null != searchKey && !"".equals(searchKey)) {
				handler.sendEmptyMessageDelayed(MESSAGE_ID, 2000);
			}

		} catch (JSONException e) {
			// A result that is not valid JSON is only logged. searchKey keeps its earlier value
			// and no finish message is queued.
			e.printStackTrace();
		}
	}

	// 用HashMap存储提示音
	private HashMap<Integer, Integer> soundPoolMap;
	private SoundPool soundPool;

	/**
	 * 提示音初始化
	 */
	@SuppressLint("UseSparseArrays")
	private void initSound() {
		// Allows up to four simultaneous streams on the music stream; the third argument is
		// SoundPool's sample-rate conversion quality.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		// Maps local id 1 to the sample id returned by load, which is the id play needs.
		soundPoolMap.put(1, soundPool.load(this, R.raw.romafinal, 1));
	}

	/**
	 * 播放声音
	 */
	public void playSound(int sound, int loop) {
		AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Plays at the current music level as a fraction of its maximum. For example, level 6 of
		// 15 gives 0.4 for both channels.
		float volume = streamVolumeCurrent / streamVolumeMax;

		// sound must be a key of soundPoolMap, and only 1 is loaded.
		soundPool.play(soundPoolMap.get(sound), volume, volume, 1, loop, 1f);
	}

	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// isLast is not checked, so every partial result is merged.
			printResult(results);
		}

		@Override
		public void onError(SpeechError error) {
			ViewUtil.showToast(VoiceSearchActivity.this, error.getPlainDescription(true));
		}

	};

}
