/*
 * Shows a paged, filterable list of parking-space rental offers and opens a detail screen for a
 * chosen item. Three popup menus (region, price range, sort order) set the query fields, and
 * pull-to-refresh sets the page number. Each of these then calls initDatas, which sends one
 * request with this activity as callback. onSuccess either appends the parsed items (footer pull)
 * or replaces the list, while onFail and onError undo the page step of a footer pull. An EventBus
 * string event triggers a reload of page 1, and a toolbar button opens the publish screen.
 */
package com.evmetix.parking.zhangzhou.ui.sharecarplace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.adapter.ShareCarPlaceRentFragmentListAdapter;
import com.evmetix.parking.zhangzhou.entities.SeatRentalInfo83900001;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.CustPopupWindows;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView.OnFooterRefreshListener;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView.OnHeaderRefreshListener;
import com.evmetix.parking.zhangzhou.widget.QListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

public class LongRentListActivity extends BaseActivity implements NetCallBack {

	private TextView title;
	private ImageButton editBtn;// 发布车位出租
	private QListView listview;
	private PullToRefreshView pullToRefresh;
	private ShareCarPlaceRentFragmentListAdapter adapter;
	private Intent intent;
	/**
	 * Backing list for the adapter and the item click handler. onCreate replaces it with the
	 * intent's "datas" extra, so adapter and clicks share that same instance.
	 */
	private List<SeatRentalInfo83900001> list = new ArrayList<SeatRentalInfo83900001>();
	/**
	 * One-based page number sent with each request. It is reset to 1 on every filter choice,
	 * header pull and publish event, and raised by one on a footer pull.
	 */
	private int pageNumber = 1;
	/**
	 * Set only by a footer pull. onSuccess reads it to choose append over replace, and
	 * onFail/onError read it to roll back pageNumber.
	 */
	private boolean isFootRefresh = false;

