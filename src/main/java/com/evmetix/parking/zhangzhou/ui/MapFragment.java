/*
 * Shows parking lots on a map and lets the user step through them in a swipeable card pager. A
 * one-shot location fix centres the map and starts a radius query. Later pans re-query once the
 * camera has moved farther than a zoom-dependent distance, and the search, voice-search and list
 * screens feed back through onActivityResult. Each parking reply rebuilds parkInfoUseList,
 * parkMarker and the pager pages in the same order, so a page position, a marker and a lot share
 * one index. The selected lot, tracked in selectMarker and selectParking, gets a highlighted icon
 * while the others show free-space counts coloured by status.
 */
package com.evmetix.parking.zhangzhou.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evmetix.parking.zhangzhou.Contants;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.entities.ParkInfo85101004;
import com.evmetix.parking.zhangzhou.external.mapUtil.AmapFunction;
import com.evmetix.parking.zhangzhou.external.mapUtil.LocationFunction;
import com.evmetix.parking.zhangzhou.external.push.JPushFunction;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.ui.map.LineMapActivity;
import com.evmetix.parking.zhangzhou.ui.map.ParkInfoDetailActivity;
import com.evmetix.parking.zhangzhou.ui.map.ParkingCruiseActivity;
import com.evmetix.parking.zhangzhou.ui.map.ParkingListActivity;
import com.evmetix.parking.zhangzhou.ui.map.SearchParkingActivity;
import com.evmetix.parking.zhangzhou.ui.map.SwitchingDialog;
import com.evmetix.parking.zhangzhou.ui.map.VoiceSearchActivity;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MapFragment extends BaseFragment implements NetCallBack, AMap.OnCameraChangeListener {
	private TextView searchParking;
	private ImageButton voiceSearch,parkingListbnt;
	private ImageView view_main_top_bar_navigation;
	private MapView parkingMap;
	private ImageButton parkingMapCondition;
	private ImageButton parkingMapTraffic;
	private ImageView parkingMapMylocation;
	private ImageView parkingMapZoomBig;
	private ImageView parkingMapZoomSmall;
	private ViewPager parkingInfoViewPager;
	private TopBannerAdapter parkingAdapter;
	private boolean isVoiceSearch=false;
	private String voiceSearchKey;
	/**
	 * Request codes passed to getActivity().startActivityForResult and matched in onActivityResult
	 * to tell the three result sources apart.
	 */
	private final int VOICE_SEARHC_REQUEST = 100;
	private final int PARKING_SEARHC_REQUEST = 200;
	private final int PARKING_LIST_VIEW = 300;
	public AmapFunction mapFunction;
	private LocationFunction aMapLocation = null;
	private AMapLocationListener locateListener = null;
	/**
	 * isShowMyLocation arms the location listener: while true, the next good fix moves the map and
	 * searches, and the listener then clears it.
	 */
	private boolean isShowInMap = true;
	private boolean isShowPay = false;
	private boolean isShowTraffic = false;
	private boolean isShowMyLocation = true;
	/**
	 * Page marker sent with every area search; reset to "1" before each new search centre.
	 */
	private String maxid = "1";
	/**
	 * Last accepted location fix. It is drawn as the my-location marker and sent as the user
	 * position; it stays 0,0 until the first fix.
	 */
	private double myLat;
	private double myLng;
	private String parkingRegionCode;
	/**
	 * Centre of the next radius search, set from a location fix, a settled camera or a
	 * search-screen result.
	 */
	private double parkringLat;
	private double parkingLng; 
	/**
	 * Reference point of the last area search; camera moves are measured from it. Zeroing it makes
	 * the next settled move far enough to re-query.
	 */
	private double oldLat;
	private double oldLng;
	/**
	 * Latest camera target, updated on every camera change; the centre marker is drawn here.
	 */
	private double newLat;
	private double newLng;
	/**
	 * Filter choices from SwitchingDialog; status is the pay mode and allType is derived from
	 * roadIn and roadSide in the dialog callback.
	 */
	private int status = 0;
	private int roadSide=0;
	private int roadIn=0;
	private int allType=0;
	/**
	 * Centre marker that follows the camera while moveToSearch is true.
	 */
	private Marker zxMarker;
	/**
	 * When false, the next camera settle is ignored and the centre marker does not follow. Callers
	 * clear it before moving the map to a chosen lot, so that move does not start an area search,
	 * and onCameraChangeFinish sets it back to true.
	 */
	private boolean moveToSearch=false;
	/**
	 * True after a pan or coordinate search. It makes the cards show dt_position instead of
	 * distance and is passed to the detail and route screens.
	 */
	private boolean moveToSearch2=false;
	private List<ParkInfo85101004> parkInfoList = new ArrayList<ParkInfo85101004>();
	private List<ParkInfo85101004> parkInfoPayList = new ArrayList<ParkInfo85101004>();
	/**
	 * parkInfoUseList is what the map and pager show; it must stay index-aligned with parkMarker.
	 */
	private List<ParkInfo85101004> parkInfoUseList = new ArrayList<ParkInfo85101004>();
	private List<Marker> parkMarker = new ArrayList<Marker>();
	/**
	 * Current selection: the pager index, its marker and its lot. selectParking stays null until
	 * the first result arrives.
	 */
	private int selectIndex=0;
	private Marker selectMarker;
	private ParkInfo85101004 selectParking;
	/**
	 * Address from the most recent location callback, passed to the route screen.
	 */
	private String currentAddress="";
	private TopViewPagerListener pagerListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main_map, container,
				false);
		// initView must run first so parkingMap exists. setMap must run before initListener, which
		// dereferences mapFunction, and initListener must assign locateListener before
		// startLocation receives it.
		initView(view);
		// MapView needs the host's lifecycle calls forwarded, starting with onCreate before its
		// map is used.
		parkingMap.onCreate(savedInstanceState);
		setMap();
		initListener();
		isShowMyLocation = true;
		aMapLocation = new LocationFunction(getActivity()).getInstance();
		aMapLocation.startLocation(locateListener);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each lifecycle callback below is forwarded to the MapView in step with the fragment.
		parkingMap.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		parkingMap.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		parkingMap.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		parkingMap.onSaveInstanceState(outState);
	}

	/**
	 * 初始化控件
	 */
	private void initView(View view) {
		voiceSearch = (ImageButton)view.findViewById(R.id.view_main_map_search_voice);
		parkingListbnt = (ImageButton)view.findViewById(R.id.view_main_top_bar_btn);
		parkingMap = (MapView) view.findViewById(R.id.parking_view_map);
		parkingMapCondition = (ImageButton) view.findViewById(R.id.parking_view_map_condition);
		parkingMapTraffic = (ImageButton) view.findViewById(R.id.parking_view_map_traffic);
		parkingMapMylocation = (ImageView) view.findViewById(R.id.parking_view_map_mylocation);
		parkingMapZoomBig = (ImageView) view.findViewById(R.id.parking_view_map_zoom_big);
		parkingMapZoomSmall = (ImageView) view.findViewById(R.id.parking_view_map_zoom_small);
		parkingInfoViewPager = (ViewPager) view.findViewById(R.id.parking_view_main_map_info);
		view_main_top_bar_navigation = (ImageView)view.findViewById(R.id.view_main_top_bar_navigation);
		searchParking=(TextView)view.findViewById(R.id.view_main_map_search_keyword);
	}

	/**
	 * 初始化事件
	 */
	private void initListener() {
		parkingMapCondition.setOnClickListener(new OnClickListener() {// 筛选地图停车场
			@Override
			public void onClick(View v) {
				// The dialog is seeded with the current filter values so it opens showing them;
				// the callback stores the new choices and re-queries.
				final SwitchingDialog dialog = new SwitchingDialog(getActivity(),roadIn,roadSide,status, new SwitchingDialog.SwitchingDialogCallBack() {
					@Override
					public void dialogCallBack(int roadin,int roadside, int paymode) {
						status = paymode;
						roadIn=roadin;
						roadSide=roadside;
						
						// Maps the two road flags to one type: (0,0) gives 0, (0,1) gives 1, and
						// anything else gives 2, so roadIn=1, roadSide=0 gives 2.
						if(roadIn==0&&roadSide==0)
							allType=0;
						else if(roadIn==0&&roadSide==1)
							allType=1;
						else
							allType=2;
						
						// The pager is hidden until onSuccess rebuilds it. The search reuses the
						// current centre and maxid.
						parkingInfoViewPager.setVisibility(View.GONE);
						searchParking();
						MobclickAgent.onEvent(getActivity(), "parkingMapCondition");
					}
				});
				dialog.show();
			}
		});
		parkingMapTraffic.setOnClickListener(new OnClickListener() {// 显示路况
			@Override
			public void onClick(View v) {
				// Toggles traffic and mirrors the state in the button's selected look.
				isShowTraffic = !isShowTraffic;
				mapFunction.setTrafficEnabled(isShowTraffic);
				parkingMapTraffic.setSelected(isShowTraffic);
				MobclickAgent.onEvent(getActivity(), "parkingMapTraffic");
			}
		});
		parkingMapMylocation.setOnClickListener(new OnClickListener() {// 地图返回定位中心点
			@Override
			public void onClick(View v) {
				// Setting isShowMyLocation re-arms the listener, so the next good fix recentres
				// and re-searches as on startup.
				aMapLocation = new LocationFunction(getActivity()).getInstance();
				isShowMyLocation = true;
				aMapLocation.startLocation(locateListener);
				MobclickAgent.onEvent(getActivity(), "parkingMapMylocation");
			}
		});
		parkingMapZoomBig.setOnClickListener(new OnClickListener() {// 放大
			@Override
			public void onClick(View v) {
				// Both zoom buttons animate over 300 ms through changeCamera.
				changeCamera(CameraUpdateFactory.zoomIn(), null);
			}
		});
		parkingMapZoomSmall.setOnClickListener(new OnClickListener() { // 缩小
					@Override
					public void onClick(View v) {
						changeCamera(CameraUpdateFactory.zoomOut(), null);
					}
				});
		locateListener = new AMapLocationListener() {// 我的坐标定位
			@Override
			public void onLocationChanged(AMapLocation amapLocation) {
				// isShowMyLocation makes this a one-shot: after the first good fix (error code 0) the
				// flag is cleared and location is stopped, so later fixes do not move the map.
				if (amapLocation != null && amapLocation.getErrorCode() == 0 && isShowMyLocation) {
					mapFunction.setMapLocationMove(
							amapLocation.getLatitude(),
							amapLocation.getLongitude());
					// Clearing removes the parking markers too. The centre marker is placed at
					// newLat/newLng as they stand before the assignments below.
					mapFunction.clearMarker();
					BitmapDescriptor myBitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.parking_icon_map_my_loc);
					mapFunction.addMarker(amapLocation.getLatitude(),
							amapLocation.getLongitude(), false, null,
							myBitmap);

					BitmapDescriptor zxBitmap = BitmapDescriptorFactory
							.fromResource(R.drawable.parking_icon_map_zhongxindian);
					zxMarker = mapFunction
							.addMarker(newLat, newLng, false, null,
									zxBitmap);
					
					myLat = amapLocation.getLatitude();// 获取纬度;
					myLng = amapLocation.getLongitude();// 获取经度;
					// Stored on the application so other code can read it; the by-code search in
					// onActivityResult takes the user position from there.
					XaParkingApplication.getInstance().setMyLat(amapLocation.getLatitude());
					XaParkingApplication.getInstance().setMyLng(amapLocation.getLongitude());
					
					// Resetting the reference to the fix means a small pan after this does not
					// trigger another area search.
					oldLat = amapLocation.getLatitude();
					oldLng = amapLocation.getLongitude();
					parkringLat = amapLocation.getLatitude();
					parkingLng = amapLocation.getLongitude();
					newLat=amapLocation.getLatitude();
					newLng=amapLocation.getLongitude();
					isShowMyLocation = false;
					
					// Starts a fresh first-page search around the fix, then stops location
					// updates.
					maxid = "1";
					searchParking();
					aMapLocation.stopLocation();
				}
				// Everything below runs for any non-null callback, including fixes with a nonzero
				// error code and fixes after the one-shot has fired.
				if (amapLocation == null)
					return;
				if (XaParkingApplication.isLogin)
					updateRegion(amapLocation.getAdCode());
				currentAddress = amapLocation.getAddress();
				XaParkingApplication.currentAddress = currentAddress;
			}
		};
		 
		mapFunction.getAMapManage().setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
			//点击事件
			@Override
			public boolean onMarkerClick(Marker marker) {
				try{
					// Only parking markers carry an object. The my-location and centre markers are
					// added with null and their clicks are ignored.
					if(marker.getObject()!=null){
						// The current selection gets its selected icon back (a map touch reset it);
						// shouPakingInfo moves the selection when the page changes.
						selectMarker.setIcon(setSelect(Integer.valueOf(selectParking.getFree_num())));
						ParkInfo85101004 park = (ParkInfo85101004)marker.getObject();
						// Finds the clicked lot by equals and jumps the pager there without
						// animation; a page change then reaches shouPakingInfo through the page
						// listener.
						for(int i=0;i<parkInfoUseList.size();i++){
							ParkInfo85101004 listedPark = (ParkInfo85101004)parkInfoUseList.get(i);
							if(park.equals(listedPark)){
								selectIndex=i;
								parkingInfoViewPager.setVisibility(View.VISIBLE);
								parkingInfoViewPager.setCurrentItem(selectIndex,false);
							}
						}
					}
				}catch(Exception e){
					// Any exception is printed and the click is still consumed.
					e.printStackTrace();
				}
				
				 // Returning true consumes the click, so the map does not run its own marker-click
				 // handling.
				 return true;  
			  }
			});
		
		mapFunction.getAMapManage().setOnMapTouchListener(new AMap.OnMapTouchListener(){//地图touch事件
			@Override
			public void onTouch(MotionEvent arg0) {
				// Touching the map hides the cards and gives the selected marker its normal icon.
				// selectMarker is kept, so a later marker click can highlight it again.
				parkingInfoViewPager.setVisibility(View.GONE);
				 if(selectParking!=null){
					 selectMarker.setIcon(setUnSelect(Integer.valueOf(selectParking.getFree_num()),Integer.valueOf(selectParking.getStatus())));
				 }
			}
		});
		
		parkingListbnt.setOnClickListener(new OnClickListener() {//停车场列表
			@Override
			public void onClick(View v){
				Intent intent = new Intent();
				// The list screen receives the current search centre, not the user's position.
				intent.putExtra("lat", parkringLat);
				intent.putExtra("lng", parkingLng);
				intent.setClass(getActivity(), ParkingListActivity.class);
				getActivity().startActivityForResult(intent, PARKING_LIST_VIEW);
				MobclickAgent.onEvent(getActivity(), "parkingMapList");
			}
		});
		
		view_main_top_bar_navigation.setOnClickListener(new View.OnClickListener() {//导航
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getActivity(), ParkingCruiseActivity.class);
				getActivity().startActivity(intent);
				MobclickAgent.onEvent(getActivity(), "parkingMapNavigation");
			}
		});
		
		searchParking.setOnClickListener(new View.OnClickListener() {//查询停车场
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getActivity(), SearchParkingActivity.class);
				intent.putExtra("from_page", "0");
				getActivity().startActivityForResult(intent, PARKING_SEARHC_REQUEST);
				MobclickAgent.onEvent(getActivity(), "parkingMapSearchParking");
			}
		});
		
		voiceSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),VoiceSearchActivity.class);
				getActivity().startActivityForResult(intent, VOICE_SEARHC_REQUEST);
				MobclickAgent.onEvent(getActivity(), "parkingMapVoiceSearch");
			}
		});
		
		pagerListener = new TopViewPagerListener();
		// Page changes drive marker selection and map recentring through shouPakingInfo.
		parkingInfoViewPager.setOnPageChangeListener(pagerListener);
	}

	/**
	 * 设置地图数据
	 */
	private void setMap() {
		if (parkingMap != null) {
			// Location instance handed to AmapFunction together with the map.
			aMapLocation = new LocationFunction(getActivity()).getInstance();// 定位返回配置
			mapFunction = new AmapFunction(parkingMap.getMap(), aMapLocation);
			mapFunction.setUiMyLocation(false);// 自身定位图标Visi
			mapFunction.setUiZoom(false);
			// Fixed starting centre at zoom 14, used until the first location fix arrives.
			mapFunction.setMapLocationMove(24.51347, 117.64725);
			mapFunction.setZooTo(14);
			mapFunction.setTrafficEnabled(false);
			// This fragment receives camera events, which drive pan-triggered searches.
			parkingMap.getMap().setOnCameraChangeListener(this); 
		}
	}

	/**
	 * Animates over 300 ms; callback may be null when no completion handling is needed.
	 */
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		mapFunction.getAMapManage().animateCamera(update, 300, callback);
	}
	
	/**
	 * Sends the search centre and the user position, each as an absolute value converted by
	 * AppUtil, longitude before latitude, plus the filters and maxid as strings. This fragment is
	 * the callback, so the reply arrives in onSuccess, onFail or onError.
	 */
	private void searchParking() {
		HttpRequestClient.queryParkingInfoByRegion(getActivity(), this, Contants.PARKING_SEARCH_RADIUS + "",
				AppUtil.parseGaodeLatitudeToServerLatitude(Math.abs(parkingLng)),
				AppUtil.parseGaodeLatitudeToServerLatitude(Math.abs(parkringLat)), "3", maxid, "10",
				status + "", "",
				AppUtil.parseGaodeLatitudeToServerLatitude(Math.abs(myLng)),
				AppUtil.parseGaodeLatitudeToServerLatitude(Math.abs(myLat)), true,allType+"");
	}

	/**
	 * Sends the location's adCode with the push registration ID. onSuccess handles only the three
	 * parking service ids, so replies with any other id do nothing there.
	 */
	private void updateRegion(String adCode) {
		HttpRequestClient.updateCustRegionCode(getActivity(), this, adCode,
				JPushFunction.getInstance().getRegistrationID());
	}
	
	@Override
	public void onSuccess(String serviceId, String result) {
		try {
			if("85101005".equals(serviceId)){
				// Everything is cleared before parsing, so an empty reply leaves only the
				// my-location and centre markers that fillParkingMarker re-adds.
				parkInfoList.clear();
				parkInfoPayList.clear();
				parkInfoUseList.clear();
				mapFunction.clearMarker();
				parkMarker.clear();
				parkingInfoViewPager.setVisibility(View.GONE);
				JSONArray parkinglist = new JSONArray();
				// A null or empty array parses nothing, but the marker refresh below still runs.
				parkinglist = NetDataParser.parseANS_COMM_DATA(result);
				if(parkinglist!=null&&parkinglist.length()>0){
					List<ParkInfo85101004> parsedParks = new ArrayList<ParkInfo85101004>();
					ParkInfo85101004 parkingInfo ;
					Gson gson = new Gson();
					for(int i=0;i<parkinglist.length();i++){
						parkingInfo=new ParkInfo85101004();
						// fromJson returns a new object, replacing the one created just above.
						parkingInfo = gson.fromJson(parkinglist.get(i).toString(),ParkInfo85101004.class);
						parsedParks.add(parkingInfo);
					}
					parkInfoList.addAll(parsedParks);
				}
				parkInfoUseList.addAll(parkInfoList);
				// Builds parkMarker in parkInfoUseList order, so marker i belongs to lot i.
				fillParkingMarker();
				if(parkInfoUseList != null && parkInfoUseList.size() >0){
					// A new adapter is made for each reply; its constructor inflates every card at
					// once.
					parkingAdapter = new TopBannerAdapter(getActivity(), parkInfoUseList);
					parkingInfoViewPager.setAdapter(parkingAdapter);
					parkingInfoViewPager.setPageMargin(100);
					parkingAdapter.notifyDataSetChanged();
					
					parkingInfoViewPager.setVisibility(View.VISIBLE);
					// Selection is set here by hand rather than through onPageSelected. free_num
					// must be an integer string, or Integer.valueOf throws.
					selectIndex=0;
					selectMarker=parkMarker.get(0);
					selectParking=parkInfoUseList.get(0);
					selectMarker.setIcon(setSelect(Integer.valueOf(parkInfoUseList.get(0).getFree_num())));
					parkingInfoViewPager.setCurrentItem(selectIndex);
				}
			}
			else if("85101006".equals(serviceId)){
				// Same rebuild as the branch above, plus a toast naming voiceSearchKey when
				// nothing comes back and a camera move to the first lot.
				parkInfoList.clear();
				parkInfoPayList.clear();
				parkInfoUseList.clear();
				mapFunction.clearMarker();
				parkMarker.clear();
				parkingInfoViewPager.setVisibility(View.GONE);
				JSONArray parkinglist = new JSONArray();
				parkinglist = NetDataParser.parseANS_COMM_DATA(result);
				List<ParkInfo85101004> parsedParks = new ArrayList<ParkInfo85101004>();
				if(parkinglist!=null&&parkinglist.length()>0){
					Gson gson=new Gson();
					for(int i=0;i<parkinglist.length();i++){
						ParkInfo85101004 parkingInfo = new ParkInfo85101004();
						parkingInfo = gson.fromJson(parkinglist.get(i).toString(),ParkInfo85101004.class);
						parsedParks.add(parkingInfo);
						// isVoiceSearch is set for each parsed item and cleared when the reply is
						// empty.
						isVoiceSearch= true;
					}
					parkInfoList.addAll(parsedParks);
				}
				else{
					isVoiceSearch=false;
					ViewUtil.showToast(getActivity(), "找不到"+voiceSearchKey+"停车场");
				}
				parkInfoUseList.addAll(parkInfoList);
				fillParkingMarker();
				if(parkInfoUseList != null && parkInfoUseList.size() >0){
					parkingAdapter = new TopBannerAdapter(getActivity(), parkInfoUseList);
					parkingInfoViewPager.setAdapter(parkingAdapter);
					parkingInfoViewPager.setPageMargin(100);
					parkingAdapter.notifyDataSetChanged();
					
					parkingInfoViewPager.setVisibility(View.VISIBLE);
					selectIndex=0;
					selectMarker=parkMarker.get(0);
					selectParking=parkInfoUseList.get(0);
					selectMarker.setIcon(setSelect(Integer.valueOf(parkInfoUseList.get(0).getFree_num())));
					parkingInfoViewPager.setCurrentItem(selectIndex);
					// Server coordinates are converted back to map form before moving the camera
					// to the first lot.
					mapFunction.setMapLocationMove(
							AppUtil.parseServerLatitudeToGaodeLatitude(parkInfoUseList.get(selectIndex).getLat()),
							AppUtil.parseServerLatitudeToGaodeLatitude(parkInfoUseList.get(selectIndex).getLng())
							);
				}
			}
			else if("85101015".equals(serviceId)){
				JSONArray parkinglist = new JSONArray();
				parkinglist = NetDataParser.parseANS_COMM_DATA(result);
				if(parkinglist!=null&&parkinglist.length()>0){
					Gson gson=new Gson();
					// Only the first element is used. The old results are cleared only after it
					// parses, so a malformed element leaves the previous markers while the catch
					// hides the pager.
					ParkInfo85101004 parkingInfo = gson.fromJson(parkinglist.get(0).toString(),ParkInfo85101004.class);
					parkInfoList.clear();
					parkInfoPayList.clear();
					parkInfoUseList.clear();
					mapFunction.clearMarker();
					parkMarker.clear();
					parkingInfoViewPager.setVisibility(View.GONE);
					parkInfoList.add(parkingInfo);
					parkInfoUseList.addAll(parkInfoList);
					fillParkingMarker();
					// Cleared so the camera move to this lot is not taken as a pan, and so its
					// card shows distance rather than dt_position.
					moveToSearch=false;
					moveToSearch2=false;
					if(parkInfoUseList != null && parkInfoUseList.size() >0){
						parkingAdapter = new TopBannerAdapter(getActivity(), parkInfoUseList);
						parkingInfoViewPager.setAdapter(parkingAdapter);
						parkingInfoViewPager.setPageMargin(100);
						parkingAdapter.notifyDataSetChanged();
						
						parkingInfoViewPager.setVisibility(View.VISIBLE);
						selectIndex=0;
						selectMarker=parkMarker.get(0);
						selectParking=parkInfoUseList.get(0);
						selectMarker.setIcon(setSelect(Integer.valueOf(parkInfoUseList.get(0).getFree_num())));
						parkingInfoViewPager.setCurrentItem(selectIndex);
						mapFunction.setMapLocationMove(
								AppUtil.parseServerLatitudeToGaodeLatitude(parkInfoUseList.get(selectIndex).getLat()),
								AppUtil.parseServerLatitudeToGaodeLatitude(parkInfoUseList.get(selectIndex).getLng())
								);
					}
				}
				else{
					// An empty reply clears everything. fillParkingMarker is not called here, so
					// the my-location and centre markers are not redrawn either.
					parkInfoList.clear();
					parkInfoPayList.clear();
					parkInfoUseList.clear();
					mapFunction.clearMarker();
					parkMarker.clear();
					parkingInfoViewPager.setVisibility(View.GONE);
				}
			}
		} catch (JsonSyntaxException e) {  
			// Both parse failures hide the cards. Lists and markers stay in whatever state the
			// branch reached before the exception.
			parkingInfoViewPager.setVisibility(View.GONE);
            e.printStackTrace();
        } catch (JSONException e) {  
        	parkingInfoViewPager.setVisibility(View.GONE);
            e.printStackTrace();
        }  
	}

	@Override
	public void onFail(String serviceId, CommonEntity entity) {
		// Failures hide the cards and show the server's or client's message; markers on the map
		// are left as they are.
		parkingInfoViewPager.setVisibility(View.GONE);
		ViewUtil.showToast(getActivity(), entity.MSG_TEXT);
	}

	@Override
	public void onError(String requestid, String error) {
		parkingInfoViewPager.setVisibility(View.GONE);
		ViewUtil.showToast(getActivity(), error);
	}
	
	/***
	 * 内部类----TOP内容画廊的自定义View pager Adapter
	 */
	public class TopBannerAdapter extends PagerAdapter {
		private List<ParkInfo85101004> mDataList = new ArrayList<ParkInfo85101004>();
		private List<View> mViewList = new ArrayList<View>();
		private Context mContext;

		/**
		 * 自定义ViewPager的Adapter构造函数
		 * 
		 * @param context
		 * @param dataList
		 */
		public TopBannerAdapter(Context context, List<ParkInfo85101004> dataList) {
			// Keeps a reference to the caller's list, so getCount follows parkInfoUseList; it
			// drops to 0 when onCameraChangeFinish clears that list.
			mDataList = dataList;
			mContext =context;
			for (int i = 0; i < mDataList.size(); i++) {
				final ParkInfo85101004 parkinginfo = mDataList.get(i);

				View view = LayoutInflater.from(mContext).inflate(R.layout.view_main_park_info, null);
				LinearLayout parkinginfoly=(LinearLayout)view.findViewById(R.id.view_main_park_inof_ly);
				TextView parkingMapParkInfoName = (TextView) view.findViewById(R.id.view_main_parking_info_parknaem);
				TextView parkingMapParkInfoDistance = (TextView) view.findViewById(R.id.view_main_parking_info_distance);
				TextView parkingMapParkInfoUnused = (TextView) view.findViewById(R.id.view_main_park_info_free_number);
				TextView parkingMapParkInfoPrice = (TextView) view.findViewById(R.id.view_main_park_info_fee);
				TextView parkingMapParkInfoDetail = (TextView) view.findViewById(R.id.view_main_park_info_detail);
				TextView parkingMapFreeTime = (TextView) view.findViewById(R.id.view_main_park_info_free_time);
				LinearLayout parkingMapParkInfoNavigation = (LinearLayout) view.findViewById(R.id.view_main_park_info_navagation_layout);
				LinearLayout parkingMapParkInfoLine = (LinearLayout) view.findViewById(R.id.view_main_park_info_line_layout);
				if (parkinginfo != null) {
					parkingMapParkInfoName.setText(parkinginfo.getName()); 
					// moveToSearch2 is read once, when the card is built. A distance of "0" blanks
					// the text in both cases; otherwise dt_position or distance is formatted by
					// AppUtil.trans with 1.
					if(moveToSearch2){
						if (parkinginfo.getDistance().equals("0")){
							parkingMapParkInfoDistance.setText("");
						}
						else{
							parkingMapParkInfoDistance.setText(AppUtil.trans(Double.valueOf(parkinginfo.getDt_position()),1));
						}
					}
					else{
						if (parkinginfo.getDistance().equals("0")){
							parkingMapParkInfoDistance.setText("");
						}
						else{
							parkingMapParkInfoDistance.setText(AppUtil.trans(Double.valueOf(parkinginfo.getDistance()),1));
						}
					}
					// For free "12" and capacity "50" the text is "12/50": the free-colour span
					// covers 0..2 ("12") and the grey span covers 2..5 ("/50").
					String srt = parkinginfo.getFree_num()+"/"+parkinginfo.getCapacity_num();
					parkingMapParkInfoUnused.setText(srt);
					SpannableStringBuilder builder = new SpannableStringBuilder(parkingMapParkInfoUnused.getText().toString());
					ForegroundColorSpan orangeSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.parking_free_number));
					ForegroundColorSpan graySpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.parking_black_9));
					builder.setSpan(orangeSpan, 0, parkinginfo.getFree_num().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(graySpan, parkinginfo.getFree_num().length(), srt.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					parkingMapParkInfoUnused.setText(builder);
					parkingMapParkInfoPrice.setText(parkinginfo.getFeeamt() + "元/小时");
					// The free-time line is hidden when the value is null or empty.
					if(parkinginfo.getFreetime()==null||"".equals(parkinginfo.getFreetime())){
						parkingMapFreeTime.setVisibility(View.GONE);
					}
					else{
						parkingMapFreeTime.setText("(免费时长"+parkinginfo.getFreetime()+"分钟)");
					}
					// The detail link and the whole card open the same detail screen. Unlike the
					// distance text, moveToSearch2 is read when clicked.
					parkingMapParkInfoDetail.setOnClickListener(new OnClickListener() {// 查询停车场详情
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(getActivity(),ParkInfoDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("parking_detail",parkinginfo);
							intent.putExtras(bundle);
							intent.putExtra("moveToSearch", moveToSearch2);
							startActivity(intent);
							MobclickAgent.onEvent(getActivity(), "parkingMapParkInfoDetail");
						}
					});
					
					parkingMapParkInfoNavigation.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The destination is stored on the application before navigation
							// starts from myLat/myLng.
							XaParkingApplication.getInstance().setMyEndLat(AppUtil.parseServerLatitudeToGaodeLatitude(parkinginfo.getLat()));
							XaParkingApplication.getInstance().setMyEndLng(AppUtil.parseServerLatitudeToGaodeLatitude(parkinginfo.getLng()));
							AppUtil.starNaviActivity(getActivity(), myLat, myLng, AppUtil.parseServerLatitudeToGaodeLatitude(parkinginfo.getLat()),AppUtil.parseServerLatitudeToGaodeLatitude(parkinginfo.getLng()));
							MobclickAgent.onEvent(getActivity(), "parkingMapParkInfoNavigation");
						}
					});
					
					parkingMapParkInfoLine.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent =new Intent();
							intent.setClass(getActivity(), LineMapActivity.class);
							Bundle bundle=new Bundle();
							bundle.putSerializable("parking_detail", parkinginfo);
							intent.putExtras(bundle);
							// currentAddress and moveToSearch2 are read at click time, so the
							// route screen gets the latest address.
							intent.putExtra("current_address", currentAddress);
							intent.putExtra("moveToSearch", moveToSearch2);
							startActivity(intent);
							MobclickAgent.onEvent(getActivity(), "parkingMapParkInfoLine");
						}
					});
					
					parkinginfoly.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(getActivity(),ParkInfoDetailActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("parking_detail",parkinginfo);
							intent.putExtras(bundle);
							intent.putExtra("moveToSearch", moveToSearch2);
							startActivity(intent);
							MobclickAgent.onEvent(getActivity(), "parkingMapParkInfoDetail");
						}
					});
				}
				// Added even when the lot is null, so view positions stay aligned with data
				// positions.
				this.mViewList.add(view);
			}
		}

		@Override
		public int getCount() {
			return this.mDataList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own view, as returned by instantiateItem.
			return (view == object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(this.mViewList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(this.mViewList.get(position));
			return this.mViewList.get(position);
		}

	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		// Fires repeatedly while the camera moves; the last target becomes the search centre once
		// the move settles.
		newLat=cameraPosition.target.latitude;
		newLng=cameraPosition.target.longitude;
		if (zxMarker != null&&moveToSearch) {
			LatLng Location = new LatLng(cameraPosition.target.latitude,cameraPosition.target.longitude);
			zxMarker.setPosition(Location);
		}
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		// A false flag means this settle follows a move to a chosen lot, so it is skipped. The
		// flag is set back to true at the end, so only that one settle is ignored.
		if (moveToSearch) {
			double lat = position.target.latitude;
			double lng = position.target.longitude;
			
			// The centre follows the camera even when the move is too short to re-query.
			parkringLat=newLat;
			parkingLng=newLng;
			
			float zoom = parkingMap.getMap().getCameraPosition().zoom;
			// Distance in whole metres from the last search point to the new target. If
			// getZoomMeter gave 1000 at this zoom, a 600 m pan would not re-query, but a further
			// 500 m pan, measured from the same old point, would.
			int distance = Integer.valueOf(AppUtil.getShortDistance( oldLng,
					oldLat, lng, lat, 100));
			if (distance >= AppUtil.getZoomMeter(zoom)) {
				oldLng = lng;
				oldLat = lat;
				
				parkringLat=lat;
				parkingLng=lng;
				
				// Starts a fresh first-page search from the new point. moveToSearch2 makes the new
				// cards show dt_position.
				maxid = "1";
				parkInfoList.clear();
				parkInfoPayList.clear();
				parkInfoUseList.clear();
				if(parkingAdapter != null)
					parkingAdapter.notifyDataSetChanged();
				moveToSearch2 = true;
				searchParking();
			}
		}
		moveToSearch = true;
	}
	
	/**
	 * Renders the marker layout to a bitmap: status 1 gets the normal icon with green text, any
	 * other status the alternate icon with grey text. Counts above 99 read "99+", so 150 shows
	 * "99+" and 7 shows "7".
	 */
	private BitmapDescriptor getMarkerBitmap(int freeNumber,int state) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_main_marker, null);
		ImageView imgMarkerIcon = (ImageView) view.findViewById(R.id.imgMarkerIcon);
		TextView imgMarkerName = (TextView) view.findViewById(R.id.imgMarkerName);
		if (state == 1){
			imgMarkerIcon.setImageResource(R.drawable.mark_noraml);
			imgMarkerName.setTextColor(0xFF5FC34B);
		}
		else{
			imgMarkerIcon.setImageResource(R.drawable.mark_carsh);
			imgMarkerName.setTextColor(0xFF707070);
		}
		imgMarkerName.setText(freeNumber > 99 ? "99+" : freeNumber + "");
		return BitmapDescriptorFactory.fromView(view);
	}
	
	/**
	 * Selected look: one icon and darker green text whatever the status, with the same 99+ cap.
	 */
	private BitmapDescriptor setSelect(int freeNumber) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_main_marker, null);
		ImageView imgMarkerIcon = (ImageView) view.findViewById(R.id.imgMarkerIcon);
		TextView imgMarkerName = (TextView) view.findViewById(R.id.imgMarkerName);
		imgMarkerIcon.setImageResource(R.drawable.mark_select);
		imgMarkerName.setTextColor(0xFF228A0D);
		imgMarkerName.setText(freeNumber > 99 ? "99+" : freeNumber + "");
		return BitmapDescriptorFactory.fromView(view);
	}
	
	/**
	 * Same rendering as getMarkerBitmap; used to restore a marker when it loses selection.
	 */
	private BitmapDescriptor setUnSelect(int freeNumber,int state) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_main_marker, null);
		ImageView imgMarkerIcon = (ImageView) view.findViewById(R.id.imgMarkerIcon);
		TextView imgMarkerName = (TextView) view.findViewById(R.id.imgMarkerName);
		if (state == 1){
			imgMarkerIcon.setImageResource(R.drawable.mark_noraml);
			imgMarkerName.setTextColor(0xFF5FC34B);
		}
		else{
			imgMarkerIcon.setImageResource(R.drawable.mark_carsh);
			imgMarkerName.setTextColor(0xFF707070);
		}
		imgMarkerName.setText(freeNumber > 99 ? "99+" : freeNumber + "");
		return BitmapDescriptorFactory.fromView(view);
	}
	
	private void fillParkingMarker() {
		// Clears the map, adds the my-location marker, then the parking markers, then the centre
		// marker last. Only the parking markers go into parkMarker, so its indices match
		// parkInfoUseList.
		mapFunction.clearMarker();
		parkMarker.clear();
		
		BitmapDescriptor myBitmap = BitmapDescriptorFactory.fromResource(R.drawable.parking_icon_map_my_loc);
		mapFunction.addMarker(myLat, myLng, false, null,myBitmap);
		
		for(int i=0;i<parkInfoUseList.size();i++){
			// Each lot is attached as the marker's object, which the marker-click listener reads
			// back. status and free_num must parse as integers.
			parkMarker.add(mapFunction.addMarker(AppUtil.parseServerLatitudeToGaodeLatitude(parkInfoUseList.get(i).getLat()),
					AppUtil.parseServerLatitudeToGaodeLatitude(parkInfoUseList.get(i).getLng()), false, 
					parkInfoUseList.get(i),getMarkerBitmap(Integer.valueOf(parkInfoUseList.get(i).getFree_num()),Integer.valueOf(parkInfoUseList.get(i).getStatus()))));
		}
		
		BitmapDescriptor zxBitmap = BitmapDescriptorFactory.fromResource(R.drawable.parking_icon_map_zhongxindian);
		zxMarker = mapFunction.addMarker(newLat, newLng, false, null,zxBitmap);
	}
	
	// 处理语音搜索、停车场列表及搜索页面返回的结果
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only RESULT_OK results are handled, and they are expected to carry a data intent.
	    if(resultCode == Activity.RESULT_OK) {
	    	if (requestCode ==VOICE_SEARHC_REQUEST){
	    		  // The spoken key is forwarded to the search screen, whose answer comes back
	    		  // under PARKING_SEARHC_REQUEST.
	    		  voiceSearchKey=data.getStringExtra("voice_key");
	    		  Intent intent=new Intent();
	    		  intent.putExtra("voice_key", voiceSearchKey);
	    		  intent.setClass(getActivity(), SearchParkingActivity.class); 
	    		  intent.putExtra("from_page", "0");
				  getActivity().startActivityForResult(intent, PARKING_SEARHC_REQUEST);
	    	}else if(requestCode ==PARKING_LIST_VIEW){
	    		Intent intent=new Intent();
	    		intent.setClass(getActivity(), SearchParkingActivity.class); 
	    		intent.putExtra("from_page", "0");
	    		getActivity().startActivityForResult(intent, PARKING_SEARHC_REQUEST);
	    	}else if(requestCode ==PARKING_SEARHC_REQUEST){
	    		// The type extra picks how the search result is applied; it defaults to 0 when
	    		// missing.
	    		int type=data.getIntExtra("type", 0);
	    		// Type 0 shows the returned lot directly, without a network request, and centres
	    		// on it.
	    		if(type==0){
	    			parkInfoList.clear();
					parkInfoPayList.clear();
					parkInfoUseList.clear();
					mapFunction.clearMarker();
					parkMarker.clear();
					parkingInfoViewPager.setVisibility(View.GONE);
	    			ParkInfo85101004 parking = (ParkInfo85101004)data.getSerializableExtra("parkinginfo");
	    			parkInfoList.add(parking);
					parkInfoUseList.addAll(parkInfoList);
					fillParkingMarker();
					
					moveToSearch=false;
					moveToSearch2=false;
					if(parkInfoUseList != null && parkInfoUseList.size() >0){
						parkingAdapter = new TopBannerAdapter(getActivity(), parkInfoUseList);
						parkingInfoViewPager.setAdapter(parkingAdapter);
						parkingInfoViewPager.setPageMargin(100);
						parkingAdapter.notifyDataSetChanged();
						
						parkingInfoViewPager.setVisibility(View.VISIBLE);
						selectIndex=0;
						selectMarker=parkMarker.get(0);
						selectParking=parkInfoUseList.get(0);
						selectMarker.setIcon(setSelect(Integer.valueOf(parkInfoUseList.get(0).getFree_num())));
						parkingInfoViewPager.setCurrentItem(selectIndex);
						mapFunction.setMapLocationMove(
								AppUtil.parseServerLatitudeToGaodeLatitude(parkInfoUseList.get(selectIndex).getLat()),
								AppUtil.parseServerLatitudeToGaodeLatitude(parkInfoUseList.get(selectIndex).getLng())
								);
					}
	    		}
	    		else if(type==1){
	    			// Type 1 zeroes the reference point so the settle after this move re-queries.
	    			// Unlike type 3, it keeps the old markers until that reply arrives.
	    			oldLat=0;
					oldLng=0;
					
					parkringLat=data.getDoubleExtra("latitude", 0);
					parkingLng=data.getDoubleExtra("longitude", 0);
					moveToSearch=true;
					moveToSearch2=true;
					mapFunction.setMapLocationMove(parkringLat,parkingLng);
	    		}
	    		else if(type==2){//查询单个停车场
	    			String parkCode=data.getStringExtra("park_code");
	    			String park_name=data.getStringExtra("park_name");
	    			// Queries one lot by code, using the user position stored on the application;
	    			// the reply goes to onSuccess. The flags stop the camera move from starting an
	    			// area search.
	    			HttpRequestClient.parkQueryParkingInfoByCode(getActivity(), this, parkCode,
	    					AppUtil.parseGaodeLatitudeToServerLatitude(Math.abs(XaParkingApplication.getInstance().getMyLng())),
	    					AppUtil.parseGaodeLatitudeToServerLatitude(Math.abs(XaParkingApplication.getInstance().getMyLat())));
	    			moveToSearch=false;
					moveToSearch2=false;
	    			// The park name becomes the text used in the not-found toast.
	    			voiceSearchKey=park_name;
	    		}
	    		else if(type==3){//查询地址经纬度搜索停车场
	    			// Type 3 clears the map first, then moves to the coordinates; the zeroed
	    			// reference makes the settle trigger an area search.
	    			parkInfoList.clear();
					parkInfoPayList.clear();
					parkInfoUseList.clear();
					mapFunction.clearMarker();
					parkMarker.clear();
					parkingInfoViewPager.setVisibility(View.GONE);
	    			oldLat=0;
					oldLng=0;
					
					parkringLat=data.getDoubleExtra("latitude", 0);
					parkingLng=data.getDoubleExtra("longitude", 0);
					moveToSearch=true;
					moveToSearch2=true;
					mapFunction.setMapLocationMove(parkringLat,parkingLng);
	    		}
	    	}
	  	}
	}
	
	/**
	 * Only page selection matters here; scroll callbacks are ignored.
	 */
	class TopViewPagerListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int options) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			shouPakingInfo(position);
		}
	}
	
	/**
	 * Restores the old selection's normal icon, highlights the new one and centres the map on it.
	 * position must be valid for both parkInfoUseList and parkMarker.
	 */
	private void shouPakingInfo(int position){
		parkingInfoViewPager.setVisibility(View.VISIBLE);
		if(selectMarker!=null&&selectParking!=null){
			selectMarker.setIcon(setUnSelect(Integer.valueOf(selectParking.getFree_num()),Integer.valueOf(selectParking.getStatus())));
		}
		selectParking=parkInfoUseList.get(position);
		selectMarker=parkMarker.get(position);
		selectMarker.setIcon(setSelect(Integer.valueOf(selectParking.getFree_num())));
		
		// Cleared so this recentring is not treated as a user pan that would trigger a new area
		// search.
		moveToSearch=false;
		mapFunction.setMapLocationMove(
				AppUtil.parseServerLatitudeToGaodeLatitude(parkInfoUseList.get(position).getLat()),
				AppUtil.parseServerLatitudeToGaodeLatitude(parkInfoUseList.get(position).getLng())
				);
	}
}
