/*
 * Receives the return from the bank payment and turns its result query value into one of the
 * recharge event constants. It posts that constant on EventBus and closes at once.
 */
package com.evmetix.parking.zhangzhou.external.unionpay;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.evmetix.parking.zhangzhou.Contants;
import com.evmetix.parking.zhangzhou.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PayReturnActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unionpay_pay_result);
		EventBus.getDefault().register(this);
		handleIntent();
	}

	@Subscribe
	public void onEventMainThread(String string) {

	}

	/** 银行支付后经 appSchema 回到本应用: <appSchema>://pay?result=success|fail|cancel|intime */
	private void handleIntent() {
		Uri back = getIntent().getData();
		String result = back == null ? null : back.getQueryParameter("result");
		// For example, pay?result=intime posts the INTIME constant, while a missing Uri, a missing
		// parameter or any other value posts FAIL.
		EventBus.getDefault().post("success".equals(result) ? Contants.UNION_PAY_RECHARGE_SUCCESS
				: "cancel".equals(result) ? Contants.UNION_PAY_RECHARGE_CANCEL
				: "intime".equals(result) ? Contants.UNION_PAY_RECHARGE_INTIME : Contants.UNION_PAY_RECHARGE_FAIL);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
