package com.iflytek.cloud;

import android.os.Bundle;

/**
 * 讯飞语音(iFlytek MSC) SDK 的替身: 语音合成(播报)进度回调, 在主线程调用.
 * 播完或被停止时 onCompleted(null), 出错时 onCompleted(错误).
 */
public interface SynthesizerListener {

	void onSpeakBegin();

	void onSpeakPaused();

	void onSpeakResumed();

	/** 合成缓冲进度(百分比, 起止位置, 附加信息) */
	void onBufferProgress(int percent, int beginPos, int endPos, String info);

	/** 播放进度(百分比, 正在读的文字的起止位置) */
	void onSpeakProgress(int percent, int beginPos, int endPos);

	void onCompleted(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
