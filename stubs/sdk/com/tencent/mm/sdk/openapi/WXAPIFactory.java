// Stand-in for the WeChat SDK class WXAPIFactory; the class comment says what it replaces and how.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * 微信开放平台 SDK(微信支付)的替身(计费): 不会付款.
 * sendReq(PayReq) 像微信一样把应答送回本应用的 <包名>.wxapi.WXPayEntryActivity, 应答总是
 * "未支付"(errCode -2, 用户取消); 只有测试自己调用 answerPaidForTest(true) 后才答 errCode 0(已支付).
 * WXPayEntryActivity 里用 handleIntent(getIntent(), handler) 取出应答.
 */
public class WXAPIFactory {

	private static final String EXTRA_COMMAND = "wxapi_stand_in.command";
	private static final String EXTRA_ERR_CODE = "wxapi_stand_in.err_code";
	private static final String EXTRA_ERR_STR = "wxapi_stand_in.err_str";
	private static final String EXTRA_PREPAY_ID = "wxapi_stand_in.prepay_id";

	private static volatile boolean answerPaid = false;

	/** 仅供测试: true 时支付请求答已支付, false(默认) 时答未支付 */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	/** context 此时可能还没准备好(Activity 的字段初始化), 到 sendReq 时才用 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		// The appId is ignored, unlike the WeChat SDK.
		return new StandInWXAPI(context);
	}

	private static class StandInWXAPI implements IWXAPI {

		private final Context context;

		StandInWXAPI(Context context) {
			this.context = context;
		}

		/** 没有微信要登记, 总是成功 */
		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			// Only a PayReq with a prepayId goes on; any other request gets false, unlike the
			// WeChat SDK, which hands requests to WeChat.
			if (!(req instanceof PayReq) || TextUtils.isEmpty(((PayReq) req).prepayId)) {
				return false;
			}
			String pkg = context.getPackageName();
			final Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
			if (context.getPackageManager().resolveActivity(intent, 0) == null) {
				return false;
			}
			boolean paid = answerPaid;
			intent.putExtra(EXTRA_COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX);
			intent.putExtra(EXTRA_ERR_CODE, paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
			intent.putExtra(EXTRA_ERR_STR, paid ? null : "用户取消支付");
			intent.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			// 调用方常在后台线程里发请求; 界面只在主线程打开
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					context.startActivity(intent);
				}
			});
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null || !intent.hasExtra(EXTRA_COMMAND)) {
				return false;
			}
			// handler.onReq is never called here, unlike the WeChat SDK.
			if (intent.getIntExtra(EXTRA_COMMAND, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
			resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
			resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
			handler.onResp(resp);
			return true;
		}
	}
}
