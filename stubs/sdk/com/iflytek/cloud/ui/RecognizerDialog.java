// Stand-in for the iFlytek SDK class RecognizerDialog; the class comment says what it replaces and how.
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * 讯飞语音听写对话框(iFlytek MSC RecognizerDialog)的替身: 一个显示听写状态的对话框,
 * show() 时开始听写(经 com.iflytek.cloud.SpeechRecognizer 交给 Android 的识别器),
 * 有了最后结果或出错时关闭并回调; 关闭对话框即取消听写.
 */
public class RecognizerDialog extends Dialog {

	private final SpeechRecognizer recognizer;
	private final TextView stateText;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, InitListener initListener) {
		super(context);
		recognizer = SpeechRecognizer.createRecognizer(context, initListener);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
		stateText = new TextView(context);
		stateText.setGravity(Gravity.CENTER);
		stateText.setPadding(pad, pad, pad, pad);
		stateText.setTextSize(18);
		setContentView(stateText);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		stateText.setText("请说话…");
		recognizer.startListening(new RecognizerListener() {

			// The volume is not shown, unlike iFlytek's dialog, which animates the microphone
			// level.
			@Override
			public void onVolumeChanged(int volume, byte[] data) {
			}

			@Override
			public void onBeginOfSpeech() {
				stateText.setText("正在聆听…");
			}

			@Override
			public void onEndOfSpeech() {
				stateText.setText("正在识别…");
			}

			@Override
			public void onResult(RecognizerResult result, boolean isLast) {
				if (isLast) {
					dismiss();
				}
				if (listener != null) {
					listener.onResult(result, isLast);
				}
			}

			@Override
			public void onError(SpeechError error) {
				dismiss();
				if (listener != null) {
					listener.onError(error);
				}
			}

			@Override
			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			}
		});
	}

	@Override
	public void dismiss() {
		if (recognizer.isListening()) {
			recognizer.cancel();
		}
		super.dismiss();
	}
}
