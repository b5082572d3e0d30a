package com.iflytek.cloud;

/**
 * 讯飞语音(iFlytek MSC) SDK 的替身: 一段听写结果, 讯飞格式的 JSON
 * {"sn":1,"ls":true,"ws":[{"cw":[{"w":"文字"}]}]}.
 */
public class RecognizerResult {

	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
