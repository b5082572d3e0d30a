/*
 * Searches posted seat rentals by a typed community name and shows them in a paged pull-to-refresh
 * list, with two tabs switching rental_type between "1" and "2". Typing, the search button, a tab
 * tap and the header pull all reset to page 1 and call initDatas, while the footer pull moves to
 * the next page. Each request reports back through this activity's NetCallBack methods. onSuccess
 * parses the JSON rows with Gson and then either appends them to list or replaces it, depending on
 * isFootRefresh. Because the callbacks read pageNumber, isFootRefresh and rental_type, every
 * handler sets them before sending the request.
 */
package com.evmetix.parking.zhangzhou.ui.sharecarplace;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.evmetix.parking.zhangzhou.util.StringUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;
import com.evmetix.parking.zhangzhou.widget.QListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 搜索发布的长租车位
 */
public class ShareOrRentSearchActivity extends BaseActivity implements NetCallBack{

	private ImageView cleanButton;
	private EditText searchInput;
	private TextView searchButton;
	private QListView listview;
	/**
	 * The two tab labels; their matching underline views below are recoloured together with them
	 * whenever a tab is tapped.
	 */
	private TextView shareCarPlace,shareRent;
	private View shareCarPlaceview,shareRentview;
	/**
	 * Its header pull reloads page 1 and its footer pull loads the next page; each response path
	 * closes its refresh indicator.
	 */
	private PullToRefreshView pullToRefresh;
	/**
	 * Created lazily by setAdapter on the first result, then reused for later results.
	 */
	private ShareCarPlaceRentFragmentListAdapter adapter;
	
