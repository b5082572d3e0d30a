/*
 * Shows the signed-in user's long-rent seat listings in a pull-to-refresh list, ten rows per page,
 * and lets the user edit, take down or delete them. Every load goes through initDatas, and its
 * reply comes back in onSuccess, onFail or onError keyed by request id. pageNumber, isFootRefresh
 * and isCome are shared by the pull listeners, the EventBus handler and these callbacks, and they
 * decide whether a page replaces or extends list. Row buttons from SeatMyPubAdapter reach
 * OnButtonClick, which opens an edit screen or a confirm popup. Confirming sends a take-down
 * update or a delete, and a non-empty reply to either reloads from page 1.
 */
package com.evmetix.parking.zhangzhou.ui.my.carplace;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.adapter.SeatMyPubAdapter;
import com.evmetix.parking.zhangzhou.entities.SeatRentalInfo83900001;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.ui.BaseFragment;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.PublishLongRentByEditActivity;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.RentCarPlaceByEditActivity;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.StringUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;
import com.evmetix.parking.zhangzhou.widget.QListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

public class LongRentListFragment extends BaseFragment implements NetCallBack, SeatMyPubAdapter.ButtonClickListener {
	private QListView sharelsv;

	private TextView morexiajiainfo;
	/**
	 * 滑动刷新和加载用到的类
	 */
	private PullToRefreshView pullToRefresh;

	/**
	 * This is the next page to ask for, starting at 1. A footer pull increments it; a header pull,
	 * the publish/update events, a take-down and a delete reset it to 1.
	 */
	private int pageNumber = 1;

	/**
	 * True while a footer (next page) request is outstanding, so that onSuccess appends instead of
	 * replacing; an empty or failed footer reply clears it and steps pageNumber back.
	 */
	private boolean isFootRefresh = false;

	/**
	 * Starts true and becomes false at the first user pull, so an empty first automatic load stays
	 * silent while an empty reply after a pull shows a toast.
	 */
	private boolean isCome = true;

	private Intent intent;

	private String query_type = "5";

	private SeatMyPubAdapter adapter;

	/**
	 * Rows behind the adapter; the same instance is handed to SeatMyPubAdapter and refilled in
	 * place, and positions from OnButtonClick index into it.
	 */
	private List<SeatRentalInfo83900001> list = new ArrayList<SeatRentalInfo83900001>();

	private LinearLayout nodatasll;
	
