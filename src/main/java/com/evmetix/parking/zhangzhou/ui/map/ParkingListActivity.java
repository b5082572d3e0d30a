/*
 * Shows a paged list of parking lots around the coordinates passed in the Intent, filtered by a
 * distance and a fee type picked from popup menus. onCreate builds the filter labels from
 * dictionary lists, binds the adapter to the shared parkingList, sends the first query and then
 * attaches listeners. A header pull or any filter change sets pageNumber back to 1 and queries
 * again, while a footer pull moves to the next page and sets isFootRefresh so onSuccess appends
 * instead of replacing. Replies come back through the NetCallBack methods, and onFail and onError
 * undo a footer page step.
 */
package com.evmetix.parking.zhangzhou.ui.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.Contants;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.adapter.ParkListAdapter;
import com.evmetix.parking.zhangzhou.entities.Dictionary81001004;
import com.evmetix.parking.zhangzhou.entities.ParkInfo85101004;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.CustPopupWindows;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;
import com.evmetix.parking.zhangzhou.widget.QListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 停车场列表
 */
public class ParkingListActivity extends BaseActivity implements NetCallBack {
	private PullToRefreshView parkingListPull;
	private QListView parkingListView;
	private ParkListAdapter parkListAdapter; // 停车场列表adapter
	/**
	 * The adapter is built on this list object, so rows are changed in place with clear and
	 * addAll, followed by notifyDataSetChanged, rather than by assigning a new list.
	 */
	private List<ParkInfo85101004> parkingList = new ArrayList<ParkInfo85101004>(); // 停车场列表

	private RelativeLayout parkingNearRl;
	private RelativeLayout parkingFeeRl;

	private TextView parkingNearShow;
	private TextView parkingFeeShow;

	private CustPopupWindows nearPop;
	private CustPopupWindows feePop;

	private double lat;
	private double lng;

	/**
	 * One-based page sent with each query; a header pull and each filter change set it back to 1.
	 */
	private int pageNumber = 1;// 页码
	/**
	 * Fee-type filter sent as text: 0 when the first choice is picked, otherwise the parsed ival
	 * of the picked fee entry.
	 */
	private int status = 0;
	/**
	 * Starts at the default search radius and is replaced by the ival of the picked distance
	 * entry.
	 */
	private String distance = Contants.PARKING_SEARCH_RADIUS + "";
	/**
	 * Tells onSuccess to append rows. It is cleared when a page with data arrives, or by
	 * restoreFooterPage when the request fails.
	 */
	private boolean isFootRefresh = false; // 是否上拉加载

	/**
	 * Popup labels. nearChoose lines up one-to-one with distanceList, but feeChoose has an extra
	 * first entry, so its position i maps to feeList position i-1.
	 */
	private List<String> nearChoose = new ArrayList<String>();
	private List<String> feeChoose = new ArrayList<String>();

	/**
	 * Sent unchanged with every query; nothing in this activity assigns it.
	 */
	private String regionCode = "";

	private List<Dictionary81001004> distanceList = new ArrayList<Dictionary81001004>();
	private List<Dictionary81001004> feeList = new ArrayList<Dictionary81001004>();

