/*
 * Lists the shared parking seats of one park in an expandable list and returns the seat the user
 * picks to the caller. The caller's Intent supplies the park code, the currently chosen share code
 * and the appointment time. initData must run before initView, because initView sends the first
 * request using park_code. Replies arrive in onSuccess, onFail or onError. The pull listeners and
 * these callbacks share pageNumber and isFootRefresh to decide whether a reply replaces or extends
 * items. Tapping a child checks the appointment against the seat's time window and, when it falls
 * inside, finishes with result code 1033.
 */
package com.evmetix.parking.zhangzhou.ui.my.carplaceorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.adapter.SelectParkingAdapter;
import com.evmetix.parking.zhangzhou.adapter.SelectParkingAdapter.ChildItem;
import com.evmetix.parking.zhangzhou.adapter.SelectParkingAdapter.GroupHolder;
import com.evmetix.parking.zhangzhou.adapter.SelectParkingAdapter.GroupItem;
import com.evmetix.parking.zhangzhou.entities.Result83601047;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.ICEDate;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.CustomExpandableListView;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView.OnFooterRefreshListener;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 选择车位界面
 */
public class SelectParkingActivity extends BaseActivity implements NetCallBack {
	private TextView title;
	private PullToRefreshView pullToRefresh;
	private CustomExpandableListView expandableListView;
	private SelectParkingAdapter selectParkingAdapter;
	
	private String park_code;//停车场编号
	private String seat_share_code;//车位共享记录码
	private String park_appointment;//预约时间
	
	/**
	 * Index of the first group whose parkNum equals seat_share_code. It stays -1 until onSuccess
	 * finds a match.
	 */
	private int checked = -1;
	private int pageNumber = 1;//当前页数
	private boolean isFootRefresh = false;//是否是上拉加载更多

