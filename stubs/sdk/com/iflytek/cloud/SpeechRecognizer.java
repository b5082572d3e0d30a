// Stand-in for the iFlytek SDK class SpeechRecognizer; the class comment says what it replaces and how.
package com.iflytek.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 讯飞语音听写(iFlytek MSC SpeechRecognizer)的替身: 交给 Android 自己的 android.speech.SpeechRecognizer.
 * 参数 language(zh_cn / zh_tw / en_us) 决定识别语言, 其余参数只记下.
 * Android 给出的最佳结果变成一段讯飞格式的 RecognizerResult
 * {"sn":1,"ls":true,"ws":[{"cw":[{"w":"文字"}]}]}, 以 isLast=true 交给回调. 回调都在主线程.
 */
public class SpeechRecognizer {

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<String, String>();
	private android.speech.SpeechRecognizer engine;
	/** 当前这次听写; cancel 后置为 null, 它的回调不再转发 */
	private Session session;

	private SpeechRecognizer(Context context) {
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	/**
	 * onInit always gets SUCCESS, whether or not the device has a speech recognition service,
	 * whereas iFlytek passes its engine's failure code when setup fails.
	 */
	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer(context);
		if (listener != null) {
			recognizer.main.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return recognizer;
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	/** 开始听写; Android 的识别器只能在主线程用, 别的线程调用时转到主线程 */
	public int startListening(final RecognizerListener listener) {
		if (listener == null) {
			return android.speech.SpeechRecognizer.ERROR_CLIENT;
		}
		final Session s = new Session(listener);
		session = s;
		Runnable start = new Runnable() {
			@Override
			public void run() {
				if (session != s) {
					return;
				}
				if (engine == null) {
					engine = android.speech.SpeechRecognizer.createSpeechRecognizer(context);
				}
				engine.setRecognitionListener(s);
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language());
				intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
				engine.startListening(intent);
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			start.run();
		} else {
			main.post(start);
		}
		// Off the main thread this returns before Android's recognizer has even been started, so
		// it never reflects whether listening began; iFlytek returns an error code when starting
		// fails.
		return ErrorCode.SUCCESS;
	}

	public boolean isListening() {
		return session != null;
	}

	/** 停止录音, 已说的话仍会识别出结果 */
	public void stopListening() {
		if (engine != null) {
			engine.stopListening();
		}
	}

	/** 取消这次听写, 不再有结果 */
	public void cancel() {
		session = null;
		if (engine != null) {
			engine.cancel();
		}
	}

	private String language() {
		String lang = params.get("language");
		if ("en_us".equals(lang)) {
			return "en-US";
		} else if ("zh_tw".equals(lang)) {
			return "zh-TW";
		}
		return "zh-CN";
	}

	/** 一段文字的讯飞格式听写结果 */
	static String toIatJson(String text) throws JSONException {
		JSONObject word = new JSONObject().put("w", text);
		JSONObject segment = new JSONObject().put("cw", new JSONArray().put(word));
		return new JSONObject().put("sn", 1).put("ls", true)
				.put("ws", new JSONArray().put(segment)).toString();
	}

	static String describe(int error) {
		switch (error) {
		case android.speech.SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
		case android.speech.SpeechRecognizer.ERROR_NETWORK:
			return "网络连接错误";
		case android.speech.SpeechRecognizer.ERROR_AUDIO:
			return "录音出错";
		case android.speech.SpeechRecognizer.ERROR_SERVER:
			return "识别服务出错";
		case android.speech.SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
			return "您好像没有说话哦";
		case android.speech.SpeechRecognizer.ERROR_NO_MATCH:
			return "没有听清您说的话";
		case android.speech.SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
			return "识别引擎忙";
		case android.speech.SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
			return "没有录音权限";
		default:
			return "语音识别不可用";
		}
	}

	/** 把一次 Android 识别的回调转给讯飞式的回调 */
	private class Session implements RecognitionListener {

		private final RecognizerListener listener;

		Session(RecognizerListener listener) {
			this.listener = listener;
		}

		private boolean active() {
			return session == this;
		}

		@Override
		public void onReadyForSpeech(Bundle params) {
		}

		@Override
		public void onBeginningOfSpeech() {
			if (active()) {
				listener.onBeginOfSpeech();
			}
		}

		@Override
		public void onRmsChanged(float rmsdB) {
			if (active()) {
				// 大约 -2..10 dB 对到讯飞的音量 0..30
				int volume = Math.max(0, Math.min(30, Math.round((rmsdB + 2) * 30 / 12)));
				// The audio bytes are always null here, where iFlytek's recognizer hands over the
				// recorded data.
				listener.onVolumeChanged(volume, null);
			}
		}

		@Override
		public void onBufferReceived(byte[] buffer) {
		}

		@Override
		public void onEndOfSpeech() {
			if (active()) {
				listener.onEndOfSpeech();
			}
		}

		@Override
		public void onError(int error) {
			if (active()) {
				session = null;
				listener.onError(new SpeechError(error, describe(error)));
			}
		}

		@Override
		public void onResults(Bundle results) {
			if (!active()) {
				return;
			}
			session = null;
			ArrayList<String> texts = results == null ? null
					: results.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION);
			if (texts == null || texts.isEmpty()) {
				int error = android.speech.SpeechRecognizer.ERROR_NO_MATCH;
				listener.onError(new SpeechError(error, describe(error)));
				return;
			}
			try {
				listener.onResult(new RecognizerResult(toIatJson(texts.get(0))), true);
			} catch (JSONException e) {
				int error = android.speech.SpeechRecognizer.ERROR_CLIENT;
				listener.onError(new SpeechError(error, describe(error)));
			}
		}

		@Override
		public void onPartialResults(Bundle partialResults) {
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
			if (active()) {
				listener.onEvent(eventType, 0, 0, params);
			}
		}
	}
}
