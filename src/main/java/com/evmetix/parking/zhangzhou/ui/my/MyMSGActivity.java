/*
 * Shows the member's message list for the current customer id and reloads it on pull-down or when
 * a "jpush_message_open_event_id" event arrives over EventBus. Replies are parsed with Gson into
 * Message87103006 items held in datas, which backs the adapter. Tapping an unread row (red dot
 * visible) hides the dot and asks the server to mark it read, and the detail screen opens from
 * that reply. A read row opens the detail at once, and myposition carries the tapped row from the
 * tap to the reply.
 */
package com.evmetix.parking.zhangzhou.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.adapter.MyMessageListAdapter;
import com.evmetix.parking.zhangzhou.entities.Message87103006;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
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
import org.json.JSONException;

public class MyMSGActivity extends BaseActivity implements NetCallBack {
	
	private TextView title;
	private QListView myMessageListView;
	private String custID;
	private List<Message87103006> datas = new ArrayList<Message87103006>();
	private MyMessageListAdapter myMessageListAdapter;
	private PullToRefreshView pullToRefresh;
	/**
	 * Header refresh and the push event set this to true, and it stays true. While it is false,
	 * the first successful reply appends to datas; while true, each reply replaces datas.
	 */
	private boolean isFootRefresh = false;
	/**
	 * Read by the mark-read reply handler to know which row's messagetype to open.
	 */
	private int myposition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_my_msg);
		// The registration is paired with the unregister call in onDestroy.
		EventBus.getDefault().register(this);
		initView();
		// custID must be set before initDatas, which sends it.
		custID = XaParkingApplication.getInstance().getUser_2().getCustid();
		initDatas();
		setListener();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.view_common_bar_title);
		title.setText("消息通知");
		myMessageListView = (QListView) findViewById(R.id.my_msg_lsv);
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pulltorefresh);
		pullToRefresh.setFootRefresh(false);
	}
	
	private void initDatas() {
		//查询会员消息
		HttpRequestClient.queryMemberMsg(this, this, custID, true);
	}
	
	private void setListener() {
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				isFootRefresh = true;
				initDatas();
			}
		});
		
		myMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Relies on every row view carrying the adapter's ViewHolder as its tag.
				MyMessageListAdapter.ViewHolder holder = (MyMessageListAdapter.ViewHolder) view.getTag();
				 int redVisibility = holder.myMessageRedIv.getVisibility();
				 myposition = position;
				if (redVisibility == View.VISIBLE) {
					holder.myMessageRedIv.setVisibility(View.GONE);
					
					//未读消息先设为已读，成功后再进入详情
					HttpRequestClient.setMemberMsgHasRead(MyMSGActivity.this, MyMSGActivity.this, "0", custID, datas.get(position).getMessagetype());
				}else {
					Intent intent = new Intent(MyMSGActivity.this, MyMSGListDetailsActivity.class);
					String messagetype = (datas.get(myposition)).getMessagetype();
					intent.putExtra("messagetype", messagetype);
					startActivity(intent);
					MobclickAgent.onEvent(MyMSGActivity.this, "myMessageListViewItem");
				}
			}
		});
	}
	@Subscribe
	public void onEventMainThread(String event){
		if ("jpush_message_open_event_id".equals(event)) {
			isFootRefresh = true;
			initDatas();
		}
	}
	
	@Override
	public void onSuccess(String requestid, String result) {
		if ("87103006".equals(requestid)) {
			JSONArray jQueryMenberMSGDatas = new JSONArray();
			jQueryMenberMSGDatas = NetDataParser.parseANS_COMM_DATA(result);
			if (jQueryMenberMSGDatas != null && jQueryMenberMSGDatas.length()>0) {
				List<Message87103006> message87103006List = new ArrayList<Message87103006>();
				// Items that fail to parse are skipped with a printed trace; the rest are still
				// added.
				for (int i = 0; i < jQueryMenberMSGDatas.length(); i++) {
					try {
						Message87103006 message87103006 = new Message87103006();
						message87103006 = new Gson().fromJson(jQueryMenberMSGDatas.get(i).toString(), Message87103006.class);
						message87103006List.add(message87103006);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (isFootRefresh) {
					datas.clear();
				}
				datas.addAll(message87103006List);
				// The adapter is created on the first non-empty reply and is reused afterwards
				// with the updated list.
				if (myMessageListAdapter == null) {
					myMessageListAdapter = new MyMessageListAdapter(this, datas);
					myMessageListView.setAdapter(myMessageListAdapter);
				}else {
					myMessageListView.setAdapter(myMessageListAdapter);
					myMessageListAdapter.notifyDataSetChanged(this, datas);
				}
				AppUtil.closeRefresh(pullToRefresh);
			}else {
				AppUtil.closeRefresh(pullToRefresh);
				// An empty reply shows a toast only when nothing is listed yet; otherwise the
				// adapter is given an empty list.
				if (datas.size() == 0) {
					ViewUtil.showToast(this, "暂无消息");
				}else{
					if (myMessageListAdapter == null) {
						myMessageListAdapter = new MyMessageListAdapter(this, new ArrayList<Message87103006>());
						myMessageListView.setAdapter(myMessageListAdapter);
					}else {
						myMessageListView.setAdapter(myMessageListAdapter);
						myMessageListAdapter.notifyDataSetChanged(this, new ArrayList<Message87103006>());
					}
				}
			}
		}
		// This is a separate if rather than an else-if, but the request ids differ, so only one
		// branch runs per reply.
		if ("87103002".equals(requestid)) {
			JSONArray jSetMenberMSGHasReadDatas = new JSONArray();
			jSetMenberMSGHasReadDatas = NetDataParser.parseANS_COMM_DATA(result);
			if (jSetMenberMSGHasReadDatas != null && jSetMenberMSGHasReadDatas.length()>0) {
				// Posted before the detail opens, so other screens can update their unread state.
				EventBus.getDefault().post("message_event_id");
				Intent intent = new Intent(MyMSGActivity.this, MyMSGListDetailsActivity.class);
				String messagetype = (datas.get(myposition)).getMessagetype();
				intent.putExtra("messagetype", messagetype);
				startActivity(intent);
				MobclickAgent.onEvent(MyMSGActivity.this, "myMessageListViewItem");
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public void onFail(String requestid, CommonEntity entity) {
		ViewUtil.showToast(this, entity.MSG_TEXT);
		// Closing the refresh here stops the pull-down indicator when a request fails.
		AppUtil.closeRefresh(pullToRefresh);
	}

	@Override
	public void onError(String requestid, String error) {
		ViewUtil.showToast(this, error);
		AppUtil.closeRefresh(pullToRefresh);
	}
	
	
}
