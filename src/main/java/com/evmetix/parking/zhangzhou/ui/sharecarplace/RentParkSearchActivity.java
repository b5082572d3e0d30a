/*
 * Provides a search screen that lets the user pick a parking lot, a map place or an entry from
 * saved search history, and returns the choice to the calling screen. The "from_page" extra
 * selects the mode: "1" sends region-based server searches and keeps history in
 * SearchShareRecordTable, while null or any other value sends name-based searches and uses
 * SearchRentRecordTable. Each non-empty edit or search-button press sends a request whose reply
 * arrives in onSuccess, which refills parkingList; the "85101006" reply also starts an AMap POI
 * search whose onPoiSearched callback fills the address list. The isShowPaking flag, set by the
 * text watcher and the button, tells the click handlers whether rows map to search results or to
 * history. Picking a row saves a SearchRecord and finishes with result code 1016 and the extras
 * adcode, park_code, address, title, lng and lat.
 */
package com.evmetix.parking.zhangzhou.ui.sharecarplace;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.adapter.RentParkSearchRecordAdapter;
import com.evmetix.parking.zhangzhou.adapter.SearchAddressAdapter;
import com.evmetix.parking.zhangzhou.adapter.SearchParkingAdapter;
import com.evmetix.parking.zhangzhou.database.SearchRentRecordTable;
import com.evmetix.parking.zhangzhou.database.SearchShareRecordTable;
import com.evmetix.parking.zhangzhou.entities.ParkInfo85101004;
import com.evmetix.parking.zhangzhou.entities.SearchRecord;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.StringUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.QListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Receives server replies through NetCallBack and place-search replies through
 * OnPoiSearchListener; both callbacks write the same lists and flags that the click handlers read,
 * so a click sees whatever the latest reply of each kind stored.
 */
