/*
 * Runs a cruise screen that follows the device location, queries nearby parking (reply "85101005")
 * and reads each result aloud through XFTTSFunction while showing it as a ViewPager page. The
 * first location fix after cruising starts triggers a search. Later fixes search again only once
 * the device is at least raduis metres from the last search point. A successful reply rebuilds
 * TopBannerAdapter and speaks page 0. When the player listener reports status 1 during cruising,
 * the pager moves on, and TopViewPagerListener reads that page, so entries are read one after
 * another. Buttons cycle the type filter, start or stop cruising and mute speech. Failures clear
 * the pages and stop speech.
 */
package com.evmetix.parking.zhangzhou.ui.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.entities.ParkInfo85101004;
import com.evmetix.parking.zhangzhou.external.mapUtil.LocationFunction;
import com.evmetix.parking.zhangzhou.external.xftts.XFTTSFunction;
import com.evmetix.parking.zhangzhou.external.xftts.XFTTSPlayerListener;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 自动巡航
 *
 */
public class ParkingCruiseActivity extends com.evmetix.parking.zhangzhou.BaseActivity implements NetCallBack{

	/**
	 * Created in initListener, which onCreate calls before startLocation, so a non-null listener
	 * is passed.
	 */
	private AMapLocationListener locateListener = null;
	private LocationFunction aMapLocation; // 定位
	
	private ViewPager parkingPager; // 停车场列表
	private TopBannerAdapter parkingAdapter; // 适配器
	private TextView parkingType; // 筛选停车场类型
	private TextView starCruise; // 开启关闭巡航
	private TextView parkingVoice; // 静音
	/**
	 * oldLat/oldLng hold the point of the last search: it is the reference for the movement check,
	 * the start point for navigation, and the previous location sent with each query.
	 */
	private double oldLat; // 上一次定位Lat
	private double oldLng; // 上一次定位Lng
	private double searchLat; // 查询中心点Lat
	private double searchLng; // 查询中心点Lng
	private TopViewPagerListener pagerListener;  
	
	/**
	 * A click on parkingType cycles 0 → 2 → 1 → 0.
	 */
	private int parkingState = 0; // 0是全部，1是停车场，2是路边
	private boolean isCruiseing = true; // 是否开启巡航
	private boolean isSpeaking = true; // 是否开启语音
	private boolean isFirstLocation = true; // 是否是第一次定位
	/**
	 * Never changed here, so each search asks for page "1" with 10 entries.
	 */
	private String pagerNum = "1"; // 当前页
	/**
	 * Used both as the query radius and as the distance threshold, compared with the metre
	 * distance from calculateLineDistance.
	 */
	private int raduis = 2000; // 查询半径
	
