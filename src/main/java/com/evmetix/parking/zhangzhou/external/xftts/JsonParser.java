/*
 * Turns one speech-dictation JSON result into plain text by joining, in order, the first candidate
 * word of each entry in "ws". Missing or malformed entries are skipped rather than failing the
 * whole result.
 */
package com.evmetix.parking.zhangzhou.external.xftts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音听写结果解析。识别结果形如
 * {"sn":1,"ls":true,"ws":[{"cw":[{"w":"文字"}]},...]}
 * 把每个 ws 词的第一个候选 cw[0].w 依次拼起来。
 */
public class JsonParser {

	private JsonParser() {
	}

	/**
	 * @return 识别出的文字；文本为空或不是这种 JSON 时为 ""
	 */
	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		if (json == null || json.length() == 0) {
			return "";
		}
		try {
			// Only this constructor can throw here; the opt calls below return null or "" on
			// missing data, so malformed text reaches the catch with nothing appended and "" is
			// returned.
			JSONObject joResult = new JSONObject(json);
			JSONArray words = joResult.optJSONArray("ws");
			if (words == null) {
				return "";
			}
			for (int i = 0; i < words.length(); i++) {
				JSONObject word = words.optJSONObject(i);
				if (word == null) {
					continue;
				}
				JSONArray items = word.optJSONArray("cw");
				if (items == null || items.length() == 0) {
					continue;
				}
				// Only the first candidate counts: ws [{cw:[{w:"a"},{w:"x"}]},{cw:[{w:"b"}]}]
				// yields "ab". A candidate without "w" adds "".
				JSONObject obj = items.optJSONObject(0);
				if (obj != null) {
					ret.append(obj.optString("w"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
