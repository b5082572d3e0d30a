/*
 * Shows the wallet screen. onCreate inflates the layout, finds the views, fires two account
 * queries and registers with EventBus, in that order. Both queries report back through this
 * class's onSuccess, onFail and onError, which route on the request id. One reply sets the bound
 * or unbound label and caches a RechargePay84204004 for the recharge screen. The other fills the
 * balance and stores the RMB asset record on the application instance. Taps on the title text and
 * the four entry views each open another activity, most of them also logging an analytics event,
 * and a "pay_success" string event re-queries the balance.
 */
package com.evmetix.parking.zhangzhou.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.entities.AssetsDetail82202026;
import com.evmetix.parking.zhangzhou.entities.RechargePay84204004;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.ui.my.carplaceorder.SharedIncomeActivity;
import com.evmetix.parking.zhangzhou.util.StringUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener, NetCallBack {

    private LinearLayout myWalletRechargeLLCoupons,myWalletRechargeLLPay,myWalletRechargeLLTiXian;
    private TextView myWalletRechargeFeeTv, myWalletRechargePayTv, rihtTitle;
    private Button myWalletRechargeBtn;
    private Intent intent;
    /**
     * Last record parsed from the signed-account reply; it stays null until that reply holds at
     * least one element, and onClick attaches it to the recharge intent only when set.
     */
    private RechargePay84204004 rechargePay84204004;
    /**
     * Balance text from the latest RMB asset reply; starts empty.
     */
    private String fundbal ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        // initView runs first because both the listeners and the reply handlers use the view
        // fields it fills.
        initView();
        initDatas();
        setListener();
        EventBus.getDefault().register(this);
    }

    private void initDatas() {
        String custID = XaParkingApplication.getInstance().getUser_2().getCustid();
        // Both requests use this activity as context and callback, and their replies arrive later
        // in onSuccess; the fixed string arguments are passed through as they stand.
        HttpRequestClient.queryAccountAssertDetail(this, this, custID, "0", "01", "1", "10");
        HttpRequestClient.querySignAccount(this, this, custID);
    }

    private void initView() {
        rihtTitle = (TextView) findViewById(R.id.tv_text);
        myWalletRechargeFeeTv = (TextView) findViewById(R.id.my_wallet_remainfee_tv);
        myWalletRechargePayTv = (TextView) findViewById(R.id.my_wallet_recharge_tv_pay);
        myWalletRechargeBtn = (Button) findViewById(R.id.my_wallet_recharge_btn);
        myWalletRechargeLLCoupons = (LinearLayout) findViewById(R.id.my_wallet_recharge_ll_coupons);
        myWalletRechargeLLTiXian = (LinearLayout) findViewById(R.id.my_wallet_recharge_ll_tixian);
        myWalletRechargeLLPay = (LinearLayout) findViewById(R.id.my_wallet_recharge_ll_pay);
    }

    private void setListener() {
        myWalletRechargeBtn.setOnClickListener(this);
        myWalletRechargeLLCoupons.setOnClickListener(this);
        myWalletRechargeLLTiXian.setOnClickListener(this);
        myWalletRechargeLLPay.setOnClickListener(this);
        rihtTitle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_text://钱包流水
                intent = new Intent(MyWalletActivity.this, MyWalletListDtailActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(MyWalletActivity.this, "myWalletRechargeDetails");
                break;
            case R.id.my_wallet_recharge_btn://充值
                intent = new Intent(MyWalletActivity.this, MyAccountRechargeActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(MyWalletActivity.this, "myWalletRechargeBtn");
                break;
            case R.id.my_wallet_recharge_ll_coupons://优惠券
                intent = new Intent(MyWalletActivity.this, MyCardCouponActivity.class);
                startActivity(intent);
                MobclickAgent.onEvent(MyWalletActivity.this, "myWalletRechargeCoupons");
                break;
            case R.id.my_wallet_recharge_ll_tixian://推客奖励提现
                intent = new Intent(MyWalletActivity.this, SharedIncomeActivity.class);
                startActivity(intent);
                break;
          case R.id.my_wallet_recharge_ll_pay://充值
                intent = new Intent(MyWalletActivity.this, RechargeActivity.class);
                // Without a cached sign record the recharge screen is started with no "datas"
                // extra.
                if (rechargePay84204004 != null){
                    intent.putExtra("datas",rechargePay84204004);
                }
                startActivity(intent);
                MobclickAgent.onEvent(MyWalletActivity.this, "myWalletRechargePay");
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String requestid, String result) {
        if ("84204004".equals(requestid)) {//查询充值代缴充值信息
            JSONArray jQuerySignAccountDatas = new JSONArray();
            jQuerySignAccountDatas = NetDataParser.parseANS_COMM_DATA(result);
            // A null or empty array is treated as no signed account and shown as unbound.
            if (jQuerySignAccountDatas == null || jQuerySignAccountDatas.length() <= 0) {
                myWalletRechargePayTv.setText("未绑定");
            } else {
                try {
                    // Each element replaces the previous record, so only the last element is kept;
                    // with three elements, index 2 wins.
                    for (int i = 0; i < jQuerySignAccountDatas.length(); i++) {
                        rechargePay84204004 = new RechargePay84204004();
                        rechargePay84204004 = new Gson().fromJson(jQuerySignAccountDatas.get(i).toString(),
                                RechargePay84204004.class);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The bound label is set whenever the array was non-empty, including when parsing
                // threw.
                myWalletRechargePayTv.setText("已绑定");
            }
        } else if ("82202026".equals(requestid)){//查询人民币账户资产信息

            JSONArray jAcccoutAssertdetailDatas = new JSONArray();
            jAcccoutAssertdetailDatas = NetDataParser.parseANS_COMM_DATA(result);
            if (jAcccoutAssertdetailDatas != null && jAcccoutAssertdetailDatas.length() > 0) {
                try {
                    Gson gson = new Gson();
                    // Only element 0 is read; any further elements are ignored.
                    AssetsDetail82202026 assets = gson.fromJson(jAcccoutAssertdetailDatas.get(0).toString(),AssetsDetail82202026.class);
                    //人民币账户
                    if (assets != null && assets.getAssets_type().equals("1")){
                        XaParkingApplication.getInstance().setRmbAssets(assets);
                        fundbal =  assets.getFundbal();
                        // An empty balance leaves whatever text the view already had.
                        if (!StringUtil.isEmpty(fundbal)){
                            myWalletRechargeFeeTv.setText(fundbal);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Subscribe
    public void onEventMainThread(String action){
        if ("pay_success".equals(action)) {
            String custID = XaParkingApplication.getInstance().getUser_2().getCustid();
            HttpRequestClient.queryAccountAssertDetail(this, this, custID, "0", "01", "1", "10");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The string is posted before this activity unregisters, so it reaches every subscriber
        // registered at that moment.
        EventBus.getDefault().post("pay_success");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onFail(String requestid, CommonEntity entity) {
        // Failures from either request only show the server message; the labels keep their
        // previous text.
        ViewUtil.showToast(this, entity.MSG_TEXT);
    }

    @Override
    public void onError(String requestid, String error) {
        ViewUtil.showToast(this, error);
    }
}
