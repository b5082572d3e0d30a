/*
 * Opens the parking news detail screen. It reads the News6002804 passed under the "datas" extra,
 * inflates the detail layout, sets the bar title and looks up the time, title and content views.
 */
package com.evmetix.parking.zhangzhou.ui.my;

import android.os.Bundle;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.entities.News6002804;

public class ParkNewsListDetailsActivity extends BaseActivity {

    private TextView parkNewsListDetailsTimeTv, parkNewsListDetailsTitleTv, parkNewsListDetailsContentTv;
    private News6002804 datas;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parknews_detail);
        // getSerializableExtra returns null when the starting intent has no "datas" extra, so
        // datas can be null here.
        datas = (News6002804) getIntent().getSerializableExtra("datas");
        initView();
        initDatas();
    }

    private void initDatas() {
    }

    private void initView() {
        title = (TextView) findViewById(R.id.view_common_bar_title);
        title.setText("停车资讯");
        parkNewsListDetailsTimeTv = (TextView) findViewById(R.id.parknews_detail_time_tv);
        parkNewsListDetailsTitleTv = (TextView) findViewById(R.id.parknews_detail_title_tv);
        parkNewsListDetailsContentTv = (TextView) findViewById(R.id.parknews_detail_content_tv);
    }
}
