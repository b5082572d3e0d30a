package com.iflytek.cloud;

import android.os.Bundle;

/**
 * 讯飞语音(iFlytek MSC) SDK 的替身: 语音听写回调, 在主线程调用; 最后一段结果的 isLast 为 true.
 */
public interface RecognizerListener {

	/** 音量 0-30 */
	void onVolumeChanged(int volume, byte[] data);

	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onResult(RecognizerResult result, boolean isLast);

	void onError(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
