/*
 * Lists the current user's time-shared parking seats ten per page, filtered by a status chosen
 * from a popup, and opens a status-specific screen when a row is tapped. Every load goes through
 * initDatas, which sends the user id, seat_status and pageNumber; the reply comes back in
 * onSuccess, onFail or onError. pageNumber, isFootRefresh and isCome are shared by the refresh
 * listeners, the event handler, the popup and these callbacks. A footer pull appends the next
 * page, while a header pull, a status pick or the "event_share_carplace" bus event resets to page
 * 1 so that the reply replaces the rows. The fragment registers on EventBus when its view is
 * created and unregisters in onDestroy.
 */
package com.evmetix.parking.zhangzhou.ui.my.carplace;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.adapter.ShortShareAdapter;
import com.evmetix.parking.zhangzhou.entities.ShortShareModel;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.ui.BaseFragment;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.PublishCarPlaceActivity;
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

/**
 * 
 *按时间共享的fragment列表
 */
public class ShareByTimeListFragment extends BaseFragment implements NetCallBack,ShortShareAdapter.OnMyItemClickListener {

	
	private ShortShareAdapter adapter;
	private PullToRefreshView pullToRefresh;
	private LinearLayout nodatasll;
	private ImageView publishimg;
	private QListView sharelsv;
	/**
	 * 1-based page sent to the server. A footer pull advances it, and onFail or onError roll it
	 * back if that pull fails.
	 */
	private int pageNumber = 1;
	/**
	 * True while a footer (load-more) request is pending. It decides whether onSuccess appends or
	 * replaces, and which empty-result toast appears.
	 */
	private boolean isFootRefresh = false;
	/**
	 * Stays true until the user pulls or picks a status, so an empty first load shows the no-data
	 * layout without a toast.
	 */
	private boolean isCome = true;
	private String custID;
	/**
	 * The index of the entry picked in the status popup, as a string. "0" is the first entry,
	 * which the empty-result branch treats as the unfiltered list.
	 */
	private String seat_status="0";
	private TextView mStateBtn;//选择状态按钮
	private ImageView mStateBtnIcon;//选择状态按钮的icon
	private LinearLayout radioStateContainer;
	private View line;// 没有数据时隐藏线条
	private CustPopupWindows selectStatesPop;
	
