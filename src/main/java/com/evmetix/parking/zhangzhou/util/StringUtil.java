/*
 * Holds two string checks with different ideas of empty: isEmpty trims and also treats the literal
 * "null", in any letter case, as empty, while countNotEmpty counts every argument that is not
 * exactly "".
 */
package com.evmetix.parking.zhangzhou.util;

/**
 * 字符串工具
 */
public class StringUtil {

	private StringUtil() {
	}

	/**
	 * 判断字符串是否为空。
	 * null、只含空白的字符串，以及服务端/JSONObject.optString 给出的 "null" 都算空，
	 * 所以表单校验（getText().toString()）和接口字段（图片地址、时间等）都可以直接用它判断。
	 */
	public static boolean isEmpty(String str) {
		if (str == null) {
			return true;
		}
		String s = str.trim();
		return s.length() == 0 || "null".equalsIgnoreCase(s);
	}

	/**
	 * 不是空串（""）的个数，如填了图片路径的上传槽。
	 */
	public static int countNotEmpty(String... strs) {
		int count = 0;
		for (String str : strs) {
			// Only "" is excluded, so null, whitespace and "null" each count as filled.
			if (!"".equals(str)) {
				count++;
			}
		}
		return count;
	}
}
