/*
 * Shows the fee for one parking trace passed in through the intent and lets the user pay it. On
 * start it asks the server for the current fee (request 87202006) and, when logged in, for the
 * account's assets (82202026). Each answer comes back through onSuccess, onFail or onError keyed
 * by request id, stores a few fields and calls updateUi, which picks one of three screens. The pay
 * button sends the fee to the checked channel: a balance request, the Alipay SDK, the WeChat SDK,
 * or a UnionPay ticket task. Payment outcomes return through mHandler messages or EventBus string
 * events, and each success refetches the order (70102001), which rewrites the trace and redraws
 * the page.
 */
package com.evmetix.parking.zhangzhou.ui.parkingfee;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.Contants;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.entities.AssetsDetail82202026;
import com.evmetix.parking.zhangzhou.entities.Trace87202013;
import com.evmetix.parking.zhangzhou.external.pay.AliPayResult;
import com.evmetix.parking.zhangzhou.external.unionpay.GetTnTask;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpParameters;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.HttpUtils;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.ui.my.MyAccountRechargeActivity;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.CodeUtils;
import com.evmetix.parking.zhangzhou.util.LogUtil;
import com.evmetix.parking.zhangzhou.util.StringUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint warning for inflating a layout with a null root, which showCarCodeDialog does
 * when it builds the dialog content.
 */
@SuppressLint("InflateParams")
public class ParkingFeeDetailActivity extends BaseActivity implements NetCallBack {
    private RelativeLayout parkingFeeDetailInPhotoRl;
    private TextView parkingFeeDetailParkingName;
    private TextView parkingFeeDetailParkingAddress;
    private TextView parkingFeeDetailCarId;
    private TextView parkingFeeDetailIntime;
    private TextView parkingFeeDetailParkingTime;
    private TextView parkingFeeDetailPayMoney;
    private TextView parkingFeeDetailPayNoticeToPayTv;
    private TextView parkingFeeDetailPayNotice;
    private TextView parkingFeeDetailCarcode;
    private Button parkingpayOnline;
    private LinearLayout parkingFeeDetailPayNoticeToPayRl;
    private LinearLayout payLy;
    private LinearLayout payButtonLy;
    private LinearLayout noNetLayout;
    private ScrollView parkingDateilSV;
    /**
     * Trace read from the "parking_trace" extra; when it is null no request is sent and the page
     * stays as laid out. The 70102001 answer later overwrites its serial number, order time,
     * amount, park time and photo in place.
     */
    private Trace87202013 datas;
    private Dialog dialog;

    /**
     * Starts as "2" so that updateUi falls through to the no-network layout if the fee request
     * fails before any answer has set it; only "1" shows the detail page.
     */
    private String isonline = "2";
    /**
     * Second switch read by updateUi together with isonline: "1" shows online payment, "2" shows
     * the cash-only notice, anything else shows the no-network layout.
     */
    private String status;
    private String parkTime;
    /**
     * Fee text from the 87202006 answer and the amount passed to every payment channel; it stays
     * null until that answer arrives, and the assets branch of onSuccess checks for null before
     * redrawing.
     */
    private String parkamt;
    private RelativeLayout balanceLy;
    private RelativeLayout aliPayLy;
    private RelativeLayout weixinPayLy;
    private RelativeLayout unionPayLy;
    private RelativeLayout constructionPayLy;
    private LinearLayout hadPayFeely;
    private TextView hadPayFeemoney;
    private CheckBox balance;
    private CheckBox alipay;
    private CheckBox weixinpay;
    private CheckBox unionPay;
    private CheckBox constructionPay;
    // IWXAPI 是第三方app和微信通信的openapi接口
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    // String for Weixin pay
    private StringBuffer sb;
    /**
     * Created in onCreate, filled by genWXPayReq from the server's signed reply, then handed to
     * msgApi by sendPayReq; the same instance is reused for every WeChat attempt.
     */
    private PayReq req;
    /**
     * These WeChat reply fields are written on the worker thread in creatWxpayData and read
     * straight away by genWXPayReq on that same thread.
     */
    private String prepay_id = "";
    private String mch_id;
    private String wxResult;
    private String noncestr;
    private String timestamp;
    private String wx_sing;

    /**
     * Values for Message.what handled by mHandler; they must stay distinct from PAY_FAILE,
     * PAY_CANCEL and PAY_INTIEM because all of them share one switch.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /*********************** 支付宝支付相关 ***********************/
    private String oderInfo;
    /**
     * Form fields for the last Alipay or UnionPay request. A new map is built on each tap and then
     * read by the worker thread started right after it.
     */
    private Map<String, String> map;
    /**
     * Ticket id from a successful UnionPay reply ("respCode" "00"), passed to GetTnTask.
     */
    private String qid;

