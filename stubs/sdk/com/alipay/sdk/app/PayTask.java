package com.alipay.sdk.app;

import android.app.Activity;

/**
 * 支付宝支付 SDK(PayTask)的替身(计费): 不会付款, pay 总是答"未支付"
 * (resultStatus 6001, 用户中途取消). 只有测试自己调用 answerPaidForTest(true) 后才答 9000(支付成功).
 * pay 是阻塞调用, 调用方在后台线程里用.
 */
public class PayTask {

	private static volatile boolean answerPaid = false;

	/** 支付页面本该挂在 activity 上; 替身不显示支付页面 */
	public PayTask(Activity activity) {
	}

	/** 仅供测试: true 时 pay 答支付成功, false(默认) 时答未支付 */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	/** 支付订单 orderInfo, 返回 "resultStatus={..};memo={..};result={..}" */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (orderInfo == null || orderInfo.length() == 0) {
			return "resultStatus={4000};memo={订单信息错误};result={}";
		}
		if (answerPaid) {
			// Fixed answers; the real SDK shows Alipay's payment page.
			return "resultStatus={9000};memo={处理成功};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
