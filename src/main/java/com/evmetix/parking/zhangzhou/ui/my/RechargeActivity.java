/*
 * Shows a quick-payment screen whose list is filled with a single hard-coded entry through
 * MyRechargeListAdapter. onCreate reads the RechargePay84204004 intent extra and then builds the
 * views, and initView itself calls initDatas to attach the adapter. Network replies come through
 * the NetCallBack methods. Add-account (84204001) and unbind (84204003) replies are turned into
 * success or failure toasts.
 */
package com.evmetix.parking.zhangzhou.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.adapter.MyRechargeListAdapter;
import com.evmetix.parking.zhangzhou.entities.RechargePay84204004;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RechargeActivity extends BaseActivity implements View.OnClickListener,NetCallBack {
    private TextView title;
    private ListView myRechargeListView;
    private RechargePay84204004 rechargePay84204004;
    private MyRechargeListAdapter myRechargeListAdapter;
    private List<String> datas;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recharge);
        // The extra is read before the views are built and stays null if the intent has no "datas"
        // extra.
        rechargePay84204004 = (RechargePay84204004) getIntent().getSerializableExtra("datas");
        initView();
        setListener();
    }

    private void initView() {
        title = (TextView)findViewById(R.id.view_common_bar_title);
        title.setText("快捷支付");
        myRechargeListView = (ListView)findViewById(R.id.activity_my_recharge_lsv);
        // initDatas runs inside initView, right after the list view is found, so the adapter is
        // attached before setListener runs.
        initDatas();
    }
    private void initDatas(){
        datas = new ArrayList<String>();
        datas.add(0,"粤JHFDD43683");

        myRechargeListAdapter = new MyRechargeListAdapter(this,datas);
        myRechargeListView.setAdapter(myRechargeListAdapter);
    }
    private void setListener() {
        myRechargeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

    @Override
    public void onSuccess(String requestid, String result) {
        // For the add reply a non-null, non-empty data array means success. A null or empty array
        // shows the failure toast.
        if ("84204001".equals(requestid)) {
            JSONArray jAddSignAccountDatas = new JSONArray();
            jAddSignAccountDatas = NetDataParser.parseANS_COMM_DATA(result);
            if (jAddSignAccountDatas != null && jAddSignAccountDatas.length() > 0) {
                ViewUtil.showToast(this, "添加成功");
            }else{
                ViewUtil.showToast(this, "添加失败");
            }
        }
        // The unbind reply uses the same rule: non-empty data means unbound, and anything else
        // shows the unbind-failure toast.
        if("84204003".equals(requestid)){
            JSONArray jDeleteSignAccountDatas = new JSONArray();
            jDeleteSignAccountDatas = NetDataParser.parseANS_COMM_DATA(result);
            if (jDeleteSignAccountDatas != null && jDeleteSignAccountDatas.length() > 0) {
                ViewUtil.showToast(this, "解绑成功");
            }else{
                ViewUtil.showToast(this, "解绑失败");
            }
        }
    }

    @Override
    public void onFail(String requestid, CommonEntity entity) {
        // The server message is shown for every failed request, whatever its id.
        ViewUtil.showToast(this,entity.MSG_TEXT);
    }

    @Override
    public void onError(String requestid, String error) {
        ViewUtil.showToast(this,error);
    }
}
