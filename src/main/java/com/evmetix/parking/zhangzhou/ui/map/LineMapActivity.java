/*
 * Shows the route from the user's stored position to a parking lot passed in the "parking_detail"
 * extra, with the lot's address, the straight-line distance and a navigation button. AmapFunction
 * draws both markers and the route on the MapView's map. The activity forwards its lifecycle calls
 * to the MapView and clears the routes when destroyed.
 */
package com.evmetix.parking.zhangzhou.ui.map;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.entities.ParkInfo85101004;
import com.evmetix.parking.zhangzhou.external.mapUtil.AmapFunction;
import com.evmetix.parking.zhangzhou.util.AppUtil;

/**
 * 路线：在地图上显示从我的位置到停车场的路线，底部显示停车场地址、距离和导航按钮
 */
public class LineMapActivity extends BaseActivity {
	private MapView mapView;
	private AmapFunction amapFunction;
	private ParkInfo85101004 parkingInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_line);
		parkingInfo = (ParkInfo85101004) getIntent().getSerializableExtra("parking_detail");
		settitle(parkingInfo.getName());
		mapView = (MapView) findViewById(R.id.map_line_map);
		// The MapView expects this onCreate and the onResume, onPause and onDestroy calls
		// forwarded below.
		mapView.onCreate(savedInstanceState);
		amapFunction = new AmapFunction(mapView.getMap(), null);

		// Positions are read once and captured as finals; the markers, route, distance and
		// navigation start all use these values even if the stored location changes later.
		final double myLat = XaParkingApplication.getInstance().getMyLat();
		final double myLng = XaParkingApplication.getInstance().getMyLng();
		final double endLat = AppUtil.parseServerLatitudeToGaodeLatitude(parkingInfo.getLat());
		final double endLng = AppUtil.parseServerLatitudeToGaodeLatitude(parkingInfo.getLng());
		// 路线：起点（我的位置）和终点（停车场）两个标记和两点间的路线
		amapFunction.addMarker(getIntent().getStringExtra("current_address"), myLat, myLng, false, null,
				BitmapDescriptorFactory.fromResource(R.drawable.parking_icon_map_my_loc));
		// Only the lot's marker carries the parkingInfo object; the start marker carries null.
		amapFunction.addMarker(parkingInfo.getName(), endLat, endLng, false, parkingInfo,
				BitmapDescriptorFactory.fromResource(R.drawable.parking_map_line_icon));
		amapFunction.route(new LatLng(myLat, myLng), new LatLng(endLat, endLng));

		// Straight-line meters between the two points, not the route length; AppUtil.trans formats
		// it for display.
		float meter = AMapUtils.calculateLineDistance(new LatLng(myLat, myLng), new LatLng(endLat, endLng));
		((TextView) findViewById(R.id.view_map_line_info_address)).setText(parkingInfo.getAddress());
		((TextView) findViewById(R.id.view_map_line_info_distance)).setText(AppUtil.trans(meter, 1));
		findViewById(R.id.view_map_line_info_navigation).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The end coordinates are stored in the application before navigation starts, so
				// other code can read them later.
				XaParkingApplication.getInstance().setMyEndLat(endLat);
				XaParkingApplication.getInstance().setMyEndLng(endLng);
				AppUtil.starNaviActivity(LineMapActivity.this, myLat, myLng, endLat, endLng);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Routes are cleared before the map view itself is destroyed.
		amapFunction.clearAllRoute();
		mapView.onDestroy();
	}
}
