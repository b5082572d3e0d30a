/*
 * Lists the user's collected parks page by page, ten rows per request, with pull-to-refresh for
 * reloading and loading more, and lets the user open a park's details or remove a collection.
 * Requests go through HttpRequestClient with this activity as the NetCallBack, and onSuccess,
 * onFail and onError branch on the request id. pageNumber and isFootRefresh are shared by the
 * listeners and the callbacks: a footer pull appends the next page, while a header pull or the
 * "cancle_Collect" EventBus message reloads page 1 and replaces the list. Removal starts in the
 * adapter callback setUpdateRequest, which stores the row position that a later 87104002 success
 * removes.
 */
package com.evmetix.parking.zhangzhou.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.adapter.CarParkManageListAdapter;
import com.evmetix.parking.zhangzhou.adapter.MyCollectionsListAdapter;
import com.evmetix.parking.zhangzhou.entities.Collections87104003;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.ui.map.ParkInfoDetailActivity;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;
import com.evmetix.parking.zhangzhou.widget.QListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

public class MyCollectionsActivity extends BaseActivity implements NetCallBack, CarParkManageListAdapter.MyCallBack{

	private TextView title;
	private QListView myCollectionsListView;
	private MyCollectionsListAdapter myCollectionsListAdapter;
	
	/**
	 * All loaded pages, in order; item clicks and setUpdateRequest index into this list by
	 * position.
	 */
	private List<Collections87104003> datas = new ArrayList<>();
	private String custID;
	private PullToRefreshView pullToRefresh;
	/**
	 * One-based page number sent with each list query.
	 */
	private int pageNumber = 1;
	private boolean isFootRefresh = false;
	/**
	 * Row position stored by setUpdateRequest before its request is sent and read when the
	 * 87104002 reply arrives.
	 */
	private int myDelPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collections);
        EventBus.getDefault().register(this);
		// The customer id is read once at creation and used for every query and removal.
		custID = XaParkingApplication.getInstance().getUser_2().getCustid();
		initView();
		initDatas();
		setListener();
	}
	
	private void initView() {
		title = (TextView) findViewById(R.id.view_common_bar_title);
		title.setText("我的收藏");
		myCollectionsListView = (QListView) findViewById(R.id.my_collections_lsv);
        pullToRefresh = (PullToRefreshView) findViewById(R.id.pulltorefresh);
	}
	
	/**
	 * 初始化数据
	 */
	private void initDatas() {
		// Asks for page pageNumber with a page size of "10".
		HttpRequestClient.queryCollectParkInfo(this, this, custID, "0", "", String.valueOf(pageNumber), "10");		
	}
	
	private void setListener() {
		
        pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView pullToRefreshView) {
                // The page is raised before the request; onFail and onError lower it again if a
                // footer load fails, so page 3 failing sets the counter back to 2 and the next
                // pull retries 3.
                pageNumber = pageNumber + 1;
                isFootRefresh = true;
                initDatas();
            }
        });
        pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				pageNumber = 1;
                isFootRefresh = false;
				initDatas();
			}
		});
        
        /**
         * @see 单个item的点击事件
         */
        myCollectionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int positon,
					long arg3) {
				
				Intent intent = new Intent(MyCollectionsActivity.this, ParkInfoDetailActivity.class);
				intent.putExtra("fromPage", "MyCollectionsActivity");
				intent.putExtra("parkCode", datas.get(positon).getPark_code());
				intent.putExtra("parkName", datas.get(positon).getName());
				// The id is parsed as an int here, so an id that is not numeric throws
				// NumberFormatException.
				intent.putExtra("collect_id", Integer.parseInt(datas.get(positon).getId()));
				startActivity(intent);
				MobclickAgent.onEvent(MyCollectionsActivity.this, "myCollectionsListViewItem");
			}
		});
	}
	
	@SuppressWarnings("unused")
	@Subscribe
	public void onEventMainThread(String str) {
		// Reloads from the first page when another screen cancels a collection.
		if("cancle_Collect".equals(str)){
			pageNumber = 1;
			isFootRefresh = false;
			initDatas();
		}
	}

	/**
	 * @see 网络连接成功回调的参数。
	 */
	@Override
	public void onSuccess(String requestid, String result) {
		if("87104003".equals(requestid)){
			JSONArray jQueryCollectparkInfoDatas = new JSONArray();
			jQueryCollectparkInfoDatas = NetDataParser.parseANS_COMM_DATA(result);
			// An empty or missing page closes the refresh: with no rows loaded it reports no
			// collections, after a footer pull it reports no more, and after a header reload the
			// view is given a new empty list.
			if(jQueryCollectparkInfoDatas == null || jQueryCollectparkInfoDatas.length() <= 0){
                AppUtil.closeRefresh(pullToRefresh);
				if(datas.size() == 0){
					ViewUtil.showToast(this, "暂无收藏");
				}else{
                    if(isFootRefresh){
                        ViewUtil.showToast(this, "无更多收藏");
                    }else {
                        if (myCollectionsListAdapter == null) {
                            myCollectionsListAdapter = new MyCollectionsListAdapter(this, new ArrayList<Collections87104003>());
                            myCollectionsListView.setAdapter(myCollectionsListAdapter);
                        } else {
                            myCollectionsListView.setAdapter(myCollectionsListAdapter);
                            myCollectionsListAdapter.notifyDataSetChanged(this, new ArrayList<Collections87104003>());
                        }
                    }
				}
			}else{
				try {
					Collections87104003 collection;
					List<Collections87104003> collections87104003List = new ArrayList<Collections87104003>();
					for (int i = 0; i < jQueryCollectparkInfoDatas.length(); i++) {
						collection = new Collections87104003();
						Gson gson = new Gson();
						// Each array element is turned back into a string and mapped by Gson onto
						// Collections87104003.
						collection = gson.fromJson(jQueryCollectparkInfoDatas.get(i).toString(), Collections87104003.class);
						collections87104003List.add(collection);
					}
                    // A footer load appends and clears the flag, while any other load replaces;
                    // for example 10 rows on page 1 plus 4 on page 2 gives 14 rows.
                    if(isFootRefresh){
                        isFootRefresh = false;
                    }else {
                        datas.clear();
                    }
					datas.addAll(collections87104003List);
					if(myCollectionsListAdapter == null){
						myCollectionsListAdapter = new MyCollectionsListAdapter(MyCollectionsActivity.this, datas);
						myCollectionsListView.setAdapter(myCollectionsListAdapter);
					}else{
						// The adapter is reused; it is set on the view again and given the updated
						// list.
						myCollectionsListView.setAdapter(myCollectionsListAdapter);
						myCollectionsListAdapter.notifyDataSetChanged(this, datas);
					}
					AppUtil.closeRefresh(pullToRefresh);
				} catch (Exception e) {
					// Parse errors are only printed.
					e.printStackTrace();
				}
			}
		}else if("87104002".equals(requestid)){
			JSONArray jQueryCollectparkInfoDatas = new JSONArray();
			jQueryCollectparkInfoDatas = NetDataParser.parseANS_COMM_DATA(result);
			if(jQueryCollectparkInfoDatas == null || jQueryCollectparkInfoDatas.length() < 0){
				
			}else{
				// Removes the stored row locally and rebinds, so no list reload is made after a
				// removal.
				if(myDelPosition >= 0){
					datas.remove(myDelPosition);
					myCollectionsListView.setAdapter(myCollectionsListAdapter);
					myCollectionsListAdapter.notifyDataSetChanged(this,datas);
				}
			}
		}
	}

	/**
	 * @see 网络连接失败回调的参数。
	 */
	@Override
	public void onFail(String requestid, CommonEntity entity) {
		// Only a failed list query from a footer pull rolls the page back; a failed header reload
		// or other request keeps the counter.
		if ("87104003".equals(requestid) && isFootRefresh) {
			pageNumber--;
			isFootRefresh = false;
		}
		ViewUtil.showToast(this, entity.MSG_TEXT);
        AppUtil.closeRefresh(pullToRefresh);
	}

	/**
	 * @see 网络连接失败回调的参数。
	 */
	@Override
	public void onError(String requestid, String error) {
		if ("87104003".equals(requestid) && isFootRefresh) {
			pageNumber--;
			isFootRefresh = false;
		}
		ViewUtil.showToast(this, error);
        AppUtil.closeRefresh(pullToRefresh);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregisters what onCreate registered, so the bus stops delivering events to this
		// activity once it is destroyed.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void setUpdateRequest(int position) {
		myDelPosition = position;
		HttpRequestClient.removeParkInfo(MyCollectionsActivity.this, this, custID, datas.get(position).getId());
		
	}
	
}
