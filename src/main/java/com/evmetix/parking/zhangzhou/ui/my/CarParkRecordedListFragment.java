/*
 * Shows the user's parking history orders in a paged, pull-to-refresh list, filtered by car plate
 * and by month. When the view is created it registers with EventBus, then requests the current
 * month's first page (request id 87202007) and the account's cars (82202019) through
 * HttpRequestClient; onSuccess dispatches on that id. pageNumber and isFootRefresh are shared by
 * the refresh listeners, the filter popups, the EventBus handler and the network callbacks. A
 * footer pull appends the next page, other loads replace the list, and a failed footer load rolls
 * the page back. Tapping a row opens ParkingHistoryDetailsActivity with that order.
 */
package com.evmetix.parking.zhangzhou.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.adapter.MyCarParkRecordedListAdapter;
import com.evmetix.parking.zhangzhou.entities.CarModel;
import com.evmetix.parking.zhangzhou.entities.HistoryOrder87202007;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.ui.BaseFragment;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.CustPopupWindows;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;
import com.evmetix.parking.zhangzhou.widget.QListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

public class CarParkRecordedListFragment extends BaseFragment implements View.OnClickListener, NetCallBack {

	private QListView myParkRecordedListView;

	private LinearLayout myParkRecordedAllCarLayout, myParkRecordedTimeLayout;

	private TextView myParkRecordedAllCarTextView, myParkRecordedTimeTextView;

	private MyCarParkRecordedListAdapter myCarParkRecordedListAdapter;

	/**
	 * Backing list handed to the adapter. It is replaced on a fresh load and appended on a footer
	 * load.
	 */
	private List<HistoryOrder87202007> mydatas = new ArrayList<HistoryOrder87202007>();

	/**
	 * 1-based page index, sent with a page size of "10".
	 */
	private int pageNumber = 1;

	private String custID;

	private PullToRefreshView pullToRefresh;

	/**
	 * True while a next-page request is pending. It decides append versus replace and whether a
	 * failure rolls pageNumber back.
	 */
	private boolean isFootRefresh = false;

	private int width;

	/**
	 * An empty string requests all cars.
	 */
	private String carID = "";

	private CustPopupWindows carNumberPop, monthPop;

	/**
	 * Range bounds derived from the month label shown in myParkRecordedTimeTextView.
	 */
	private String startTime, endTime;