	/**
	 * Updated on every edit of the input, so it is null until the first edit. The footer, header
	 * and tab handlers send nothing while it is empty.
	 */
	private String searchKey;
	/**
	 * One-based page index; a new key, a tab switch and the header refresh reset it to 1 and the
	 * footer refresh adds one before asking for the next page of 10.
	 */
	private int pageNumber= 1;
	/**
	 * True only while a footer page is being requested. onSuccess then appends instead of
	 * replacing, and onFail/onError roll pageNumber back.
	 */
	private boolean isFootRefresh = false; 
	/**
	 * The same list instance is handed to the adapter and read by the item click handler, so it is
	 * only cleared and filled in place.
	 */
	private List<SeatRentalInfo83900001> list = new ArrayList<SeatRentalInfo83900001>();
	/**
	 * Also picks the empty-result toast text and the title passed to the detail screen.
	 */
	private String rental_type = "1";//1为出租；2为求租
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_rent);
		// Views must be looked up before initListener attaches listeners to them.
		initView();
		initListener();
	}

	private void initView(){
		searchInput = (EditText) findViewById(R.id.view_search_input);
		searchInput.setHint("请输入小区名称");
		cleanButton = (ImageView) findViewById(R.id.view_searhc_delete);
		searchButton = (TextView) findViewById(R.id.view_search_button);
		listview = (QListView) findViewById(R.id.longrent_lsv);
		shareCarPlace = (TextView) findViewById(R.id.fragment_share_carplace);
		shareRent = (TextView) findViewById(R.id.fragment_share_rent);
		shareCarPlaceview = findViewById(R.id.fragment_share_carplace_view);
		shareRentview = findViewById(R.id.fragment_share_rent_view);
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pulltorefresh);
	}
	
	private void initListener(){
		cleanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text runs the TextWatcher, which sets searchKey to "" and hides
				// this button without sending a search; the list is then emptied on screen.
				searchInput.setText("");
				searchKey = "";
				list.clear();
				setAdapter();
			}
		});
		
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button is visible only while the key has text.
				searchKey = s.toString();
				if(searchKey != null && searchKey.length() >0){
					cleanButton.setVisibility(View.VISIBLE);
				}else{
					cleanButton.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit that leaves text starts a fresh page-1 search, so typing "ab" sends
				// two requests. Each response replaces the list, so the last one to arrive is what
				// stays on screen.
				if(searchKey != null && searchKey.length() >0){
					pageNumber = 1;
					isFootRefresh = false;
					initDatas();
				}
			}
		});
		
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Repeats the current search from page 1 and does nothing when the input is empty.
				if(searchKey != null && searchKey.length() >0){
					pageNumber = 1;
					isFootRefresh = false;
					initDatas();
				}
			}
		});
		
		pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// The page count goes up before the request; for example, after page 1 a pull asks
				// for page 2, and onSuccess appends its rows.
				pageNumber++;
				isFootRefresh = true;
				if(!StringUtil.isEmpty(searchKey)){
					initDatas();
				}
			}
		});
		
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Reloads from page 1 so that the response replaces the list rather than appending
				// to it.
				pageNumber = 1;
				isFootRefresh = false;
				if(!StringUtil.isEmpty(searchKey)){
					initDatas();
				}
			}
		});
		
		shareCarPlace.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareCarPlaceview.setBackgroundColor(getResources().getColor(R.color.parking_blue));
				shareCarPlace.setTextColor(getResources().getColor(R.color.parking_blue));
				shareRentview.setBackgroundColor(getResources().getColor(R.color.gray_bg_line));
				shareRent.setTextColor(getResources().getColor(R.color.gray_333));
				// Selected tab turns blue and the other turns gray; the new type is searched only
				// if a key is present.
				rental_type = "1";
				// A tab switch starts the new type at page 1 and resets the append flag so its
				// results replace the list.
				pageNumber = 1;
				isFootRefresh = false;
				if(!StringUtil.isEmpty(searchKey)){
					initDatas();
				}
			}
		});
		
		shareRent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareCarPlaceview.setBackgroundColor(getResources().getColor(R.color.gray_bg_line));
				shareCarPlace.setTextColor(getResources().getColor(R.color.gray_333));
				shareRentview.setBackgroundColor(getResources().getColor(R.color.parking_blue));
				shareRent.setTextColor(getResources().getColor(R.color.parking_blue));
				rental_type = "2";
				pageNumber = 1;
				isFootRefresh = false;
				if(!StringUtil.isEmpty(searchKey)){
					initDatas();
				}
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ShareOrRentSearchActivity.this,
						RentDetailsActivity.class);
				// The tapped row goes along as the "datas" extra. This compiles only because
				// SeatRentalInfo83900001 is Serializable or Parcelable. The title extra follows
				// the current tab.
				intent.putExtra("datas", list.get(position));
				if("1".equals(rental_type)){
					intent.putExtra("title", "出租详情");
				}else{
					intent.putExtra("title", "求租详情");
				}
				startActivity(intent);
			}
		});
	}
	
	private void initDatas(){
		// Sends rental_type, searchKey, the device position converted by AppUtil, the page number
		// as a string and a page size of "10". For example, page 3 goes out as "3" and "10". The
		// answer comes back through onSuccess, onFail or onError.
		HttpRequestClient.querySeatRentalInfo(this, ShareOrRentSearchActivity.this,rental_type,"","1","1","",searchKey,"","",AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication.getInstance().getMyLng()),AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication.getInstance().getMyLat()),pageNumber+"","10");
	}
	
	@Override
	public void onSuccess(String requestid, String result) {
		JSONArray datas = NetDataParser.parseANS_COMM_DATA(result);
		// A null or empty array means no rows for this page and takes the else branch.
		if (datas != null && datas.length() > 0) {
			try {
				List<SeatRentalInfo83900001> seatRentalInfoList = new ArrayList<SeatRentalInfo83900001>();
				for (int i = 0; i < datas.length(); i++) {
					// Each array element is turned back into a JSON string and mapped onto a
					// SeatRentalInfo83900001.
					SeatRentalInfo83900001 seatRentalInfo = new Gson().fromJson(datas.get(i)
							.toString(), SeatRentalInfo83900001.class);
					seatRentalInfoList.add(seatRentalInfo);
				}
				// A footer page is appended and clears the flag; any other response replaces the
				// list. For example, 10 rows plus a second page of 10 gives 20, while a new search
				// with 4 hits leaves 4.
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
			AppUtil.closeRefresh(pullToRefresh);
			// No rows came back. With nothing listed yet, a "none" toast is shown. After a footer
			// pull, a "no more" toast is shown and the existing rows stay. Otherwise the new
			// search found nothing, so the old rows are cleared.
			if (list.size() == 0) {
				if("1".equals(rental_type)){
					ViewUtil.showToast(ShareOrRentSearchActivity.this,
							"暂无车位出租信息");
				}else{
					ViewUtil.showToast(ShareOrRentSearchActivity.this,
							"暂无车位求租信息");
				}
			} else if (isFootRefresh) {
				if("1".equals(rental_type)){
					ViewUtil.showToast(ShareOrRentSearchActivity.this,
							"无更多车位出租信息");
				}else{
					ViewUtil.showToast(ShareOrRentSearchActivity.this,
							"无更多车位求租信息");
				}
			} else {
				if("1".equals(rental_type)){
					ViewUtil.showToast(ShareOrRentSearchActivity.this,
							"暂无车位出租信息");
				}else{
					ViewUtil.showToast(ShareOrRentSearchActivity.this,
							"暂无车位求租信息");
				}
				list.clear();
				setAdapter();
			}
		}
	}

	/**
	 * The first call builds the adapter over list; later calls pass the same list to the adapter's
	 * notifyDataSetChanged.
	 */
	private void setAdapter(){
		if(adapter == null){
			adapter = new ShareCarPlaceRentFragmentListAdapter(ShareOrRentSearchActivity.this, list);
			listview.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged(this, list);
		}
	}
	
	@Override
	public void onFail(String requestid, CommonEntity entity) {
		// A footer page that failed steps pageNumber back, so the next pull asks for it again.
		if (isFootRefresh) {
			pageNumber--;
			isFootRefresh = false;
		}
		// The server's message text from the failed response is shown to the user.
		ViewUtil.showToast(this, entity.MSG_TEXT);
		AppUtil.closeRefresh(pullToRefresh);
	}

	@Override
	public void onError(String requestid, String error) {
		// Rolls back the page the same way onFail does, then shows the raw error string.
		if (isFootRefresh) {
			pageNumber--;
			isFootRefresh = false;
		}
		ViewUtil.showToast(this, error);
		AppUtil.closeRefresh(pullToRefresh);
	}
}
