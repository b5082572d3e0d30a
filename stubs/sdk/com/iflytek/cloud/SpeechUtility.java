package com.iflytek.cloud;

import android.content.Context;

/**
 * 讯飞语音(iFlytek MSC) SDK 的替身: 全局登记(appid 等参数). 合成和识别交给 Android 自己的引擎,
 * 不需要登记, 所以这里只给出唯一的实例.
 */
public class SpeechUtility {

	private static SpeechUtility utility;

	private SpeechUtility() {
	}

	/** params 形如 "appid=xxx" */
	public static synchronized SpeechUtility createUtility(Context context, String params) {
		// params is never read here, so no appid is checked; the iFlytek SDK registers it.
		if (utility == null) {
			utility = new SpeechUtility();
		}
		return utility;
	}
}
