package com.iflytek.cloud;

/**
 * 讯飞语音(iFlytek MSC) SDK 的替身: 引擎初始化回调, code 为 ErrorCode.SUCCESS 表示成功.
 */
public interface InitListener {

	void onInit(int code);
}
