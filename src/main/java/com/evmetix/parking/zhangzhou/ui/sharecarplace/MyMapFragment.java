/*
 * Shows shareable parking spaces near the user on a map, on a swipeable strip of cards and on an
 * alternate list, all fed by one parking search service. onCreateView wires the views, builds the
 * map wrapper and starts location. The first good fix centres the map and calls searchParking.
 * onSuccess parses each reply into parkInfoUseList. That list drives the list adapter, the map
 * markers and the card pager, so item i in parkInfoUseList, marker i in parkMarker and pager page
 * i are the same park. After a user camera move that covers enough distance, a fresh area search
 * runs, and results from the search screens either replace the shown parks or move the map.
 */
package com.evmetix.parking.zhangzhou.ui.sharecarplace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.evmetix.parking.zhangzhou.adapter.ShareRentMapFragmentListAdapter;
import com.evmetix.parking.zhangzhou.entities.ParkInfo85101004;
import com.evmetix.parking.zhangzhou.external.mapUtil.AmapFunction;
import com.evmetix.parking.zhangzhou.external.mapUtil.LocationFunction;
import com.evmetix.parking.zhangzhou.external.push.JPushFunction;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.ui.BaseFragment;
import com.evmetix.parking.zhangzhou.ui.map.ParkingCruiseActivity;
import com.evmetix.parking.zhangzhou.ui.map.ParkingListActivity;
import com.evmetix.parking.zhangzhou.ui.map.SearchParkingActivity;
import com.evmetix.parking.zhangzhou.ui.map.VoiceSearchActivity;
import com.evmetix.parking.zhangzhou.ui.my.MyLoginActivity;
import com.evmetix.parking.zhangzhou.ui.my.carplaceorder.CarPalceOrderActivity;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;
import com.evmetix.parking.zhangzhou.widget.QListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves as the network callback for every request it sends and as the map's camera listener. The
 * selection fields selectIndex, selectMarker and selectParking must stay in step with parkMarker
 * and parkInfoUseList.
 */
public class MyMapFragment extends BaseFragment implements NetCallBack, AMap.OnCameraChangeListener {

    private ImageButton voiceSearch, parkingListbnt;

    private MapView parkingMap;
    private ImageButton parkingMapTraffic;
    private ImageView parkingMapMylocation;
    private ImageView parkingMapZoomBig;
    private ImageView parkingMapZoomSmall;
    private ViewPager parkingInfoViewPager;
    private TopBannerAdapter parkingAdapter;
    /**
     * Created in setMap. initListener dereferences it straight away, so setMap must run first, as
     * onCreateView does.
     */
    public AmapFunction mapFunction;
    /**
     * Location client. It is replaced in setMap and in the my-location click handler; the location
     * listener stops location through this field, not through its own parameter.
     */
    private LocationFunction aMapLocation;
    private Marker zxMarker;

    private boolean isVoiceSearch = false;//是否为语音搜索

    /**
     * Unlike the other request codes, PARKING_LIST_VIEW is passed to the host activity's
     * startActivityForResult. Its result therefore reaches the activity first, and this fragment's
     * onActivityResult sees it only if the activity forwards it.
     */
    private final int VOICE_SEARHC_REQUEST = 100;//语音搜索标志
    private final int PARKING_SEARHC_REQUEST = 200;//普通搜索标志
    private final int PARKING_LIST_VIEW = 300;//停车场列表

    /**
     * Position of the user's own fix; the my-location marker is drawn here, and it is 0,0 until
     * the first good fix.
     */
    private double myLat, myLng;
    /**
     * Anchor of the last camera-triggered search. onCameraChangeFinish measures from here to
     * decide whether the map has moved far enough to search again.
     */
    private double oldLat, oldLng;
    /**
     * Centre sent to the server by searchParking and passed to the parking list screen.
     */
    private double parkringLat, parkingLng;
    /**
     * Latest camera target, kept by onCameraChange; the centre marker is drawn here.
     */
    private double newLat, newLng;

    private TopViewPagerListener pagerListener;

    /**
     * Stays null until initListener assigns it. onCreateView calls initListener before
     * startLocation, so a listener is in place by the time location starts.
     */
    private AMapLocationListener locateListener = null;
    private boolean isShowInMap = true;
    private boolean isShowPay = false;
    private boolean isShowTraffic = false;
    /**
     * While true, the next good location fix recentres the map and triggers a search. The listener
     * then clears it.
     */
    private boolean isShowMyLocation = true;

    /**
     * Region filter sent with each search. In this file it is only ever set to the empty string.
     */
    private String region_code = "";
    /**
     * Reset to "1" before each fresh search, whether it follows a location fix or a camera move.
     */
    private String maxid = "1";
    private int status = 0;
    private int roadSide = 0;
    private int roadIn = 0;
    private int allType = 0;
    private PullToRefreshView pullToRefresh;
    /**
     * Gates both the area search in onCameraChangeFinish and the centre marker following the
     * camera. Code sets it false before a programmatic map move so that the move does not start a
     * search. onCameraChangeFinish sets it back to true every time, so only one camera finish is
     * skipped.
     */
    private boolean moveToSearch = false;
    /**
     * Parks parsed from the latest reply. parkInfoUseList is filled from it and is the list
     * everything on screen reads.
     */
    private List<ParkInfo85101004> parkInfoList = new ArrayList<ParkInfo85101004>();
    private List<ParkInfo85101004> parkInfoPayList = new ArrayList<ParkInfo85101004>();
    private List<ParkInfo85101004> parkInfoUseList = new ArrayList<ParkInfo85101004>();
    private ParkInfo85101004 selectParking;
    /**
     * One marker per entry of parkInfoUseList, in the same order. The my-location and centre
     * markers are not in this list.
     */
    private List<Marker> parkMarker = new ArrayList<Marker>();
    private String voiceSearchKey;
    private int selectIndex = 0;
    private Marker selectMarker;
    private String parkingRegionCode;


