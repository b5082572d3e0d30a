/*
 * Sends debug messages to Log.d only when BuildConfig.DEBUG is true, and substitutes a default tag
 * and the text "null" for null arguments.
 */
package com.evmetix.parking.zhangzhou.util;

import android.util.Log;

import com.evmetix.parking.zhangzhou.BuildConfig;

/**
 * 日志工具：只在调试包里输出；空的 tag 或消息不会抛异常。
 */
public class LogUtil {

	private LogUtil() {
	}

	public static void d(String tag, String msg) {
		if (!BuildConfig.DEBUG) {
			return;
		}
		Log.d(tag == null ? "LogUtil" : tag, msg == null ? "null" : msg);
	}
}
