/*
 * Lets the user search for parking by typed or voice-supplied text and returns the chosen place to
 * the calling screen. Each non-empty text change or search-button tap sends a server parking
 * query; the reply fills parkingList and swaps the parking adapter into the shared list view.
 * Replies with request id 85101006 also start an AMap POI keyword search, whose results fill a
 * separate address list. When the text is empty, the same list view shows saved search records
 * instead. Tapping any row stores a SearchRecord, puts a typed result in an Intent and finishes
 * with RESULT_OK.
 */
package com.evmetix.parking.zhangzhou.ui.map;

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
import com.evmetix.parking.zhangzhou.adapter.SearchAddressAdapter;
import com.evmetix.parking.zhangzhou.adapter.SearchParkingAdapter;
import com.evmetix.parking.zhangzhou.adapter.SearchRecordAdapter;
import com.evmetix.parking.zhangzhou.database.SearchRecordTable;
import com.evmetix.parking.zhangzhou.entities.ParkInfo85101004;
import com.evmetix.parking.zhangzhou.entities.SearchRecord;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.QListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 搜索停车场
 */
public class SearchParkingActivity extends BaseActivity implements NetCallBack, PoiSearch.OnPoiSearchListener {

    private EditText searchInput;
    private ImageView cleanButton;
    private TextView cleanAllRecord;
    private TextView searchButton;
    private QListView searchRecordListView;
    /**
     * Filled from SearchRecordTable by initRecordData and shown while isShowPaking is false.
     */
    private List<SearchRecord> searchRecordList = new ArrayList<SearchRecord>();// 所有的搜索记录
    /**
     * Replaced on every server reply; row positions in the parking adapter index into this list.
     */
    private List<ParkInfo85101004> parkingList = new ArrayList<ParkInfo85101004>();// 搜索结果列表
    /**
     * Replaced by reference with the POI list from the latest matching AMap reply, not copied
     * into.
     */
    private List<PoiItem> addressList = new ArrayList<PoiItem>();
    private List<String> searchResult = new ArrayList<String>();
    private SearchRecordAdapter recordAdapter;
    private SearchParkingAdapter parkingAdapter;
    private ArrayAdapter<String> nameAdapter;
    private View divider;// 分隔线
    /**
     * Kept equal to the input text by the TextWatcher; the clean button also sets it to ""
     * directly.
     */
    public String searchKey;
    /**
     * True while the shared list view should hold parking results; item clicks and late server
     * replies check it to know which list the rows belong to.
     */
    private boolean isShowPaking = false;
    private TextView parkingTile;
    private TextView addressTitle;
    private QListView searhc_all_address_list;
    private LinearLayout addressLy;
    private SearchAddressAdapter addressAdapter;
    /**
     * Set only by the search button, so an empty reply shows the "not found" toast for a tapped
     * search and not for each keystroke. The toast branch resets it.
     */
    private  boolean isOnclickSearch = false;
    /**
     * "1" selects the region query in search() and limits shown records to those stored with
     * parking_type "1"; new records store this value as their parking_type.
     */
    private String from_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_parking);
        // Listeners are installed before the voice key is set, so setText below fires the
        // TextWatcher and starts a search at once.
        initView();
        initListener();
        Intent intent = getIntent();
        searchKey = intent.getStringExtra("voice_key");
        from_page  = intent.getStringExtra("from_page");
        if ((searchKey != null) && !"".equals(searchKey)) {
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
        addressLy = (LinearLayout) findViewById(R.id.searhc_all_address_ly);
    }

    private void initListener() {
        cleanButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                searchInput.setText("");
                searchKey = "";
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs before afterTextChanged, so searchKey is current when the search is sent
                // below.
                searchKey = s.toString();
                if ((searchKey != null) && searchKey.length() > 0) {
                    cleanButton.setVisibility(View.VISIBLE);
                } else {
                    cleanButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every non-empty edit sends a new request, so several replies can arrive; each
                // reply rebuilds the list from scratch.
                if ((searchKey != null) && searchKey.length() > 0) {
                    isShowPaking = true;
                    if("1".equals(from_page)){
                         search();
                    }else{
                        HttpRequestClient.queryParkingInfoByName(SearchParkingActivity.this, SearchParkingActivity.this, AppUtil
                            .parseGaodeLatitudeToServerLatitude(XaParkingApplication.getInstance().getMyLng()), AppUtil
                            .parseGaodeLatitudeToServerLatitude(XaParkingApplication.getInstance().getMyLat()), AppUtil
                            .parseGaodeLatitudeToServerLatitude(XaParkingApplication.getInstance().getMyLng()), AppUtil
                            .parseGaodeLatitudeToServerLatitude(XaParkingApplication.getInstance().getMyLat()), "3", "1", "20", searchKey,
                            false);
                    }
                } else {
                 // Clearing the text returns to record mode before any pending reply arrives; such
                 // a reply then leaves the records in place because isShowPaking is false.
                 isShowPaking = false;
                 parkingTile.setVisibility(View.GONE);
                 addressLy.setVisibility(View.GONE);
                 initRecordData();
                }
            }
        });

        cleanAllRecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empties the screen list and the stored table together, then hides the controls
                // that only make sense with records present.
                searchRecordList.clear();
                recordAdapter.notifyDataSetChanged();
                SearchRecordTable.getInstance().deleteAllRecord();
                divider.setVisibility(View.GONE);
                cleanAllRecord.setVisibility(View.GONE);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same request as the TextWatcher sends; the button differs only in setting
                // isOnclickSearch.
                if ((searchKey != null) && searchKey.length() > 0) {
                    isShowPaking = true;
                    isOnclickSearch = true;
                    if("1".equals(from_page)){
                        search();
                    }else{
                        HttpRequestClient.queryParkingInfoByName(SearchParkingActivity.this, SearchParkingActivity.this, AppUtil
                            .parseGaodeLatitudeToServerLatitude(XaParkingApplication.getInstance().getMyLng()), AppUtil
                            .parseGaodeLatitudeToServerLatitude(XaParkingApplication.getInstance().getMyLat()), AppUtil
                            .parseGaodeLatitudeToServerLatitude(XaParkingApplication.getInstance().getMyLng()), AppUtil
                            .parseGaodeLatitudeToServerLatitude(XaParkingApplication.getInstance().getMyLat()), "3", "1", "20", searchKey,
                            false);
                    }
                }
            }
        });

        searchRecordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same list view shows either parking results or search records, depending on
                // isShowPaking. The parking list is read only once the parking adapter has
                // replaced the records adapter.
                if (isShowPaking && parkingAdapter != null) {

                    // Copies the chosen parking into a record so it later appears in the search
                    // history; parking_type records which from_page mode saved it.
                    SearchRecord record = new SearchRecord();
                    record.setPark_code(parkingList.get(position).getPark_code());
                    record.setParking_name(parkingList.get(position).getName());
                    record.setParking_address(parkingList.get(position).getAddress());
                    record.setParking_lat(parkingList.get(position).getLat());
                    record.setParking_lng(parkingList.get(position).getLng());
                    record.setParking_feeamt(parkingList.get(position).getFeeamt());
                    record.setCapacity_num(parkingList.get(position).getCapacity_num());
                    record.setParking_type(from_page);
                    // addORreplace stores the record before the result is returned, so it is saved
                    // even though finish() follows at once.
                    SearchRecordTable.getInstance().addORreplace(record);
                    onSetResult(0, parkingList.get(position));

                } else {

                    // Re-saving a tapped record goes through addORreplace as well.
                    SearchRecordTable.getInstance().addORreplace(searchRecordList.get(position));
                    // A non-empty park code means the record came from a parking result (type 2).
                    // Address rows store park_code "", so they come back as type 3, which returns
                    // only coordinates.
                    if((searchRecordList.get(position).getPark_code() != null) &&
                            !"".equals(searchRecordList.get(position).getPark_code())){
                      
                        onSetResult(2, searchRecordList.get(position));

                    }else{
                        onSetResult(3, searchRecordList.get(position));

                    }

                }

            }
        });

        searhc_all_address_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Address picks are stored with zero fee and capacity and an empty park code so
                // that they can share the record table with parking picks.
                SearchRecord record = new SearchRecord();
                    record.setPark_code("");
                    record.setParking_name(addressList.get(position).getTitle());
                    record.setParking_address((addressList.get(position).getSnippet() == null)?"":addressList.get(position).getSnippet());
                    // Both POI coordinates pass through the same AppUtil conversion used for
                    // parking, because records hold server-format coordinates and onSetResult
                    // converts them back for types 2 and 3.
                    record.setParking_lat(AppUtil.parseGaodeLatitudeToServerLatitude(addressList.get(position).getLatLonPoint().getLatitude()));
                    record.setParking_lng(AppUtil.parseGaodeLatitudeToServerLatitude(addressList.get(position).getLatLonPoint().getLongitude()));
                    record.setParking_feeamt("0");
                    record.setCapacity_num("0");
                    record.setParking_type(from_page);
                    SearchRecordTable.getInstance().addORreplace(record);
                 // The POI itself is returned as type 1, so its coordinates are sent unconverted.
                 onSetResult(1, addressList.get(position));
                
            }
        });
    }

    /**
     * 查询停车场信息
     */
    private void search() {
        String orderby = "3";
        String delta = "1";
        String pageno = "10";
        String priority = "1";
        // The same converted position is passed twice, once after the paging arguments and once as
        // the first pair.
        String lng = AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication.getInstance().getMyLng());
        String lat = AppUtil.parseGaodeLatitudeToServerLatitude(XaParkingApplication.getInstance().getMyLat());
        String park_pattern = "0";
        String issupport = "2";
        String share_state = "0";
        String open_flag = "0";
        // The reply comes back through onSuccess with this activity as the NetCallBack.
        HttpRequestClient.queryParkingInfoByRegion(this, this, "", "", lng, lat, orderby, delta, pageno, priority, lng, lat,
                park_pattern, issupport, share_state, true, open_flag, searchKey);
    }

    @Override
    public void onSuccess(String requestid, String result) {
        // Both request ids are handled the same way except that 85101006 also starts the POI
        // search at the end.
        try {
            if ("85101005".equals(requestid)) {
                // The old results are dropped first, so an empty or failed parse leaves an empty
                // list rather than stale rows.
                parkingList.clear();
                searchResult.clear();
                JSONArray parkinglist = new JSONArray();
                // parseANS_COMM_DATA yields the data array of the reply; each element is mapped to
                // ParkInfo85101004 by Gson field names.
                parkinglist = NetDataParser.parseANS_COMM_DATA(result);

                if ((parkinglist != null) && (parkinglist.length() > 0)) {
                    Gson gson = new Gson();
                    for (int i = 0; i < parkinglist.length(); i++) {
                        ParkInfo85101004 parking = new ParkInfo85101004();
                        parking = gson.fromJson(parkinglist.get(i).toString(), ParkInfo85101004.class);
                        parkingList.add(parking);
                    }
                } else {
                    if (isOnclickSearch) {
                        isOnclickSearch = false;
                        ViewUtil.showToast(this, "没有查到该停车场");
                    }
                }
                // The reply is shown only if the user is still in parking mode; otherwise the
                // records adapter stays in the list view.
                if (isShowPaking) {
                    if ((parkingList != null) && parkingList.size() > 0) {
                        parkingTile.setVisibility(View.VISIBLE);
                    }else{
                        parkingTile.setVisibility(View.GONE);
                    }
                    // A new adapter is set on each reply, which also replaces the records adapter
                    // in the shared list view; item clicks then read parkingList.
                    parkingAdapter = new SearchParkingAdapter(this, parkingList);
                    searchRecordListView.setAdapter(parkingAdapter);
                    parkingAdapter.notifyDataSetChanged();
                    // Record-only controls are hidden while parking rows are shown.
                    divider.setVisibility(View.GONE);
                    cleanAllRecord.setVisibility(View.GONE);
                } else {
                    parkingTile.setVisibility(View.GONE);
                }
            } 
            else if ("85101006".equals(requestid)) {
                parkingList.clear();
                searchResult.clear();
                // Same parsing as above: each element of the data array becomes one
                // ParkInfo85101004 appended to the cleared list.
                JSONArray parkinglist = new JSONArray();
                parkinglist = NetDataParser.parseANS_COMM_DATA(result);

                if ((parkinglist != null) && (parkinglist.length() > 0)) {
                    Gson gson = new Gson();
                    for (int i = 0; i < parkinglist.length(); i++) {
                        ParkInfo85101004 parking = new ParkInfo85101004();
                        parking = gson.fromJson(parkinglist.get(i).toString(), ParkInfo85101004.class);
                        parkingList.add(parking);
                    }
                } else {
                    if (isOnclickSearch) {
                        isOnclickSearch = false;
                        ViewUtil.showToast(this, "没有查到该停车场");
                    }
                }
                // Same display rule as for 85101005: parking rows are shown only while
                // isShowPaking is still true.
                if (isShowPaking) {
                    if ((parkingList != null) && parkingList.size() > 0) {
                        parkingTile.setVisibility(View.VISIBLE);
                    }else{
                        parkingTile.setVisibility(View.GONE);
                    }
                    parkingAdapter = new SearchParkingAdapter(this, parkingList);
                    searchRecordListView.setAdapter(parkingAdapter);
                    parkingAdapter.notifyDataSetChanged();
                    divider.setVisibility(View.GONE);
                    cleanAllRecord.setVisibility(View.GONE);
                } else {
                    parkingTile.setVisibility(View.GONE);
                }
                // Started after the parking list is shown, so both sections fill in independently;
                // the address section appears only once AMap answers.
                doSearchQuery();
            }
        } catch (JsonSyntaxException e) {
            // A parse failure is only logged; parkingList keeps whatever elements were added
            // before the bad one and the list view is not updated.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(String requestid, CommonEntity entity) {
        // Shows the server's message text from the CommonEntity of the failed reply.
        ViewUtil.showToast(this, entity.MSG_TEXT);
    }

    @Override
    public void onError(String requestid, String error) {
        ViewUtil.showToast(this, error);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When coming back to the screen in parking mode, the parking results are kept; only
        // record mode reloads from storage, which picks up records saved elsewhere.
        if (!isShowPaking) {
            initRecordData();
        }
    }

    /**
     * 初始化搜索记录
     */
    private void initRecordData() {
        // The list object is reused, not replaced, because the record adapter and the delete
        // callback both hold it.
        searchRecordList.clear();
        List<SearchRecord> newslist = new ArrayList<SearchRecord>();
        newslist = SearchRecordTable.getInstance().getAllRecord();
        // Example: with from_page "1" and stored records of types "1", "2" and "1", only the two
        // type "1" records are shown; with any other from_page all three are shown.
        if("1".equals(from_page)){
            for (int i = 0; i < newslist.size(); i++) {
                if("1".equals(newslist.get(i).getParking_type())){
                    searchRecordList.add(newslist.get(i));
                }
            }
        }else{
            searchRecordList.addAll(newslist);
        }
        recordAdapter = new SearchRecordAdapter(this, searchRecordList, new SearchRecordAdapter.DeleteRecordCallBack() {

            @Override
            public void deleteRecord(int position) {
                // The callback receives the row position and removes that entry from the in-memory
                // list, then hides the header controls once none remain.
                searchRecordList.remove(position);
                if (searchRecordList.size() == 0) {
                    divider.setVisibility(View.GONE);
                    cleanAllRecord.setVisibility(View.GONE);
                }
                recordAdapter.notifyDataSetChanged();

            }
        });
        searchRecordListView.setAdapter(recordAdapter);
        // Clearing parkingAdapter makes the item click handler read searchRecordList even if
        // isShowPaking is still true.
        parkingAdapter = null;
        recordAdapter.notifyDataSetChanged();
        if (searchRecordList.size() > 0) {
            divider.setVisibility(View.VISIBLE);
            cleanAllRecord.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
            cleanAllRecord.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh AMap keyword query for page 0 of the current searchKey, with an empty type
     * filter and limited to the city named in the query. The search runs asynchronously and
     * reports to onPoiSearched.
     */
    protected void doSearchQuery() {
        currentPage = 0;
        query = new PoiSearch.Query(searchKey, "", "漳州市");
        query.setPageSize(10); // 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);

        // A new PoiSearch object is made for each query, and the listener is set before
        // searchPOIAsyn so the reply is not missed.
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiItemSearched(PoiItem arg0, int arg1) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // 1000 is the AMap success code; any other code leaves the address section as it was.
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // query is replaced on each doSearchQuery call, so a reply for an older keyword
                // fails this check and is dropped.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    // An empty page does not hide the address section; it keeps showing the
                    // previous results.
                    if((poiItems != null) && (poiItems.size() > 0)){
                        addressLy.setVisibility(View.VISIBLE);
                        addressList.clear();
                        // The old list is cleared, then the field is pointed at the POI list from
                        // the reply, and a new adapter is built on it.
                        addressList = poiItems;
                        addressAdapter = new SearchAddressAdapter(this, addressList);
                        searhc_all_address_list.setAdapter(addressAdapter);
                        addressAdapter.notifyDataSetChanged();
                    }

                }
            }
        }

    }

    private PoiResult poiResult; // poi返回的结果
    /**
     * Always reset to 0 in doSearchQuery, so only the first page is requested.
     */
    private int currentPage = 0;// 当前页面，从0开始计数
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;

    /**
     * 选中时回调
     * 
     * @param type
     * @param object
     */
    private void onSetResult(int type,Object object) {
        // Result codes: 0 parking result, 1 POI address, 2 record with park code, 3 record
        // without. Types 0, 2 and 3 convert stored server coordinates with
        // parseServerLatitudeToGaodeLatitude; type 1 sends the POI's own coordinates as they are.
        Intent data = new Intent();
        try {

            if(type == 0){
                ParkInfo85101004 info = (ParkInfo85101004)object;
                data.putExtra("type", 0);
                data.putExtra("latitude", AppUtil.parseServerLatitudeToGaodeLatitude(info.getLat()));
                data.putExtra("longitude", AppUtil.parseServerLatitudeToGaodeLatitude(info.getLng()));
                Bundle bundle = new Bundle();
                // The full parking object is passed as a Serializable under "parkinginfo" besides
                // the loose coordinates.
                bundle.putSerializable("parkinginfo", info);
                data.putExtras(bundle);

            }
            else if(type == 1){
                PoiItem poitiem = (PoiItem)object;
                data.putExtra("type", 1);
                data.putExtra("latitude", poitiem.getLatLonPoint().getLatitude());
                data.putExtra("longitude", poitiem.getLatLonPoint().getLongitude());
            }
            else if(type == 2){
                SearchRecord record = (SearchRecord)object;
                data.putExtra("type", 2);
                // Code and name let the caller identify the parking without the full object.
                data.putExtra("park_code", record.getPark_code());
                data.putExtra("park_name", record.getParking_name());
                data.putExtra("latitude", AppUtil.parseServerLatitudeToGaodeLatitude(record.getParking_lat()));
                data.putExtra("longitude", AppUtil.parseServerLatitudeToGaodeLatitude(record.getParking_lng()));
            }
            else if(type == 3){
                SearchRecord record = (SearchRecord)object;
                data.putExtra("type", 3);
                data.putExtra("latitude", AppUtil.parseServerLatitudeToGaodeLatitude(record.getParking_lat()));
                data.putExtra("longitude", AppUtil.parseServerLatitudeToGaodeLatitude(record.getParking_lng()));
            }
            

        } catch (Exception e) {
            // Any failure while filling extras is only logged; the Intent is still returned with
            // whatever extras were added before it.
            e.printStackTrace();
        }
        // The activity always ends here with RESULT_OK, even for an unknown type, in which case
        // the Intent carries no extras.
        setResult(RESULT_OK, data);
        finish();
    }

}
