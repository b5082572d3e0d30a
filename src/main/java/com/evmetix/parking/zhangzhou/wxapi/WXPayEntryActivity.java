/*
 * Receives the payment SDK's callbacks. onCreate and onNewIntent pass the intent to
 * IWXAPI.handleIntent, which calls onReq or onResp. For a pay response, onResp posts one of two
 * string events on the default EventBus. The activity finishes after every response.
 */
package com.evmetix.parking.zhangzhou.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evmetix.parking.zhangzhou.Contants;
import com.evmetix.parking.zhangzhou.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果页：微信把支付应答送到这里，转成充值/缴费页面等待的事件后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wx_pay_result);
		// onNewIntent reuses this instance, so onCreate must have run first.
		api = WXAPIFactory.createWXAPI(this, Contants.WX_APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent makes later getIntent calls return it rather than the launching
		// one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// errCode 0 已支付，其它（-2 用户取消等）未支付
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				// These exact strings are what String subscribers on the default bus receive.
				EventBus.getDefault().post("wx_recharge_success");
			} else {
				EventBus.getDefault().post("wx_recharge_fail");
			}
		}
		// Runs for every response type, not only pay responses.
		finish();
	}
}
