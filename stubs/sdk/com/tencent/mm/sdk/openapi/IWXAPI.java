package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * 微信开放平台 SDK 的替身: 第三方应用和微信通信的接口, 由 WXAPIFactory.createWXAPI 得到.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	/** 把请求交给微信; 微信的应答之后送到本应用的 <包名>.wxapi.WXPayEntryActivity */
	boolean sendReq(BaseReq req);

	/** 在 WXPayEntryActivity 里调用: 取出 intent 里微信的应答交给 handler; 不是微信的 intent 时返回 false */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
