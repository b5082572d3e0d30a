// Stand-in for the iFlytek SDK class SpeechSynthesizer; the class comment says what it replaces and how.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 讯飞语音合成(iFlytek MSC SpeechSynthesizer)的替身: 交给 Android 自己的 TextToSpeech 朗读.
 * 参数 speed(0-100, 50 为正常语速) 和 volume(0-100) 起作用, voice_name 等其余参数只记下.
 * 引擎就绪前的 startSpeaking 先记下, 就绪后再读. 新的 startSpeaking 或 stopSpeaking 打断正在读的,
 * 被打断的那次不再有回调; 读完时 onCompleted(null). 回调都在主线程.
 */
public class SpeechSynthesizer {

	private static final int INIT_PENDING = Integer.MIN_VALUE;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<String, String>();
	/** 正在读的那次: utteranceId -> 回调, 文字长度 (只在主线程读写) */
	private final Map<String, SynthesizerListener> listeners = new HashMap<String, SynthesizerListener>();
	private final Map<String, Integer> lengths = new HashMap<String, Integer>();
	private final TextToSpeech tts;
	private int initStatus = INIT_PENDING;
	private String pendingText;
	private SynthesizerListener pendingListener;
	private int nextId = 0;

	private SpeechSynthesizer(Context context, final InitListener initListener) {
		tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(final int status) {
				onMain(new Runnable() {
					@Override
					public void run() {
						engineReady(status, initListener);
					}
				});
			}
		});
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(final String utteranceId) {
				onMain(new Runnable() {
					@Override
					public void run() {
						SynthesizerListener l = listeners.get(utteranceId);
						if (l != null) {
							l.onSpeakBegin();
						}
					}
				});
			}

			@Override
			public void onRangeStart(final String utteranceId, final int start, final int end, int frame) {
				onMain(new Runnable() {
					@Override
					public void run() {
						SynthesizerListener l = listeners.get(utteranceId);
						Integer len = lengths.get(utteranceId);
						if (l != null && len != null && len > 0) {
							// Android calls onRangeStart only from API 26 and only for engines
							// that report ranges, so this progress may never arrive, unlike
							// iFlytek; speaking characters 5 to 10 of a 20-character text gives
							// 10*100/20 = 50.
							l.onSpeakProgress(end * 100 / len, start, end);
						}
					}
				});
			}

			@Override
			public void onDone(String utteranceId) {
				finish(utteranceId, null);
			}

			@Override
			public void onError(String utteranceId) {
				finish(utteranceId, new SpeechError(TextToSpeech.ERROR, "语音合成出错"));
			}

			@Override
			public void onError(String utteranceId, int errorCode) {
				finish(utteranceId, new SpeechError(errorCode, "语音合成出错"));
			}

			@Override
			public void onStop(final String utteranceId, boolean interrupted) {
				onMain(new Runnable() {
					@Override
					public void run() {
						listeners.remove(utteranceId);
						lengths.remove(utteranceId);
					}
				});
			}
		});
	}

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		return new SpeechSynthesizer(context, listener);
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	/** 朗读 text; 返回 ErrorCode.SUCCESS 或 Android 引擎的错误码 */
	public int startSpeaking(String text, SynthesizerListener listener) {
		if (initStatus == INIT_PENDING) {
			pendingText = text;
			pendingListener = listener;
			return ErrorCode.SUCCESS;
		}
		if (initStatus != TextToSpeech.SUCCESS) {
			deliverError(listener, new SpeechError(initStatus, "语音合成引擎初始化失败"));
			return initStatus;
		}
		listeners.clear();
		lengths.clear();
		String id = "tts" + (++nextId);
		if (listener != null) {
			listeners.put(id, listener);
			lengths.put(id, text == null ? 0 : text.length());
		}
		tts.setSpeechRate(intParam("speed", 50) / 50f);
		Bundle b = new Bundle();
		b.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, intParam("volume", 100) / 100f);
		// This stub never calls onBufferProgress and has no pauseSpeaking or resumeSpeaking, so
		// onSpeakPaused and onSpeakResumed never fire, unlike iFlytek.
		int result = tts.speak(text, TextToSpeech.QUEUE_FLUSH, b, id);
		if (result != TextToSpeech.SUCCESS) {
			listeners.remove(id);
			deliverError(listener, new SpeechError(result, "语音合成失败"));
		}
		return result;
	}

	public void stopSpeaking() {
		pendingText = null;
		pendingListener = null;
		listeners.clear();
		lengths.clear();
		tts.stop();
	}

	public boolean destroy() {
		stopSpeaking();
		tts.shutdown();
		return true;
	}

	private void engineReady(int status, InitListener initListener) {
		initStatus = status;
		if (status == TextToSpeech.SUCCESS) {
			tts.setLanguage(Locale.SIMPLIFIED_CHINESE);
		}
		if (initListener != null) {
			// If the engine fails to start, the InitListener gets Android's status, such as
			// TextToSpeech.ERROR (-1), not an iFlytek ErrorCode.
			initListener.onInit(status == TextToSpeech.SUCCESS ? ErrorCode.SUCCESS : status);
		}
		if (pendingText != null || pendingListener != null) {
			String text = pendingText;
			SynthesizerListener listener = pendingListener;
			pendingText = null;
			pendingListener = null;
			startSpeaking(text, listener);
		}
	}

	private void finish(final String utteranceId, final SpeechError error) {
		onMain(new Runnable() {
			@Override
			public void run() {
				SynthesizerListener l = listeners.remove(utteranceId);
				lengths.remove(utteranceId);
				if (l != null) {
					l.onCompleted(error);
				}
			}
		});
	}

	private void deliverError(final SynthesizerListener listener, final SpeechError error) {
		if (listener != null) {
			main.post(new Runnable() {
				@Override
				public void run() {
					listener.onCompleted(error);
				}
			});
		}
	}

	private int intParam(String key, int def) {
		try {
			return Integer.parseInt(params.get(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private void onMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			main.post(r);
		}
	}
}
