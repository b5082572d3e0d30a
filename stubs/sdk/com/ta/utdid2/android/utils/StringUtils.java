package com.ta.utdid2.android.utils;

/**
 * 阿里 utdid SDK 里的字符串工具类的替身.
 */
public class StringUtils {

	/** null 或空串 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
