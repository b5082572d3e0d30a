/*
 * Shows a paged list of parking news in a pull-to-refresh list and opens a tapped item in a web
 * view screen. A header pull sets pageNumber to 1 and a footer pull increments it, and both then
 * call initDatas, which sends the request with this fragment as the callback. onSuccess parses the
 * answer into datas, replacing the list on a first-page load and appending to it after a footer
 * pull. isFootRefresh carries which kind of load is pending from the request to its callback. When
 * a footer load fails, pageNumber is rolled back so the same page is requested again.
 */
package com.evmetix.parking.zhangzhou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.adapter.ParkNewsListAdapter;
import com.evmetix.parking.zhangzhou.entities.News6002804;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.ParkingNewsWebviewActivity;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;
import com.evmetix.parking.zhangzhou.widget.QListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 停车资讯
 */

public class NewsFragment extends BaseFragment implements View.OnClickListener, NetCallBack {
	private TextView title;
	private QListView parknewsListView; // 数据显示列表
	private ParkNewsListAdapter parkNewsListAdapter;
	private PullToRefreshView pullToRefresh; // 下拉刷新界面
	/**
	 * Holds every item loaded so far; the adapter is built over this list and the item click
	 * handler looks up rows by position in it.
	 */
	private List<News6002804> datas = new ArrayList<News6002804>();
	/**
	 * 1-based page index, sent as a string with each request.
	 */
	private int pageNumber=1;
	/**
	 * Set by a footer pull and read in the callbacks to choose append or replace; onSuccess and
	 * the failure paths set it back to false once they handle it.
	 */
	private boolean isFootRefresh = false;
	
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
		View v = inflater.inflate(R.layout.fragment_parknews,
				container, false);
		initView(v);
		// Each new view asks for data at the current pageNumber before the listeners are attached.
		initDatas();
		setListener();
		return v;
	}
	
	
	/**
	 * @Title: initDatas
	 * @Description: 初始化数据
	 */
	private void initDatas() {
		// pageNumber is the second argument; the answer comes back through onSuccess, onFail or
		// onError on this fragment.
		HttpRequestClient.queryParkingNewsList(getActivity(), this, "1", String.valueOf(pageNumber), "10");
		
	}


	/**
	 * @Title: initView
	 * @Description: 初始化视图
	 * @param v
	 */
	private void initView(View v) {
		title = (TextView) v.findViewById(R.id.view_fee_tob_bar_title);
		title.setText("停车资讯");
		parknewsListView = (QListView) v.findViewById(R.id.fragment_parknews_lsv);
		pullToRefresh = (PullToRefreshView) v
				.findViewById(R.id.pulltorefresh);
	}
	
	/**
	 * @Title: setListener
	 * @Description: 绑定控件的监听器
	 */
	private void setListener() {
		pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Example: with pages 1 and 2 shown, a footer pull requests page 3; if that
				// request fails, onFail or onError set pageNumber back to 2.
				pageNumber++;
				isFootRefresh = true;
				initDatas();
			}
		});
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Starts again from page 1; because isFootRefresh is false, the answer replaces
				// datas instead of adding to it.
				pageNumber=1;
				isFootRefresh = false;
				initDatas();
			}
		});
		
		parknewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(getActivity(),ParkingNewsWebviewActivity.class);
				// The position indexes datas, which the adapter shows once at least one page has
				// loaded.
				intent.putExtra("url", datas.get(position).getNews_link());
				intent.putExtra("title", datas.get(position).getNews_title());
				intent.putExtra("time", datas.get(position).getAdd_datetime());
				intent.putExtra("fromPage", "NewsFragment");
				startActivity(intent);
				
				MobclickAgent.onEvent(getActivity(), "parknewsListViewItem");
			}
		});
	}
	

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onSuccess(String requestid, String result) {
		// Only the news response id is handled; any other id is ignored.
		if ("6002804".equals(requestid)) {
			JSONArray jQueryParkingNewsListDatas = new JSONArray();
			jQueryParkingNewsListDatas = NetDataParser.parseANS_COMM_DATA(result);
			if (jQueryParkingNewsListDatas != null && jQueryParkingNewsListDatas.length() > 0) {
				try {
					List<News6002804> news6002804List = new ArrayList<News6002804>();
					for (int i = 0; i < jQueryParkingNewsListDatas.length(); i++) {
						News6002804 news6002804 = new News6002804();
						news6002804 = new Gson().fromJson(
								jQueryParkingNewsListDatas.get(i).toString(),
								News6002804.class);
						news6002804List.add(news6002804);
					}
					// After a footer pull the new page is added to the end and the flag is
					// cleared; any other load clears datas, so only page 1 is shown.
					if (isFootRefresh) {
						isFootRefresh = false;
					} else {
						datas.clear();
					}
					datas.addAll(news6002804List);
					// The adapter is created on the first load that returns rows; later loads
					// reuse it and hand it datas again.
					if (parkNewsListAdapter == null) {
						parkNewsListAdapter = new ParkNewsListAdapter(
								getActivity(), datas);
						parknewsListView.setAdapter(parkNewsListAdapter);
					} else {
						parknewsListView.setAdapter(parkNewsListAdapter);
						parkNewsListAdapter.notifyDataSetChanged(getActivity(),datas);
					}

					AppUtil.closeRefresh(pullToRefresh);
				} catch (Exception e) {
					e.printStackTrace();
				}


			} else {
				AppUtil.closeRefresh(pullToRefresh);
				// An empty answer to a footer pull shows "no news yet" if nothing has loaded, and
				// "no more news" otherwise. An empty answer to any other load shows an empty list.
				if(datas.size() == 0 && isFootRefresh){
					ViewUtil.showToast(getActivity(), "暂无资讯");
				}else if (isFootRefresh) {
					ViewUtil.showToast(getActivity(), "无更多资讯");
				}else{
					if (parkNewsListAdapter == null) {
						parkNewsListAdapter = new ParkNewsListAdapter(
								getActivity(), new ArrayList<News6002804>());
						parknewsListView.setAdapter(parkNewsListAdapter);
					} else {
						parknewsListView.setAdapter(parkNewsListAdapter);
						parkNewsListAdapter.notifyDataSetChanged(getActivity(),new ArrayList<News6002804>());
					}
				}
			}
		}

	}

	@Override
	public void onFail(String requestid, CommonEntity entity) {
		// Every failure shows the server's message, whatever the request id.
		ViewUtil.showToast(getActivity(), entity.MSG_TEXT);
		AppUtil.closeRefresh(pullToRefresh);
		// This undoes the footer increment, so the next footer pull asks for the same page again.
		if ("6002804".equals(requestid) && isFootRefresh) {
			pageNumber--;
			isFootRefresh = false;
		}
	}

	@Override
	public void onError(String requestid, String error) {
		ViewUtil.showToast(getActivity(), error);
		AppUtil.closeRefresh(pullToRefresh);
		if ("6002804".equals(requestid) && isFootRefresh) {
			pageNumber--;
			isFootRefresh = false;
		}
	}


}
