/*
 * Shows turn-by-turn navigation in an AMapNaviView. onCreate reads the start point from the intent
 * extras and the end point from the application object, then starts navigation. Each later
 * lifecycle callback is passed on to the view so it can pause, resume, save and release its state.
 */
package com.evmetix.parking.zhangzhou.ui.map;

import android.os.Bundle;

import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNaviView;
import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.util.AppUtil;

/**
 * 导航：从起点（AppUtil.starNaviActivity 传来的起点）到终点（调用方写入的 XaParkingApplication.getMyEndLat/Lng）
 */
public class NaviActivity extends BaseActivity {
	private AMapNaviView naviView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_navi);
		settitle("导航");
		naviView = (AMapNaviView) findViewById(R.id.aprking_navi_view);
		// The view's own onCreate must run before startNavi, and it gets the saved state so a
		// recreated page can restore the view.
		naviView.onCreate(savedInstanceState);
		// A missing start extra defaults to 0, so the start becomes latitude 0, longitude 0
		// instead of failing.
		naviView.startNavi(
				new LatLng(getIntent().getDoubleExtra(AppUtil.EXTRA_START_LAT, 0), getIntent().getDoubleExtra(AppUtil.EXTRA_START_LNG, 0)),
				new LatLng(XaParkingApplication.getInstance().getMyEndLat(), XaParkingApplication.getInstance().getMyEndLng()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		naviView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		naviView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		naviView.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		naviView.onSaveInstanceState(outState);
	}
}
