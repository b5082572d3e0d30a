/*
 * A static page shown while a parking-space application is under review; it only sets its layout
 * and title.
 */
package com.evmetix.parking.zhangzhou.ui.my.carplace;

import android.os.Bundle;

import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;

/**
 * 车位审核中：车位申请已提交，等待运营方审核（状态 1）
 */
public class AutheningDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authening);
		settitle("审核中");
	}
}
