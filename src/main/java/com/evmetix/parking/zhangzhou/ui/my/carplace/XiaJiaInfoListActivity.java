/*
 * Shows the current user's delisted parking seats ten per page, and lets a row be sent back
 * through an adapter button. Two requests share the NetCallBack methods and are told apart by
 * requestid: "83900001" carries the list and "83900003" the update. Button 1 collects that row's
 * non-empty picture paths into mUpLoadSelectPathForPark, then commitDatas sends every field of the
 * row with seat_status "1". A successful update posts "event_carplace_rent_update" on EventBus and
 * reloads from page 1. Paging uses the same append-or-replace scheme as the load callbacks, and
 * isCommit decides whether an empty result shows a toast.
 */
package com.evmetix.parking.zhangzhou.ui.my.carplace;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.adapter.SeatMyXiaJiaPubAdapter;
import com.evmetix.parking.zhangzhou.entities.SeatRentalInfo83900001;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.StringUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;
import com.evmetix.parking.zhangzhou.widget.QListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * 车位下架信息列表
 */
public class XiaJiaInfoListActivity extends BaseActivity implements NetCallBack, SeatMyXiaJiaPubAdapter.ButtonClickListener {

	private SeatMyXiaJiaPubAdapter adapter;
	private QListView sharelsv;
	private LinearLayout nodatasll;
	private PullToRefreshView pullToRefresh;
	/**
	 * 1-based page sent with each list query. Footer pulls advance it, and failed footer loads
	 * undo it.
	 */
	private int pageNumber = 1;
	private boolean isFootRefresh = false;
	/**
	 * False for the first load and for the reload after an update, so an empty list then shows no
	 * toast. Any pull sets it true.
	 */
	private boolean isCommit = false;
	private String query_type = "5";