public class RentParkSearchActivity extends BaseActivity implements NetCallBack,
		PoiSearch.OnPoiSearchListener {

	private EditText searchInput;
	private ImageView cleanButton;
	private TextView cleanAllRecord;
	private TextView searchButton;
	/**
	 * Shows either history rows through recordAdapter or server parking rows through
	 * parkingAdapter; isShowPaking tells its click handler which list a position indexes.
	 */
	private QListView searchRecordListView;
	private QListView searhc_all_address_list;
	private SearchAddressAdapter addressAdapter;
	private List<SearchRecord> searchRecordList = new ArrayList<SearchRecord>();
	/**
	 * Parking lots parsed from the latest server reply; cleared at the start of each reply.
	 */
	private List<ParkInfo85101004> parkingList = new ArrayList<ParkInfo85101004>();
	/**
	 * Places from the latest matching POI search; replaced, not appended to, by onPoiSearched.
	 */
	private List<PoiItem> addressList = new ArrayList<PoiItem>();
	private List<String> searchResult = new ArrayList<String>();
	private RentParkSearchRecordAdapter recordAdapter;
	private ArrayAdapter<String> nameAdapter;
	private SearchParkingAdapter parkingAdapter;
	// 定义一个变量用来保存用户输入的内容，并且用它来判断，EditText上有没有输入信息
	public String searchKey;
	/**
	 * True while the input holds text or after a search-button press, false once the input is
	 * emptied; it decides whether list clicks read search results or searchRecordList, and whether
	 * POI results are displayed.
	 */
	private boolean isShowPaking = false;
	/**
	 * Set only by the search button so that an empty reply shows the not-found toast; cleared when
	 * that toast is shown, not when a reply has results.
	 */
	private boolean isOnclickSearch = false;
	private int currentPage = 0;
	private View divider;
	/**
	 * "1" selects shared-parking mode; null or any other value selects rent mode.
	 */
	private String from_page = "";
	private TextView parkingTile;
	private TextView addressTitle;
	private LinearLayout addressLy;
	private int status = 0;
	private String regionCode = "";
	private int parkingState = 0;
	private PoiSearch poiSearch;
	/**
	 * Kept so onPoiSearched can drop replies that belong to an earlier query.
	 */
	private PoiSearch.Query query;
	private PoiResult poiResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_parking);

		Intent intent = getIntent();
		from_page = intent.getStringExtra("from_page");

		// from_page must be read before initView, which hides the address title in shared mode;
		// initListener needs the views that initView looks up.
		initView();

		initListener();

		searchKey = intent.getStringExtra("voice_key");
		if (null != searchKey && !"".equals(searchKey)) {
			searchInput.setText(searchKey);
		}

	}

	private void initView() {
		searchInput = (EditText) findViewById(R.id.view_search_input);
		cleanButton = (ImageView) findViewById(R.id.view_searhc_delete);
		cleanAllRecord = (TextView) findViewById(R.id.search_delete_all_record);
		searchButton = (TextView) findViewById(R.id.view_search_button);
		searchRecordListView = (QListView) findViewById(R.id.searhc_all_record_list);
		divider = findViewById(R.id.searhc_divider);
		searhc_all_address_list = (QListView) findViewById(R.id.searhc_all_address_list);
		parkingTile = (TextView) findViewById(R.id.searhc_all_parking_title);
		addressTitle = (TextView) findViewById(R.id.searhc_all_address_title);
		if ("1".equals(from_page)) {// 当前是社会共享停车场，隐藏此标题
			addressTitle.setVisibility(View.GONE);
		}
		addressLy = (LinearLayout) findViewById(R.id.searhc_all_address_ly);
	}

	/**
	 * Wires the clear button, text watcher, clear-all link, search button and both list click
	 * handlers; all of them share searchKey, isShowPaking and the result lists.
	 */
	private void initListener() {
		cleanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing the text also fires the text watcher, which switches the screen back to
				// history; searchKey is reset here as well.
				searchInput.setText("");
				searchKey = "";
			}
		});

		// 对搜索栏进行输入监听 停车场逻辑
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps searchKey equal to the current text on each edit, so the search button and
				// queries use what is typed; the clear icon is shown only when there is text.
				searchKey = s.toString();
				if (null == searchKey || searchKey.length() <= 0) {
					cleanButton.setVisibility(View.GONE);
				} else {
					cleanButton.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty input returns to the history view and hides the parking and address
				// sections; a reply arriving later leaves them hidden because isShowPaking is then
				// false.
				if (null == searchKey || searchKey.length() <= 0) {
					isShowPaking = false;
					parkingTile.setVisibility(View.GONE);
					addressLy.setVisibility(View.GONE);
					initRecordData();
				} else {
					isShowPaking = true;
					// With text, history rows are dropped from memory and the history controls
					// hidden before the request goes out.
					searchRecordList.clear();
					searchRecordListView.setAdapter(recordAdapter);
					recordAdapter.notifyDataSetChanged();
					divider.setVisibility(View.GONE);
					cleanAllRecord.setVisibility(View.GONE);
					// A request is sent on every edit, so several replies can arrive in turn and
					// each replaces parkingList; shared mode searches by region, rent mode by
					// name, sending the current position converted to server form twice, the fixed
					// values "3", "1" and "20", and searchKey.
					if ("1".equals(from_page)) {// 当前是社会共享停车场
						// 共享停车场，按区域获取匹配列表
						queryParkingInfoByRegion();
					} else {
						// 租赁车位
						// 按名称搜索停车场，返回匹配的停车场和地址
						HttpRequestClient
								.queryParkingInfoByName(
										RentParkSearchActivity.this,
										RentParkSearchActivity.this,
										AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication
												.getInstance().getMyLng()),
										AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication
												.getInstance().getMyLat()),
										AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication
												.getInstance().getMyLng()),
										AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication
												.getInstance().getMyLat()),
										"3", "1", "20", searchKey, false);
					}
				}
			}

		});

		// 清除搜索记录
		cleanAllRecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Empties both the visible history and the current mode's table, then hides the
				// divider and clear-all link, which initRecordData shows again only when history
				// is non-empty.
				searchRecordList.clear();
				recordAdapter.notifyDataSetChanged();
				if ("1".equals(from_page)) {// 当前是社会共享停车场
					SearchShareRecordTable.getInstance().deleteAllRecord();
				} else {
					SearchRentRecordTable.getInstance().deleteAllRecord();
				}
				divider.setVisibility(View.GONE);
				cleanAllRecord.setVisibility(View.GONE);
			}
		});

		// 搜索按钮
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Pressing search with no text does nothing.
				if (null == searchKey || searchKey.length() <= 0) {
					return;
				} else {
					isShowPaking = true;
					// Marks the request as user-initiated so an empty reply is reported with a
					// toast; the request itself is the same one the text watcher sends.
					isOnclickSearch = true;
					if ("1".equals(from_page)) {// 当前是社会共享停车场

						queryParkingInfoByRegion();

					} else {
						HttpRequestClient
								.queryParkingInfoByName(
										RentParkSearchActivity.this,
										RentParkSearchActivity.this,
										AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication
												.getInstance().getMyLng()),
										AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication
												.getInstance().getMyLat()),
										AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication
												.getInstance().getMyLng()),
										AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication
												.getInstance().getMyLat()),
										"3", "1", "20", searchKey, false);
					}

				}
			}
		});

		// 点击list中的条目
		searchRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows index parkingList while results are shown and searchRecordList otherwise;
				// the same position is read from whichever list isShowPaking selects.
				if (isShowPaking) {// 匹配列表为停车场
					// 保存记录到本地
					SearchRecord record = new SearchRecord();
					record.setPark_code(parkingList.get(position)
							.getPark_code());
					record.setRegion_code(parkingList.get(position)
							.getRegion_code());
					// The title joins region and lot names with a hyphen when a region name
					// exists: region "A" and name "B" give "A-B", while an empty region name gives
					// just "B"; the title extra below follows the same rule.
					if (StringUtil.isEmpty(parkingList.get(position)
							.getRegion_name())) {
						record.setParking_name(parkingList.get(position)
								.getName());
					} else {
						record.setParking_name(parkingList.get(position)
								.getRegion_name()
								+ "-"
								+ parkingList.get(position).getName());
					}
					record.setParking_address(parkingList.get(position)
							.getAddress());
					// Server coordinates are converted to the AMap form and stored as strings, so
					// history entries already hold map-ready values and need no conversion when
					// picked later.
					record.setParking_lat(AppUtil
							.parseServerLatitudeToGaodeLatitude(parkingList
									.get(position).getLat())
							+ "");
					record.setParking_lng(AppUtil
							.parseServerLatitudeToGaodeLatitude(parkingList
									.get(position).getLng())
							+ "");
					// Type "1" marks a parking-lot record, while address records below use "2".
					record.setParking_type("1");// 停车场
					// The record goes to the history table of the current mode.
					if ("1".equals(from_page)) {// 当前是社会共享停车场
						SearchShareRecordTable.getInstance()
								.addORreplace(record);
					} else {
						SearchRentRecordTable.getInstance().addORreplace(record);
					}

					Intent data = new Intent();
					data.putExtra("adcode", parkingList.get(position)
							.getRegion_code());
					data.putExtra("park_code", parkingList.get(position)
							.getPark_code());
					data.putExtra("address", parkingList.get(position)
							.getAddress());
					if (StringUtil
							.isEmpty(parkingList.get(position).getRegion_name())) {
						data.putExtra("title", parkingList.get(position)
								.getName());
					} else {
						data.putExtra("title", parkingList.get(position)
								.getRegion_name()
								+ "-"
								+ parkingList.get(position).getName());
					}
					data.putExtra("lng",
							AppUtil.parseServerLatitudeToGaodeLatitude(parkingList
									.get(position).getLng())
									+ "");
					data.putExtra("lat",
							AppUtil.parseServerLatitudeToGaodeLatitude(parkingList
									.get(position).getLat())
									+ "");
					// Every selection path finishes with result code 1016 and the same six extras.
					setResult(1016, data);
					finish();
				} else {// 列表为搜索记录
					// A picked history entry is written back to its table before returning; its
					// stored name and coordinates are passed unchanged, since they were formatted
					// when first saved.
					if ("1".equals(from_page)) {// 当前是社会共享停车场
						SearchShareRecordTable.getInstance().addORreplace(
								searchRecordList.get(position));
					} else {
						SearchRentRecordTable.getInstance().addORreplace(
								searchRecordList.get(position));
					}

					Intent data = new Intent();
					data.putExtra("adcode", searchRecordList.get(position)
							.getRegion_code());
					data.putExtra("park_code", searchRecordList.get(position)
							.getPark_code());
					data.putExtra("address", searchRecordList.get(position)
							.getParking_address());
					data.putExtra("title", searchRecordList.get(position)
							.getParking_name());
					data.putExtra("lng", searchRecordList.get(position)
							.getParking_lng());
					data.putExtra("lat", searchRecordList.get(position)
							.getParking_lat());
					setResult(1016, data);
					finish();
				}

			}
		});

		// 地址
		searhc_all_address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Address rows come from the POI search and are filled only while isShowPaking is
				// true, mapping positions to addressList.
				if (isShowPaking) {
					// 保存记录到本地
					SearchRecord record = new SearchRecord();
					// An empty park code marks an address record; deleteRecord relies on it to
					// remove such rows by name.
					record.setPark_code("");
					record.setRegion_code(addressList.get(position).getAdCode());
					if (StringUtil.isEmpty(addressList.get(position).getAdName())) {
						record.setParking_name(addressList.get(position).getTitle());
					} else {
						record.setParking_name(addressList.get(position).getAdName()
								+ "-" + addressList.get(position).getTitle());
					}
					// A missing snippet is stored as an empty address, while the address extra
					// below passes the snippet as returned.
					record.setParking_address(null == addressList.get(position)
							.getSnippet() ? "" : addressList.get(position)
							.getSnippet());
					// POI coordinates are stored as returned, with no server-to-map conversion.
					record.setParking_lat(addressList.get(position).getLatLonPoint()
							.getLatitude()
							+ "");
					record.setParking_lng(addressList.get(position).getLatLonPoint()
							.getLongitude()
							+ "");
					record.setParking_type("2");
					// Address records are saved to the rent-history table in either mode.
					SearchRentRecordTable.getInstance().addORreplace(record);

					Intent data = new Intent();
					data.putExtra("adcode", addressList.get(position).getAdCode());
					data.putExtra("park_code", "");
					data.putExtra("address", addressList.get(position).getSnippet());
					if (StringUtil.isEmpty(addressList.get(position).getAdName())) {
						data.putExtra("title", addressList.get(position).getTitle());
					} else {
						data.putExtra("title", addressList.get(position).getAdName()
								+ "-" + addressList.get(position).getTitle());
					}
					data.putExtra("lng",
							addressList.get(position).getLatLonPoint()
									.getLongitude()
									+ "");
					data.putExtra("lat",
							addressList.get(position).getLatLonPoint().getLatitude()
									+ "");
					setResult(1016, data);
					finish();
				} else {
					// Otherwise the position indexes a history entry; its stored values are
					// returned as saved, with an empty park code.
					SearchRentRecordTable.getInstance().addORreplace(
							searchRecordList.get(position));

					Intent data = new Intent();
					data.putExtra("adcode", searchRecordList.get(position)
							.getRegion_code());
					data.putExtra("park_code", "");
					data.putExtra("address", searchRecordList.get(position)
							.getParking_address());
					data.putExtra("title", searchRecordList.get(position)
							.getParking_name());
					data.putExtra("lng", searchRecordList.get(position)
							.getParking_lng());
					data.putExtra("lat", searchRecordList.get(position)
							.getParking_lat());
					setResult(1016, data);
					finish();
				}
			}
		});

	}

	// 按区域查询停车场
	private void queryParkingInfoByRegion() {
		// Sends the region search with regionCode first, the position converted to server form
		// twice, the fixed values "3", "1" and "10", the filter strings above, and searchKey last.
		String park_pattern = "0";
		String issupport = "2";// 查询所有
		String share_state = "1";
		String open_flag = "0";
		// status is set to 1 and sent as the string "1".
		status = 1;
		HttpRequestClient.queryParkingInfoByRegion(this, this, regionCode,
				"", AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication
						.getInstance().getMyLng()), AppUtil
						.parseGaodeLatitudeToServerLatitude(XaParkingApplication
								.getInstance().getMyLat()), "3", "1",
				"10",
				status + "", AppUtil
						.parseGaodeLatitudeToServerLatitude(XaParkingApplication
								.getInstance().getMyLng()),
				AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication
						.getInstance().getMyLat()),
				park_pattern, issupport, share_state, true, open_flag,
				searchKey);
	}

	@Override
	public void onSuccess(String requestid, String result) {
		try {
			// Both request ids are parsed the same way; only the "85101006" reply goes on to start
			// the POI address search.
			if ("85101005".equals(requestid)) {

				// Clearing first makes each reply replace the previous results instead of adding
				// to them.
				parkingList.clear();
				searchResult.clear();
				JSONArray parkinglist = new JSONArray();
				parkinglist = NetDataParser.parseANS_COMM_DATA(result);
				// A null or empty data array leaves parkingList empty; the not-found toast appears
				// only after a search-button press.
				if (parkinglist != null && parkinglist.length() > 0) {

					Gson gson = new Gson();
					for (int i = 0; i < parkinglist.length(); i++) {
						ParkInfo85101004 parking = new ParkInfo85101004();
						// Each array element is turned back into JSON text with toString and
						// mapped by Gson into a ParkInfo85101004.
						parking = gson.fromJson(parkinglist.get(i).toString(),
								ParkInfo85101004.class);
						parkingList.add(parking);
					}
				} else {
					if (isOnclickSearch) {
						isOnclickSearch = false;
						ViewUtil.showToast(RentParkSearchActivity.this,
								"没有查到该停车场");
					}
				}
				// If the input was emptied before this reply arrived, the results stay in
				// parkingList but the history view is left in place.
				if (isShowPaking) {// 匹配列表为停车场
					if (null != parkingList && parkingList.size() > 0) {
						parkingTile.setVisibility(View.VISIBLE);
					} else {
						parkingTile.setVisibility(View.GONE);
					}
					// A new adapter is built over parkingList for each reply and replaces whatever
					// the list showed, history included.
					parkingAdapter = new SearchParkingAdapter(
							RentParkSearchActivity.this, parkingList);
					searchRecordListView.setAdapter(parkingAdapter);
					parkingAdapter.notifyDataSetChanged();
					divider.setVisibility(View.GONE);
					cleanAllRecord.setVisibility(View.GONE);
				} else {
					parkingTile.setVisibility(View.GONE);
				}

			} else if ("85101006".equals(requestid)) {
				// Same handling as the other reply; after updating the parking rows, this one also
				// runs doSearchQuery for matching places.
				parkingList.clear();
				searchResult.clear();
				JSONArray parkinglist = new JSONArray();
				parkinglist = NetDataParser.parseANS_COMM_DATA(result);
				if (parkinglist != null && parkinglist.length() > 0) {

					Gson gson = new Gson();
					for (int i = 0; i < parkinglist.length(); i++) {
						ParkInfo85101004 parking = new ParkInfo85101004();
						parking = gson.fromJson(parkinglist.get(i).toString(),
								ParkInfo85101004.class);
						parkingList.add(parking);
					}
				} else {// 没有匹配的停车场
					if (isOnclickSearch) {
						isOnclickSearch = false;
						ViewUtil.showToast(RentParkSearchActivity.this,
								"没有查到该停车场");
					}
				}
				if (isShowPaking) {// 匹配列表为停车场
					if (null != parkingList && parkingList.size() > 0) {
						parkingTile.setVisibility(View.VISIBLE);
					} else {
						parkingTile.setVisibility(View.GONE);
					}
					parkingAdapter = new SearchParkingAdapter(
							RentParkSearchActivity.this, parkingList);
					searchRecordListView.setAdapter(parkingAdapter);
					parkingAdapter.notifyDataSetChanged();
					divider.setVisibility(View.GONE);
					cleanAllRecord.setVisibility(View.GONE);
				} else {
					parkingTile.setVisibility(View.GONE);
				}

				// 地址查询
				doSearchQuery();
			}
		} catch (JsonSyntaxException e) {
			// A malformed reply stops parsing here: parkingList keeps whatever was parsed before
			// the error and the on-screen list is not refreshed.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFail(String requestid, CommonEntity entity) {
		// Shows the server's message text from the failure entity.
		ViewUtil.showToast(RentParkSearchActivity.this, entity.MSG_TEXT);
	}

	@Override
	public void onError(String requestid, String error) {
		// Shows the error string as received.
		ViewUtil.showToast(RentParkSearchActivity.this, error);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads history on each return to the screen, but not while search results are shown, so
		// those results survive a trip away.
		if (!isShowPaking) {
			initRecordData();
		}
	}

	private void initRecordData() {// 初始化record
		// searchRecordList is then replaced by a fresh list from the mode's table, so a new
		// adapter is built around it on each call.
		searchRecordList.clear();
		if ("1".equals(from_page)) {
			// Shared mode also drops old parking results, rent mode old places.
			parkingList.clear();
			searchRecordList = SearchShareRecordTable.getInstance().getAllRecord();
		} else {
			addressList.clear();
			searchRecordList = SearchRentRecordTable.getInstance().getAllRecord();
		}
		recordAdapter = new RentParkSearchRecordAdapter(
				RentParkSearchActivity.this, searchRecordList,
				new RentParkSearchRecordAdapter.DeleteRecordCallBack() {

					@Override
					public void deleteRecord(int index) {
						// The row is removed from the table by park code; address records, which
						// all carry an empty park code, are removed by name.
						if ("1".equals(from_page)) {// 当前是社会共享停车场
							SearchShareRecordTable.getInstance().deleteRecordByParkCode(searchRecordList.get(index).getPark_code());
						} else if ("".equals(searchRecordList.get(index).getPark_code())) {
							SearchRentRecordTable.getInstance().deleteRecordByParkName("", searchRecordList.get(index).getParking_name());
						} else {
							SearchRentRecordTable.getInstance().deleteRecordByParkCode(searchRecordList.get(index).getPark_code());
						}
						searchRecordList.remove(index);
						// When the last entry is deleted the divider and clear-all link are
						// hidden, matching the empty state set below.
						if (searchRecordList.size() == 0) {
							divider.setVisibility(View.GONE);
							cleanAllRecord.setVisibility(View.GONE);
						}
						recordAdapter.notifyDataSetChanged();
					}
				});
		searchRecordListView.setAdapter(recordAdapter);
		recordAdapter.notifyDataSetChanged();
		// The divider and clear-all link are visible only when history has entries.
		if (searchRecordList.size() > 0) {
			divider.setVisibility(View.VISIBLE);
			cleanAllRecord.setVisibility(View.VISIBLE);
		} else {
			divider.setVisibility(View.GONE);
			cleanAllRecord.setVisibility(View.GONE);
		}
	}

	// 开始进行poi搜索
	protected void doSearchQuery() {
		// Each call starts a fresh first-page search of up to 50 places for searchKey, restricted
		// to the given city.
		currentPage = 0;
		query = new PoiSearch.Query(searchKey, "", "漳州市");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
		query.setPageSize(50);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页
		// A new PoiSearch per call reports asynchronously to onPoiSearched.
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {

	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Replies with any rCode other than 1000 are ignored, leaving the address section
		// unchanged.
		if (rCode == 1000) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// Results for a superseded query are dropped, because doSearchQuery replaces query
				// on each call.
				if (result.getQuery().equals(query)) {// 是否是同一条
					poiResult = result;
					List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
					// Places are shown only while search results are active; an empty result
					// leaves the previous address list and its visibility untouched.
					if (isShowPaking && null != poiItems && poiItems.size() > 0) {
						addressLy.setVisibility(View.VISIBLE);

						addressList.clear();
						// addressList now refers to the reply's own list, which the address click
						// handler reads by position.
						addressList = poiItems;
						addressAdapter = new SearchAddressAdapter(this,
								addressList);
						searhc_all_address_list.setAdapter(addressAdapter);
						addressAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	private void onSetResult(int type, Object object) {
		Intent data = new Intent();
		try {
			if (type == 0) {
				ParkInfo85101004 info = (ParkInfo85101004) object;
				data.putExtra("type", 0);// 停车场
				data.putExtra("latitude", AppUtil
						.parseServerLatitudeToGaodeLatitude(info.getLat()));
				data.putExtra("longitude", AppUtil
						.parseServerLatitudeToGaodeLatitude(info.getLng()));
				Bundle bundle = new Bundle();
				bundle.putSerializable("parkinginfo", info);
				data.putExtras(bundle);
			} else if (type == 1) {
				PoiItem poitiem = (PoiItem) object;
				data.putExtra("type", 1);// 地址
				data.putExtra("latitude", poitiem.getLatLonPoint()
						.getLatitude());
				data.putExtra("longitude", poitiem.getLatLonPoint()
						.getLongitude());
			} else if (type == 2) {
				SearchRecord record = (SearchRecord) object;
				data.putExtra("type", 2);// 停车场
				data.putExtra("park_code", record.getPark_code());
				data.putExtra("latitude", AppUtil
						.parseServerLatitudeToGaodeLatitude(record
								.getParking_lat()));
				data.putExtra("longitude", AppUtil
						.parseServerLatitudeToGaodeLatitude(record
								.getParking_lng()));
			} else if (type == 3) {
				SearchRecord record = (SearchRecord) object;
				data.putExtra("type", 3);// 地址
				data.putExtra("latitude", AppUtil
						.parseServerLatitudeToGaodeLatitude(record
								.getParking_lat()));
				data.putExtra("longitude", AppUtil
						.parseServerLatitudeToGaodeLatitude(record
								.getParking_lng()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		setResult(RESULT_OK, data);
		finish();
	}

}
