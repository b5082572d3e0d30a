/*
 * Registers the app's WeChat id with the WeChat SDK whenever this receiver gets a broadcast, using
 * a new API object built from the receiving context.
 */
package com.evmetix.parking.zhangzhou.external.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evmetix.parking.zhangzhou.Contants;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXAppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
	    api.registerApp(Contants.WX_APP_ID);
	}

}
