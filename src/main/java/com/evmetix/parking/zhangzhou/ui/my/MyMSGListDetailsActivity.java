/*
 * Shows a paged list of one type of member message, loading pages of ten from the server and
 * appending or replacing them as the user pulls. The message type and the origin page come from
 * the launching intent, and the customer id comes from the "parking_zz" preferences. initDatas
 * sends the request for the current pageNumber, and onSuccess, onFail or onError receive the
 * reply. pageNumber and isFootRefresh are shared between the pull listeners and these callbacks: a
 * footer pull advances the page and marks an append, while a header pull resets to page 1 and
 * marks a replace. On leaving, an event string is posted over EventBus when the screen was opened
 * from the push receiver.
 */
package com.evmetix.parking.zhangzhou.ui.my;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.adapter.MyMessageListdetailAdapter;
import com.evmetix.parking.zhangzhou.entities.Message87103006;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;
import com.evmetix.parking.zhangzhou.widget.QListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

public class MyMSGListDetailsActivity extends BaseActivity implements NetCallBack {

	/**
	 * Backing list handed to the adapter; it grows on footer pulls and is cleared before the first
	 * page's or a header pull's results are added.
	 */
	private List<Message87103006> datas = new ArrayList<Message87103006>();

	/**
	 * 1-based page index sent with each request; the footer listener increments it before
	 * requesting, and onFail or onError step it back so the next pull asks for the same page
	 * again.
	 */
	private int pageNumber = 1;
	/**
	 * True while a footer (next page) request is outstanding; onSuccess uses it to choose between
	 * appending and replacing.
	 */
	private boolean isFootRefresh = false;
	private TextView title;
	private String messagetype;
	private QListView myMessageListView;
	private MyMessageListdetailAdapter myMessageListdetailAdapter;
	private PullToRefreshView pullToRefresh;
	private String custID;
	private String frompage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_msgdetail);
		messagetype = getIntent().getStringExtra("messagetype");
		frompage = getIntent().getStringExtra("frompage");
		// Empty string when no customer id is stored, and it is still sent as is.
		custID = getSharedPreferences("parking_zz", Context.MODE_PRIVATE).getString("cust_id", "");
		initView();
		// Loads the first page before the listeners are attached, so the first request runs with
		// pageNumber 1 and isFootRefresh false.
		initDatas();
		setListener();
	}
	private void setListener() {
		pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				pageNumber++;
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
	}
	


	private void initView() {

		title = (TextView) findViewById(R.id.view_common_bar_title);
		// A missing or unlisted type leaves the title bar text unchanged.
		if ("1".equals(messagetype)) {
			title.setText("进出场消息");
		} else if ("4".equals(messagetype)) {
			title.setText("充值消息");
		} else if ("8".equals(messagetype)) {
			title.setText("支付消息");
		} else if ("9".equals(messagetype)) {
			title.setText("系统消息");
		}
		myMessageListView = (QListView) findViewById(R.id.my_msg_lsv);
		pullToRefresh = (PullToRefreshView)findViewById(R.id.pulltorefresh);
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {

		// Always asks for 10 items per page; this activity is the callback, so the reply arrives
		// in onSuccess, onFail or onError.
		HttpRequestClient.queryMemberMsgDetails(this, this, custID, messagetype, String.valueOf(pageNumber), "10");

	}

	@Override
	public void onSuccess(String requestid, String result) {
		// Only replies with this request id are handled; any other id is ignored.
		if ("87103001".equals(requestid)) {
			JSONArray jQueryMenberMSGDatas = new JSONArray();
			jQueryMenberMSGDatas = NetDataParser.parseANS_COMM_DATA(result);
			if (jQueryMenberMSGDatas != null && jQueryMenberMSGDatas.length() > 0) {
				List<Message87103006> message87103006List = new ArrayList<Message87103006>();
				for (int i = 0; i < jQueryMenberMSGDatas.length(); i++) {
					// An element that fails to parse is logged and skipped, so a page may yield
					// fewer items than the server sent.
					try {
						Message87103006 message87103006 = new Message87103006();
						message87103006 = new Gson().fromJson(jQueryMenberMSGDatas.get(i).toString(), message87103006.getClass());
						message87103006List.add(message87103006);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// On a footer pull the existing items stay and this page is appended; otherwise
				// (first load or header pull) they are replaced. The flag is cleared here so the
				// next request defaults to replacing.
				if (isFootRefresh) {
					isFootRefresh = false;
				} else {
					datas.clear();
				}
				datas.addAll(message87103006List);

				setAdapter();
				AppUtil.closeRefresh(pullToRefresh);
			} else {
				AppUtil.closeRefresh(pullToRefresh);
				if (datas.size() == 0) {
					ViewUtil.showToast(this, "暂无消息");
				} else {
					if (isFootRefresh) {
						ViewUtil.showToast(this, "无更多消息");
					} else {
						datas.clear();
						setAdapter();
					}
				}
			}
		}
	}

	private void setAdapter() {
		// Creates the adapter on first use; later calls pass the same list to the adapter's
		// refresh method.
		if (myMessageListdetailAdapter == null) {
			myMessageListdetailAdapter = new MyMessageListdetailAdapter(this, datas);
			myMessageListView.setAdapter(myMessageListdetailAdapter);
		} else {
			myMessageListdetailAdapter.notifyDataSetChanged(this, datas);
		}
	}

	@Override
	public void onFail(String requestid, CommonEntity entity) {
		// Undoes the page increment made by the footer listener so the next pull retries the same
		// page.
		if (isFootRefresh) {
			pageNumber--;
			isFootRefresh = false;
		}
		ViewUtil.showToast(MyMSGListDetailsActivity.this, entity.MSG_TEXT);
		AppUtil.closeRefresh(pullToRefresh);
	}

	@Override
	public void onError(String requestid, String error) {
		if (isFootRefresh) {
			pageNumber--;
			isFootRefresh = false;
		}
		ViewUtil.showToast(MyMSGListDetailsActivity.this, error);
		AppUtil.closeRefresh(pullToRefresh);
	}
	@Override
	public void btnBakOnClick(View v) {
		super.btnBakOnClick(v);
		// The event is posted only when the screen was launched from the push receiver, both here
		// and in onBackPressed.
		if(frompage!=null&&"JPushReceiver".equals(frompage)){
			EventBus.getDefault().post("jpush_message_open_event_id");
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(frompage!=null&&"JPushReceiver".equals(frompage)){
			EventBus.getDefault().post("jpush_message_open_event_id");
		}
	}

}
