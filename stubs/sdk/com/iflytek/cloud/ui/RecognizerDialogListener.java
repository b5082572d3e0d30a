package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

/**
 * 讯飞语音听写对话框(iFlytek MSC RecognizerDialog)的替身的回调, 在主线程调用;
 * 最后一段结果的 isLast 为 true.
 */
public interface RecognizerDialogListener {

	void onResult(RecognizerResult result, boolean isLast);

	void onError(SpeechError error);
}