	private XFTTSFunction xftts = XFTTSFunction.getInstance();
	/**
	 * Index of the page being read; onPageSelected keeps it equal to the selected pager page.
	 */
	private int speakIndex = 0; // 语音播放下标
	private List<ParkInfo85101004> parkInfoList= new ArrayList<ParkInfo85101004>();
	private String currentAddress = ""; // 当前位置
	private Handler handerl = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cruise_parking);
		initView();
		settitle("自动巡航");
		initListener();
		pagerListener = new TopViewPagerListener();
		parkingPager.setOnPageChangeListener(pagerListener);
		
		aMapLocation = new LocationFunction(ParkingCruiseActivity.this).getInstance();
	    aMapLocation.startLocation(locateListener);
	    
	    xftts.setIflytekTTSPlayerListener(new XFTTSPlayerListener(){
			@Override
			public void playerStatus(int iStatus) {
				// speakIndex is advanced and the pager is moved; onPageSelected then stops the
				// sound and reads that entry.
				if (iStatus == 1){
					if (isCruiseing){
						speakIndex = speakIndex + 1;
						parkingPager.setCurrentItem(speakIndex);
					}
				}
			}
	    });
	}
	
	private void initView() {
		parkingPager = (ViewPager) findViewById(R.id.cruise_view_pager); 
		parkingType = (TextView) findViewById(R.id.cruise_all);
		starCruise = (TextView) findViewById(R.id.cruise_star);
		parkingVoice = (TextView) findViewById(R.id.cruise_voice);
	}

	/**
	 * 查询附近停车场
	 */
	private void searchParking(){
		// The search centre and the previous location are both converted with
		// parseGaodeLatitudeToServerLatitude, longitude before latitude; "3", "10", "0", "" and
		// true are passed as they are, and the type filter goes last as a string.
		HttpRequestClient.queryParkingInfoByRegion(ParkingCruiseActivity.this,
    			ParkingCruiseActivity.this,
    			raduis + "",
    			AppUtil.parseGaodeLatitudeToServerLatitude(searchLng),
    			AppUtil.parseGaodeLatitudeToServerLatitude(searchLat),
    			"3", pagerNum, "10",
    			"0", "", 
    			AppUtil.parseGaodeLatitudeToServerLatitude(oldLng),
    			AppUtil.parseGaodeLatitudeToServerLatitude(oldLat), 
    			true,parkingState + "");
	}
	
	private void initListener(){
		locateListener = new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				// Fixes that are null or have a non-zero error code are ignored.
				if (location != null && location.getErrorCode() == 0) {
					// The first fix after the screen opens or cruising restarts sets both the
					// reference point and the search centre, then searches.
					if (isFirstLocation){
						isFirstLocation = false;
						 
						oldLat = location.getLatitude();
						oldLng = location.getLongitude();
						searchLat = location.getLatitude();
						searchLng = location.getLongitude();
						searchParking();						
					}
					// Straight-line distance in metres from the last search point, truncated to
					// int; right after a first fix it is 0, so the check below does not search a
					// second time.
					int dis = (int) AMapUtils.calculateLineDistance(new LatLng(oldLat, oldLng), new LatLng(
							location.getLatitude(), location.getLongitude()));
					
					// With raduis 2000, moving 2150 m from the last search point searches again
					// and moves the reference point here; moving 1999 m does not.
					if (dis >= raduis && isCruiseing){
						 
						oldLat = location.getLatitude();
						oldLng = location.getLongitude();
						searchLat = location.getLatitude();
						searchLng = location.getLongitude();
						
						searchParking();
					}
					// Kept so a page's route button can pass it to LineMapActivity.
					currentAddress = location.getAddress();
				}
			}
		};
		parkingType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (parkingState == 0){
					parkingState = 2;
					parkingType.setTextSize(12f);
					parkingType.setText("路边");
					searchParking();
				}else if (parkingState == 1){
					parkingState = 0;
					parkingType.setTextSize(12f);
					parkingType.setText("全部");
					searchParking();
				}else if (parkingState == 2){
					parkingState = 1;
					parkingType.setTextSize(10f);
					parkingType.setText("停车场");
					searchParking();
				}
			}
		});
		starCruise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stopping turns off location updates. Restarting marks the next fix as the first
				// one and searches at once around the previous search centre.
				if (isCruiseing){
					isCruiseing = false;
					aMapLocation.stopLocation();
					starCruise.setBackgroundResource(R.drawable.end_cruise_bg);
					starCruise.setText(getString(R.string.cruise_star));
				}else{
					isFirstLocation = true;
					isCruiseing = true;
					aMapLocation.startLocation(locateListener);
					starCruise.setBackgroundResource(R.drawable.star_cruise_bg);
					starCruise.setText(getString(R.string.cruise_end));
					searchParking();
				}
			}
		});
		parkingVoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Muting stops the current playback; unmuting reads the page at speakIndex again.
				if (isSpeaking){
					isSpeaking = false;
					xftts.stopPlayerSound();
					parkingVoice.setBackgroundResource(R.drawable.cruise_voice_un_bg);
				}else{
					isSpeaking = true;
					speakParking(speakIndex);
					parkingVoice.setBackgroundResource(R.drawable.cruise_voice_bg);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		aMapLocation.stopLocation();
		// xftts is set to null here, which is why the callbacks and speakParking check it before
		// use.
		if (xftts != null){
	    	xftts.stopPlayerSound();
	    	xftts = null;
		}
	}

	@Override
	public void onSuccess(String requestid, String result) {
		try {
			if("85101005".equals(requestid)){
				JSONArray parkinglist = NetDataParser.parseANS_COMM_DATA(result);
				if(parkinglist != null && parkinglist.length() > 0){
					List<ParkInfo85101004> parsedParks = new ArrayList<ParkInfo85101004>();
					Gson gson = new Gson(); 
					for (int i=0;i< parkinglist.length();i++){
						ParkInfo85101004 parking = new ParkInfo85101004();
						parking = gson.fromJson(parkinglist.get(i).toString(),ParkInfo85101004.class);
						parsedParks.add(parking);
					}
					// The list is replaced only after every element parsed; a parse error leaves
					// the previous list in place.
					parkInfoList.clear();
					parkInfoList.addAll(parsedParks);	
				}else{
					// An empty reply stops speech and shows an empty pager with a "no parking"
					// toast.
					if (xftts != null){
						xftts.stopPlayerSound();
					}
					parkInfoList.clear();
		    		parkingAdapter = new TopBannerAdapter(ParkingCruiseActivity.this, parkInfoList);
					parkingPager.setAdapter(parkingAdapter);  
					parkingAdapter.notifyDataSetChanged();
					ViewUtil.showToast(ParkingCruiseActivity.this, "暂无停车场");
				}
				// For a non-empty result, a new adapter is built from the list, pages get a 100 px
				// margin, and reading restarts at entry 0.
				if (parkInfoList != null && parkInfoList.size() > 0){
					parkingAdapter = new TopBannerAdapter(ParkingCruiseActivity.this, parkInfoList);
					parkingPager.setAdapter(parkingAdapter);  
					parkingPager.setPageMargin(100);
					parkingAdapter.notifyDataSetChanged();
					speakIndex = 0;
					speakParking(0);
				}
			}
			
		} catch (JsonSyntaxException e) {
			if (xftts != null){
				xftts.stopPlayerSound();
			}
			e.printStackTrace();
		}catch (JSONException e) {
			if (xftts != null){
				xftts.stopPlayerSound();
			}
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFail(String requestid, CommonEntity entity) {
		if (xftts != null){
			xftts.stopPlayerSound();
		}
		// Both failure callbacks clear the list and install an empty adapter, so stale pages are
		// not left showing.
		parkInfoList.clear();
		parkingAdapter = new TopBannerAdapter(ParkingCruiseActivity.this, parkInfoList);
		parkingPager.setAdapter(parkingAdapter);  
		parkingAdapter.notifyDataSetChanged();
		ViewUtil.showToast(ParkingCruiseActivity.this, entity.MSG_TEXT);
	}
	@Override
	public void onError(String requestid, String error) {
		if (xftts != null){
			xftts.stopPlayerSound();
		}
		parkInfoList.clear();
		parkingAdapter = new TopBannerAdapter(ParkingCruiseActivity.this, parkInfoList);
		parkingPager.setAdapter(parkingAdapter);  
		parkingAdapter.notifyDataSetChanged();
		ViewUtil.showToast(ParkingCruiseActivity.this, error);
	}
	
	/**
	 * 巡航停车场信息分页适配器
	 */
	@SuppressWarnings("deprecation")
	public class TopBannerAdapter extends PagerAdapter{
		private List<ParkInfo85101004> mDataList = new ArrayList<ParkInfo85101004>();
		private Context mContext;
		private List<View> mViewList = new ArrayList<View>();
		
		public TopBannerAdapter(Context context, List<ParkInfo85101004> dataList){
			mDataList = dataList;
			mContext = context;
			
			for(int i = 0; i < mDataList.size(); i++){
				View view = LayoutInflater.from(mContext).inflate(R.layout.view_cruise_park_info, null);
				final ParkInfo85101004 parking = mDataList.get(i);
				
				TextView parkName = (TextView) view.findViewById(R.id.view_cruise_park_info_parknaem);
				TextView parkAddress = (TextView) view.findViewById(R.id.view_cruise_park_info_address);
				TextView parkUnused = (TextView) view.findViewById(R.id.view_cruise_park_info_unused);
				TextView parkAll = (TextView) view.findViewById(R.id.view_cruise_park_info_all);
				TextView parkDistance = (TextView) view.findViewById(R.id.view_cruise_park_info_distance);
				TextView parkfeeDis = (TextView) view.findViewById(R.id.view_cruise_park_info_fee_dis);
				
				LinearLayout line = (LinearLayout) view.findViewById(R.id.view_main_park_info_line_layout);
				LinearLayout navigate = (LinearLayout) view.findViewById(R.id.view_main_park_info_navigation_layout);
				
				if(parking != null){
					parkName.setText(parking.getName());
					parkAddress.setText(parking.getAddress());
					parkUnused.setText(parking.getFree_num());
					parkAll.setText("/" + parking.getCapacity_num());

					// A distance of "0" shows blank; any other non-null value is parsed as a
					// double and formatted by AppUtil.trans with 1; a null distance leaves the
					// layout's text.
					if (parking.getDistance() != null && parking.getDistance().equals("0")){
						parkDistance.setText("");
					}else{
						if (parking.getDistance() != null){
							parkDistance.setText(AppUtil.trans(Double.valueOf(parking.getDistance()).doubleValue(), 1));
						}
					}
					
					if (parking.getFeedesc() != null){
						parkfeeDis.setText(parking.getFeedesc());
					}
						
					// Stops speech and opens LineMapActivity with this parking as a serializable
					// extra plus the current address.
					line.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							xftts.stopPlayerSound();
							Intent intent = new Intent();
							intent.setClass(ParkingCruiseActivity.this, LineMapActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("parking_detail", parking);
							intent.putExtras(bundle);
							intent.putExtra("current_address", currentAddress);
							startActivity(intent);
						}
					});
					// Stores the converted destination on the application instance, then starts
					// navigation from the last search point.
					navigate.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							xftts.stopPlayerSound();
							XaParkingApplication.getInstance()
							.setMyEndLat(AppUtil.parseServerLatitudeToGaodeLatitude(parking.getLat()));
							XaParkingApplication.getInstance()
							.setMyEndLng(AppUtil.parseServerLatitudeToGaodeLatitude(parking.getLng()));

							AppUtil.starNaviActivity(ParkingCruiseActivity.this,
									oldLat, oldLng,
									AppUtil.parseServerLatitudeToGaodeLatitude(parking.getLat()),
									AppUtil.parseServerLatitudeToGaodeLatitude(parking.getLng()));
						}
					});
				}
				mViewList.add(view);
			}
			
		}
		
		@Override  
		public int getCount() {  
			return mDataList.size();  
		}
		
		@Override  
		public boolean isViewFromObject(View view, Object object) {  
			return view == object;  
		}
		
		@Override  
		public void destroyItem(ViewGroup container, int position, Object object) {  
			container.removeView(mViewList.get(position)); 
		}
		
		@Override  
		public Object instantiateItem(ViewGroup container, int position) {  
			container.addView(mViewList.get(position));
			return mViewList.get(position);
		}
	}
	
	/**
	 * ViewPager 滑动监听
	 *
	 */
	class TopViewPagerListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
			if (xftts != null){
				xftts.stopPlayerSound();
			}
			speakIndex = arg0;
			speakParking(speakIndex);
		}
	}
	
	/**
	 * Does nothing if the index is out of range or muted: with 3 entries, index 3 is skipped.
	 * Otherwise it builds one sentence from name, distance (formatted by AppUtil.trans with 2,
	 * omitted when null), address, free spaces and fee description.
	 */
	private void speakParking(int index){
		if (index >= 0 && index < parkInfoList.size() && isSpeaking){
			ParkInfo85101004 parkingInfo = parkInfoList.get(index);
			if (parkingInfo != null){
				String text = parkingInfo.getName() + "，" + (parkingInfo.getDistance() == null ? "" : "距离" + 
				AppUtil.trans(Double.valueOf(parkingInfo.getDistance()).doubleValue(), 2) + "，") + 
				"位于" + parkingInfo.getAddress() + "，" + 
				"剩余车位" + parkingInfo.getFree_num() + "个，" + 
				"收费详情" + parkingInfo.getFeedesc();
				if (xftts != null){
					xftts.playerSound(text);
				}
			}
		}
	}
}
