package com.tencent.mm.sdk.constants;

/**
 * 微信开放平台 SDK 的替身: 请求/应答类型.
 */
public class ConstantsAPI {

	/** 微信支付 (PayReq / PayResp 的 getType()) */
	public static final int COMMAND_PAY_BY_WX = 5;
}