    /**
     * Extra handler codes: unionPayinfo sends PAY_FAILE itself, and the UnionPay EventBus events
     * are turned into these three messages so that each shows its toast through mHandler.
     */
    private static final int PAY_FAILE = 10001;
    private static final int PAY_CANCEL = 10002;
    private static final int PAY_INTIEM = 10003;
    /*********************** 银联支付相关 ***********************/
    private GetTnTask getTnTask = null;
    /**
     * Set true when a UnionPay request starts and cleared in onActivityResult; nothing else in
     * this class reads it.
     */
    private boolean isUnionPay = false;

    /*********************** 微信支付相关 ***********************/
    private Map<String, String> wxmap;

    /**
     * Order matters here: EventBus registration comes first so that payment events are never
     * missed, and initViews must run before initDatas and setListener because both use the view
     * fields it assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parking_fee_detail);
        EventBus.getDefault().register(this);
        // The extra may be absent; each later step that needs the trace checks for null or assumes
        // a request was sent, which happens only when it is present.
        datas = (Trace87202013) getIntent().getSerializableExtra("parking_trace");
        settitle("在线缴费");
        req = new PayReq();
        sb = new StringBuffer();

        //将该app注册到微信
        msgApi.registerApp(Contants.WX_APP_ID);
        // Both network requests run only with a trace present. The assets query needs a logged-in
        // customer id, so guests get only the fee, and updateUi then finds no asset record when it
        // compares against the balance.
        initViews();
        initDatas();
        setListener();
        if (datas != null) {

            if (XaParkingApplication.isLogin) {
                // Asks for the account's asset details, passing the literal arguments as shown;
                // the answer arrives as request 82202026 in onSuccess.
                HttpRequestClient.queryAccountAssertDetail(this, this,
                        XaParkingApplication.getInstance().getUser_2().getCustid(), "0", "01", "1", "10");
            }
            // The fee answer arrives as request 87202006 and sets parkamt, parkTime, isonline and
            // status.
            HttpRequestClient.calcParkingFee(this, this, datas.getSerialno());
        }
    }

    /**
     * Fills the fixed trace fields once. The in-time is formatted through AppUtil, and the
     * recharge link gets an underline and anti-aliasing so that it reads as a link.
     */
    private void initDatas() {
        if (datas != null) {
            parkingFeeDetailParkingName.setText(datas.getParkname());
            parkingFeeDetailParkingAddress.setText(datas.getAddress());
            parkingFeeDetailCarId.setText(datas.getCar_id());
            parkingFeeDetailIntime.setText(AppUtil.pareTimeToDateHistory(datas.getIntime()));
            parkingFeeDetailPayNoticeToPayTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            parkingFeeDetailPayNoticeToPayTv.getPaint().setAntiAlias(true);//抗锯齿
        }

    }

    /**
     * Binds every view field from the layout; all other methods assume these are non-null, so it
     * must run before any of them.
     */
    private void initViews() {
        parkingpayOnline = (Button) findViewById(R.id.parking_fee_detail_pay_online);
        balance = (CheckBox) findViewById(R.id.parking_fee_detail_balance_check);
        alipay = (CheckBox) findViewById(R.id.parking_fee_detail_alipay_check);
        weixinpay = (CheckBox) findViewById(R.id.parking_fee_detail_wxpay_check);
        unionPay = (CheckBox) findViewById(R.id.parking_fee_detail_unionpay_check);
        constructionPay = (CheckBox) findViewById(R.id.parking_fee_detail_constructionpay_check);
        parkingFeeDetailParkingName = (TextView) findViewById(R.id.parking_fee_detail_parking_name);
        parkingFeeDetailParkingAddress = (TextView) findViewById(R.id.parking_fee_detail_parking_address);
        parkingFeeDetailCarId = (TextView) findViewById(R.id.parking_fee_detail_carid);
        parkingFeeDetailIntime = (TextView) findViewById(R.id.parking_fee_detail_intime);
        parkingFeeDetailParkingTime = (TextView) findViewById(R.id.parking_fee_detail_parkingtime);
        parkingFeeDetailPayMoney = (TextView) findViewById(R.id.parking_fee_detail_pay_money);
        parkingFeeDetailInPhotoRl = (RelativeLayout) findViewById(R.id.parking_fee_detail_inphoto_rl);
        parkingFeeDetailPayNoticeToPayRl = (LinearLayout) findViewById(R.id.parking_fee_detail_pay_notice_topay_rl);
        parkingFeeDetailPayNoticeToPayTv = (TextView) findViewById(R.id.parking_fee_detail_pay_notice_topay);
        parkingFeeDetailPayNotice = (TextView) findViewById(R.id.parking_fee_detail_pay_notice);
        parkingFeeDetailCarcode=(TextView)findViewById(R.id.parking_fee_detail_carcode);
        balanceLy = (RelativeLayout) findViewById(R.id.parking_fee_detail_balance);
        aliPayLy = (RelativeLayout) findViewById(R.id.parking_fee_detail_alipay);
        weixinPayLy = (RelativeLayout) findViewById(R.id.parking_fee_detail_wxpay);
        unionPayLy = (RelativeLayout) findViewById(R.id.parking_fee_detail_unionpay);
        constructionPayLy = (RelativeLayout) findViewById(R.id.parking_fee_detail_constructionpay);
        payLy = (LinearLayout) findViewById(R.id.parking_fee_detail_pay_ly);
        payButtonLy = (LinearLayout) findViewById(R.id.parking_fee_detail_pay_button_ly);
        parkingDateilSV = (ScrollView) findViewById(R.id.parking_fee_detail_info_sll);
        noNetLayout = (LinearLayout) findViewById(R.id.parking_fee_detail_no_net);
        hadPayFeely = (LinearLayout) findViewById(R.id.parking_fee_detail_pay_cash_ly);
        hadPayFeemoney = (TextView) findViewById(R.id.parking_fee_detail_pay_cash);
    }