	/**
	 * Accumulates rows across pages. The adapter keeps this same list, so it is changed in place
	 * and shown through notifyDataSetChanged rather than replaced.
	 */
	private List<GroupItem> items = new ArrayList<GroupItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_parking);
		initData();
		initView();
	}

	private void initData() {
		Intent mintent = getIntent();
		park_code = mintent.getStringExtra("park_code");
		seat_share_code = mintent.getStringExtra("seat_share_code");
		park_appointment = mintent.getStringExtra("park_appointment");
	}
	
	private void initView() {
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pulltorefresh);	
		pullToRefresh.setOnFooterRefreshListener(new OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// A footer pull asks for the next page in append mode. onFail and onError step
				// pageNumber back if that load fails.
				pageNumber = pageNumber + 1;
				isFootRefresh = true;
				initDatas();
			}
		});
		pullToRefresh.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A header pull restarts at page 1 and clears append mode, so onSuccess replaces
				// items instead of adding to them.
				pageNumber = 1;
				isFootRefresh = false;
				initDatas();
			}
		});
		
		title = (TextView) findViewById(R.id.view_common_bar_title);
		title.setText("选择车位");
		
		expandableListView = (CustomExpandableListView) findViewById(R.id.expandableListView);
		
		initDatas();

		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// The cast relies on the adapter having set a GroupHolder as the group view's tag.
				// An expanded group is about to collapse, so it gets the down arrow. Returning
				// false keeps the list's own expand and collapse behaviour.
				GroupHolder vHolder = (GroupHolder) v.getTag();
				if (expandableListView.isGroupExpanded(groupPosition)) {
					vHolder.vIvArrowIcon.setBackgroundResource(R.drawable.arrow_down);
				} else {
					vHolder.vIvArrowIcon.setBackgroundResource(R.drawable.arrow_top);
				}
				return false;
			}
		});
		
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				GroupItem myGroupItem=(GroupItem) selectParkingAdapter.getGroup(groupPosition);
				// The appointment is parsed to the minute, while the seat window is parsed to the
				// second. The checks are strict, so an appointment exactly equal to startline or
				// deadline is accepted.
				ICEDate ice_order = new ICEDate(park_appointment, "yyyyMMddHHmm");
				ICEDate ice_start = new ICEDate(myGroupItem.startline, "yyyyMMddHHmmss");
				ICEDate ice_end = new ICEDate(myGroupItem.deadline, "yyyyMMddHHmmss");
				
				if(ice_order.getTimestamp()>ice_end.getTimestamp()){
					Toast.makeText(SelectParkingActivity.this, "预约时间已超出截止时间，不可选择", Toast.LENGTH_LONG).show();
					return false;
				}
				
				if(ice_order.getTimestamp()<ice_start.getTimestamp()){
					Toast.makeText(SelectParkingActivity.this, "预约时间小于起始时间，不可选择", Toast.LENGTH_LONG).show();
					return false;
				}
				// Returns the seat's share code and its group index. setResult must come before
				// finish for the caller to receive them.
				Intent intent = new Intent();
				intent.putExtra("seat_share_code", myGroupItem.parkNum);
				intent.putExtra("position", groupPosition);
				setResult(1033, intent);
				finish();
				return true;
			}
		});
	}

	/**
	 * This activity is both the context and the callback, so the reply comes back through
	 * onSuccess, onFail or onError.
	 */
	private void initDatas() {
		// Always asks for the page given by pageNumber, 20 rows each.
		HttpRequestClient.qryParkShareSeatInfoEx(this, SelectParkingActivity.this, park_code, String.valueOf(pageNumber), "20");
	}

	/**
	 * The first call creates the adapter with the list and the checked index. Later calls only
	 * notify, so the checked value passed to them is not used here.
	 */
	private void setAdapter(List<GroupItem> items, int checked) {
		if (selectParkingAdapter == null) {
			selectParkingAdapter = new SelectParkingAdapter(this, items, checked);
			expandableListView.setAdapter(selectParkingAdapter);
		} else {
			selectParkingAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onSuccess(String requestid, String response) {
		// A null or empty array means the requested page had no rows.
		JSONArray arr = NetDataParser.parseANS_COMM_DATA(response);
		if (arr != null && arr.length() > 0) {
			List<GroupItem> rets = new ArrayList<GroupItem>();
			for (int i = 0, count = arr.length(); i < count; i++) {
				try {
					// Each row is parsed on its own. A row that fails JSON or Gson parsing is
					// skipped, and the remaining rows are still added.
					Result83601047 myResult83601047 = new Gson().fromJson(arr.get(i).toString(), Result83601047.class);
					GroupItem myGroupItem = new GroupItem();
					myGroupItem.parkNum = myResult83601047.getSeat_share_code();//车位共享记录码
					// For share_type "1", start and end are used as full timestamps. Otherwise
					// they are times of day, padded to six digits and prefixed with today's date:
					// "80000" becomes "080000" after that date. If either value is not an integer,
					// both fall back to the current moment.
					if("1".equals(myResult83601047.getShare_type())){
						myGroupItem.startline = myResult83601047.getStart_time();
						myGroupItem.deadline = myResult83601047.getEnd_time();
					}else {
						try {
							myGroupItem.startline = new ICEDate().getDateToFormat("yyyyMMdd")+String.format("%06d", Integer.parseInt(myResult83601047.getStart_time()));//出租开始时间
							myGroupItem.deadline = new ICEDate().getDateToFormat("yyyyMMdd")+String.format("%06d", Integer.parseInt(myResult83601047.getEnd_time()));//出租结束时间
						} catch (Exception e) {
							e.printStackTrace();
							myGroupItem.startline = new ICEDate().getDateToFormat("yyyyMMddHHmmss");//出租开始时间
							myGroupItem.deadline = new ICEDate().getDateToFormat("yyyyMMddHHmmss");//出租结束时间
						}
					}
					
					ChildItem myChildItem = new ChildItem();
					myChildItem.imgUrl = myResult83601047.getUrl1();//车位图片地址1
					myChildItem.txt = myResult83601047.getSeat_desc();//车位描述
					myGroupItem.child.add(myChildItem);
					rets.add(myGroupItem);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// In append mode the page is added to the loaded rows and the flag is cleared.
			// Otherwise the earlier rows are dropped first.
			if (isFootRefresh) {
				isFootRefresh = false;
			} else {
				items.clear();
			}
			items.addAll(rets);
			// Sorts by deadline, latest first. The whole list is re-sorted after each append, so
			// rows from a later page can land among earlier ones.
			Collections.sort(items, new Comparator<GroupItem>() {
				public int compare(GroupItem o1, GroupItem o2) {
					long nums1 = new ICEDate(o1.deadline,"yyyyMMddHHmmss").getTimestamp();
					long nums2 = new ICEDate(o2.deadline,"yyyyMMddHHmmss").getTimestamp();
					if (nums1 > nums2) {
						return -1;
					} else if (nums1 < nums2) {
						return 1;
					} else {
						return 0;
					}
				}
			});
			// Selects and expands the first group matching the share code the caller passed in.
			for (int i = 0; i < items.size(); i++) {
				GroupItem myGroupItem = items.get(i);
				if(myGroupItem.parkNum.equals(seat_share_code)){
					checked=i;
					break;
				}
			}
			setAdapter(items, checked);
			if (checked >= 0) {
				expandableListView.expandGroup(checked);
			}
			AppUtil.closeRefresh(pullToRefresh);
		} else {
			// An empty page shows "暂无车位" if nothing is loaded yet. In append mode it shows "无更多车位"
			// and keeps the list. An empty header refresh clears the list and redraws it.
			AppUtil.closeRefresh(pullToRefresh);
			if (items.size() == 0) {
				ViewUtil.showToast(this, "暂无车位");
			} else {
				if (isFootRefresh) {
					ViewUtil.showToast(this, "无更多车位");
				} else {
					ViewUtil.showToast(this, "暂无车位");
					items.clear();
					setAdapter(items, checked);
				}
			}
		}
	}

	@Override
	public void onFail(String requestid, CommonEntity commonEntity) {
		// Undoes the footer's page increment, so the next footer pull asks for the same page
		// again.
		if (isFootRefresh) {
			pageNumber--;
			isFootRefresh = false;
		}
		AppUtil.closeRefresh(pullToRefresh);
		ViewUtil.showToast(this, commonEntity.MSG_TEXT);
	}

	@Override
	public void onError(String requestid, String msg) {
		// Same rollback as onFail, for a request that ended in an error instead of a failure
		// reply.
		if (isFootRefresh) {
			pageNumber--;
			isFootRefresh = false;
		}
		AppUtil.closeRefresh(pullToRefresh);
		ViewUtil.showToast(this, msg);
	}
}
