package com.evmetix.parking.zhangzhou.external.unionpay;

import android.app.Activity;
import android.os.Bundle;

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

	private void handleIntent() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
