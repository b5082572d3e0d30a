/*
 * Shows the current customer's parking trace records in a pull-to-refresh list and opens a detail
 * screen for the tapped record. Every load goes through initDatas, which calls
 * queryLastestParkingTraceShare with this fragment as the NetCallBack. onSuccess handles the
 * response tagged "87202113": it parses each array element with Gson into Trace87202013 and
 * refills mydatas, which is the list the adapter shares. Loads start when the view is created, on
 * a header pull, and when the default EventBus delivers the String "pay_fee_success".
 */
package com.evmetix.parking.zhangzhou.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.adapter.MyCarParkRecordingListAdapter;
import com.evmetix.parking.zhangzhou.entities.Trace87202013;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.ui.BaseFragment;
import com.evmetix.parking.zhangzhou.ui.my.carplaceorder.EntryRecordActivity;
import com.evmetix.parking.zhangzhou.ui.parkingfee.ParkingFeeDetailActivity;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;
import com.evmetix.parking.zhangzhou.widget.QListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

public class CarParkRecordingFragment extends BaseFragment implements
		View.OnClickListener, NetCallBack {

	private QListView myParkRecordingListView;
	private MyCarParkRecordingListAdapter myCarParkRecordingListAdapter;
	/**
	 * Backing list handed to the adapter. onSuccess mutates it in place, and item clicks index
	 * into it by list position, so its order must match the rows shown.
	 */
	private List<Trace87202013> mydatas = new ArrayList<Trace87202013>();

	private PullToRefreshView pullToRefresh;
	/**
	 * Chooses between appending (true) and replacing (false) on the next response. The footer is
	 * disabled in setListener and this class never sets the flag to true, so every response
	 * replaces the list.
	 */
	private boolean isFootRefresh = false;

	/**
	 * Cached here, but initDatas reads the customer id from the application user again rather than
	 * using this field.
	 */
	private String custID;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registration is attempted on each view creation but unregistering happens only in
		// onDestroy, so an existing registration is kept when the view is recreated without
		// destroying the fragment.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		View view = inflater.inflate(R.layout.fragment_my_car_park_recording,
				container, false);
		initView(view);
		custID = XaParkingApplication.getInstance().getUser_2().getCustid();
		initDatas();
		setListener();
		return view;
	}

	private void initView(View v) {
		myParkRecordingListView = (QListView) v
				.findViewById(R.id.my_park_recording_lsv);
		pullToRefresh = (PullToRefreshView) v.findViewById(R.id.pulltorefresh);
	}

	private void initDatas() {
		HttpRequestClient.queryLastestParkingTraceShare(getActivity(), this,
				XaParkingApplication.getInstance().getUser_2().getCustid());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void setListener() {
		// Only header pulls reload. With the footer off, isFootRefresh stays false.
		pullToRefresh.setFootRefresh(false);
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				initDatas();
			}
		});

		myParkRecordingListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// The tapped Trace87202013 is passed as a Serializable extra under
						// "parking_trace". Its tracetype picks the screen: "3" opens
						// EntryRecordActivity, and any other value, null included, opens
						// ParkingFeeDetailActivity.
						bundle.putSerializable("parking_trace",
								mydatas.get(position));
						intent.putExtras(bundle);
						if ("3".equals(mydatas.get(position).getTracetype())) {
							intent.setClass(getActivity(),
									EntryRecordActivity.class);
						} else {
							intent.setClass(getActivity(),
									ParkingFeeDetailActivity.class);
						}
						getActivity().startActivity(intent);
					}
				});
	}

	@Subscribe
	public void onEventMainThread(String eventid) {
		// Any other String posted on the default bus is ignored.
		if ("pay_fee_success".equals(eventid)) {
			initDatas();
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onSuccess(String requestid, String result) {
		// Responses carrying any other request id are ignored.
		if ("87202113".equals(requestid)) {
			JSONArray jQueryLastestParkingTraceDatas = NetDataParser
					.parseANS_COMM_DATA(result);
			if (jQueryLastestParkingTraceDatas != null
					&& jQueryLastestParkingTraceDatas.length() > 0) {
				try {
					List<Trace87202013> trace87202013List = new ArrayList<Trace87202013>();
					for (int i = 0; i < jQueryLastestParkingTraceDatas.length(); i++) {
						Trace87202013 trace87202013 = new Gson().fromJson(
								jQueryLastestParkingTraceDatas.get(i)
										.toString(), Trace87202013.class);
						trace87202013List.add(trace87202013);
					}
					// mydatas is cleared before addAll so the response replaces the old rows. For
					// example, 3 rows shown and a response of 2 elements leaves 2 rows.
					if (isFootRefresh) {
						isFootRefresh = false;
					} else {
						mydatas.clear();
					}
					mydatas.addAll(trace87202013List);

					// The adapter is built once around mydatas. Later loads set it on the list
					// again and notify it with the refilled list.
					if (myCarParkRecordingListAdapter == null) {
						myCarParkRecordingListAdapter = new MyCarParkRecordingListAdapter(
								getActivity(), mydatas);
						myParkRecordingListView
								.setAdapter(myCarParkRecordingListAdapter);
					} else {
						myParkRecordingListView
								.setAdapter(myCarParkRecordingListAdapter);
						myCarParkRecordingListAdapter.notifyDataSetChanged(
								getActivity(), mydatas);
					}
					AppUtil.closeRefresh(pullToRefresh);
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// A null or empty array closes the refresh, empties the list and shows a toast
				// rather than keeping the old rows. The adapter is still attached so the list
				// renders empty.
				AppUtil.closeRefresh(pullToRefresh);
				mydatas.clear();
				ViewUtil.showToast(getActivity(), "暂无进场记录");
				if (myCarParkRecordingListAdapter == null) {
					myCarParkRecordingListAdapter = new MyCarParkRecordingListAdapter(
							getActivity(), mydatas);
					myParkRecordingListView
							.setAdapter(myCarParkRecordingListAdapter);
				} else {
					myParkRecordingListView
							.setAdapter(myCarParkRecordingListAdapter);
					myCarParkRecordingListAdapter.notifyDataSetChanged(
							getActivity(), mydatas);
				}
			}
		}
	}

	@Override
	public void onFail(String requestid, CommonEntity entity) {
		ViewUtil.showToast(getActivity(), entity.MSG_TEXT);
		// Closing the refresh on failure lets the user pull again.
		AppUtil.closeRefresh(pullToRefresh);
	}

	@Override
	public void onError(String requestid, String error) {
		ViewUtil.showToast(getActivity(), error);
		AppUtil.closeRefresh(pullToRefresh);
	}
}
