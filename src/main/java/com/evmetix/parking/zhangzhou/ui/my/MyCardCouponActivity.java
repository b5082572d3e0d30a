/*
 * Shows a coupon wallet screen with a fixed title and a pull-to-refresh container. Both refresh
 * gestures only change the paging state and close the refresh indicator; no request is sent.
 * initDatas fills the list with one fixed coupon type and binds it to MyCarParkCouPonListAdapter.
 */
package com.evmetix.parking.zhangzhou.ui.my;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.adapter.MyCarParkCouPonListAdapter;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class MyCardCouponActivity extends BaseActivity {

    private PullToRefreshView pullToRefresh;
    private TextView title;

    private ListView myCouponListView;
    private MyCarParkCouPonListAdapter myCarParkCouPonListAdapter;
    /**
     * The list handed to the adapter; initDatas clears and refills this same list.
     */
    private List<String> datas = new ArrayList<>();

    /**
     * One-based page counter: a footer pull adds one and a header pull resets it to 1.
     */
    private int pageNumber = 1;
    /**
     * True after a footer pull (load more) and false after a header pull (reload).
     */
    private boolean isFootRefresh = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_coupon);

        initView();
        setListener();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.view_common_bar_title);
        title.setText("卡券包");
        pullToRefresh = (PullToRefreshView) findViewById(R.id.pulltorefresh);
    }

    private void initDatas() {
        // After clear and add at index 0 the list holds exactly one entry, whatever it held
        // before.
        datas.clear();
        datas.add(0, "现金券");
        // The adapter is created once; later calls rebind it and pass it the same list.
        if (myCarParkCouPonListAdapter == null) {
            myCarParkCouPonListAdapter = new MyCarParkCouPonListAdapter(this, datas);
            myCouponListView.setAdapter(myCarParkCouPonListAdapter);
        } else {
            myCouponListView.setAdapter(myCarParkCouPonListAdapter);
            myCarParkCouPonListAdapter.notifyDataSetChanged(this, datas);
        }
        // Ends any refresh animation that is still running once the list is set.
        AppUtil.closeRefresh(pullToRefresh);
    }

    private void setListener() {
        pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView pullToRefreshView) {
                pageNumber = pageNumber + 1;
                isFootRefresh = true;
                // Closes the indicator at once, since nothing is loaded here.
                AppUtil.closeRefresh(pullToRefresh);
            }
        });
        pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView pullToRefreshView) {
                pageNumber = 1;
                isFootRefresh = false;
                AppUtil.closeRefresh(pullToRefresh);
            }
        });
    }
}