    private TextView searchParking;
    private ImageView view_main_top_bar_navigation;

    private EditText search;
    private QListView mapSharelistview;
    private ShareRentMapFragmentListAdapter shareRentMapFragmentListAdapter;
    private String currentAddress = "";

    private Intent intent;

    private RelativeLayout viewShareMapContent;
    private LinearLayout viewShareListContent;
    private LinearLayout sharell;


    /**
     * The order matters. Views are found first. MapView.onCreate must run before setMap calls
     * getMap. setMap creates mapFunction before initListener uses it. initListener assigns
     * locateListener before startLocation receives it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_share_map, container, false);
        initMapView(rootView);
        parkingMap.onCreate(savedInstanceState);
        setMap();
        initListener();
        isShowMyLocation = true;
        aMapLocation = new LocationFunction(getActivity()).getInstance();
        aMapLocation.startLocation(locateListener);
        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MapView needs each host lifecycle callback forwarded to it. Without onDestroy the map's
        // resources are not released.
        parkingMap.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses map rendering together with the fragment.
        parkingMap.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes map rendering; it pairs with onPause.
        parkingMap.onResume();
    }

    /**
     * Shows exactly one of the list container and the map container; true selects the list.
     */
    public void refrashPage(boolean isShowList){
        if(isShowList){
            viewShareListContent.setVisibility(View.VISIBLE);
            viewShareMapContent.setVisibility(View.GONE);
        }else{
            viewShareListContent.setVisibility(View.GONE);
            viewShareMapContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map keep its own state, such as camera position, across recreation.
        parkingMap.onSaveInstanceState(outState);
    }

    /**
     * Builds the list adapter lazily on the first call. Later calls pass the same parkInfoUseList
     * object to the adapter's two-argument notifyDataSetChanged. Because the list is cleared and
     * refilled in place, callers must update it before calling here.
     */
    private void setShareRentDatas() {
        if (shareRentMapFragmentListAdapter == null) {
            shareRentMapFragmentListAdapter = new ShareRentMapFragmentListAdapter(getActivity(), parkInfoUseList);
            mapSharelistview.setAdapter(shareRentMapFragmentListAdapter);
        } else {
            shareRentMapFragmentListAdapter.notifyDataSetChanged(getActivity(), parkInfoUseList);
        }
    }

    private void initMapView(View rootView) {
        rootView.findViewById(R.id.view_main_top_bar).setVisibility(View.GONE);
        viewShareMapContent = (RelativeLayout) rootView.findViewById(R.id.view_share_map_content);
        viewShareListContent = (LinearLayout) rootView.findViewById(R.id.view_share_list_content);
        sharell = (LinearLayout) rootView.findViewById(R.id.share_ll);
        search = (EditText) rootView.findViewById(R.id.view_search_input);
        mapSharelistview = (QListView) rootView.findViewById(R.id.map_share_lsv);
        pullToRefresh = (PullToRefreshView) rootView.findViewById(R.id.pulltorefresh);
        // Turns off footer pulls, so only a header pull reloads.
        pullToRefresh.setFootRefresh(false);
        voiceSearch = (ImageButton) rootView.findViewById(R.id.view_main_map_search_voice);
        parkingListbnt = (ImageButton) rootView.findViewById(R.id.view_main_top_bar_btn);
        parkingMap = (MapView) rootView.findViewById(R.id.parking_view_map);
        parkingMapTraffic = (ImageButton) rootView.findViewById(R.id.parking_view_map_traffic);
        parkingMapMylocation = (ImageView) rootView.findViewById(R.id.parking_view_map_mylocation);
        parkingMapZoomBig = (ImageView) rootView.findViewById(R.id.parking_view_map_zoom_big);
        parkingMapZoomSmall = (ImageView) rootView.findViewById(R.id.parking_view_map_zoom_small);
        parkingInfoViewPager = (ViewPager) rootView.findViewById(R.id.parking_view_main_map_info);
        view_main_top_bar_navigation = (ImageView) rootView.findViewById(R.id.view_main_top_bar_navigation);
        searchParking = (TextView) rootView.findViewById(R.id.view_main_map_search_keyword);

    }

    private void initListener() {
        // The field cannot take focus, so a tap fires the click listener and opens the search
        // screen rather than the keyboard.
        search.setFocusable(false);
        search.setClickable(true);
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                intent = new Intent(getActivity(), SearchParkingActivity.class);
                intent.putExtra("from_page", "1");//设置代表启动来源标记
                startActivityForResult(intent, PARKING_SEARHC_REQUEST);
            }
        });

        sharell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing a space requires the application-wide login flag; otherwise the login
                // screen opens instead.
                if(XaParkingApplication.isLogin){
                    intent=new Intent(getActivity(), PublishCarPlaceActivity.class);
                    startActivity(intent);
                }else{
                    intent=new Intent(getActivity(), MyLoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Re-arming isShowMyLocation makes the next good fix recentre the map and search
                // again. searchParking("") also sends a request right away with the current search
                // centre, so a pull can send two searches.
                isShowMyLocation = true;
                aMapLocation.startLocation(locateListener);
                MobclickAgent.onEvent(getActivity(), "parkingMapMylocation");
                isFootRefresh = true;
                searchParking("");
            }
        });

        parkingMapTraffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the traffic layer; the button's selected state mirrors the flag.
                isShowTraffic = !isShowTraffic;
                mapFunction.setTrafficEnabled(isShowTraffic);
                parkingMapTraffic.setSelected(isShowTraffic);
                MobclickAgent.onEvent(getActivity(), "parkingMapTraffic");
            }
        });
        parkingMapMylocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gets a fresh location client and re-arms the recentre flag before starting
                // location.
                aMapLocation = new LocationFunction(getActivity()).getInstance();
                isShowMyLocation = true;
                aMapLocation.startLocation(locateListener);
                MobclickAgent.onEvent(getActivity(), "parkingMapMylocation");
            }
        });

        parkingMapZoomBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Zooms by one level with a 300 ms animation. When the camera stops,
                // onCameraChangeFinish may start a search if the centre moved far enough.
                changeCamera(CameraUpdateFactory.zoomIn(), null);
            }
        });

        parkingMapZoomSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeCamera(CameraUpdateFactory.zoomOut(), null);
            }
        });

        // Only the first good fix (error code 0) after isShowMyLocation is set is used to recenter,
        // redraw and search;
        // the flag is then cleared and location stopped, so later fixes only update the region and
        // the address.
        locateListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A fix recentres the map only when it has no error (code 0) and the flag is
                // armed. Any other fix skips this block but still runs the region and address
                // updates below.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0 && MyMapFragment.this.isShowMyLocation) {
                    mapFunction.setMapLocationMove(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    mapFunction.clearMarker();
                    BitmapDescriptor bitmap = BitmapDescriptorFactory
                            .fromResource(R.drawable.parking_icon_map_my_loc);
                    mapFunction.addMarker(aMapLocation.getLatitude(), aMapLocation.getLongitude(), false, null, bitmap);

                    BitmapDescriptor zx = BitmapDescriptorFactory
                            .fromResource(R.drawable.parking_icon_map_zhongxindian);
                    // newLat/newLng still hold the last camera target here because they are
                    // overwritten a few lines below. The centre marker therefore goes where the
                    // camera was, not at the new fix.
                    zxMarker = mapFunction.addMarker(newLat, newLng, false, null, zx);
                    myLat = aMapLocation.getLatitude();
                    myLng = aMapLocation.getLongitude();
                    XaParkingApplication.getInstance().setMyLat(aMapLocation.getLatitude());
                    XaParkingApplication.getInstance().setMyLng(aMapLocation.getLongitude());
                    oldLat = aMapLocation.getLatitude();
                    oldLng = aMapLocation.getLongitude();
                    parkringLat = aMapLocation.getLatitude();
                    parkingLng = aMapLocation.getLongitude();
                    newLat = aMapLocation.getLatitude();
                    newLng = aMapLocation.getLongitude();
                    MyMapFragment.this.isShowMyLocation = false;
                    // Starts the search from the first batch.
                    maxid = "1";
                    searchParking("");
                    MyMapFragment.this.aMapLocation.stopLocation();
                }
                // Runs for every fix while logged in, including fixes that did not recentre, so
                // the server may receive the region more than once.
                if (XaParkingApplication.isLogin) {
                    updateRegion(aMapLocation.getAdCode());
                }
                // The address is also published through a static field on the application class so
                // that other screens can read it.
                currentAddress = aMapLocation.getAddress();
                XaParkingApplication.currentAddress = currentAddress;
            }
        };

        mapFunction.getAMapManage().setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                try {
                    if (marker.getObject() == null) {//判断是否为自己定位的不可点marker
                        // Returning true consumes the click, so the map SDK's default marker
                        // behaviour does not run.
                        return true;
                    } else {
                        if (selectMarker != null && selectParking != null) {
                            // Gives the previously selected marker its normal look again, rebuilt
                            // from that park's free count and status. Integer.valueOf throws on
                            // non-numeric strings; the catch below absorbs that.
                            selectMarker.setIcon(setUnSelect(Integer.valueOf(selectParking.getFree_num()), Integer.valueOf(selectParking.getStatus())));
                        }
                        selectMarker = marker;
                        selectParking = (ParkInfo85101004) marker.getObject();
                        selectMarker.setIcon(setSelect(Integer.valueOf(selectParking.getFree_num())));
                    }
                    ParkInfo85101004 park = (ParkInfo85101004) marker.getObject();
                    // Finds the tapped park's page by equals. There is no break, so if the list
                    // holds duplicates the last match wins. setCurrentItem with false jumps
                    // without animation, and when the page actually changes, onPageSelected runs
                    // shouPakingInfo, which recentres the map on that park.
                    for (int i = 0; i < parkInfoUseList.size(); i++) {
                        ParkInfo85101004 park2 = parkInfoUseList.get(i);
                        if (park.equals(park2)) {
                            selectIndex = i;
                            parkingInfoViewPager.setVisibility(View.VISIBLE);
                            parkingInfoViewPager.setCurrentItem(selectIndex, false);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        mapFunction.getAMapManage().setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                // Any touch on the map hides the card strip and gives the selected marker its
                // normal look. selectMarker itself stays set.
                parkingInfoViewPager.setVisibility(View.GONE);
                if (selectParking != null) {
                    selectMarker.setIcon(setUnSelect(Integer.valueOf(selectParking.getFree_num()), Integer.valueOf(selectParking.getStatus())));
                }
            }
        });
        parkingListbnt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                // The list screen receives the current search centre, not the user's own position.
                intent.putExtra("lat", parkringLat);
                intent.putExtra("lng", parkingLng);
                intent.setClass(getActivity(), ParkingListActivity.class);
                getActivity().startActivityForResult(intent, PARKING_LIST_VIEW);

                MobclickAgent.onEvent(getActivity(), "parkingMapList");
            }
        });

        view_main_top_bar_navigation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ParkingCruiseActivity.class);
                getActivity().startActivity(intent);
                MobclickAgent.onEvent(getActivity(), "parkingMapNavigation");
            }
        });

        searchParking.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchParkingActivity.class);
                intent.putExtra("from_page", "1");//设置代表启动来源标记
                startActivityForResult(intent, PARKING_SEARHC_REQUEST);
                MobclickAgent.onEvent(getActivity(), "parkingMapSearchParking");
            }
        });

        voiceSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), VoiceSearchActivity.class);
                startActivityForResult(intent, VOICE_SEARHC_REQUEST);
                MobclickAgent.onEvent(getActivity(), "parkingMapVoiceSearch");
            }
        });

        pagerListener = new TopViewPagerListener();
        parkingInfoViewPager.setOnPageChangeListener(pagerListener);
    }

    private void setMap() {
        if (parkingMap != null) {
            aMapLocation = new LocationFunction(getActivity()).getInstance();
            // Wraps the map and the location client; all later marker and camera calls go through
            // this wrapper.
            mapFunction = new AmapFunction(parkingMap.getMap(), aMapLocation);
            // The SDK's own location button and zoom buttons are turned off because this layout
            // has its own buttons for them.
            mapFunction.setUiMyLocation(false);
            mapFunction.setUiZoom(false);
            // Starting camera position and zoom until the first location fix moves the map.
            mapFunction.setMapLocationMove(34.275450, 108.948049);
            mapFunction.setZooTo(14);
            mapFunction.setTrafficEnabled(false);
            // From here on, every camera move reaches onCameraChange and onCameraChangeFinish.
            parkingMap.getMap().setOnCameraChangeListener(this);
        }
    }

    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
        // Animates over 300 ms; callback may be null when no completion handling is needed.
        mapFunction.getAMapManage().animateCamera(update, 300, callback);
    }

    /**
     * Queries parks around parkringLat/parkingLng within Contants.PARKING_SEARCH_RADIUS, 10 at a
     * time starting from maxid. An empty key searches by area; a park name narrows the search, as
     * in the type 2 search result. The reply arrives in onSuccess, onFail or onError.
     */
    private void searchParking(String searchKey) {
        String orderby = "3";
        String park_pattern = "0";
        String issupport = "2";
        String share_state = "0";
        String open_flag = "0";
        // Math.abs drops the sign before AppUtil converts the map coordinate to the server's
        // format. The same converted pair is passed twice, once for the search centre and once as
        // the position.
        String lng = AppUtil.parseGaodeLatitudeToServerLatitude(Math.abs(parkingLng));
        String lat = AppUtil.parseGaodeLatitudeToServerLatitude(Math.abs(parkringLat));
        // Always 1 for these searches, whatever the field held before.
        status = 1;
        HttpRequestClient.queryParkingInfoByRegion(getActivity(), this, region_code, Contants.PARKING_SEARCH_RADIUS + "", lng, lat, orderby, maxid
                , "10", status + "", lng, lat, park_pattern, issupport, share_state, true, open_flag, searchKey);

    }

    /**
     * 通知从服务器更新用户定位的地区
     *
     * @param region
     */
    private void updateRegion(String region) {
        // Sends the region code with this device's push registration id. Its reply also comes to
        // onSuccess, which acts only on the three service ids it checks.
        HttpRequestClient.updateCustRegionCode(getActivity(), this, region, JPushFunction.getInstance().getRegistrationID());
    }

    /**
     * Dispatches on serviceId; replies with any other id are ignored. Each branch clears the
     * lists, markers and pager before it refills them. parkInfoUseList must be filled before
     * fillParkingMarker, because the markers are built from it, and the markers before the
     * first-item selection, because that reads parkMarker.get(0).
     */
    @Override
    public void onSuccess(String serviceId, String result) {
        try {
            JSONArray parkinglist;
            if ("85101005".equals(serviceId)) {
                parkInfoList.clear();
                parkInfoPayList.clear();
                parkInfoUseList.clear();
                mapFunction.clearMarker();
                parkMarker.clear();
                parkingInfoViewPager.setVisibility(View.GONE);
                //更新地图
                parkinglist = new JSONArray();
                parkinglist = NetDataParser.parseANS_COMM_DATA(result);
                // On an empty or missing result the lists stay empty. The list adapter is still
                // refreshed so old rows disappear, the map keeps only the my-location and centre
                // markers, and the pager stays hidden.
                if (parkinglist != null && parkinglist.length() > 0) {
                    List<ParkInfo85101004> parsedParks = new ArrayList<ParkInfo85101004>();
                    ParkInfo85101004 parking;
                    Gson gson = new Gson();
                    for (int i = 0; i < parkinglist.length(); i++) {
                        // Each element goes to Gson as its JSON text. One malformed element throws
                        // JsonSyntaxException, and the catch below leaves the already cleared
                        // lists empty.
                        parking = gson.fromJson(parkinglist.get(i).toString(), ParkInfo85101004.class);
                        parsedParks.add(parking);
                    }
                    parkInfoList.addAll(parsedParks);
                }
                parkInfoUseList.addAll(parkInfoList);
                setShareRentDatas();
                fillParkingMarker();

                // Selects the first result. For example, with 3 parks the pager gets 3 pages, page
                // 0 is shown and marker 0 gets the selected icon.
                if (parkInfoUseList != null && parkInfoUseList.size() > 0) {
                    parkingAdapter = new TopBannerAdapter(getActivity(), parkInfoUseList);
                    parkingInfoViewPager.setAdapter(parkingAdapter);
                    parkingInfoViewPager.setPageMargin(100);
                    parkingAdapter.notifyDataSetChanged();
                    parkingInfoViewPager.setVisibility(View.VISIBLE);
                    selectIndex = 0;
                    selectMarker = parkMarker.get(0);
                    selectParking = parkInfoUseList.get(0);
                    selectMarker.setIcon(setSelect(Integer.valueOf(parkInfoUseList.get(0).getFree_num())));
                    parkingInfoViewPager.setCurrentItem(selectIndex);
                }
                // Among successful replies, only this branch ends the pull-to-refresh animation.
                AppUtil.closeRefresh(pullToRefresh);
            } else if ("85101006".equals(serviceId)) {//语音搜索

                // Same flow as the branch above, with two differences: an empty reply shows a
                // toast that includes voiceSearchKey, and a non-empty reply moves the map onto the
                // first park.
                parkInfoList.clear();
                parkInfoPayList.clear();
                parkInfoUseList.clear();
                mapFunction.clearMarker();
                parkMarker.clear();
                parkingInfoViewPager.setVisibility(View.GONE);
                //更新地图
                parkinglist = new JSONArray();
                parkinglist = NetDataParser.parseANS_COMM_DATA(result);
                List<ParkInfo85101004> parsedParks = new ArrayList<ParkInfo85101004>();
                if (parkinglist != null && parkinglist.length() > 0) {
                    ParkInfo85101004 parking;
                    Gson gson = new Gson();
                    for (int i = 0; i < parkinglist.length(); i++) {
                        parking = gson.fromJson(parkinglist.get(i).toString(), ParkInfo85101004.class);
                        parsedParks.add(parking);
                        isVoiceSearch = true;
                    }
                    parkInfoList.addAll(parsedParks);
                } else {
                    isVoiceSearch = false;
                    ViewUtil.showToast(getActivity(), "找不到" + voiceSearchKey + "停车场");
                }
                parkInfoUseList.addAll(parkInfoList);
                setShareRentDatas();
                fillParkingMarker();

                if (parkInfoUseList != null && parkInfoUseList.size() > 0) {
                    parkingAdapter = new TopBannerAdapter(getActivity(), parkInfoUseList);
                    parkingInfoViewPager.setAdapter(parkingAdapter);
                    parkingAdapter.notifyDataSetChanged();
                    parkingInfoViewPager.setPageMargin(100);
                    parkingInfoViewPager.setVisibility(View.VISIBLE);
                    selectIndex = 0;
                    selectMarker = parkMarker.get(0);
                    selectParking = parkInfoUseList.get(0);
                    selectMarker.setIcon(setSelect(Integer.valueOf(parkInfoUseList.get(0).getFree_num())));
                    parkingInfoViewPager.setCurrentItem(selectIndex);
                    // Turns the server's coordinate strings back into map coordinates, using the
                    // same converter for latitude and longitude.
                    mapFunction.setMapLocationMove(AppUtil.parseServerLatitudeToGaodeLatitude(parkInfoUseList.get(selectIndex).getLat() + ""), AppUtil.parseServerLatitudeToGaodeLatitude(parkInfoUseList.get(selectIndex).getLng() + ""));
                }

            } else if ("85101015".equals(serviceId)) {
                // Only the first element of the reply is used; any further elements are ignored.
                parkinglist = new JSONArray();
                parkinglist = NetDataParser.parseANS_COMM_DATA(result);
                if (parkinglist != null && parkinglist.length() > 0) {
                    ParkInfo85101004 parkingInfo;
                    Gson gson = new Gson();
                    parkingInfo = gson.fromJson(parkinglist.get(0).toString(), ParkInfo85101004.class);
                    parkInfoList.clear();
                    parkInfoPayList.clear();
                    parkInfoUseList.clear();
                    mapFunction.clearMarker();
                    parkMarker.clear();
                    parkingInfoViewPager.setVisibility(View.GONE);
                    parkInfoList.add(parkingInfo);
                    parkInfoUseList.addAll(parkInfoList);
                    setShareRentDatas();
                    fillParkingMarker();
                    // Cleared before the recentre below, so the camera finish of that move does
                    // not replace this single result with an area search.
                    moveToSearch = false;
                    if (parkInfoUseList != null && parkInfoUseList.size() > 0) {
                        parkingAdapter = new TopBannerAdapter(getActivity(), parkInfoUseList);
                        parkingInfoViewPager.setAdapter(parkingAdapter);
                        parkingInfoViewPager.setPageMargin(100);
                        parkingAdapter.notifyDataSetChanged();
                        parkingInfoViewPager.setVisibility(View.VISIBLE);
                        selectIndex = 0;
                        selectMarker = parkMarker.get(0);
                        selectParking = parkInfoUseList.get(0);
                        selectMarker.setIcon(setSelect(Integer.valueOf(parkInfoUseList.get(0).getFree_num())));
                        parkingInfoViewPager.setCurrentItem(selectIndex);
                        mapFunction.setMapLocationMove(AppUtil.parseServerLatitudeToGaodeLatitude(parkInfoUseList.get(selectIndex).getLat() + ""), AppUtil.parseServerLatitudeToGaodeLatitude(parkInfoUseList.get(selectIndex).getLng() + ""));
                    }
                } else {
                    // An empty reply clears everything, and the pager stays hidden.
                    parkInfoList.clear();
                    parkInfoPayList.clear();
                    parkInfoUseList.clear();
                    mapFunction.clearMarker();
                    parkMarker.clear();
                    parkingInfoViewPager.setVisibility(View.GONE);
                }
            }

        } catch (JsonSyntaxException e) {
            // A parse failure closes the refresh animation and hides the pager. The lists may
            // already have been cleared by then.
            AppUtil.closeRefresh(pullToRefresh);
            parkingInfoViewPager.setVisibility(View.GONE);
            e.printStackTrace();
        } catch (JSONException e) {
            AppUtil.closeRefresh(pullToRefresh);
            parkingInfoViewPager.setVisibility(View.GONE);
            e.printStackTrace();
        }

    }

    @Override
    public void onFail(String serviceId, CommonEntity entity) {
        // Server-side failure: the refresh animation stops, the cards are hidden and the server's
        // message text is shown.
        AppUtil.closeRefresh(pullToRefresh);
        parkingInfoViewPager.setVisibility(View.GONE);
        ViewUtil.showToast(getActivity(), entity.MSG_TEXT);
    }

    @Override
    public void onError(String requestid, String error) {
        // Transport-level error: handled the same way as onFail, but the error string itself is
        // shown.
        AppUtil.closeRefresh(pullToRefresh);
        parkingInfoViewPager.setVisibility(View.GONE);
        ViewUtil.showToast(getActivity(), error);
    }

    /**
     * Renders the marker layout into a bitmap. State 1 gets one icon and text colour; every other
     * state gets the other icon and colour. Counts above 99 are capped, so 150 shows "99+" while
     * 99 shows "99".
     */
    private BitmapDescriptor getMarkerBitmap(int freeNumber, int state) {
        View imgMarkerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_main_marker,
                null);
        ImageView imgMarkerIcon = (ImageView) imgMarkerView.findViewById(R.id.imgMarkerIcon);
        TextView imgMarkerName = (TextView) imgMarkerView.findViewById(R.id.imgMarkerName);
        if (state == 1) {
            imgMarkerIcon.setImageResource(R.drawable.mark_noraml);
            imgMarkerName.setTextColor(0xFF5FC34B);
        } else {
            imgMarkerIcon.setImageResource(R.drawable.mark_carsh);
            imgMarkerName.setTextColor(0xFF707070);
        }

        imgMarkerName.setText(freeNumber > 99 ? "99+" : freeNumber + "");

        return BitmapDescriptorFactory
                .fromView(imgMarkerView);
    }

    /**
     * 填充标注
     */
    private void fillParkingMarker() {
        // Clears every map marker, including the centre marker, so all of them are redrawn. The
        // order is my-location first, then the parks, then the centre marker, which keeps
        // parkMarker index-aligned with parkInfoUseList.
        mapFunction.clearMarker();
        parkMarker.clear();
        BitmapDescriptor bitmap1 = BitmapDescriptorFactory
                .fromResource(R.drawable.parking_icon_map_my_loc);
        mapFunction.addMarker(myLat, myLng, false, null, bitmap1);

        for (int i = 0; i < parkInfoUseList.size(); i++) {

            // Each park is attached as the marker's object; the click handler uses it to tell park
            // markers from the two null-object markers. free_num and status must be integer
            // strings, because Integer.valueOf throws NumberFormatException otherwise.
            parkMarker.add(mapFunction.addMarker(AppUtil.parseServerLatitudeToGaodeLatitude(parkInfoUseList.get(i).getLat() + ""), AppUtil.parseServerLatitudeToGaodeLatitude(parkInfoUseList.get(i)
                            .getLng() + ""), false, parkInfoUseList.get(i),
                    getMarkerBitmap(Integer.valueOf(parkInfoUseList.get(i).getFree_num()),
                            Integer.valueOf(parkInfoUseList.get(i).getStatus()))));
        }

        BitmapDescriptor zx = BitmapDescriptorFactory
                .fromResource(R.drawable.parking_icon_map_zhongxindian);
        // The centre marker is put back at the current camera target.
        zxMarker = mapFunction.addMarker(newLat, newLng, false, null, zx);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Tracks the camera target on every frame of a move.
        newLat = cameraPosition.target.latitude;
        newLng = cameraPosition.target.longitude;
        // The centre marker follows the camera only when moveToSearch is set, so it stays put
        // during programmatic moves.
        if (null != zxMarker && moveToSearch) {
            LatLng latlng = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
            zxMarker.setPosition(latlng);
        }

    }

    private boolean isFootRefresh = false;

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Skipped exactly once after code sets moveToSearch false. The line at the end re-arms it
        // for later moves.
        if (moveToSearch) {
            double newlat = cameraPosition.target.latitude;
            double newlng = cameraPosition.target.longitude;
            // The search centre follows the camera target even when the threshold below is not
            // met, so the list button uses the new centre.
            parkringLat = newLat;
            parkingLng = newLng;
            float zoom = parkingMap.getMap().getCameraPosition().zoom;
            // AppUtil returns the distance as a string, which is parsed to an int. Example: with
            // the old anchor at 0,0 after a type 1 or 3 search result, the distance is measured
            // from 0,0 rather than from the last search spot.
            int distance = Integer.valueOf(AppUtil.getShortDistance(oldLng, oldLat, newlng, newlat, 100));
            // The threshold comes from the current zoom, so zooming changes how far the map must
            // move before a new search.
            if (distance >= AppUtil.getZoomMeter(zoom)) {

                // The anchor moves to the new target, so the next check measures from here.
                oldLng = newlng;
                oldLat = newlat;
                parkringLat = newlat;
                parkingLng = newlng;
                maxid = "1";
                parkInfoList.clear();
                parkInfoPayList.clear();
                parkInfoUseList.clear();
                if (parkingAdapter != null) {
                    // The pager adapter holds a reference to parkInfoUseList, so it is told the
                    // list has just been emptied.
                    parkingAdapter.notifyDataSetChanged();
                }
                region_code = "";
                searchParking("");
            }

        }

        moveToSearch = true;
    }

    /**
     * Builds the selected-marker bitmap. Unlike the normal look it does not vary by state; only
     * the count is shown, capped at "99+".
     */
    private BitmapDescriptor setSelect(int freeNumber) {
        View imgMarkerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_main_marker,
                null);
        ImageView imgMarkerIcon = (ImageView) imgMarkerView.findViewById(R.id.imgMarkerIcon);
        TextView imgMarkerName = (TextView) imgMarkerView.findViewById(R.id.imgMarkerName);
        imgMarkerIcon.setImageResource(R.drawable.mark_select);
        imgMarkerName.setTextColor(0xFF228A0D);
        imgMarkerName.setText(freeNumber > 99 ? "99+" : freeNumber + "");

        return BitmapDescriptorFactory
                .fromView(imgMarkerView);
    }

    /**
     * Builds the same bitmap as getMarkerBitmap and is used to give a marker its normal look back
     * after selection.
     */
    private BitmapDescriptor setUnSelect(int freeNumber, int state) {
        View imgMarkerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_main_marker,
                null);
        ImageView imgMarkerIcon = (ImageView) imgMarkerView.findViewById(R.id.imgMarkerIcon);
        TextView imgMarkerName = (TextView) imgMarkerView.findViewById(R.id.imgMarkerName);
        if (state == 1) {
            imgMarkerIcon.setImageResource(R.drawable.mark_noraml);
            imgMarkerName.setTextColor(0xFF5FC34B);
        } else {
            imgMarkerIcon.setImageResource(R.drawable.mark_carsh);
            imgMarkerName.setTextColor(0xFF707070);
        }

        imgMarkerName.setText(freeNumber > 99 ? "99+" : freeNumber + "");
        return BitmapDescriptorFactory
                .fromView(imgMarkerView);

    }

    /**
     * Runs whenever a card page is selected. position must be valid in both parkInfoUseList and
     * parkMarker, which holds because the two lists are kept index-aligned.
     */
    private void shouPakingInfo(final int position) {
        parkingInfoViewPager.setVisibility(View.VISIBLE);
        if (selectMarker != null && selectParking != null) {
            selectMarker.setIcon(setUnSelect(Integer.valueOf(selectParking.getFree_num()),
                    Integer.valueOf(selectParking.getStatus())));
        }
        selectParking = parkInfoUseList.get(position);
        selectMarker = parkMarker.get(position);
        selectMarker.setIcon(setSelect(Integer.valueOf(selectParking.getFree_num())));
        // Cleared so the recentre below does not start an area search.
        moveToSearch = false;
        mapFunction.setMapLocationMove(AppUtil.parseServerLatitudeToGaodeLatitude(parkInfoUseList.get(position).getLat() + ""), AppUtil.parseServerLatitudeToGaodeLatitude(parkInfoUseList.get(position).getLng() + ""));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled; any other result leaves the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            //语音搜索跳转过来的
            if (requestCode == VOICE_SEARHC_REQUEST) {
                // A voice result chains into the text search screen with the spoken key filled in.
                // The final choice comes back under PARKING_SEARHC_REQUEST.
                voiceSearchKey = data.getStringExtra("voice_key");
                Intent intent = new Intent();
                intent.putExtra("voice_key", voiceSearchKey);
                intent.putExtra("from_page", "1");
                intent.setClass(getActivity(), SearchParkingActivity.class);
                startActivityForResult(intent, PARKING_SEARHC_REQUEST);
            } else if (requestCode == PARKING_LIST_VIEW) {
                Intent intent = new Intent();
                intent.putExtra("from_page", "1");
                intent.setClass(getActivity(), SearchParkingActivity.class);
                startActivityForResult(intent, PARKING_SEARHC_REQUEST);

            } else if (requestCode == PARKING_SEARHC_REQUEST) {//普通搜索
                // type picks what the search screen returned. 0 is a single park record, 1 a place
                // to move to, 2 a park name with its position, and 3 like 1 but clearing the map
                // first. A missing type is treated as 0.
                int type = data.getIntExtra("type", 0);
                if (type == 0) {
                    parkInfoList.clear();
                    parkInfoPayList.clear();
                    parkInfoUseList.clear();
                    mapFunction.clearMarker();
                    parkMarker.clear();
                    parkingInfoViewPager.setVisibility(View.GONE);

                    // The chosen park is shown on its own, just as in the single-park service
                    // branch of onSuccess.
                    ParkInfo85101004 parking = (ParkInfo85101004) data.getSerializableExtra("parkinginfo");
                    parkInfoList.add(parking);
                    parkInfoUseList.addAll(parkInfoList);
                    setShareRentDatas();
                    fillParkingMarker();
                    moveToSearch = false;

                    if (parkInfoUseList != null && parkInfoUseList.size() > 0) {
                        parkingAdapter = new TopBannerAdapter(getActivity(), parkInfoUseList);
                        parkingInfoViewPager.setAdapter(parkingAdapter);
                        parkingInfoViewPager.setPageMargin(100);
                        parkingAdapter.notifyDataSetChanged();
                        parkingInfoViewPager.setVisibility(View.VISIBLE);
                        selectIndex = 0;
                        selectMarker = parkMarker.get(0);
                        selectParking = parkInfoUseList.get(0);
                        selectMarker.setIcon(setSelect(Integer.valueOf(parkInfoUseList.get(0).getFree_num())));
                        parkingInfoViewPager.setCurrentItem(selectIndex);
                        mapFunction.setMapLocationMove(AppUtil.parseServerLatitudeToGaodeLatitude(parkInfoUseList.get(selectIndex).getLat() + ""), AppUtil.parseServerLatitudeToGaodeLatitude(parkInfoUseList.get(selectIndex).getLng() + ""));
                    }
                } else if (type == 1) {

                    // Resetting the anchor to 0,0 and arming moveToSearch makes the camera finish
                    // of this move run the distance check from 0,0.
                    oldLat = 0;
                    oldLng = 0;
                    // Missing coordinates default to 0.
                    parkringLat = data.getDoubleExtra("latitude", 0);
                    parkingLng = data.getDoubleExtra("longitude", 0);
                    moveToSearch = true;
                    mapFunction.setMapLocationMove(parkringLat, parkingLng);
                } else if (type == 2) {//停车场搜索
                    parkringLat = data.getDoubleExtra("latitude", 0);
                    parkingLng = data.getDoubleExtra("longitude", 0);
                    // Searches by name at the returned position. moveToSearch is cleared so the
                    // camera move below does not start a second, area-wide search.
                    searchParking(data.getStringExtra("park_name"));
                    moveToSearch = false;
                    mapFunction.setMapLocationMove(parkringLat, parkingLng);
                } else if (type == 3) {

                    // Same as type 1, but the current parks, markers and cards are cleared first.
                    parkInfoList.clear();
                    parkInfoPayList.clear();
                    parkInfoUseList.clear();
                    mapFunction.clearMarker();
                    parkMarker.clear();
                    parkingInfoViewPager.setVisibility(View.GONE);
                    oldLat = 0;
                    oldLng = 0;
                    parkringLat = data.getDoubleExtra("latitude", 0);
                    parkingLng = data.getDoubleExtra("longitude", 0);
                    moveToSearch = true;
                    mapFunction.setMapLocationMove(parkringLat, parkingLng);
                }
            }
        }
    }

    /**
     * 轮播图适配器
     */
    public class TopBannerAdapter extends PagerAdapter {
        private List<ParkInfo85101004> mDataList = new ArrayList<ParkInfo85101004>();
        private Context mContext;
        private List<View> mViewList = new ArrayList<View>();

        public TopBannerAdapter(Context context, List<ParkInfo85101004> datas) {
            this.mDataList = datas;
            this.mContext = context;
            for (int i = 0; i < mDataList.size(); i++) {
                final ParkInfo85101004 parkinginfo = mDataList.get(i);
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_short_car_park, null);
                LinearLayout rootll = (LinearLayout) view.findViewById(R.id.root_ll);
                ImageView vIvImg = (ImageView) view.findViewById(R.id.vIvImg);
                TextView vTvTitle = (TextView) view.findViewById(R.id.vTvTitle);
                TextView vTvPrice = (TextView) view.findViewById(R.id.vTvPrice);
                TextView vTvParkingLocation = (TextView) view.findViewById(R.id.vTvParkingLocation);
                TextView vTvSurplus = (TextView) view.findViewById(R.id.vTvSurplus);
                TextView vTvDistance = (TextView) view.findViewById(R.id.vTvDistance);
                if (parkinginfo != null) {
                    AppUtil.ImageLoader(parkinginfo.getPhotokey(), vIvImg, 1);
                    vTvTitle.setText(parkinginfo.getName());
                    // The price text is the fee followed by a per-hour unit. Two spans colour the
                    // two parts using the fee's length. Example: fee "5" gives "5元/小时"; the fee
                    // colour covers [0,1) and the unit colour covers [1,5).
                    String srt = parkinginfo.getFeeamt() + "元/小时";
                    SpannableStringBuilder builder = new SpannableStringBuilder(srt);
                    ForegroundColorSpan orangeSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.parking_free_number));
                    ForegroundColorSpan graySpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.parking_black_9));
                    builder.setSpan(orangeSpan, 0, parkinginfo.getFeeamt().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(graySpan, parkinginfo.getFeeamt().length(), srt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    vTvPrice.setText(builder);
                    vTvParkingLocation.setText("附近    "+parkinginfo.getAddress());
                    vTvSurplus.setText("剩余 ："+parkinginfo.getFree_num());
                    // A distance of exactly "0" shows nothing. Any other value is parsed as a
                    // double and formatted by AppUtil.trans.
                    if (parkinginfo.getDistance().equals("0")) {
                        vTvDistance.setText("");
                    } else {
                        vTvDistance.setText(AppUtil.trans(Double.valueOf(parkinginfo.getDistance()), 1));
                    }
                    // Tapping a card opens the order screen with this park in the "datas" extra.
                    rootll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), CarPalceOrderActivity.class);
                            intent.putExtra("datas",parkinginfo);
                            startActivity(intent);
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
            // Each page's key object is its view itself.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the cached view; it stays in mViewList for reuse.
            container.removeView(mViewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt view for this position and returns it as the page key.
            container.addView(mViewList.get(position));
            return mViewList.get(position);
        }
    }

    /**
     * Only page selection is acted on; scrolling callbacks do nothing.
     */
    class TopViewPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Both swipes and setCurrentItem calls that change the page end up here, so every page
            // change reselects the marker and recentres the map.
            shouPakingInfo(position);
        }

    }
}
