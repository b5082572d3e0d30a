/*
 * Holds an error code and its text, joined by getPlainDescription(true).
 */
package com.iflytek.cloud;

/**
 * 讯飞语音(iFlytek MSC) SDK 的替身: 合成或识别出错的说明(错误码 + 中文描述).
 */
public class SpeechError extends Exception {

	private final int errorCode;
	private final String description;

	public SpeechError(int errorCode, String description) {
		super(description);
		this.errorCode = errorCode;
		this.description = description;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDescription() {
		return description;
	}

	/** 描述, withCode 时后面带上错误码 */
	public String getPlainDescription(boolean withCode) {
		return withCode ? description + "(错误码:" + errorCode + ")" : description;
	}
}
