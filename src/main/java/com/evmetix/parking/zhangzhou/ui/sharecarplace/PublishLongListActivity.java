/*
 * Shows a pageable, filterable list of seat rentals and opens their details. onCreate fills
 * rentals from the launching intent, and if that list is non-empty it immediately opens
 * RentDetailsActivity for the item at "position". The area, price and sort dropdowns,
 * pull-to-refresh and an EventBus action all change the shared filter fields, pageIndex and
 * isLoadingMore, then call loadRentals. The response comes back through the RentalCallback
 * methods, where onDataReceived replaces or appends to rentals depending on isLoadingMore.
 * EventBus registration in onCreate is paired with unregistration in onDestroy.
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
import com.evmetix.parking.zhangzhou.adapter.RentalListAdapter;
import com.evmetix.parking.zhangzhou.net.ApiError;
import com.evmetix.parking.zhangzhou.net.JsonParser;
import com.evmetix.parking.zhangzhou.net.RentalApi;
import com.evmetix.parking.zhangzhou.net.RentalCallback;
import com.evmetix.parking.zhangzhou.entities.SeatRentalInfo83900001;
import com.evmetix.parking.zhangzhou.util.ToastUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.DropdownPopup;
import com.evmetix.parking.zhangzhou.widget.OnFooterRefreshListener;
import com.evmetix.parking.zhangzhou.widget.OnHeaderRefreshListener;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;
import com.evmetix.parking.zhangzhou.widget.QListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

public class PublishLongListActivity extends BaseActivity implements
		RentalCallback {

	private TextView titleView;
	private ImageButton publishButton;
	
	
	private RentalListAdapter adapter;
	private QListView listView;
	Intent intent;
	
	TextView areaText;
	TextView priceText;
	TextView timeText;
	private LinearLayout areaLayout;
	private LinearLayout priceLayout;
	private LinearLayout timeLayout;
	
	private PullToRefreshView refreshView;
	
	/**
	 * The adapter is built over this same list object, so responses change it in place with clear
	 * and addAll and then call refreshList.
	 */
	List<SeatRentalInfo83900001> rentals = new ArrayList<SeatRentalInfo83900001>();
	
	/**
	 * Page numbers start at 1. Filter changes, header refresh and the publish event reset this to
	 * 1; footer refresh increments it.
	 */
	int pageIndex = 1;
	/**
	 * Tells onDataReceived to append the next page instead of replacing the list; it is cleared
	 * again after a successful append.
	 */
	boolean isLoadingMore = false;
	
	
	/**
	 * Sent as strings; the first price choice sends both as empty strings.
	 */
	String maxPrice = "";
	String minPrice = "";

	/**
	 * Holds the 1-based position of the chosen sort option, so the default "1" matches the first
	 * option.
	 */
	String sortType = "1";
	String areaCode = "";
	

	/**
	 * Shared by all three popups; each show method clears and refills it, and the click handlers
	 * read it at click time, so it holds the labels of the most recently built popup.
	 */
	ArrayList<String> options = new ArrayList<String>();
	DropdownPopup areaPopup;
	DropdownPopup pricePopup;
	DropdownPopup sortPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carplace_longrent);
		EventBus.getDefault().register(this);
		rentals = (ArrayList<SeatRentalInfo83900001>) getIntent().getSerializableExtra("datas");
		// The extra may be absent, so fall back to an empty list before the adapter is created
		// over it.
		if (rentals == null) rentals = new ArrayList<SeatRentalInfo83900001>();
		// With no "position" extra this defaults to 0, so a non-empty list opens the first item's
		// details.
		int position = getIntent().getIntExtra("position", 0);
		initViews();
		// No request is sent here; the list shows only the intent data until a filter, a refresh
		// or the publish event calls loadRentals.
		refreshList();	
		if (rentals!=null&&rentals.size()>0&&position>=0) {
			
		Intent intent = new Intent(this, RentDetailsActivity.class);
		intent.putExtra("datas",rentals.get(position));
		intent.putExtra("title", "出租详情");
		startActivity(intent);
	}
		bindListeners();
	}
	
	

	private void initViews() {
		titleView = (TextView) findViewById(R.id.view_common_bar_title);
		titleView.setText("车位出租");
		
		publishButton = (ImageButton) findViewById(R.id.collet_parking);
		publishButton.setVisibility(View.VISIBLE);
		publishButton.setBackgroundResource(R.drawable.icon_release);
		
		
		listView = (QListView) findViewById(R.id.longrent_lsv);
		
		areaText = (TextView) findViewById(R.id.quyu_tv);
		priceText = (TextView) findViewById(R.id.price_tv);
		timeText = (TextView) findViewById(R.id.time_tv);
		areaLayout = (LinearLayout) findViewById(R.id.quyu_ll);
		priceLayout = (LinearLayout) findViewById(R.id.price_ll);
		timeLayout = (LinearLayout) findViewById(R.id.time_ll);
		refreshView=(PullToRefreshView)findViewById(R.id.pulltorefresh);
	}

	
	/**
	 * Maps the chosen row to areaCode: row 0 sends "", row 1 "350602", row 2 "350603". It then
	 * reloads from page one.
	 */
	private void showAreaPopup(View parent) {
		options.clear();
		options.add("全部");
		options.add("芗城区");
		options.add("龙文区");
		areaPopup = new DropdownPopup(PublishLongListActivity.this, options, parent,
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Ignores positions outside the option list.
						if (position < options.size()&&position < options.size()+1) {
							pageIndex = 1;
							areaText.setText(options.get(position));
							isLoadingMore = false;
							if (position==0) {	//全部
								areaCode = "";	
							}else if (1==position) {
								areaCode ="350602";//芗城区
							} else if (2==position) {
								areaCode = "350603"; //龙文区
							}
							loadRentals();
							areaPopup.dismiss();
						
						}
					}
				});
	}
	final void showPricePopup(View parent) {
		options.clear();
		options.add("不限");
		options.add("499元以下");
		options.add("500-799元");
		options.add("800-999元");
		options.add("1000-1199元");
		options.add("1200元以上");
		pricePopup = new DropdownPopup(PublishLongListActivity.this, options, parent,
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position < options.size()
								&& position < options.size() + 1) {
							pageIndex = 1;
							priceText.setText(options.get(position));
							
							// For example, row 2 sends minPrice "500" and maxPrice "799", and row
							// 5 sends "1200" and "10000".
							if (position == 0) {	//不限制
								minPrice = "";
								maxPrice = "";
							} else if (1==position){//499元以下
								minPrice = "";
								maxPrice = "499";
							}else if (2==position){//500-799元
								minPrice = "500";
								maxPrice = "799";
							}else if (3==position){//800-999元
								minPrice = "800";
								maxPrice = "999";
							}else if (4==position){//1000-1199元
								minPrice = "1000";
								maxPrice = "1199";
							}else if (5==position){//1200元以上
								minPrice = "1200";
								maxPrice = "10000";
							}
							// Reset so that the response replaces the list instead of appending to
							// it.
							isLoadingMore = false;
							loadRentals();
							pricePopup.dismiss();
						}
					}

				});
	}
	final void showSortPopup(View parent) {
		options.clear();
		options.add("最新发布");
		options.add("离我最近");
		options.add("价格由高到低");
		options.add("价格由低到高");
		sortPopup = new DropdownPopup(PublishLongListActivity.this, options, parent,
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (position < options.size()
								&& position < options.size() + 1) {
							timeText.setText(options.get(position));
							// The row index is shifted to 1-based; row 2 gives sortType "3".
							sortType = String.valueOf(position+1);
							pageIndex = 1;
							isLoadingMore = false;
							loadRentals();
							sortPopup.dismiss(); 
						}
					}

				});
		
	}
	
	@Subscribe
	public void onEventMainThread(String action) {
		// Acts only on this action string and reloads the first page so that a newly published
		// rental is shown.
		if ("event_carplace_publish".equals(action)) {
			pageIndex = 1;
			isLoadingMore = false;
			loadRentals();
		}
	}
	
	private void bindListeners() {
		publishButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(PublishLongListActivity.this,
						PublishLongRentByEditActivity.class);
				startActivity(intent);
			
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent = new Intent(PublishLongListActivity.this, RentDetailsActivity.class);
				// The clicked position is used directly as an index into rentals, the list the
				// adapter shows.
				intent.putExtra("datas",rentals.get(position));
				intent.putExtra("title", "出租详情");
				startActivity(intent);
			}
		});

		areaLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showAreaPopup(v);
			}
		});

		priceLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPricePopup(v);
			}
		});

		timeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showSortPopup(v);
			}
		});
		
		refreshView.setOnFooterRefreshListener(new OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
            	// Requests the next page and flags it as an append.
            	pageIndex++;
            	isLoadingMore = true;
            	loadRentals();
            }
        });
		
		refreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Pull-down starts over at page one and replaces the list.
				pageIndex = 1;
				isLoadingMore = false;
				loadRentals();
			}
		});

	}

	final void loadRentals() {
		// Sends the current area, sort and price filters, the device coordinates formatted by
		// ViewUtil, and pageIndex. The result arrives later on this activity's callback methods.
		RentalApi.queryRentals(this, this, "1" , areaCode, "1", sortType, 
				"", "", maxPrice, minPrice,
				ViewUtil.formatValue(XaParkingApplication.getInstance().getLongitude()), 
				ViewUtil.formatValue(XaParkingApplication.getInstance().getLatitude()),
				String.valueOf(pageIndex), "10");
	}

	private void refreshList() {
		// The first call creates the adapter over rentals; later calls hand the list to setData.
		if (adapter == null) {
			adapter = new RentalListAdapter(this, rentals);
			listView.setAdapter(adapter);
		} else {
			adapter.setData(this,rentals);
		}
	}

	@Override
	public void onDataReceived(String queryId, String response) {
		JSONArray json = JsonParser.parseArray(response);
		if (json != null && json.length() > 0) {
			try {
				List<SeatRentalInfo83900001> rentalsList = new ArrayList<SeatRentalInfo83900001>();
				for (int i = 0; i < json.length(); i++) {
					// Each array element is converted back to a string and deserialized separately
					// with Gson.
					SeatRentalInfo83900001 info = new Gson().fromJson(json.get(i).toString(), SeatRentalInfo83900001.class);
					rentalsList.add(info);
				}
				
				// For example, a footer refresh sets isLoadingMore, so page 2's items are added
				// after page 1's and the flag is cleared. Any other load clears the list first.
				if (isLoadingMore) {
					isLoadingMore = false;
				} else {
					rentals.clear();
				}

				rentals.addAll(rentalsList);
				refreshList();
				
				ViewUtil.stopRefresh(refreshView);  
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			
			ViewUtil.stopRefresh(refreshView);  

			// An empty result with no items shown only shows a toast. An empty page while loading
			// more keeps the existing items. An empty result for a fresh query clears the list.
			if (rentals.size() == 0) {
				ToastUtil.show(this, "暂无车位求租信息");
			} else if(isLoadingMore) {
				ToastUtil.show(this, "无更多车位求租信息");
			}  else {
				ToastUtil.show(this, "暂无车位求租信息");
				rentals.clear();
				refreshList();
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate so that this activity no longer receives events
		// after it is destroyed.
		EventBus.getDefault().unregister(this);
		
	}
	@Override
	public void onError(String queryId, ApiError error) {
		// Errors and failures leave rentals as it was and only stop the refresh indicator.
		ToastUtil.show(this, error.message);
		ViewUtil.stopRefresh(refreshView);
	}

	@Override
	public void onFailure(String queryId, String error) {
		ToastUtil.show(this, error);
		ViewUtil.stopRefresh(refreshView);
	}
}
