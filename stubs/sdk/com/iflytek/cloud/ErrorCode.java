package com.iflytek.cloud;

/**
 * 讯飞语音(iFlytek MSC) SDK 的替身: 错误码. 失败时替身给出的是 Android 语音引擎自己的错误码.
 */
public class ErrorCode {

	public static final int SUCCESS = 0;
}
