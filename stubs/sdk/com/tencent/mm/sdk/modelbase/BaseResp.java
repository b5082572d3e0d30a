package com.tencent.mm.sdk.modelbase;

/**
 * 微信开放平台 SDK 的替身: 微信回给第三方应用的应答.
 * errCode: ErrCode.ERR_OK(0) 成功, ErrCode.ERR_USER_CANCEL(-2) 用户取消(未支付).
 */
public abstract class BaseResp {

	/**
	 * This stub has only these two codes; the WeChat SDK also has ERR_COMM (-1) and others.
	 */
	public static class ErrCode {
		public static final int ERR_OK = 0;
		public static final int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String errStr;

	/** 应答类型, ConstantsAPI.COMMAND_ 之一 */
	public abstract int getType();
}
