/*
 * Lists the user's capital serial records page by page. The first request asks for page 1 between
 * a fixed start time and the time the screen opened. A pull-up fetches the next page and a
 * pull-down starts again from page 1. Both refresh paths call initDatas and differ only in
 * pageNumber and the isFootRefresh flag, which onSuccess reads to decide whether a page is
 * appended to datas or replaces it. onFail and onError undo a pull-up's page step.
 */
package com.evmetix.parking.zhangzhou.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.adapter.MyWalletDetailListAdapter;
import com.evmetix.parking.zhangzhou.entities.AccountCapitalSerial82202101;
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

import org.json.JSONArray;

public class MyWalletListDtailActivity extends BaseActivity implements View.OnClickListener, NetCallBack {

    /**
     * Rows shown by the adapter; the list object is never reassigned, and pages are cleared into
     * it or appended to it.
     */
    private List<AccountCapitalSerial82202101> datas = new ArrayList<AccountCapitalSerial82202101>();
    private PullToRefreshView pullToRefresh;
    private QListView mywalletDetailListView;
    /**
     * Page number sent with each request, starting at 1; after two successful pull-ups it is 3.
     */
    private int pageNumber = 1;
    private MyWalletDetailListAdapter myWalletDetailListAdapter;
    private String custID, regirstTime, endTime;
    /**
     * Set by a pull-up and cleared by a pull-down, a non-empty reply or a failed one; onSuccess
     * reads it to choose between appending and replacing.
     */
    private boolean isFootRefresh = false;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_detail);
        custID = XaParkingApplication.getInstance().getUser_2().getCustid();
        // The end bound is taken once here, so records created after the screen opens appear only
        // when it is opened again.
        regirstTime = "20161015081522";
        endTime = AppUtil.getCurrentTime(System.currentTimeMillis());
        initView();
        initDatas();
        setListener();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.view_common_bar_title);
        title.setText("消费明细");
        mywalletDetailListView = (QListView) findViewById(R.id.fragment_parknews_lsv);
        pullToRefresh = (PullToRefreshView) findViewById(R.id.pulltorefresh);
    }

    private void initDatas() {
        HttpRequestClient.queryAccountCapitalSerial(this, this, custID, regirstTime,
                endTime, String.valueOf(pageNumber), "10");
    }

    private void setListener() {
        pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // The page is incremented before the request and is not rolled back on an empty
                // result, so the next pull-up asks for the page after it; a failed request rolls
                // it back.
                pageNumber++;
                isFootRefresh = true;
                initDatas();
            }
        });
        pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A pull-down resets paging so that the reply replaces datas instead of extending
                // it.
                pageNumber = 1;
                isFootRefresh = false;
                initDatas();
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;

        }
    }

    @Override
    public void onSuccess(String requestid, String result) {
        if ("82202101".equals(requestid)) {
            JSONArray jQueryParkingNewsListDatas = new JSONArray();
            jQueryParkingNewsListDatas = NetDataParser.parseANS_COMM_DATA(result);
            if (jQueryParkingNewsListDatas == null || jQueryParkingNewsListDatas.length() <= 0) {
                AppUtil.closeRefresh(pullToRefresh);
                // An empty reply has three cases: nothing loaded yet, a pull-up past the last
                // page, or a pull-down that found nothing.
                if (datas.size() == 0) {
                    ViewUtil.showToast(this, "暂无消费明细");
                } else {
                    if (isFootRefresh) {
                        ViewUtil.showToast(this, "无更多消费明细");
                    } else {
                        // In the pull-down case the view is given an empty list, while datas keeps
                        // its earlier rows.
                        if (myWalletDetailListAdapter == null) {
                            myWalletDetailListAdapter = new MyWalletDetailListAdapter(MyWalletListDtailActivity.this, new ArrayList<AccountCapitalSerial82202101>());
                            mywalletDetailListView.setAdapter(myWalletDetailListAdapter);
                        } else {
                            mywalletDetailListView.setAdapter(myWalletDetailListAdapter);
                            myWalletDetailListAdapter.notifyDataSetChanged(MyWalletListDtailActivity.this, new ArrayList<AccountCapitalSerial82202101>());
                        }

                    }
                }
                return;
            }
            try {
                List<AccountCapitalSerial82202101> accountCapitalSerial82202101List = new ArrayList<AccountCapitalSerial82202101>();
                for (int i = 0; i < jQueryParkingNewsListDatas.length(); i++) {
                    AccountCapitalSerial82202101 accountCapitalSerial82202101 = new AccountCapitalSerial82202101();
                    accountCapitalSerial82202101 = new Gson().fromJson(
                            jQueryParkingNewsListDatas.get(i).toString(), AccountCapitalSerial82202101.class);
                    accountCapitalSerial82202101List.add(accountCapitalSerial82202101);
                }
                // A pull-up appends: with 10 rows loaded and 4 returned, datas holds 14. A
                // pull-down or the first load replaces the rows.
                if (isFootRefresh) {
                    isFootRefresh = false;
                    datas.addAll(accountCapitalSerial82202101List);
                } else {
                    datas.clear();
                    datas.addAll(accountCapitalSerial82202101List);
                }
                // The adapter is created once around datas; later replies reattach it and pass
                // datas again.
                if (myWalletDetailListAdapter == null) {
                    myWalletDetailListAdapter = new MyWalletDetailListAdapter(MyWalletListDtailActivity.this, datas);
                    mywalletDetailListView.setAdapter(myWalletDetailListAdapter);
                } else {
                    mywalletDetailListView.setAdapter(myWalletDetailListAdapter);
                    myWalletDetailListAdapter.notifyDataSetChanged(MyWalletListDtailActivity.this, datas);
                }
                AppUtil.closeRefresh(pullToRefresh);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onFail(String requestid, CommonEntity entity) {
        // Only a failed pull-up of the list request steps the page back, for example from 4 to 3,
        // so the next pull-up asks for the same page again.
        if ("82202101".equals(requestid) && isFootRefresh) {
            pageNumber--;
            isFootRefresh = false;
        }
        ViewUtil.showToast(this, entity.MSG_TEXT);
        AppUtil.closeRefresh(pullToRefresh);
    }

    @Override
    public void onError(String requestid, String error) {
        if ("82202101".equals(requestid) && isFootRefresh) {
            pageNumber--;
            isFootRefresh = false;
        }
        ViewUtil.showToast(this, error);
        AppUtil.closeRefresh(pullToRefresh);
    }
}
