/*
 * Splits the Alipay payment result text into its three fields. The constructor calls getValue once
 * per field, and getValue uses findKey both to find "key={" and to find where the next known field
 * starts. It then trims back to the last closing brace before that point, so braces and semicolons
 * inside a value are kept.
 */
package com.evmetix.parking.zhangzhou.external.pay;

/**
 * 支付宝支付结果。PayTask.pay() 返回的文本形如
 * resultStatus={9000};memo={...};result={...}
 * 这里取出三个字段（花括号里的内容，可能本身含有 ; 和花括号）。
 */
public class AliPayResult {

	/**
	 * Field names that can start a segment; getValue checks every one of them to find where the
	 * current value ends.
	 */
	private static final String[] KEYS = { "resultStatus", "result", "memo" };

	private String resultStatus;
	private String result;
	private String memo;

	public AliPayResult(String rawResult) {
		if (rawResult == null || rawResult.length() == 0) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
		memo = getValue(rawResult, "memo");
	}

	/**
	 * key={ 之后到下一个字段开头（或文本末尾）之前最后一个 } 之间的内容；没有这个字段时为 null。
	 */
	private static String getValue(String raw, String key) {
		int start = findKey(raw, key, 0);
		if (start < 0) {
			return null;
		}
		// Skips the key and the two characters "={". For
		// "resultStatus={9000};memo={ok};result={a}" and key memo, start is 20 and the value
		// starts at 26.
		int valueStart = start + key.length() + 2;
		int end = raw.length();
		// The value ends at the nearest later field start, including a repeat of the same key; in
		// the example result={ begins at 30, so end becomes 30.
		for (String other : KEYS) {
			int next = findKey(raw, other, valueStart);
			if (next >= 0 && next < end) {
				end = next;
			}
		}
		// Searches backward from end-1 for the closing brace, here at 28, giving "ok". If no brace
		// lies inside the value, the text up to end is returned as is.
		int close = raw.lastIndexOf('}', end - 1);
		if (close < valueStart) {
			return raw.substring(valueStart, end);
		}
		return raw.substring(valueStart, close);
	}

	/**
	 * 在 from 之后找 key={，且它须位于文本开头或紧跟在 ; 之后（不把 result 匹配到 resultStatus 里）。
	 */
	private static int findKey(String raw, String key, int from) {
		String token = key + "={";
		int idx = raw.indexOf(token, from);
		while (idx >= 0) {
			// A hit counts only at the start of the text or right after a semicolon; any other hit
			// is skipped and the search resumes one character later.
			if (idx == 0 || raw.charAt(idx - 1) == ';') {
				return idx;
			}
			idx = raw.indexOf(token, idx + 1);
		}
		return -1;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}

	@Override
	public String toString() {
		// Rebuilds the same layout from the parsed fields; a field that stayed null prints as the
		// text null.
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