	private ArrayList<String> popList = new ArrayList<String>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_car_park_recorded, container, false);
		// EventBus rejects registering the same subscriber twice, and onCreateView can run again
		// for the same fragment.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initView(view);
		// Must be set before initDatas and the car query, which both send it.
		custID = XaParkingApplication.getInstance().getUser_2().getCustid();
		// Offset 0 is also the label shown by initView, so the first request's range matches the
		// displayed month.
		startTime = AppUtil.getStarTime(AppUtil.getDateByYM(0));
		endTime = AppUtil.getEndTime(AppUtil.getDateByYM(0));
		initDatas();
		// Loads the account's cars for the plate popup; the answer fills datas.
		HttpRequestClient.queryAccountCarInfo(getActivity(), this, custID, "");

		setListener();
		return view;
	}

	private void initView(View view) {
		myParkRecordedListView = (QListView) view.findViewById(R.id.my_park_recorded_lsv);
		myParkRecordedAllCarLayout = (LinearLayout) view.findViewById(R.id.my_park_recorded_all_car_ll);
		myParkRecordedTimeLayout = (LinearLayout) view.findViewById(R.id.my_park_recorded_time_ll);
		myParkRecordedAllCarTextView = (TextView) view.findViewById(R.id.my_park_recorded_all_car_tv);
		myParkRecordedTimeTextView = (TextView) view.findViewById(R.id.my_park_recorded_time_tv);
		pullToRefresh = (PullToRefreshView) view.findViewById(R.id.pulltorefresh);
		myParkRecordedTimeTextView.setText(AppUtil.getDateByYM(0));
	}

	private void initDatas() {
		// Sends the current filters and page; the answer comes back in onSuccess under id
		// 87202007.
		HttpRequestClient.queryParkingHisOrderLis(getActivity(), this, custID, carID, startTime, endTime, String.valueOf(pageNumber), "10");
	}

	/**
	 * Plate ids of the account's cars. It stays null until the 82202019 answer arrives, and until
	 * then the plate popup offers only the all-cars entry.
	 */
	private List<String> datas;

	@Override
	public void onSuccess(String requestid, String result) {
		if ("87202007".equals(requestid)) {
			JSONArray jQueryparkinghisOrdLisInfoDatas = new JSONArray();
			jQueryparkinghisOrdLisInfoDatas = NetDataParser.parseANS_COMM_DATA(result);
			if (null != jQueryparkinghisOrdLisInfoDatas && jQueryparkinghisOrdLisInfoDatas.length() > 0) {
				try {
					List<HistoryOrder87202007> historyOrderList = new ArrayList<HistoryOrder87202007>();
					for (int i = 0; i < jQueryparkinghisOrdLisInfoDatas.length(); i++) {
						HistoryOrder87202007 historyOrder = new HistoryOrder87202007();
						historyOrder = new Gson().fromJson(jQueryparkinghisOrdLisInfoDatas.get(i).toString(), HistoryOrder87202007.class);
						historyOrderList.add(historyOrder);
					}

					// A footer load adds the page after the rows already shown; any other load
					// replaces them.
					if (isFootRefresh) {
						isFootRefresh = false;
						mydatas.addAll(historyOrderList);
					} else {
						mydatas.clear();
						mydatas.addAll(historyOrderList);
					}

					// The adapter is created once and reused with the updated list.
					if (myCarParkRecordedListAdapter == null) {
						myCarParkRecordedListAdapter = new MyCarParkRecordedListAdapter(getActivity(), mydatas);
						myParkRecordedListView.setAdapter(myCarParkRecordedListAdapter);
					} else {
						myParkRecordedListView.setAdapter(myCarParkRecordedListAdapter);
						myCarParkRecordedListAdapter.notifyDataSetChanged(getActivity(), mydatas);
					}

					AppUtil.closeRefresh(pullToRefresh);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				AppUtil.closeRefresh(pullToRefresh);
				// An empty answer with nothing shown only shows a toast. On a footer load it
				// reports no more records. On a fresh load with old rows still shown it clears
				// them, so a filter with no matches shows an empty list.
				if (mydatas.size() == 0) {
					ViewUtil.showToast(getActivity(), "暂无历史停车记录");
				} else {
					if (isFootRefresh) {
						ViewUtil.showToast(getActivity(), "无更多历史停车记录");
					} else {
						ViewUtil.showToast(getActivity(), "暂无历史停车记录");
						mydatas.clear();
						if (myCarParkRecordedListAdapter == null) {
							myCarParkRecordedListAdapter = new MyCarParkRecordedListAdapter(getActivity(), mydatas);
							myParkRecordedListView.setAdapter(myCarParkRecordedListAdapter);
						} else {
							myParkRecordedListView.setAdapter(myCarParkRecordedListAdapter);
							myCarParkRecordedListAdapter.notifyDataSetChanged(getActivity(), mydatas);
						}

					}

				}
			}

		}
		// A separate check rather than else-if; each request id matches at most one branch.
		if ("82202019".equals(requestid)) {
			JSONArray jQueryAccountCarInfoDatas = new JSONArray();
			jQueryAccountCarInfoDatas = NetDataParser.parseANS_COMM_DATA(result);
			if (null != jQueryAccountCarInfoDatas && jQueryAccountCarInfoDatas.length() > 0) {
				try {
					datas = new ArrayList<String>();
					for (int i = 0; i < jQueryAccountCarInfoDatas.length(); i++) {
						CarModel car = new CarModel();
						car = new Gson().fromJson(jQueryAccountCarInfoDatas.get(i).toString(), CarModel.class);
						// Only the plate id of each car is kept.
						datas.add(car.getCar_id());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onFail(String requestid, CommonEntity entity) {
		// A failed footer load undoes its pageNumber++, so the next pull asks for the same page.
		// For example, a failed request for page 3 returns pageNumber to 2.
		if ("87202007".equals(requestid) && isFootRefresh) {
			isFootRefresh = false;
			pageNumber--;
		}
		ViewUtil.showToast(getActivity(), entity.MSG_TEXT);
		AppUtil.closeRefresh(pullToRefresh);
	}

	@Override
	public void onError(String requestid, String error) {
		if ("87202007".equals(requestid) && isFootRefresh) {
			isFootRefresh = false;
			pageNumber--;
		}

		ViewUtil.showToast(getActivity(), error);
		AppUtil.closeRefresh(pullToRefresh);
	}

	private void setListener() {
		myParkRecordedAllCarLayout.setOnClickListener(this);
		myParkRecordedTimeLayout.setOnClickListener(this);
		pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Incremented before the request and rolled back in onFail or onError if the
				// request fails.
				pageNumber++;
				isFootRefresh = true;
				initDatas();
			}
		});

		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Pulling from the top restarts at page 1 and replaces the list.
				pageNumber = 1;
				isFootRefresh = false;
				initDatas();
			}
		});

		myParkRecordedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ParkingHistoryDetailsActivity.class);
				// position indexes mydatas directly, the same list the adapter shows.
				intent.putExtra("datas", mydatas.get(position));
				startActivity(intent);
			}
		});

	}

	@Subscribe
	public void onEventMainThread(String event) {
		// A "comment_message" event reloads with the current filter from the first page.
		if ("comment_message".equals(event)) {
			pageNumber = 1;
			isFootRefresh = false;
			initDatas();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_park_recorded_all_car_ll:
			showCarNumber(v);
			break;
		case R.id.my_park_recorded_time_ll:
			showCarMonth(v);
			break;
		}
	}

	private void showCarNumber(View v) {
		// popList is shared by both popups and rebuilt each time, so its contents match the popup
		// that is open. Entry 0 is the all-cars label.
		popList.clear();
		popList.add("全部车辆");
		if (null != datas && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				popList.add(datas.get(i));
			}
		}
		carNumberPop = new CustPopupWindows(getActivity(), popList, v, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only position < popList.size() decides; the second test holds whenever the first
				// does.
				if (position < popList.size() && position < popList.size() + 1) {
					myParkRecordedAllCarTextView.setText(popList.get(position));
					pageNumber = 1;
					searchByCarID(popList.get(position));
					carNumberPop.onDismiss();
				}

			}
		});
	}

	private void showCarMonth(View v) {
		popList.clear();
		// Offers three month labels from offsets 0, 1 and 2, built by the same helper as the
		// initial filter.
		popList.add(AppUtil.getDateByYM(0));
		popList.add(AppUtil.getDateByYM(1));
		popList.add(AppUtil.getDateByYM(2));

		monthPop = new CustPopupWindows(getActivity(), popList, v, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < popList.size() && position < popList.size() + 1) {
					pageNumber = 1;
					myParkRecordedTimeTextView.setText(popList.get(position));
					searchByTime(popList.get(position));
					monthPop.onDismiss();
				}

			}
		});
	}

	private void searchByCarID(String searchContent) {
		isFootRefresh = false;
		pageNumber = 1;
		// Keeps the month filter by re-deriving the range from the label currently shown.
		startTime = AppUtil.getStarTime(myParkRecordedTimeTextView.getText().toString());
		endTime = AppUtil.getEndTime(myParkRecordedTimeTextView.getText().toString());

		// The all-cars entry added first in showCarNumber maps to an empty carID.
		if ("全部车辆".equals(searchContent)) {
			carID = "";
		} else {
			carID = searchContent;
		}
		initDatas();
	}

	/**
	 * Does not reset pageNumber itself; the month popup sets it to 1 before calling.
	 */
	private void searchByTime(String searchContent) {
		isFootRefresh = false;
		startTime = AppUtil.getStarTime(searchContent);
		endTime = AppUtil.getEndTime(searchContent);
		// The plate filter is read back from the label shown, so choosing a month keeps the chosen
		// car.
		if ("全部车辆".equals(myParkRecordedAllCarTextView.getText().toString())) {
			carID = "";
		} else {
			carID = myParkRecordedAllCarTextView.getText().toString();
		}
		initDatas();
	}

}
