package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * 微信开放平台 SDK 的替身: 微信支付的应答, 带回所付的预支付单号.
 */
public class PayResp extends BaseResp {

	public String prepayId;

	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}
}
