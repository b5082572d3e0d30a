package com.tencent.mm.sdk.modelbase;

/**
 * 微信开放平台 SDK 的替身: 第三方应用发给微信的请求.
 */
public abstract class BaseReq {

	/** 请求类型, ConstantsAPI.COMMAND_ 之一 */
	public abstract int getType();
}
