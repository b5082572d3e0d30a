/*
 * All no-ops; UMeng records these events.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * 友盟统计(UMeng analytics) SDK 的替身: 不做任何统计, 也不发送任何数据.
 */
public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