	/**
	 * Rows backing the adapter. onItemListener indexes it by the tapped position, so it must match
	 * what the adapter shows.
	 */
	private List<ShortShareModel> list = new ArrayList<ShortShareModel>();
	/**
	 * Popup labels, filled once on first use. Each label's index becomes the seat_status it
	 * selects.
	 */
	private ArrayList<String> states = new ArrayList<String>();
	private Intent intent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_my_carplace_share, container,false);
		// The check avoids a second registration when the view is recreated while the instance
		// survives, since unregistering only happens in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initView(view);

		// custID must be set before initDatas, which sends it with the request.
		custID = XaParkingApplication.getInstance().getUser_2().getCustid();
		initDatas();
		setListener();
		return view;
	
}

	private void initView(View view) {
		pullToRefresh = (PullToRefreshView) view.findViewById(R.id.pulltorefresh);
		nodatasll = (LinearLayout) view.findViewById(R.id.no_datas_ll);
		publishimg = (ImageView) view.findViewById(R.id.publish_img);
		sharelsv=(QListView) view.findViewById(R.id.share_lsv);
		mStateBtn = (TextView) view.findViewById(R.id.radio_state);
		mStateBtnIcon = (ImageView) view.findViewById(R.id.radio_state_icon);
		radioStateContainer = (LinearLayout) view.findViewById(R.id.radio_state_container);
		line = view.findViewById(R.id.line);
		
	}
	@Subscribe
	public void onEventMainThread(String event) {
		// Reloads from page 1. Clearing isFootRefresh makes the reply replace the rows instead of
		// appending to them.
		if ("event_share_carplace".equals(event)) {
			pageNumber = 1;
			isFootRefresh = false;
			initDatas();
		}
	}

	private void setListener() {

        //选择停车状态弹出窗口
        radioStateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectStates(v);
            }
        });
		publishimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), PublishCarPlaceActivity.class);
				startActivity(intent);
			}
		});
		pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Example: while showing page 2, a footer pull requests page 3; if that request
				// fails, pageNumber goes back to 2.
				pageNumber++;
				isFootRefresh = true;
				isCome = false;
				initDatas();
			}
		});
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				pageNumber = 1;
				isFootRefresh = false;
				isCome=false;
				initDatas();
			}
		});
	}

	private void initDatas() {
		// Page size is fixed at ten. The call returns at once, and the reply is handled by this
		// fragment's NetCallBack methods.
		HttpRequestClient.qryShareSeatList(getActivity(), this, custID, seat_status, pageNumber+"", "10");
	}

	private void setAdapter() {
		// The adapter is created once. Later calls hand it the same list through setData, so the
		// ListView keeps its adapter.
		if (adapter == null) {
			adapter = new ShortShareAdapter(list);
			adapter.setmListener(this);
			sharelsv.setAdapter(adapter);
		} else {
			adapter.setmListener(this);
			adapter.setData(list);
		}
	}

	@Override
	public void onItemListener(int position) {
		// Statuses "1" to "5" each pick a target screen and its extras. "2" and "3" share
		// WaitRentActivity and differ only by seat_seting_tag (1 or 0), and "4" passes codes and
		// the order id instead of the whole model.
		if ("1".equals(list.get(position).getSeat_status())) {
			this.intent = new Intent(getActivity(), AutheningDetailActivity.class);
		}else if ("2".equals(list.get(position).getSeat_status())) {
			this.intent = new Intent(getActivity(), WaitRentActivity.class);
			this.intent.putExtra("seat_seting_tag", 1);
			this.intent.putExtra("share_model", list.get(position));
		}else if ("3".equals(list.get(position).getSeat_status())) {
			this.intent = new Intent(getActivity(), WaitRentActivity.class);
			this.intent.putExtra("seat_seting_tag", 0);
			this.intent.putExtra("share_model", list.get(position));
		}else if ("4".equals(list.get(position).getSeat_status())) {
			this.intent = new Intent(getActivity(), RentingDetailActivity.class);
			this.intent.putExtra("share_seat_code", list.get(position).getSeat_share_code());
			this.intent.putExtra("park_code", list.get(position).getPark_code());
			this.intent.putExtra("id", list.get(position).getOrderid());
		}else if ("5".equals(list.get(position).getSeat_status())) {
			this.intent = new Intent(getActivity(), AuthenFailedActivity.class);
			this.intent.putExtra("share_model", list.get(position));
		}
		startActivity(intent);
	}
	
	//条件查询
		private void showSelectStates(View v) {
			// Labels are added only on the first call, so reopening the popup does not duplicate
			// them, though a new popup is built on each click.
			if (states.size() <= 0) {
				states.add("全部");
				states.add("认证中");
				states.add("待设置");
				states.add("待租用");
				states.add("租用中");
				states.add("认证失败");
			}
			
			selectStatesPop = new CustPopupWindows(getActivity(), states,
					v, new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if ((position < states.size()) && (position < states.size() + 1)) {
								pageNumber = 1;
								mStateBtn.setText(states.get(position));
								isFootRefresh = false;
								isCome = false;
								// Example: picking the third label (index 2) sends seat_status "2"
								// from page 1. The list is cleared at once, so rows of the
								// previous status are not kept.
								seat_status = String.valueOf(position);
								list.clear();
								initDatas(); 
								selectStatesPop.onDismiss();
							}
						}
					});

		}
	
	@Override
	public void onSuccess(String requestid, String result) {
		// A null or empty array takes the empty-result branch below.
		JSONArray datas = NetDataParser.parseANS_COMM_DATA(result);
		if (datas != null && datas.length()>0) {
			nodatasll.setVisibility(View.GONE);
			radioStateContainer.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
			pullToRefresh.setVisibility(View.VISIBLE);
			try {	
				List<ShortShareModel> seatRentalInfoList = new ArrayList<ShortShareModel>();
				for (int i = 0; i < datas.length(); i++) {
					// Each element is turned back into a JSON string and mapped by Gson. If one
					// element throws, the catch skips the rest, so list keeps its old rows.
					ShortShareModel shortShareModel = new Gson().fromJson(datas.get(i).toString(), ShortShareModel.class);
					seatRentalInfoList.add(shortShareModel);
				}
				// A footer reply appends. The flag is cleared here so the next reply defaults to
				// replacing.
				if (isFootRefresh) {
					isFootRefresh = false;
				}else {
					// 当不是上拉刷新时，则为下拉刷新或初进页面，此时需要清楚已有数据，否则数据会出现累加的现象
					list.clear();
				}
				list.addAll(seatRentalInfoList);			
				setAdapter();
				AppUtil.closeRefresh(pullToRefresh);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// On an empty first page the rows are cleared. Only the "0" filter hides the status
			// bar and shows the no-data layout, so a filtered empty list still lets the user
			// switch status.
			if (!isFootRefresh) {
				list.clear();
				setAdapter();
				if ("0".equals(seat_status)) {// 全部的状态没有数据，要显示 该界面没有数据
					nodatasll.setVisibility(View.VISIBLE);
					radioStateContainer.setVisibility(View.GONE);
					line.setVisibility(View.GONE);
					pullToRefresh.setVisibility(View.GONE);
				}
				if (!isCome) {
					ViewUtil.showToast(getActivity(), "暂无数据");
				}	
			}else {
				// On an empty footer page the existing rows stay and only a toast appears.
				ViewUtil.showToast(getActivity(), "无更多数据");
			}
			AppUtil.closeRefresh(pullToRefresh);
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration done in onCreateView.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onFail(String requestid, CommonEntity entity) {
		// Undoes the page increment of a failed footer pull, so the next pull asks for the same
		// page again.
		if (isFootRefresh) {
			pageNumber--;
			isFootRefresh = false;
		}
		ViewUtil.showToast(getActivity(), entity.MSG_TEXT);
		AppUtil.closeRefresh(pullToRefresh);
	}

	@Override
	public void onError(String requestid, String error) {
		if (isFootRefresh) {
			pageNumber--;
			isFootRefresh = false;
		}
		ViewUtil.showToast(getActivity(), error);
		AppUtil.closeRefresh(pullToRefresh);
		
	}
	
	
}
