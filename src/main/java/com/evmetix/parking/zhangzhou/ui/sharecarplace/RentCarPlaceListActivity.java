/*
 * Shows a paged list of seat rental requests from the server, with three popup filters and
 * pull-to-refresh at both ends. Every reload path (a filter choice, a header pull, a footer pull
 * and the "event_carplace_rent" EventBus string) sets pageNumber and isFootRefresh and then calls
 * initDatas, which sends one query built from the current filter fields. The reply comes back
 * through the NetCallBack methods: onSuccess replaces or appends to list depending on
 * isFootRefresh, and onFail and onError undo a footer page. The activity registers with EventBus
 * in onCreate and unregisters in onDestroy.
 */
package com.evmetix.parking.zhangzhou.ui.sharecarplace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.evmetix.parking.zhangzhou.widget.QListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

public class RentCarPlaceListActivity extends BaseActivity implements NetCallBack{

	private TextView title;

	private ImageButton editBtn;

	private QListView listview;
	private TextView quyutv;
	private TextView pricetv;
	private TextView timetv;
	private LinearLayout quyull ;
	private LinearLayout pricell ;
	private LinearLayout timell ;
	private PullToRefreshView pullToRefresh;

	private ShareCarPlaceRentFragmentListAdapter adapter;
	private Intent intent;
	/**
	 * Backing rows shared with the adapter: setAdapter hands this same instance over, and the item
	 * click reads it by position, so it must match what the list shows.
	 */
	private List<SeatRentalInfo83900001> list = new ArrayList<SeatRentalInfo83900001>();
	/**
	 * A 1-based page index, sent as a string with a fixed page size of 10; every reload except the
	 * footer pull sets it back to 1.
	 */
	private int pageNumber = 1;
	/**
	 * True while a next-page request is in flight; onSuccess uses it to append instead of replace,
	 * and onFail and onError use it to undo the page step.
	 */
	private boolean isFootRefresh = false;
	/**
	 * An empty string means no bound on that side; showPrice always sets both fields together.
	 */
	private String pricemax = "";
	private String pricemin = "";
	/**
	 * The sort choice, sent as the 1-based index of the showNewTime entry: the third entry
	 * (position 2) gives "3".
	 */
	private String query_type = "1";
	private String region_code = "";
	/**
	 * One list reused by all three popups. Each show method clears and refills it before it builds
	 * its popup, and the click handlers read it by position, so it holds the entries of whichever
	 * popup was built last.
	 */
	private ArrayList<String> popList = new ArrayList<String>();
	private CustPopupWindows quyuPop;
	private CustPopupWindows pricePop;
	private CustPopupWindows newTimePop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carplace_longrent);
		// Registration must come before any event can arrive; onDestroy undoes it so the bus stops
		// holding this activity.
		EventBus.getDefault().register(RentCarPlaceListActivity.this);
		initView();
		// The first load uses the defaults: all regions, no price bounds, query_type "1", page 1.
		initDatas();
		setListener();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.view_common_bar_title);
		title.setText("车位求租");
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
	
	/**
	 * Choosing a region resets to page 1, stores the matching region_code and reloads; the first
	 * entry stores an empty code, so no region filter is sent.
	 */
	private void showQuYu(View v) {
		popList.clear();
		popList.add("全部");
		popList.add("芗城区");
		popList.add("龙文区");
		quyuPop = new CustPopupWindows(this, popList, v,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						if (position < popList.size()
								&& position < popList.size() + 1) {
							pageNumber = 1;
							quyutv.setText(popList.get(position));
							isFootRefresh = false;
							if (position == 0) {
								region_code = "";
							}else if (1 == position) {
								region_code = "350602";
							}else if (2 == position) {
								region_code = "350603";
							}
							
							initDatas();
							
							quyuPop.onDismiss();
						}
					}
				});
	}
	
	/**
	 * Each entry maps to a min/max pair sent as strings. Position 2 gives pricemin "500" and
	 * pricemax "799"; position 1 leaves pricemin empty, so only the upper bound 499 is sent.
	 */
	private void showPrice(View v) {
		popList.clear();
		popList.add("不限");
		popList.add("499元以下");
		popList.add("500-799元");
		popList.add("800-999元");
		popList.add("1000-1199元");
		popList.add("1200元以上");
		pricePop = new CustPopupWindows(this, popList, v,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						if (position < popList.size()
								&& position < popList.size() + 1) {
							pageNumber = 1;
							pricetv.setText(popList.get(position));
							if (position == 0) {
								pricemin = "";
								pricemax = "";
							}else if (1 == position) {
								pricemin = "";
								pricemax = "499";
							}else if (2 == position) {
								pricemin = "500";
								pricemax = "799";
							}else if (3 == position) {
								pricemin = "800";
								pricemax = "999";
							}else if (4 == position) {
								pricemin = "1000";
								pricemax = "1199";
							}else if (5 == position) {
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
		newTimePop = new CustPopupWindows(this, popList, v,
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						if (position < popList.size()
								&& position < popList.size() + 1) {
							timetv.setText(popList.get(position));
							// Position 0 maps to "1", the field's default, so picking the first
							// entry restores the starting order.
							query_type = String.valueOf(position + 1);
							pageNumber = 1;
							isFootRefresh = false;
							initDatas();
							
							newTimePop.onDismiss();
						}
					}
				});
	}
	
	private void setListener() {
		editBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				intent = new Intent(RentCarPlaceListActivity.this,
						RentCarPlaceByEditActivity.class);
				startActivity(intent);
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				intent = new Intent(RentCarPlaceListActivity.this,
						RentDetailsActivity.class);
				// The picked entry is passed under the "datas" extra key, the same key
				// RentCommentActivity reads its entry from.
				intent.putExtra("datas", list.get(position));
				intent.putExtra("title", "求租详情");
				startActivity(intent);
			}
		});
		
		quyull.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showQuYu(v);
			}
		});
		
		pricell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPrice(v);
			}
		});
		
		timell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showNewTime(v);
			}
		});
		
		pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// pageNumber is moved forward before the request. An empty page leaves it moved
				// forward, so the next pull asks for the page after. A failed page moves it back.
				pageNumber += 1;
				isFootRefresh = true;
				initDatas();
			}
		});
		// Pulling down starts again from page 1; because isFootRefresh is false, onSuccess
		// replaces the rows instead of appending.
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				pageNumber = 1;
				isFootRefresh = false;
				initDatas();
			}
		});
	}

	/**
	 * Sends one query from the current filter fields. The arguments are positional, with pricemax
	 * before pricemin, the page as a string and a page size of "10". The result arrives in
	 * onSuccess, onFail or onError because this activity is passed as the callback.
	 */
	private void initDatas() {
		HttpRequestClient
				.querySeatRentalInfo(RentCarPlaceListActivity.this, this, "2",
						region_code, "1", query_type, "", "",
						pricemax, pricemin,
						AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication.getInstance()
								.getMyLng()), AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication.getInstance()
										.getMyLat()), pageNumber + "", "10");
	}

	/**
	 * Creates the adapter on first use with the shared list; later calls pass the same list to the
	 * adapter's notifyDataSetChanged overload.
	 */
	private void setAdapter() {
		if (adapter == null) {
			adapter = new ShareCarPlaceRentFragmentListAdapter(
					RentCarPlaceListActivity.this, list);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged(RentCarPlaceListActivity.this, list);
		}
	}

	// 收到求租列表刷新事件后重新加载第一页
	@Subscribe
	public void onEventMainThread(final String eventType) {
		if ("event_carplace_rent".equals(eventType)) {
			pageNumber = 1;
			isFootRefresh = false;
			initDatas();
		}
	}

	@Override
	public void onSuccess(String requestid, String result) {
		JSONArray data = NetDataParser.parseANS_COMM_DATA(result);
		// Rows are parsed into tempList first, so an exception thrown partway through parsing
		// leaves list as it was.
		if (data != null && data.length() > 0) {
			try {
				List<SeatRentalInfo83900001> tempList = new ArrayList<>();
				Gson gson;
				SeatRentalInfo83900001 seatrentin;
				for (int i = 0; i < data.length(); i++) {
					gson = new Gson();
					seatrentin = gson.fromJson(data.get(i).toString(),
							SeatRentalInfo83900001.class);
					tempList.add(seatrentin);
				}
				// A footer result appends and clears the flag; any other result replaces the rows.
				// For example, a region change with 3 rows shown and 10 returned ends with 10
				// rows.
				if (isFootRefresh) {
					isFootRefresh = false;
				}else {
					list.clear();
				}
				list.addAll(tempList);
				setAdapter();
				AppUtil.closeRefresh(pullToRefresh);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// No data came back. With no rows shown, the empty message appears. After a footer
			// pull, a no-more message appears and the rows stay. Otherwise, a reload with rows
			// shown clears them so rows from the previous filter vanish.
			AppUtil.closeRefresh(pullToRefresh);
			if (list.size() == 0) {
				ViewUtil.showToast(RentCarPlaceListActivity.this, "暂无车位求租信息");
			} else if (isFootRefresh) {
				ViewUtil.showToast(RentCarPlaceListActivity.this,
						"无更多车位求租信息");
			} else {
				ViewUtil.showToast(RentCarPlaceListActivity.this,
						"暂无车位求租信息");
				list.clear();
				setAdapter();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(RentCarPlaceListActivity.this);
	}

	@Override
	public void onFail(String requestid, CommonEntity entity) {
		ViewUtil.showToast(RentCarPlaceListActivity.this, entity.MSG_TEXT);
		// Undoes the step made by the footer listener, so the same page is asked for next time: a
		// failed request for page 3 leaves pageNumber at 2.
		if (isFootRefresh) {
			pageNumber -= 1;
			isFootRefresh = false;
		}
		AppUtil.closeRefresh(pullToRefresh);
	}

	@Override
	public void onError(String requestid, String error) {
		ViewUtil.showToast(RentCarPlaceListActivity.this, error);
		// Same rollback as onFail, for the error path.
		if (isFootRefresh) {
			pageNumber -= 1;
			isFootRefresh = false;
		}
		AppUtil.closeRefresh(pullToRefresh);
	}
}