	/**
	 * Sent as the seat status of every update built in commitDatas.
	 */
	private String seat_status = "2";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_carplace_longrent, container, false);
		// The guard matters because EventBus rejects registering the same subscriber twice and
		// onCreateView can run again when the view is recreated; onDestroy unregisters.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initView(view);
		initDatas();
		setListener();
		return view;
	}

	private void initView(View view) {
		pullToRefresh = (PullToRefreshView) view.findViewById(R.id.pulltorefresh);
		nodatasll = (LinearLayout) view.findViewById(R.id.no_datas_ll);
		morexiajiainfo = (TextView) view.findViewById(R.id.more_xiajia_info);
		sharelsv = (QListView) view.findViewById(R.id.longshare_lsv);
	}

	/**
	 * Both event strings force a fresh page-1 load that replaces the list, and any other string is
	 * ignored; isCome is left alone, so an empty result here toasts only after a user pull.
	 */
	@Subscribe
	public void onEventMainThread(String event_key) {
		if ("event_carplace_publish".equals(event_key)) {
			pageNumber = 1;
			isFootRefresh = false;
			initDatas();
		} else if ("event_carplace_rent_update".equals(event_key)) {
			pageNumber = 1;
			isFootRefresh = false;
			initDatas();
		}
	}

	private void setListener() {
		morexiajiainfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens XiaJiaInfoListActivity with request code 1021; onActivityResult only
				// passes results on to the superclass.
				intent = new Intent(getActivity(), XiaJiaInfoListActivity.class);
				startActivityForResult(intent, 1021);
			}
		});

		pullToRefresh
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// The page advances before the request and is stepped back on an empty,
						// failed or errored reply. Example: at page 2 a pull asks for 3, an empty
						// reply returns pageNumber to 2, and the next pull asks for 3 again.
						pageNumber = pageNumber + 1;

						isFootRefresh = true;
						isCome = false;
						initDatas();
					}
				});

		pullToRefresh
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						pageNumber = 1;
						isFootRefresh = false;
						isCome = false;
						initDatas();
					}
				});

	}
	/**
	 * Asks for page pageNumber with page size 10 for the current user's customer id and
	 * query_type, passing the stored longitude and latitude through AppUtil's conversion; this
	 * fragment receives the reply as NetCallBack.
	 */
	private void initDatas() {
		HttpRequestClient.querySeatRentalInfo(getActivity(),
				this,
				"0",
				"",
				"1",
				query_type,
				XaParkingApplication.getInstance().getUser_2().getCustid(), "",
				"",
				"",
				AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication.getInstance().getMyLng()),
				AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication.getInstance().getMyLat()),
				pageNumber + "",
				"10");
	}

	/**
	 * Builds the adapter once over list and afterwards only refreshes it, so list must stay the
	 * same object; the layout model set here is what OnButtonClick checks before acting.
	 */
	private void setAdapter() {
		if (adapter == null) {
			adapter = new SeatMyPubAdapter(getActivity(), list);
			adapter.setListener(this);
			adapter.setLayoutModel(true);
			sharelsv.setAdapter(adapter);
		} else {
			adapter.setListener(this);
			adapter.setLayoutModel(true);
			adapter.notifyDataSetChanged(getActivity(), list);
		}

	}

	@Override
	public void onSuccess(String requestid, String result) {
		// Every element is converted with Gson before list is touched, so a conversion failure is
		// caught with list left unchanged.
		if (requestid == "83900001") {
			JSONArray jsonarray = NetDataParser.parseANS_COMM_DATA(result);
			if (jsonarray != null && jsonarray.length() > 0) {
				List<SeatRentalInfo83900001> seatRentalInfoList = new ArrayList<SeatRentalInfo83900001>();

				try {
					for (int i = 0; i < jsonarray.length(); i++) {
						SeatRentalInfo83900001 seatRentalInfo = new Gson()
								.fromJson(jsonarray.get(i).toString(),
										SeatRentalInfo83900001.class);
						seatRentalInfoList.add(seatRentalInfo);
					}

					// Example: after page 1 with 10 rows, a footer page 2 with 4 rows leaves 14
					// rows; a later header pull leaves only the new page 1.
					if (isFootRefresh) {
						isFootRefresh = false;
					} else {
						list.clear();
					}

					list.addAll(seatRentalInfoList);

					setAdapter();
					AppUtil.closeRefresh(pullToRefresh);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// An empty first page clears the list so that old rows don't linger. An empty
				// footer page keeps the rows already shown, steps the page number back and tells
				// the user there is nothing more.
				if (!isFootRefresh) {
					if("0".equals(seat_status)) {
						nodatasll.setVisibility(View.VISIBLE);
					}
					if (!isCome) {
						ViewUtil.showToast(getActivity(), "暂无数据");
					}
					list.clear();
					setAdapter();
				} else {
					pageNumber = pageNumber - 1;
					isFootRefresh = false;
					ViewUtil.showToast(getActivity(), "无更多数据");
				}
				AppUtil.closeRefresh(pullToRefresh);
			}
		} else if (requestid == "83900003") {
			// After a successful take-down, the list is reloaded from page 1 and replaced, so the
			// changed row shows its new state.
			JSONArray jsonarray = NetDataParser.parseANS_COMM_DATA(result);
			if (jsonarray != null && jsonarray.length() > 0) {
				pageNumber = 1;
				isFootRefresh = false;
				initDatas();
			}
		}	else if (requestid == "83910003") {
			// A non-empty data array shows a success toast and reloads from page 1; an empty array
			// changes nothing.
			JSONArray jsonarray = NetDataParser.parseANS_COMM_DATA(result);
			if (jsonarray != null && jsonarray.length() > 0) {
				ViewUtil.showToast(getActivity(), "删除成功！");
				pageNumber = 1;
				isFootRefresh = false;
				initDatas();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onFail(String requestid, CommonEntity entity) {
		// Undoing the footer page first makes the next footer pull ask for the same page again.
		restoreFooterPage(requestid);
		ViewUtil.showToast(getActivity(), entity.MSG_TEXT);
		AppUtil.closeRefresh(pullToRefresh);
	}

	@Override
	public void onError(String requestid, String error) {
		restoreFooterPage(requestid);
		ViewUtil.showToast(getActivity(), error);
		AppUtil.closeRefresh(pullToRefresh);
	}

	/**
	 * Acts only for the list reply id while a footer request is outstanding; header loads and
	 * other requests leave pageNumber as it is.
	 */
	private void restoreFooterPage(String requestid) {
		if ("83900001".equals(requestid) && isFootRefresh) {
			pageNumber = pageNumber - 1;
			isFootRefresh = false;
		}
	}

	/**
	 * Fragment中用于上传图片的List
	 */
	private ArrayList<String> mUpLoadSelectPathForPark = new ArrayList<String>();


	/**
	 * Button 1 on a row with check status 3 shows its remark. Otherwise, rental type 1 opens
	 * PublishLongRentByEditActivity and any other value opens RentCarPlaceByEditActivity, each
	 * given the row under mydatas and from_page 1. Button 2 opens the confirm popup.
	 */
	@Override
	public void OnButtonClick(int position, int whatButton) {
		if (adapter.isLayoutModel()) {
			if (whatButton == 1) {
				// 修改按钮 被拒绝返回原因
				if("3".equals(list.get(position).getCheck_status())) { //被拒绝
					showFailResonBg(position);
				} else {
					if("1".equals(list.get(position).getRental_type())){ //出租
						intent = new Intent(getActivity(), PublishLongRentByEditActivity.class);
						intent.putExtra("mydatas", list.get(position));
						intent.putExtra("from_page", "1");
						startActivity(intent);
					}else {//求租
						intent = new Intent(getActivity(), RentCarPlaceByEditActivity.class);
						intent.putExtra("mydatas", list.get(position));
						intent.putExtra("from_page", "1");
						startActivity(intent);
					}
				}
			} else if (whatButton == 2) {// 下架
				showXiaJiaBg(position);
			}
		}
	}
	/**
	 * Sends the row back with its own fields except the seat status, which comes from seat_status,
	 * plus the picture list getUpLoadImgs has just built.
	 */
	private void commitDatas(int position) {
		HttpRequestClient.updateSeatRentalInfoById(
				getActivity(),
				this,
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

	/**
	 * Collects the non-empty values of picture1 to picture6 in that order, so the list holds zero
	 * to six entries; it must run before commitDatas, which reads the field.
	 */
	private void getUpLoadImgs(int position) {
		// 每次提交只带当前条目的图片
		mUpLoadSelectPathForPark = new ArrayList<String>();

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
		commitDatas(position);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);

	}
	/**
	 * For a row with check status 3, the title asks to delete and confirming calls del. For any
	 * other row, confirming calls getUpLoadImgs, and the title changes only for rental type 2;
	 * otherwise the layout's own text stays. Tapping the root view or cancel dismisses it.
	 */
	private void showXiaJiaBg(final int position) {
		View exitAppView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_show_sure, null);
		// 通过view 和宽·高，构造PopopWindow
		final PopupWindow exitAppWindow = new PopupWindow(exitAppView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		exitAppWindow.setFocusable(true);// 获取焦点
		exitAppWindow.setOutsideTouchable(true);
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
		exitAppWindow.showAtLocation(exitAppView, Gravity.BOTTOM, 0, 0);

		TextView title = (TextView)exitAppView.findViewById(R.id.title);
		if("3".equals(list.get(position).getCheck_status())) {
			if("2".equals(list.get(position).getRental_type())) { // 求租
				title.setText("确定删除该求租信息？");
			}else{//出租
				title.setText("确定删除该出租信息？");
			}
		} else {
			if("2".equals(list.get(position).getRental_type())) { // 求租
				title.setText("确定下架该求租信息？");
			}
		}
		Button btnCancel = (Button)exitAppView.findViewById(R.id.btn_cancel);
		Button btnSure = (Button)exitAppView.findViewById(R.id.btn_sure);
		exitAppView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if("3".equals(list.get(position).getCheck_status())) {
					del(position);
				}else{
					getUpLoadImgs(position);
				}
				exitAppWindow.dismiss();
			}
		});
	}
	private void del(int position) {
		HttpRequestClient.delSeatRentalInfo(getActivity(), this, list.get(position).getId());
	}
	/**
	 * Shows the row's remark text in a full-screen popup that tapping anywhere or its button
	 * dismisses.
	 */
	private void showFailResonBg(final int position) {
		View exitAppView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_show_failreson, null);
		// 通过view 和宽·高，构造PopopWindow
		final PopupWindow exitAppWindow = new PopupWindow(exitAppView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		exitAppWindow.setFocusable(true);// 获取焦点
		exitAppWindow.setOutsideTouchable(true);
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
		exitAppWindow.showAtLocation(exitAppView, Gravity.BOTTOM, 0, 0);

		TextView content = (TextView)exitAppView.findViewById(R.id.content);
		content.setText(list.get(position).getRemark());
		Button btnSure = (Button)exitAppView.findViewById(R.id.btn_sure);

		exitAppView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});

		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});
	}
}