	private ImageView searchParking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main_park_list);

		initView();

		// Both coordinates fall back to 0 when the extra is absent.
		lat = getIntent().getDoubleExtra("lat", 0);
		lng = getIntent().getDoubleExtra("lng", 0);

		initTab();

		// The adapter must exist before searchParking runs, because the callbacks call
		// notifyDataSetChanged on it.
		parkListAdapter = new ParkListAdapter(ParkingListActivity.this,
				parkingList);
		parkingListView.setAdapter(parkListAdapter);
		parkListAdapter.notifyDataSetChanged();

		searchParking();

		initListener();

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		parkingNearRl = (RelativeLayout) findViewById(R.id.parking_all_park_list_region);
		parkingFeeRl = (RelativeLayout) findViewById(R.id.parking_all_park_list_fee_ll);

		parkingNearShow = (TextView) findViewById(R.id.parking_all_park_list_region_tv);
		parkingFeeShow = (TextView) findViewById(R.id.parking_all_park_list_fee_tv);

		searchParking = (ImageView) findViewById(R.id.view_parking_list_bar_search);

		parkingListPull = (PullToRefreshView) findViewById(R.id.parking_all_park_list_pull);
		parkingListView = (QListView) findViewById(R.id.parking_all_park_list);
	}

	/**
	 * 停车场查询
	 */
	private void searchParking() {

		// Sends the distance, the converted list centre, page number, page size "10", fee status
		// and regionCode. It also sends the user's own position, read from the application
		// singleton, and each coordinate goes through the same AppUtil conversion. The reply
		// arrives at this activity's callbacks.
		HttpRequestClient.queryParkingInfoByRegion(this, this, distance,
				AppUtil.parseGaodeLatitudeToServerLatitude(lng),
				AppUtil.parseGaodeLatitudeToServerLatitude(lat), "3",
				pageNumber + "", "10", status + "", regionCode,
				AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication
						.getInstance().getMyLng()),
				AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication
						.getInstance().getMyLat()), true, "0");
	}

	/**
	 * Fills the popup labels. For example, if the "selfpay" list holds two entries A and B,
	 * feeChoose becomes ["全部", A, B]. If the "distance" list is null or empty, nearChoose stays
	 * empty and its popup has no entries.
	 */
	private void initTab() {

		feeChoose.add("全部");
		feeList = AppUtil.getTypeList("selfpay");

		if (null != feeList && feeList.size() > 0) {
			for (int i = 0; i < feeList.size(); i++) {
				feeChoose.add(feeList.get(i).getItem());
			}
		}

		distanceList = AppUtil.getTypeList("distance");

		if (null != distanceList && distanceList.size() > 0) {

			for (int i = 0; i < distanceList.size(); i++) {
				nearChoose.add(distanceList.get(i).getItem());
			}
		} else {
			return;
		}

	}

	/**
	 * 初始化监听
	 */
	private void initListener() {

		parkingListPull.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// pageNumber is raised before the request and is not lowered again if the page
				// comes back empty, so the next pull asks for the page after it; a failed
				// request lowers it again.
				pageNumber++;
				isFootRefresh = true;
				searchParking();
			}
		});

		parkingListPull.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				pageNumber = 1;
				isFootRefresh = false;
				searchParking();
			}
		});

		// 列表点击监听
		parkingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				intent.setClass(ParkingListActivity.this,
						ParkInfoDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("parking_detail", parkingList.get(arg2));
				intent.putExtras(bundle);
				intent.putExtra("moveToSearch", true);
				startActivity(intent);

				MobclickAgent.onEvent(ParkingListActivity.this,
						"parkingMapParkInfoDetail");

			}
		});

		// 选择距离筛选
		parkingNearRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// A new popup is built on every tap, using the current label list.
				nearPop = new CustPopupWindows(ParkingListActivity.this,
						nearChoose, view, new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								// The position indexes both lists, so it must be in range for
								// each.
								if (arg2 < nearChoose.size()
										&& arg2 < distanceList.size()) {
									parkingNearShow
											.setText(nearChoose.get(arg2));
									nearPop.onDismiss();
									// 查询相应停车场和类型
									pageNumber = 1;
									distance = distanceList.get(arg2).getIval();
									// Clearing before the request keeps rows from the old filter
									// off the screen while the new page loads.
									parkingList.clear();
									parkListAdapter.notifyDataSetChanged();
									searchParking();

									MobclickAgent.onEvent(
											ParkingListActivity.this,
											"parkingListNearSearch");
								}
							}
						});
			}
		});

		// 选择收费筛选
		parkingFeeRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				feePop = new CustPopupWindows(ParkingListActivity.this,
						feeChoose, view, new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {

								// The bound is feeList.size() + 1 because of the extra first
								// label. With two fee entries, positions 0 to 2 pass, and position
								// 2 reads feeList.get(1).
								if (arg2 < feeChoose.size()
										&& arg2 < feeList.size() + 1) {
									parkingFeeShow
											.setText(feeChoose.get(arg2));
									feePop.onDismiss();
									if (arg2 == 0) {
										status = 0;
									} else {
										// 第0项为“全部”，收费类型下标需减一
										status = Integer
												.valueOf(feeList.get(arg2 - 1)
														.getIval());
									}
									// 查询相应停车场和类型
									pageNumber = 1;
									parkingList.clear();
									parkListAdapter.notifyDataSetChanged();
									searchParking();

									MobclickAgent.onEvent(
											ParkingListActivity.this,
											"parkingListFeeSearch");
								}
							}
						});
			}
		});

		// 搜索途径停车场
		searchParking.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Returns RESULT_OK with an empty Intent to the caller and closes this screen.
				setResult(Activity.RESULT_OK, intent);
				MobclickAgent.onEvent(ParkingListActivity.this,
						"parkingMapSearchParking");
				finish();

			}
		});

	}

	/**
	 * 网络请求接口
	 */
	@Override
	public void onSuccess(String requestid, String result) {

		try {
			// Only replies with this request id are handled; other ids are ignored.
			if ("85101005".equals(requestid)) {

				JSONArray parkinglist = new JSONArray();
				parkinglist = NetDataParser.parseANS_COMM_DATA(result);

				// Each array element is turned back into JSON text and mapped to a
				// ParkInfo85101004 with Gson.
				if (null != parkinglist && parkinglist.length() > 0) {
					List<ParkInfo85101004> parsedParks = new ArrayList<ParkInfo85101004>();

					Gson gson = new Gson();
					for (int i = 0; i < parkinglist.length(); i++) {
						ParkInfo85101004 parking = new ParkInfo85101004();
						parking = gson.fromJson(parkinglist.get(i).toString(),
								ParkInfo85101004.class);
						parsedParks.add(parking);
					}
					// A footer pull adds the new page below the existing rows; any other request
					// replaces the list.
					if (isFootRefresh) { // 上拉加载时追加到列表
						isFootRefresh = false;
						parkingList.addAll(parsedParks);
					} else {
						parkingList.clear();
						parkingList.addAll(parsedParks);
					}
					parkListAdapter.notifyDataSetChanged();
					AppUtil.closeRefresh(parkingListPull);
				} else {
					// For an empty page, the message depends on whether rows are already shown:
					// none means no lots were found, otherwise there are no more.
					AppUtil.closeRefresh(parkingListPull);
					if (parkingList.size() == 0) {
						ViewUtil.showToast(ParkingListActivity.this, "暂无停车场");
					} else {
						ViewUtil.showToast(ParkingListActivity.this, "无更多停车场");
					}
				}
			}
		} catch (Exception e) {
			// Any parsing exception still stops the refresh indicator.
			AppUtil.closeRefresh(parkingListPull);
			e.printStackTrace();
		}
	}

	@Override
	public void onFail(String requestid, CommonEntity entity) {
		// The page is rolled back before the indicator closes and the server's message text is
		// shown.
		restoreFooterPage();
		AppUtil.closeRefresh(parkingListPull);
		ViewUtil.showToast(ParkingListActivity.this, entity.MSG_TEXT);
	}

	@Override
	public void onError(String requestid, String error) {
		restoreFooterPage();
		AppUtil.closeRefresh(parkingListPull);
		ViewUtil.showToast(ParkingListActivity.this, error);

	}

	/**
	 * Undoes the footer pull's increment so the next pull asks for the same page again. For
	 * example, a failed fetch of page 3 sets it back to 2. The guard keeps the page at 1 or above.
	 */
	private void restoreFooterPage() {
		if (isFootRefresh) {
			isFootRefresh = false;
			if (pageNumber > 1) {
				pageNumber--;
			}
		}
	}
}
