/*
 * Formats a millisecond count as whole seconds by truncating, so 59999 gives "59".
 */
package com.evmetix.parking.zhangzhou.util;

/**
 * 时间工具
 */
public class TimeUtils {

	private TimeUtils() {
	}

	/**
	 * 毫秒数换成整秒数的文字，例如 59000 得到 "59"（倒计时显示用），负数按 0 算。
	 */
	public static String getTimeFromSecond(long millis) {
		if (millis < 0) {
			millis = 0;
		}
		return String.valueOf(millis / 1000);
	}
}
