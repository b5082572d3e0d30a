/*
 * Shows the first page of nearby long-term parking-space rentals in a list inside a scroll view,
 * and routes the user to the search, publish, rent and full-list screens. initDatas asks for page
 * 1 with ten rows at the app's current position, and the fragment itself receives the reply as
 * NetCallBack. isRefresh decides whether a reply replaces list or extends it; the header pull and
 * the EventBus publish and login events set it before reloading. The search, publish and rent
 * entries open MyLoginActivity instead while XaParkingApplication.isLogin is false. Tapping a row,
 * or releasing at the bottom of the scroll view, opens LongRentListActivity with the whole list.
 */
package com.evmetix.parking.zhangzhou.ui.sharecarplace;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnWindowFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.adapter.ShareCarPlaceRentFragmentListAdapter;
import com.evmetix.parking.zhangzhou.entities.SeatRentalInfo83900001;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.ui.BaseFragment;
import com.evmetix.parking.zhangzhou.ui.my.MyLoginActivity;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView.OnHeaderRefreshListener;
import com.evmetix.parking.zhangzhou.widget.QListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

/**
 * Registered on the default EventBus from onCreateView until onDestroy, so it receives String
 * events during that time.
 */
@SuppressLint("NewApi")
public class LongRentFragment extends BaseFragment implements
		NetCallBack, OnWindowFocusChangeListener {

	private EditText search;
	private ScrollView scrollview;
	private QListView listview;
	private LinearLayout publishll,rentll;
	private TextView fragmentNewsNotice;
	private ShareCarPlaceRentFragmentListAdapter adapter;

	private int newsLayoutHeight;// 消息布局高度
	private int newsLayoutTop;// 消息布局距父布局距离
	private int myScrollViewTop;// 滚动布局距父布局距离

	/**
	 * Declared as ArrayList so it can go into an intent as a Serializable extra. Its elements must
	 * also be serializable when the intent is sent.
	 */
	private ArrayList<SeatRentalInfo83900001> list = new ArrayList<SeatRentalInfo83900001>();

	private PullToRefreshView pullToRefresh;

	private Intent intent;

	/**
	 * Starts false, so the first reply from onCreateView appends to the empty list. Once set true
	 * it is never reset, so every later reply replaces the list.
	 */
	private boolean isRefresh = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_share_carplace_rent,
				container, false);
		// The isRegistered check keeps a second onCreateView, such as after the view is recreated,
		// from registering twice, which EventBus rejects.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initView(view);
		initDatas();
		setListener();
		return view;
	}

	private void initView(View view) {
		listview = (QListView) view.findViewById(R.id.fragment_share_lsv);
		scrollview = (ScrollView) view.findViewById(R.id.fragment_share_sv);
		fragmentNewsNotice = (TextView) view
				.findViewById(R.id.fragment_news_notice);
		publishll = (LinearLayout) view.findViewById(R.id.publish_ll);
		rentll = (LinearLayout) view.findViewById(R.id.rent_ll);
		search = (EditText) view
				.findViewById(R.id.view_search_input);
		pullToRefresh = (PullToRefreshView) view
				.findViewById(R.id.pulltorefresh);
		// Footer loading is off because this fragment only ever requests page 1; the full list is
		// reached through LongRentListActivity instead.
		pullToRefresh.setFootRefresh(false);
	}

	private void setListener() {
		// An unfocusable search box never opens the keyboard here; a click only navigates to the
		// search screen.
		search.setFocusable(false);
		search.setClickable(true);
		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (XaParkingApplication.isLogin) {
					intent = new Intent(getActivity(), ShareOrRentSearchActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(getActivity(), MyLoginActivity.class);
					startActivity(intent);
				}
			}
		});
		publishll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (XaParkingApplication.isLogin) {
					intent = new Intent(getActivity(), PublishLongRentByEditActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(getActivity(), MyLoginActivity.class);
					startActivity(intent);
				}
			}
		});
		rentll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (XaParkingApplication.isLogin) {
					intent = new Intent(getActivity(), RentCarPlaceListActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(getActivity(), MyLoginActivity.class);
					startActivity(intent);
				}
			}
		});
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent = new Intent(getActivity(), LongRentListActivity.class);
				intent.putExtra("position", position);
				// Passes the tapped position with the full list; the scroll handler below passes
				// -1 instead.
				intent.putExtra("datas", list);
				startActivity(intent);
			}
		});
		pullToRefresh.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// isRefresh makes the reply replace the list. Every refresh path sets it before
				// reloading.
				isRefresh = true;
				initDatas();
			}
		});
		scrollview.setOnTouchListener(new OnTouchListener() {

			private float oldy = 0;

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				// On release, the content counts as fully scrolled when the child's measured
				// height is at most scrollY plus the visible height. For example, 1500 <= 900 +
				// 600 opens the list.
				case MotionEvent.ACTION_UP:
					myScrollViewTop = scrollview.getScrollY();
					if (myScrollViewTop >= oldy) {
						if (scrollview.getChildAt(0) != null) {
							// scrolled to the bottom: open the full list
							if (scrollview.getChildAt(0).getMeasuredHeight() <= scrollview.getScrollY()
									+ scrollview.getHeight()) {
								Intent intent = new Intent(getActivity(), LongRentListActivity.class);
								intent.putExtra("position", -1);
								intent.putExtra("datas", list);
								startActivity(intent);
							}
						}
					}
					break;
				}
				// Returning false lets the ScrollView still handle every touch, so normal
				// scrolling is kept.
				return false;
			}
		});
	}

	private void initDatas() {
		// The arguments are positional and their meaning lives in HttpRequestClient. Both
		// coordinates go through the same conversion, longitude first, and the last two ask for
		// page "1" with "10" rows.
		HttpRequestClient.querySeatRentalInfo(getActivity(), this,
				"1", "", "1",
				"1","","","","", AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication.getInstance().getMyLng()),
				AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication.getInstance().getMyLat()),"1","10");
	}

	private void setAdapter() {
		if (adapter == null) {
			adapter = new ShareCarPlaceRentFragmentListAdapter(getActivity(), list);
			listview.setAdapter(adapter);
		} else {
			listview.setAdapter(adapter);
			// This adapter's notifyDataSetChanged overload takes the context and the list again.
			adapter.notifyDataSetChanged(getActivity(), list);
		}
	}

	@Override
	public void onSuccess(String requestid, String result) {
		JSONArray datas = NetDataParser.parseANS_COMM_DATA(result);
		if (datas != null && datas.length() > 0) {
			try {
				List<SeatRentalInfo83900001> seatRentalInfoList = new ArrayList<SeatRentalInfo83900001>();
				for (int i = 0; i < datas.length(); i++) {
					Gson gson = new Gson();
					SeatRentalInfo83900001 seatRentalInfo = gson
							.fromJson(datas.get(i).toString(),
									SeatRentalInfo83900001.class);
					seatRentalInfoList.add(seatRentalInfo);
				}
				// Any parse failure above leaves the try block before list is touched, so the old
				// rows stay.
				if (isRefresh) {
					list.clear();
				}
				list.addAll(seatRentalInfoList);
				setAdapter();
				AppUtil.closeRefresh(pullToRefresh);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Empty reply: the same toast appears in every branch. Only a non-refresh reply while
			// rows exist also clears list and rebinds, and since isRefresh only ever becomes true,
			// that can happen only before the first refresh or event.
			AppUtil.closeRefresh(pullToRefresh);
			if (list.size() == 0) {
				ViewUtil.showToast(getActivity(), "暂无车位出租数据");
			} else {
				if (isRefresh) {
					ViewUtil.showToast(getActivity(), "暂无车位出租数据");
				} else {
					ViewUtil.showToast(getActivity(), "暂无车位出租数据");
					list.clear();
					setAdapter();
				}
			}
		}
	}

	@Subscribe
	public void onEventMainThread(String eventType) {
		// A newly published space and a new login both force a replacing reload of page 1.
		if ("event_carplace_publish".equals(eventType)) {
			isRefresh = true;
			initDatas();
		} else if ("login_event_id".equals(eventType)) {
			isRefresh = true;
			initDatas();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the guarded register in onCreateView.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Failures keep the current rows; they only show the message and stop the refresh animation.
	 */
	@Override
	public void onFail(String requestid, CommonEntity entity) {
		ViewUtil.showToast(getActivity(), entity.MSG_TEXT);
		AppUtil.closeRefresh(pullToRefresh);
	}

	@Override
	public void onError(String requestid, String error) {
		ViewUtil.showToast(getActivity(), error);
		AppUtil.closeRefresh(pullToRefresh);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// View sizes are only meaningful once the window has focus and layout has run.
		// myScrollViewTop is later overwritten by the touch handler with a scroll offset.
		if (hasFocus) {
			newsLayoutHeight = fragmentNewsNotice.getHeight();
			newsLayoutTop = fragmentNewsNotice.getTop();
			myScrollViewTop = scrollview.getTop();
		}
	}
}