	/**
	 * An empty string leaves that price bound open. Both values are passed to the request as they
	 * are.
	 */
	private String pricemax = "", pricemin = "";// 多少价格 最大和最小
	private String query_type = "1";// 查询类型 1 最新发布 2 离我最近 3 价格由高到低
									// 4价格由低到高
	private String region_code = "";// 区域代码
	private TextView timetv, quyutv, pricetv;
	/**
	 * One list shared by all three popups, so each show method clears and refills it before
	 * building its popup.
	 */
	private ArrayList<String> popList = new ArrayList<String>();
	private CustPopupWindows pricePop, quyuPop, newTimePop;
	private LinearLayout pricell, timell, quyull;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carplace_longrent);
		// Paired with the unregister in onDestroy, so events stop reaching a destroyed activity.
		EventBus.getDefault().register(this);
		list = (ArrayList<SeatRentalInfo83900001>) getIntent()
				.getSerializableExtra("datas");
		// Defaults to 0, so a caller that passes a list but no position opens the first item.
		int position = getIntent().getIntExtra("position", 0);
		initView();
		setAdapter();
		// No request is sent here. The list shows only the intent data until a filter choice, a
		// pull or a publish event calls initDatas. When data came in, the detail screen opens at
		// once on top of this one.
		if (list != null && list.size() > 0 && position >= 0) {
			// 如果是详情跳转过来，直接跳转详情
			Intent intent = new Intent(this, RentDetailsActivity.class);
			intent.putExtra("datas", list.get(position));
			intent.putExtra("title", "出租详情");
			startActivity(intent);
		}
		setListener();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.view_common_bar_title);
		title.setText("车位出租");
		editBtn = (ImageButton) findViewById(R.id.collet_parking);
		editBtn.setVisibility(View.VISIBLE);
		editBtn.setBackgroundResource(R.drawable.icon_release);
		listview = (QListView) findViewById(R.id.longrent_lsv);
		quyutv = (TextView) findViewById(R.id.quyu_tv);
		pricetv = (TextView) findViewById(R.id.price_tv);
		timetv = (TextView) findViewById(R.id.time_tv);
		quyull = (LinearLayout) findViewById(R.id.quyu_ll);
		pricell = (LinearLayout) findViewById(R.id.price_ll);
		timell = (LinearLayout) findViewById(R.id.time_ll);
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pulltorefresh);
	}

	private void showQuYu(View v) {
		popList.clear();
		popList.add("全部");
		popList.add("芗城区");
		popList.add("龙文区");
		quyuPop = new CustPopupWindows(LongRentListActivity.this, popList, v,
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Keeps popList.get(position) inside the list. The click handler reads
						// popList as filled by the most recent show call.
						if (position < popList.size()
								&& position < (popList.size() + 1)) {
							pageNumber = 1;
							quyutv.setText(popList.get(position));
							isFootRefresh = false;
							// Index 0 ("全部") clears region_code, so no region is filtered. Indexes
							// 1 and 2 map to fixed codes.
							if (position == 0) {
								region_code = "";
							} else if (1 == position) {
								region_code = "350602";
							} else if (2 == position) {
								region_code = "350603";
							}
							initDatas();
							quyuPop.onDismiss();
						}
					}
				});
	}

	private void showPrice(View v) {
		popList.clear();
		popList.add("不限");
		popList.add("499元以下");
		popList.add("500-799元");
		popList.add("800-999元");
		popList.add("1000-1199元");
		popList.add("1200元以上");
		pricePop = new CustPopupWindows(LongRentListActivity.this, popList, v,
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position < popList.size()
								&& position < (popList.size() + 1)) {
							pageNumber = 1;
							pricetv.setText(popList.get(position));
							// Maps the chosen row to bounds, e.g. row 2 gives pricemin "500" and
							// pricemax "799". Row 1 has no lower bound, and row 5 uses "10000" as
							// the upper bound.
							if (position == 0) {
								pricemin = "";
								pricemax = "";
							} else if (1 == position) {
								pricemin = "";
								pricemax = "499";
							} else if (2 == position) {
								pricemin = "500";
								pricemax = "799";
							} else if (3 == position) {
								pricemin = "800";
								pricemax = "999";
							} else if (4 == position) {
								pricemin = "1000";
								pricemax = "1199";
							} else if (5 == position) {
								pricemin = "1200";
								pricemax = "10000";
							}
							isFootRefresh = false;
							initDatas();
							pricePop.onDismiss();
						}
					}
				});
	}

	private void showNewTime(View v) {
		popList.clear();
		popList.add("最新发布");
		popList.add("离我最近");
		popList.add("价格由高到低");
		popList.add("价格由低到高");
		newTimePop = new CustPopupWindows(LongRentListActivity.this, popList, v,
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position < popList.size()
								&& position < (popList.size() + 1)) {
							timetv.setText(popList.get(position));
							// The server query type is the row index plus one, e.g. "离我最近" at
							// index 1 sends "2", matching the codes listed on query_type.
							query_type = String.valueOf(position + 1);
							pageNumber = 1;
							isFootRefresh = false;
							initDatas();
							newTimePop.onDismiss();
						}
					}
				});
	}

	@Subscribe
	public void onEventMainThread(String event) {
		// Only this event string reloads. Any other string event posted on the bus is ignored.
		if ("event_carplace_publish".equals(event)) {
			pageNumber = 1;
			isFootRefresh = false;
			initDatas();
		}
	}

	private void setListener() {
		editBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				intent = new Intent(LongRentListActivity.this,
						PublishLongRentByEditActivity.class);
				startActivity(intent);
			}
		});
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				intent = new Intent(LongRentListActivity.this,
						RentDetailsActivity.class);
				// The position indexes list directly. This holds because the adapter was built on
				// the same list object.
				intent.putExtra("datas", list.get(position));
				intent.putExtra("title", "出租详情");
				startActivity(intent);
			}
		});
		quyull.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showQuYu(v);
			}
		});
		pricell.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPrice(v);
			}
		});
		timell.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showNewTime(v);
			}
		});
		pullToRefresh
				.setOnFooterRefreshListener(new OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Incremented before the request; an empty load does not undo it, a failed one does.
						pageNumber++;
						isFootRefresh = true;
						initDatas();
					}
				});

		pullToRefresh
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// A header pull restarts at page 1 without the append flag, so onSuccess
						// replaces the list.
						pageNumber = 1;
						isFootRefresh = false;
						initDatas();
					}
				});
	}

	/**
	 * 获取数据：按区域、查询类型、价格范围、我的位置分页查询车位出租信息，每页10条
	 */
	private void initDatas() {
		// Sends the current region, sort type and price bounds, the converted location from the
		// application instance, the page number as a string, and a page size of "10". Results
		// arrive in onSuccess, onFail or onError.
		HttpRequestClient.querySeatRentalInfo(this, this, "1", region_code, "1", query_type, "", "", pricemax, pricemin,
				AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication.getInstance().getMyLng()),
				AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication.getInstance().getMyLat()), pageNumber + "", "10");
	}

	private void setAdapter() {
		// The adapter is created once. Later calls pass the current list to the adapter's own
		// notifyDataSetChanged(Context, List) overload.
		if (adapter == null) {
			adapter = new ShareCarPlaceRentFragmentListAdapter(this, list);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged(this, list);
		}
	}

	@Override
	public void onSuccess(String requestid, String result) {
		// Each element of the returned array is turned into an entity with Gson through its JSON
		// string.
		JSONArray array = NetDataParser.parseANS_COMM_DATA(result);
		if (array != null && array.length() > 0) {
			try {
				List<SeatRentalInfo83900001> listDatas = new ArrayList<SeatRentalInfo83900001>();
				for (int i = 0; i < array.length(); i++) {
					SeatRentalInfo83900001 data = new Gson().fromJson(array
							.get(i).toString(), SeatRentalInfo83900001.class);
					listDatas.add(data);
				}
				// A footer pull appends and clears the flag, and any other load replaces the list.
				// E.g. ten items shown plus ten on page 2 gives twenty, while a filter change
				// shows only the new page.
				if (isFootRefresh) {
					isFootRefresh = false;
				} else {
					list.clear();
				}
				list.addAll(listDatas);
				setAdapter();
				AppUtil.closeRefresh(pullToRefresh);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			AppUtil.closeRefresh(pullToRefresh);
			// On an empty result an empty list only gets a toast. A footer pull keeps the loaded
			// items and reports that there are no more. Any other load clears the shown items,
			// since the new filter matched nothing.
			if (list.size() == 0) {
				ViewUtil.showToast(this, "暂无车位出租信息");
			} else {
				if (isFootRefresh) {
					ViewUtil.showToast(this, "无更多车位出租信息");
				} else {
					ViewUtil.showToast(this, "暂无车位出租信息");
					list.clear();
					setAdapter();
				}
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onFail(String requestid, CommonEntity result) {
		// Undoes the increment made by the footer pull, so the next pull asks for the same page
		// again.
		if (isFootRefresh) {
			pageNumber--;
			isFootRefresh = false;
		}
		// The callback's message text is shown as the toast.
		ViewUtil.showToast(this, result.MSG_TEXT);
		AppUtil.closeRefresh(pullToRefresh);
	}

	@Override
	public void onError(String requestid, String error) {
		if (isFootRefresh) {
			pageNumber--;
			isFootRefresh = false;
		}
		ViewUtil.showToast(this, error);
		AppUtil.closeRefresh(pullToRefresh);
	}
}