    /**
     * Wires the five payment checkboxes as a radio group. When a box becomes checked its listener
     * unchecks the other four; those changes fire the other listeners with flag false, which do
     * nothing, so there is no loop. Unchecking a box by hand can leave none selected, and the pay
     * button handles that case.
     */
    private void setListener() {
        balance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean flag) {
                if (flag) {
                    balance.setChecked(true);
                    alipay.setChecked(false);
                    weixinpay.setChecked(false);
                    unionPay.setChecked(false);
                    constructionPay.setChecked(false);
                }
            }
        });
        alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean flag) {
                if (flag) {
                    alipay.setChecked(true);
                    balance.setChecked(false);
                    weixinpay.setChecked(false);
                    unionPay.setChecked(false);
                    constructionPay.setChecked(false);
                }
            }
        });
        weixinpay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean flag) {
                if (flag) {
                    weixinpay.setChecked(true);
                    balance.setChecked(false);
                    alipay.setChecked(false);
                    unionPay.setChecked(false);
                    constructionPay.setChecked(false);
                }
            }
        });
        unionPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean flag) {
                if (flag) {
                    weixinpay.setChecked(false);
                    balance.setChecked(false);
                    alipay.setChecked(false);
                    unionPay.setChecked(true);
                    constructionPay.setChecked(false);
                }
            }
        });
        constructionPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean flag) {
                if (flag) {
                    weixinpay.setChecked(false);
                    balance.setChecked(false);
                    alipay.setChecked(false);
                    unionPay.setChecked(false);
                    constructionPay.setChecked(true);
                }
            }
        });
        // Opens a one-image preview of the entry photo from the trace; this path assumes datas is
        // non-null.
        parkingFeeDetailInPhotoRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                ArrayList<String> mSelectPath = new ArrayList<String>();
                String path = datas.getInphoto();
                mSelectPath.add(path);
                AppUtil.starImagePreview(ParkingFeeDetailActivity.this, 0, false, 1, mSelectPath, 0);
                MobclickAgent.onEvent(ParkingFeeDetailActivity.this,"parkingFeeDetailInPhotoRl");
            }
        });
        // Sends parkamt through the checked method. The balance method needs the trace. Alipay and
        // WeChat use their own SDKs only when Contants.PAY_CHANNEL is "0"; otherwise they go
        // through unionPayinfo like the last two methods, each passing its own pay type and bank
        // code (7/992, 8/991, 10/999, 9/105). With nothing checked, only a toast is shown.
        parkingpayOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (balance.isChecked()) {
                    if (datas != null) {
                        // The balance request uses the trace serial number and the fee text as
                        // they stand; its answer arrives through the NetCallBack methods.
                        HttpRequestClient.PayParkingOrderByBalance(ParkingFeeDetailActivity.this,
                                ParkingFeeDetailActivity.this, datas.getSerialno(), parkamt);
                        MobclickAgent.onEvent(ParkingFeeDetailActivity.this,"parkingFeeDetailBalance");
                    }
                } else if (alipay.isChecked()) {
                    if("0".equals(Contants.PAY_CHANNEL)){
                        aliPayinfo(parkamt);
                    }else{
                        unionPayinfo(parkamt,7,992);
                    }
                    MobclickAgent.onEvent(ParkingFeeDetailActivity.this,"parkingFeeDetailAlipay");
                } else if (weixinpay.isChecked()) {
                    if("0".equals(Contants.PAY_CHANNEL)){
                        creatWxpayData(parkamt);
                    }else{
                        unionPayinfo(parkamt,8,991);
                    }
                    MobclickAgent.onEvent(ParkingFeeDetailActivity.this,"parkingFeeDetailWXPay");
                }else if (unionPay.isChecked()){
                    unionPayinfo(parkamt,10,999);
                    MobclickAgent.onEvent(ParkingFeeDetailActivity.this,"parkingFeeDetailWXPay");
                }else if (constructionPay.isChecked()){
                    unionPayinfo(parkamt,9,105);
                    MobclickAgent.onEvent(ParkingFeeDetailActivity.this,"parkingFeeDetailWXPay");
                } else {
                    ViewUtil.showToast(ParkingFeeDetailActivity.this, "请选择支付方式");
                }

            }
        });
        // Opens the recharge screen with a fundbal of "0" and an isFrom marker naming this
        // activity, so that it can tell where it was opened from.
        parkingFeeDetailPayNoticeToPayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ParkingFeeDetailActivity.this, MyAccountRechargeActivity.class);
                if (!StringUtil.isEmpty("0")) {
                    intent.putExtra("fundbal", "0");
                }
                intent.putExtra("isFrom", "ParkingFeeDetailActivity");
                startActivity(intent);
                MobclickAgent.onEvent(ParkingFeeDetailActivity.this,"myFragmentRemainRl");

            }
        });

        // Tapping a whole row selects its box the same way the checkbox listeners do; the guard
        // makes a second tap on an already checked row do nothing rather than clear it.
        balanceLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!balance.isChecked()) {
                    alipay.setChecked(false);
                    balance.setChecked(true);
                    weixinpay.setChecked(false);
                    unionPay.setChecked(false);
                    constructionPay.setChecked(false);
                }
            }
        });
        aliPayLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!alipay.isChecked()) {
                    alipay.setChecked(true);
                    balance.setChecked(false);
                    weixinpay.setChecked(false);
                    unionPay.setChecked(false);
                    constructionPay.setChecked(false);
                }
            }
        });
        weixinPayLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!weixinpay.isChecked()) {
                    alipay.setChecked(false);
                    balance.setChecked(false);
                    weixinpay.setChecked(true);
                    unionPay.setChecked(false);
                    constructionPay.setChecked(false);
                }
            }
        });
        unionPayLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!unionPay.isChecked()) {
                    alipay.setChecked(false);
                    balance.setChecked(false);
                    weixinpay.setChecked(false);
                    unionPay.setChecked(true);
                    constructionPay.setChecked(false);
                }
            }
        });
        constructionPayLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!constructionPay.isChecked()) {
                    alipay.setChecked(false);
                    balance.setChecked(false);
                    weixinpay.setChecked(false);
                    unionPay.setChecked(false);
                    constructionPay.setChecked(true);
                }
            }
        });
        // Builds the exit QR code from the trace. Both buffers are cleared first; without that,
        // each tap would append to the previous text and change the signature.
        parkingFeeDetailCarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Example: for serial S, time T, amount A and park P, qr reads
                // inserialno=S&pay_datetime=T&pay_amt=A&park_code=P&sign= followed by the MD5 of
                // the same parameters plus the request key.
                sb_qr.setLength(0);
                qr.setLength(0);
                // 签名原文：订单参数加上请求密钥，二维码中只带参数和签名
                sb_qr.append("inserialno="+datas.getSerialno()+"&pay_datetime="+datas.getOrdertime()+"&pay_amt="
                +datas.getTradeamount()+"&park_code="+datas.getPark_code()+"&requestkey=REQUEST_KEY_PLACEHOLDER");
                qr.append("inserialno="+datas.getSerialno()+"&pay_datetime="+datas.getOrdertime()+"&pay_amt="
                        +datas.getTradeamount()+"&park_code="+datas.getPark_code()+"&sign="+AppUtil.MD5(sb_qr.toString()));
                getZXingCode(qr.toString());
            }
        });
    }
    /**
     * sb_qr holds the text that gets signed and qr holds the payload drawn into the image; both
     * are reused across taps.
     */
    private StringBuffer sb_qr=new StringBuffer();
    private StringBuffer qr=new StringBuffer();
    /**
     * Last QR bitmap drawn; it is shown in the dialog and recycled in onDestroy.
     */
    private  Bitmap carCodeBitmap=null;
    /**
     * Draws the payload as a 650 by 650 bitmap through CodeUtils and shows it at once.
     */
    private void getZXingCode(String qr){
        carCodeBitmap=CodeUtils.createImage(qr, 650, 650, null);
        showCarCodeDialog();
    }
    /**
     * Builds the dialog only on first use and reuses it after that. requestWindowFeature has to
     * come before setContentView, and the empty BitmapDrawable replaces the default window
     * background. The image is set again outside the if so that a reused dialog shows the newest
     * bitmap.
     */
    private void showCarCodeDialog(){
        if(dialog==null){
            dialog=new Dialog(this);
            LayoutInflater inflater=LayoutInflater.from(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
            View root=inflater.inflate(R.layout.carcode_dialog,null);
            ImageView imageView=(ImageView)root.findViewById(R.id.carcode_img);
            imageView.setImageBitmap(carCodeBitmap);
            dialog.setContentView(root);
        }
        ((ImageView)dialog.findViewById(R.id.carcode_img)).setImageBitmap(carCodeBitmap);
        dialog.show();
    }


    /**
     * Dispatches answers by request id. The fee (87202006) and assets (82202026) requests run at
     * the same time and can answer in either order, so both branches call updateUi. The 87202005
     * branch announces success and refreshes the order, and 70102001 rewrites the trace from the
     * refreshed order.
     */
    @Override
    public void onSuccess(String requestid, String result) {
        try {
            if ("87202006".equals(requestid)) {
                JSONArray fee = new JSONArray();
                // Only the first row of the answer is used; an empty or null array leaves the
                // fields untouched and the page unchanged.
                fee = NetDataParser.parseANS_COMM_DATA(result);
                if (fee != null && fee.length() > 0) {
                    JSONObject jsonObject = (JSONObject) fee.get(0);
                    parkamt = jsonObject.optString("parkamt");
                    parkTime = jsonObject.optString("park_time");
                    isonline = jsonObject.optString("isonline");
                    status = jsonObject.optString("status");
                    updateUi();
                }
            } else if ("87202005".equals(requestid)) {
                EventBus.getDefault().post("pay_fee_success");
                ViewUtil.showToast(this, "支付成功！");
                HttpRequestClient.getOrderTime(this, this, datas.getCar_id());
            } else if ("82202026".equals(requestid)) {
                //资产查询
                JSONArray jAcccoutAssertdetailDatas = new JSONArray();
                jAcccoutAssertdetailDatas = NetDataParser.parseANS_COMM_DATA(result);
                if (jAcccoutAssertdetailDatas != null && jAcccoutAssertdetailDatas.length() > 0) {
                    Gson gson = new Gson();
                    // Only an asset of type "1" is stored as the RMB asset. updateUi compares the
                    // fee against its available funds, and creatpayInfoData takes the account and
                    // asset codes from it.
                    AssetsDetail82202026 assets = gson.fromJson(jAcccoutAssertdetailDatas.get(0).toString(),
                            AssetsDetail82202026.class);
                    if (assets != null && assets.getAssets_type().equals("1")) {
                        XaParkingApplication.getInstance().setRmbAssets(assets);
                    }
                    //当获取到余额也获取到订单信息时，则更新UI
                    if (parkamt != null) {
                        updateUi();
                    }
                }
            } else if("70102001".equals(requestid)){
                JSONArray jDatas=new JSONArray();
                jDatas= NetDataParser.parseANS_COMM_DATA(result);
                if(jDatas!=null&&jDatas.length()>0){
                    JSONObject jsonObject = (JSONObject) jDatas.get(0);
                    // The returned serial goes into both tradeorderid and serialno. A tradeorderid
                    // other than "0" makes updateUi switch to the already-paid view, and later
                    // payments and QR codes use the new serial.
                    datas.setTradeorderid(jsonObject.optString("serialno"));
                    datas.setSerialno(jsonObject.optString("serialno"));
                    datas.setOrdertime(jsonObject.optString("ordertime"));
                    datas.setTradeamount(jsonObject.optString("payamt"));
                    datas.setParktime(jsonObject.optString("park_time"));
                    datas.setInphoto(jsonObject.optString("inphoto"));
                    updateUi();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reacts to string events on the EventBus. A WeChat or UnionPay success repeats the handling
     * in the 87202005 branch: toast, rebroadcast "pay_fee_success", and refresh the order by car
     * id. UnionPay failure, cancel and pending states are passed on to mHandler, while a WeChat
     * failure is only toasted.
     */
    @Subscribe
    public void onEventMainThread(String eventid) {
        if ("wx_recharge_success".equals(eventid)) {
            ViewUtil.showToast(this, "支付成功！");
            EventBus.getDefault().post("pay_fee_success");
            HttpRequestClient.getOrderTime(this, this, datas.getCar_id());
            MobclickAgent.onEvent(this,"rechargePaySuccess");
        }else if("unionpay_recharge_success".equals(eventid)){
            ViewUtil.showToast(this,"支付成功！");
            EventBus.getDefault().post("pay_fee_success");
            HttpRequestClient.getOrderTime(this, this, datas.getCar_id());
        }
        else if ("unionpay_recharge_fail".equals(eventid)) {
            mHandler.sendEmptyMessage(PAY_FAILE);
        } else if ("unionpay_recharge_cancel".equals(eventid)) {
            mHandler.sendEmptyMessage(PAY_CANCEL);
        } else if ("unionpay_recharge_intime".equals(eventid)) {
            mHandler.sendEmptyMessage(PAY_INTIEM);
        } else if ("wx_recharge_fail".equals(eventid)) {
            ViewUtil.showToast(this, "支付失败！");
        }
    }

    /**
     * A failed balance payment only shows a toast. A failed fee request still calls updateUi: if
     * isonline is still its initial "2", the no-network layout appears, and the server's message
     * text is then shown.
     */
    @Override
    public void onFail(String requestid, CommonEntity entity) {
        if ("87202005".equals(requestid)) {
            ViewUtil.showToast(this, "支付失败");
        }else if("87202006".equals(requestid)){
            updateUi();
            ViewUtil.showToast(this,entity.MSG_TEXT);
        }
    }

    /**
     * Same handling as onFail, except that the toast shows the raw error string instead of the
     * server's message.
     */
    @Override
    public void onError(String requestid, String error) {
        if ("87202005".equals(requestid)) {
            ViewUtil.showToast(this, "支付失败");
        }else if("87202006".equals(requestid)){
            updateUi();
            ViewUtil.showToast(this,error);
        }
    }

    /**
     * Frees the QR bitmap, then posts "pay_success" on every close, whatever the payment outcome,
     * before unregistering; this activity's own subscriber has no branch for that event.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(carCodeBitmap!=null){
            carCodeBitmap.recycle();
        }
        EventBus.getDefault().post("pay_success");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Picks one of three screens from isonline and status. For an online payable trace it then
     * runs three steps in order: choosing whether the balance can pay, switching to the paid view,
     * and switching to the free-exit view. A later step overrides the visibility set by an earlier
     * one.
     */
    private void updateUi() {
        if ("1".equals(isonline) && "1".equals(status)) {
            parkingDateilSV.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);
            parkingFeeDetailParkingTime.setText(AppUtil.pareMinuteToDate(parkTime));
            parkingFeeDetailPayMoney.setText(parkamt + "元");
            parkingpayOnline.setText("共" + parkamt + "元,确认支付");
            try {
                // Example: parkamt "5.00" and available funds "3.00" give 5 > 3, so the balance
                // row is hidden, the recharge link shows and Alipay is preselected. If no RMB
                // asset is stored yet, the NullPointerException is caught and the rest of this try
                // block is skipped, so the page waits for the assets answer to redraw it.
                if (parkamt != null && Double.valueOf(parkamt)
                        <= Double.valueOf(XaParkingApplication.getInstance().getRmbAssets().getFundavl())) {
                    balanceLy.setVisibility(View.VISIBLE);
                    parkingFeeDetailPayNoticeToPayRl.setVisibility(View.GONE);
                } else {
                    balanceLy.setVisibility(View.GONE);
                    parkingFeeDetailPayNoticeToPayRl.setVisibility(View.VISIBLE);
                    alipay.setChecked(true);
                    balance.setChecked(false);
                    weixinpay.setChecked(false);
                    unionPay.setChecked(false);
                    constructionPay.setChecked(false);
                }
                // A trace with a real order id counts as already paid: the payment controls are
                // hidden and the QR button is shown. The paid amount and the current fee are
                // compared as strings, so only an exact text match gives the leave-now notice;
                // otherwise the user is told to pay the difference.
                if (datas != null && datas.getTradeorderid() != null&&!"0".equals(datas.getTradeorderid())) {
                    hadPayFeely.setVisibility(View.VISIBLE);
                    hadPayFeemoney.setText(datas.getTradeamount() + "元");
                    payLy.setVisibility(View.GONE);
                    payButtonLy.setVisibility(View.GONE);
                    parkingFeeDetailPayNoticeToPayRl.setVisibility(View.VISIBLE);
                    parkingFeeDetailCarcode.setVisibility(View.VISIBLE);
                    parkingFeeDetailPayNoticeToPayTv.setVisibility(View.GONE);
                    if (datas.getTradeamount().equals(parkamt)) {
                        parkingFeeDetailPayNotice.setText("本次停车已支付" + datas.getTradeamount() + "元,请尽快离场");
                    } else {
                        parkingFeeDetailPayNotice.setText("本次停车已支付" + datas.getTradeamount() + "元,请补缴后再离场");
                    }
                }
                // Any fee that parses to zero, such as "0" or "0.00", hides all payment parts and
                // the paid amount and shows the free-exit notice. It runs last so that it wins
                // over the paid view.
                if(parkamt!=null&&Double.valueOf(parkamt)==0){
                    hadPayFeely.setVisibility(View.GONE);
                    payLy.setVisibility(View.GONE);
                    payButtonLy.setVisibility(View.GONE);
                    parkingFeeDetailPayNoticeToPayRl.setVisibility(View.VISIBLE);
                    parkingFeeDetailPayNoticeToPayTv.setVisibility(View.GONE);
                    parkingFeeDetailCarcode.setVisibility(View.VISIBLE);
                    parkingFeeDetailPayNotice.setText("该停车暂未产生停车费用，可免费出场");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (NullPointerException e2) {
                e2.printStackTrace();
            }
        } else if ("1".equals(isonline) && "2".equals(status)) {
            parkingDateilSV.setVisibility(View.VISIBLE);
            noNetLayout.setVisibility(View.GONE);
            payLy.setVisibility(View.GONE);
            payButtonLy.setVisibility(View.GONE);
            parkingFeeDetailPayNoticeToPayRl.setVisibility(View.VISIBLE);
            parkingFeeDetailPayNoticeToPayTv.setVisibility(View.GONE);
            parkingFeeDetailPayNotice.setText("该停车场暂未提供在线支付，请现金缴费出场");
        } else {
            parkingDateilSV.setVisibility(View.GONE);
            noNetLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 生成支付请求实体
     */
    private String creatpayInfoData(int paytype, String money) {
        // Builds the signed body of request 82202111, which each channel forwards in lbm_param. It
        // needs a logged-in user and a stored RMB asset, or these calls fail. Pay type 1 is Alipay
        // and 2 is WeChat; unionPayinfo passes its own codes. The fee amount is fixed at "0" and
        // the transaction time comes from the system clock.
        Map<String, String> map = AppUtil.commHttpHead("82202111");
        map.put("payment_method", String.valueOf(paytype));
        map.put("trace_index", datas.getSerialno());
        map.put("transamt", money);
        map.put("transtime", AppUtil.getCurrentTime(System.currentTimeMillis()));
        map.put("feeamt", "0");
        map.put("commname", "漳州停车在线缴费");
        map.put("cust_id", XaParkingApplication.getInstance().getUser_2().getCustid());
        map.put("sec_id", XaParkingApplication.getInstance().getRmbAssets().getSecurity_account_code());
        map.put("asset_code", XaParkingApplication.getInstance().getRmbAssets().getAssets_code());
        map.put("commtype", "5");
        return HttpParameters.makeRequestParam(AppUtil.parseToJson(map), "82202111");
    }

    /**
     * Posts the order form on a new thread, because this is blocking network I/O. Any reply other
     * than null, empty or "{}" is taken as the Alipay order string and handed to aliPay; on an
     * exception or an empty reply the user sees nothing.
     */
    private void aliPayinfo(String money) {
        map = new HashMap<String, String>();
        map.put("order_name", "漳州停车在线缴费");
        map.put("order_describe", "漳州停车在线缴费");
        map.put("total_fee", money);
        map.put("trace_index", datas.getSerialno());
        map.put("lbm_param", creatpayInfoData(1, money));
        map.put("lbm_code", "82202111");
        // The device IMEI goes into the form as read by AppUtil.
        map.put("imei", AppUtil.getIMEI());
        LogUtil.d("paylog", "creatpayInfoData()==" + creatpayInfoData(1, money));
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    oderInfo = HttpUtils.executePostByForm(HttpRequestClient.ALI_PAY_THREE_URL, map);
                    LogUtil.d("paylog", "huitu== " + oderInfo);
                    if (oderInfo != null &&!"".equals(oderInfo) && !"{}".equals(oderInfo)) {
                        aliPay(oderInfo);
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Asks the server for a UnionPay order on a new thread. The amount is converted through
     * AppUtil.parseStringToDouble, and paycode is sent as the default bank number, so one method
     * serves four of the five payment choices.
     */
    private void unionPayinfo(String money,int paytype,int paycode) {
        isUnionPay = true;
        map = new HashMap<String, String>();
        map.put("orderAmount", AppUtil.parseStringToDouble(money));
        map.put("lbm_param", creatpayInfoData(paytype, money));
        map.put("lbm_code", "82202111");
        map.put("appSchema", "rongliankingdomzhanghzou2016mobilepay");
        map.put("defaultBankNumber",String.valueOf( paycode));
        LogUtil.d("paylog", "creatpayInfoData()==" + creatpayInfoData(paytype, money));

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    oderInfo = HttpUtils.executePostByForm(HttpRequestClient.UNION_PAY_THREE_URL, map);
                    // A reply with respCode "00" carries a qid for GetTnTask; any other code, or
                    // an empty reply, sends PAY_FAILE to mHandler so that the failure toast is
                    // shown.
                    if (oderInfo != null &&!"".equals(oderInfo)) {
                        JSONObject js = new JSONObject(oderInfo);
                        String state = js.optString("respCode");
                        if ("00".equals(state)) {
                            qid = js.optString("qid");
                            getTnTask = new GetTnTask(qid, ParkingFeeDetailActivity.this, null);
                            getTnTask.execute();
                        } else {
                            mHandler.sendEmptyMessage(PAY_FAILE);
                        }
                    } else {
                        mHandler.sendEmptyMessage(PAY_FAILE);
                    }
                    LogUtil.d("paylog", "huitu== " + oderInfo);
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Built with the no-argument constructor while the activity is created, so it runs on the main
     * thread's looper; worker threads post here instead of touching views. It handles the Alipay
     * result and the toast codes, and any unknown code closes the wait dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the raw string returned by PayTask.pay in aliPay.
                    AliPayResult payResult = new AliPayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    Log.d("paylog", "log== " + resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(ParkingFeeDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        EventBus.getDefault().post("pay_fee_success");
                        MobclickAgent.onEvent(ParkingFeeDetailActivity.this, "rechargePaySuccess");
                        HttpRequestClient.getOrderTime(ParkingFeeDetailActivity.this, ParkingFeeDetailActivity.this, datas.getCar_id());
                    } else if (TextUtils.equals(resultStatus, "8000")) {

                        Toast.makeText(ParkingFeeDetailActivity.this, "支付结果请查看支付宝返回结果！", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        MobclickAgent.onEvent(ParkingFeeDetailActivity.this, "rechargePaySuccess");
                        HttpRequestClient.getOrderTime(ParkingFeeDetailActivity.this, ParkingFeeDetailActivity.this, datas.getCar_id());
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(ParkingFeeDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        MobclickAgent.onEvent(ParkingFeeDetailActivity.this, "rechargePayFail");
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(ParkingFeeDetailActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                case PAY_FAILE:
                    ViewUtil.showToast(ParkingFeeDetailActivity.this, "支付失败！");
                    break;
                case PAY_CANCEL:
                    ViewUtil.showToast(ParkingFeeDetailActivity.this, "取消支付");
                    break;
                case PAY_INTIEM:
                    ViewUtil.showToast(ParkingFeeDetailActivity.this, "正在处理，请查看钱包。");
                    break;
                default:
                    ViewUtil.closeWaitDialog();
                    break;
            }
        }
    };

    /**
     * PayTask.pay blocks until the user leaves the Alipay screen, so it runs on its own thread,
     * and its result string is sent back to mHandler as SDK_PAY_FLAG.
     */
    private void aliPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ParkingFeeDetailActivity.this);
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    // 微信支付服务器签名支付请求请求参数
    private void creatWxpayData(String money) {
        // Asks the server to prepare and sign a WeChat order, sending the amount converted through
        // AppUtil and the device's local IP address. The reply is parsed on the worker thread; a
        // missing "id" makes getString throw, which skips building and sending the request.
        wxmap = new HashMap<String, String>();
        wxmap.put("body", "漳州停车在线缴费");
        wxmap.put("amt", AppUtil.parseStringToDouble(money));
        wxmap.put("spbill_create_ip", AppUtil.getLocalIpAddress());
        wxmap.put("lbm_param", creatpayInfoData(2, money));
        wxmap.put("lbm_code", "82202111");

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    wxResult = HttpUtils.executePostByForm(HttpRequestClient.WXPAY_PAY_THREE_URL, wxmap);
                    LogUtil.d("paylog", "wxResult==" + wxResult);
                    if (wxResult != null&& !"".equals(wxResult)) {
                        JSONObject js = new JSONObject(wxResult);
                        sb = new StringBuffer(js.optString(wxResult));
                        wx_sing = js.optString("sign");
                        prepay_id = js.getString("id");
                        noncestr = js.optString("noncestr");
                        timestamp = js.optString("timestamp");
                        mch_id = js.optString("mchId");
                        // genWXPayReq must come first: sendPayReq sends req exactly as genWXPayReq
                        // left it.
                        genWXPayReq();
                        sendPayReq();
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Copies the signed reply fields into req. The appId comes from Contants and the package value
     * is the fixed "Sign=WXPay"; the signature is used as the server returned it, without being
     * recomputed here.
     */
    private void genWXPayReq() {
        req.appId = Contants.WX_APP_ID;
        req.partnerId = mch_id;
        req.prepayId = prepay_id;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = wx_sing;// appSign
        sb.append("sign\n" + req.sign + "\n\n");
        LogUtil.d("paylog", "sb" + sb.toString());
    }

    /**
     * Registers the app id again before sending. The payment outcome is not returned here; this
     * activity acts on the "wx_recharge_success" and "wx_recharge_fail" events instead.
     */
    private void sendPayReq() {
        msgApi.registerApp(Contants.WX_APP_ID);
        msgApi.sendReq(req);
    }

    /**
     * Only clears the UnionPay flag after any returned activity result; request and result codes
     * are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isUnionPay) {
            isUnionPay = false;
        }
    }
}