	private List<SeatRentalInfo83900001> list = new ArrayList<SeatRentalInfo83900001>();
	/**
	 * Rebuilt by getUpLoadImgs before every commit and passed to updateSeatRentalInfoById.
	 */
	private ArrayList<String> mUpLoadSelectPathForPark = new ArrayList<String>();
	/**
	 * Sent unchanged with every update, whatever the row's current status is.
	 */
	private String seat_status="1";//提交的车位状态
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_carplace_xiajiainfo);

		initView();
		initDatas();
		settitle("下架信息");
		setMyListener();
	}
	private void initView() {
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pulltorefresh);
		nodatasll = (LinearLayout) findViewById(R.id.no_datas_ll);
		sharelsv = (QListView) findViewById(R.id.xiajiarent_lsv);
	}

	private void setMyListener() {

		pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				pageNumber++;
				isFootRefresh = true;
				isCommit = true;
				initDatas();
			}
		});
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				pageNumber = 1;
				isFootRefresh = false;
				isCommit = true;
				initDatas();
			}
		});
	}

	private void initDatas() {
		// Sends the user id, the app's stored position and the page, with page size fixed at ten;
		// the other arguments are literals.
		HttpRequestClient.querySeatRentalInfo(this, this, "0", "", "2", query_type, XaParkingApplication
				.getInstance().getUser_2().getCustid(), "", "", "",
				AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication.getInstance().getMyLng()),
				AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication.getInstance().getMyLat()), pageNumber
						+ "", "10");
	}

	// 提交编辑数据，上传车位信息
	private void commitDatas(int position) {
    	
    	// Every field is copied from the row at position except seat_status, which takes this
    	// class's field, so list must still hold that row when this runs.
    	HttpRequestClient.updateSeatRentalInfoById(
    			this, this, 
    			list.get(position).getId(), 
    			list.get(position).getNode_id(), 
    			list.get(position).getCust_id(), 
    			list.get(position).getRental_type(),
    			seat_status,
    			list.get(position).getLng(),
    			list.get(position).getLat(),
    			list.get(position).getSeat_type(),
    			list.get(position).getSeat_desc(), 
    			list.get(position).getSeat_title(), 
    			list.get(position).getSeat_site(),
    			list.get(position).getSeat_price(),
    			list.get(position).getPhone_number(), 
    			list.get(position).getContact_name(), 
    			list.get(position).getSeat_area(),
    			list.get(position).getSeat_share_code(),
    			mUpLoadSelectPathForPark);
    }
	
	//获取图片地址
  	private void getUpLoadImgs(int position) {
  		// Picture paths of this row only are sent with the update.
  		mUpLoadSelectPathForPark = new ArrayList<String>();
  		// Collects up to six paths in picture order and skips empty ones. Example: with only
  		// pictures 1 and 3 set, the list holds two paths.
  		if (!StringUtil.isEmpty(list.get(position).getPicture1())) {
			mUpLoadSelectPathForPark.add(list.get(position).getPicture1());
		}
		if (!StringUtil.isEmpty(list.get(position).getPicture2())) {
			mUpLoadSelectPathForPark.add(list.get(position).getPicture2());
		}
		if (!StringUtil.isEmpty(list.get(position).getPicture3())) {
			mUpLoadSelectPathForPark.add(list.get(position).getPicture3());
		}
		if (!StringUtil.isEmpty(list.get(position).getPicture4())) {
			mUpLoadSelectPathForPark.add(list.get(position).getPicture4());
		}
		if (!StringUtil.isEmpty(list.get(position).getPicture5())) {
			mUpLoadSelectPathForPark.add(list.get(position).getPicture5());
		}
		if (!StringUtil.isEmpty(list.get(position).getPicture6())) {
			mUpLoadSelectPathForPark.add(list.get(position).getPicture6());
		}
		// Must run after the list is rebuilt, because commitDatas reads the field.
		commitDatas(position);
  			
  	}

	private void setAdapter() {

		// Unlike setData in the fragment, the else branch reattaches the adapter and passes the
		// list again through the adapter's own notifyDataSetChanged overload.
		if (adapter == null) {
			adapter = new SeatMyXiaJiaPubAdapter(this, list);
			adapter.setListener(this);
			sharelsv.setAdapter(adapter);
		} else {
			adapter.setListener(this);
			sharelsv.setAdapter(adapter);
			adapter.notifyDataSetChanged(this, list);
		}
	}

	@Override
	public void onSuccess(String requestid, String result) {
		// Update replies carry the other request id and are handled further down; replies with any
		// other id are ignored.
		if ("83900001".equals(requestid)) {
			JSONArray datas = NetDataParser.parseANS_COMM_DATA(result);
			if (datas != null && datas.length() > 0) {
				pullToRefresh.setVisibility(View.VISIBLE);
				nodatasll.setVisibility(View.GONE);
				try {
					List<SeatRentalInfo83900001> seatRentalInfoList = new ArrayList<SeatRentalInfo83900001>();
					for (int i = 0; i < datas.length(); i++) {
						SeatRentalInfo83900001 seatRentalInfo = new Gson().fromJson(datas.get(i).toString(),
								SeatRentalInfo83900001.class);
						seatRentalInfoList.add(seatRentalInfo);
					}
					// A footer reply appends. Any other reply replaces the rows, and the flag is
					// cleared so the next reply defaults to replacing.
					if (isFootRefresh) {
						isFootRefresh = false;
					} else {
						// 当不是上拉刷新时，则为下拉刷新或初进页面，此时需要清楚已有数据，否则数据会出现累加的现象
						list.clear();
					}
					list.addAll(seatRentalInfoList);
					setAdapter();
					AppUtil.closeRefresh(pullToRefresh);
				} catch (Exception e) {

					e.printStackTrace();
				}

			} else {
				AppUtil.closeRefresh(pullToRefresh);
				// On an empty footer page the rows stay and only a toast appears.
				if (isFootRefresh) {
					isFootRefresh = false;
					ViewUtil.showToast(this, "无更多车位下架信息");
				} else {
					// On an empty first page the list is hidden, the no-data layout is shown and
					// the rows are cleared.
					pullToRefresh.setVisibility(View.GONE);
					nodatasll.setVisibility(View.VISIBLE);
					if (isCommit) {
						ViewUtil.showToast(this, "暂无车位下架信息");
					}
					list.clear();
					setAdapter();

				}
			}
		}else if ("83900003".equals(requestid)) {
			JSONArray datas = NetDataParser.parseANS_COMM_DATA(result);
			// A non-empty data array counts as a successful update: other screens are told through
			// the bus, and the list reloads from page 1 without the empty-list toast.
			if (datas != null && datas.length() > 0) {
				EventBus.getDefault().post("event_carplace_rent_update");
				isCommit = false;
				pageNumber = 1;
				initDatas();	
			}
		}
	}

	@Override
	public void onFail(String requestid, CommonEntity entity) {
		// Only a failed list load-more changes paging; a failed update only shows the toast.
		if ("83900001".equals(requestid) && isFootRefresh) {
			pageNumber--;
			isFootRefresh = false;
		}
		ViewUtil.showToast(this, entity.MSG_TEXT);
		AppUtil.closeRefresh(pullToRefresh);
	}

	@Override
	public void onError(String requestid, String error) {
		if ("83900001".equals(requestid) && isFootRefresh) {
			pageNumber--;
			isFootRefresh = false;
		}
		ViewUtil.showToast(this, error);
		AppUtil.closeRefresh(pullToRefresh);
	}
	@Override
	public void OnButtonClick(int position, int whatButton) {
		// Only button 1 acts; any other button code is ignored.
		if (whatButton == 1) {
			// 上架
			getUpLoadImgs(position);
		}
	}

}
