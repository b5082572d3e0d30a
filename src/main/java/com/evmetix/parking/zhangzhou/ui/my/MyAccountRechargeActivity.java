/*
 * Lets the application's current user top up their account balance with a chosen amount and
 * payment method. On creation it queries the account's asset detail; when the reply reaches
 * onSuccess it stores the RMB asset record and shows its balance, and creatpayInfoData later reads
 * that record for every payment request. The pay button checks isSelectMoney and starts one of
 * three form posts on a worker thread: an Alipay order fetch, a WeChat prepay fetch, or the
 * unionPayinfo order that serves the other methods and also Alipay and WeChat when
 * Contants.PAY_CHANNEL is not "0". Results come back through mHandler messages or EventBus string
 * events, and success posts "pay_success", sets RESULT_OK and finishes.
 */
package com.evmetix.parking.zhangzhou.ui.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.Contants;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.entities.AssetsDetail82202026;
import com.evmetix.parking.zhangzhou.external.pay.AliPayResult;
import com.evmetix.parking.zhangzhou.external.unionpay.GetTnTask;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpParameters;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.HttpUtils;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.LogUtil;
import com.evmetix.parking.zhangzhou.util.StringUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户充值
 * 
 */
public class MyAccountRechargeActivity extends BaseActivity implements View.OnClickListener, NetCallBack {
	private TextView title;
	private EditText rechargeInputMoneyEt;
	/**
	 * Only alipayCb, wxpayCb, unionpayCb and constructionpayCb choose a method; the listeners in
	 * setListener keep at most one of them checked.
	 */
	private CheckBox alipayCb, wxpayCb, unionpayCb, constructionpayCb, exceptionsCb;
	private TextView rechargeRemainFeeTv;
	private TextView rechargeTv50, rechargeTv100, rechargeTv150, rechargeTv200;
	private Button rechargePayOkBtn;
	/**
	 * Balance string from the asset-detail reply, shown in rechargeRemainFeeTv only when it is
	 * non-empty.
	 */
	private String fundbal = "";
	/**
	 * Amount that the pay button submits. A preset tap or a typed value sets it, and it starts as
	 * "50" to match rechargeTv50 being selected in onCreate.
	 */
	private String isSelectMoney = "50";
	/**
	 * These three codes share mHandler with SDK_PAY_FLAG and SDK_CHECK_FLAG, so every value has to
	 * stay distinct from 1 and 2.
	 */
	private static final int PAY_FAILE = 10001;
	private static final int PAY_CANCEL = 10002;
	private static final int PAY_INTIEM = 10003;

	// 微信支付接口
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	/**
	 * Reused for each WeChat payment; genWXPayReq overwrites all of its fields before sendPayReq
	 * sends it.
	 */
	private PayReq req;
	private StringBuffer sb;
	private String wx_sing, timestamp, noncestr, mch_id;
	private String prepay_id = "";
	private String oderInfo, wxResult;
	private String qid;
	/**
	 * map is rebuilt on each Alipay or unionPayinfo request and wxmap on each WeChat request; the
	 * worker thread then reads the field, not a local copy.
	 */
	private Map<String, String> wxmap, map;
	private GetTnTask getTnTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account_recharge);
		// Registered before anything else, because WeChat and unionPayinfo outcomes arrive only as
		// EventBus events; onDestroy unregisters.
		EventBus.getDefault().register(this);
		this.initView();
		req = new PayReq();
		sb = new StringBuffer();
		msgApi.registerApp(Contants.WX_APP_ID);
		// Must run after initView, which assigns rechargeTv50, and it shows the default amount
		// held in isSelectMoney.
		rechargeTv50.setSelected(true);
		this.loadDatas();
		this.setListener();
	}

	private void loadDatas() {
		String custID = XaParkingApplication.getInstance().getUser_2().getCustid();
		// Asynchronous; the reply arrives in onSuccess with request id "82202026".
		HttpRequestClient.queryAccountAssertDetail(this,this, custID, "0", "01", "1", "10");
	}

	private void initView() {
		title = (TextView) findViewById(R.id.view_common_bar_title);
		title.setText("账户充值");
		rechargeInputMoneyEt = (EditText) findViewById(R.id.recharge_input_money_et);
		rechargeInputMoneyEt.setTextColor(this.getResources().getColor(R.color.parking_orange));
		alipayCb = (CheckBox) findViewById(R.id.rb_alipay);
		wxpayCb = (CheckBox) findViewById(R.id.rb_wxpay);
		unionpayCb = (CheckBox) findView(R.id.rb_unionpay);
		constructionpayCb = (CheckBox) findView(R.id.rb_constructionpay);
		exceptionsCb = (CheckBox) findViewById(R.id.my_account_recharge_exceptions_cb);
		rechargeRemainFeeTv = (TextView) findViewById(R.id.my_account_recharge_remainfee_tv);
		rechargeTv50 = (TextView) findViewById(R.id.recharge_tv_50);
		rechargeTv100 = (TextView) findViewById(R.id.recharge_tv_100);
		rechargeTv150 = (TextView) findViewById(R.id.recharge_tv_150);
		rechargeTv200 = (TextView) findViewById(R.id.recharge_tv_200);
		rechargePayOkBtn = (Button) findViewById(R.id.recharge_pay_ok_bnt);
	}

	private void setListener() {
		rechargeTv50.setOnClickListener(this);
		rechargeTv100.setOnClickListener(this);
		rechargeTv150.setOnClickListener(this);
		rechargeTv200.setOnClickListener(this);
		rechargePayOkBtn.setOnClickListener(this);

		// The four listeners make the method boxes mutually exclusive. Checking one unchecks the
		// others, and those callbacks see isChecked false and do nothing, so nothing loops.
		// Unchecking the current box leaves none checked, and the pay button then asks for a
		// method.
		alipayCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					wxpayCb.setChecked(false);
					unionpayCb.setChecked(false);
					constructionpayCb.setChecked(false);
				}
			}
		});

		wxpayCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					alipayCb.setChecked(false);
					unionpayCb.setChecked(false);
					constructionpayCb.setChecked(false);
				}
			}
		});

		unionpayCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					alipayCb.setChecked(false);
					wxpayCb.setChecked(false);
					constructionpayCb.setChecked(false);
				}
			}
		});

		constructionpayCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					alipayCb.setChecked(false);
					wxpayCb.setChecked(false);
					unionpayCb.setChecked(false);
				}
			}
		});

		// Cleans the typed amount and copies it into isSelectMoney. Each setText call inside
		// re-enters onTextChanged with the cleaned text, and that pass records the final value.
		rechargeInputMoneyEt.addTextChangedListener(new TextWatcher() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && s.toString().contains(".")) {
					// Limits the text to two decimals. For "12.345" the length is 6 and the dot is
					// at index 2, so 6-1-2=3 > 2 and the text becomes subSequence(0,5), which is
					// "12.34".
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						rechargeInputMoneyEt.setText(s);
						rechargeInputMoneyEt.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor after the dot.
				if (s != null && s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					rechargeInputMoneyEt.setText(s);
					rechargeInputMoneyEt.setSelection(2);
				}

				// Blocks leading zeros unless a dot follows. "05" resets to "0", while "0.5"
				// passes and is stored.
				if (s != null && s.toString().startsWith("0") && s.toString().trim().length() > 1
						&& !s.toString().substring(1, 2).equals(".")) {
					rechargeInputMoneyEt.setText(s.subSequence(0, 1));
					rechargeInputMoneyEt.setSelection(1);

				} else if (s.length() > 0) {
					isSelectMoney = String.valueOf(s);
				} else {
					isSelectMoney = "";
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				rechargeTv200.setSelected(false);
				rechargeTv50.setSelected(false);
				rechargeTv100.setSelected(false);
				rechargeTv150.setSelected(false);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_tv_50:
			// Clearing the field first matters. setText("") fires the watcher, which deselects
			// every preset and sets isSelectMoney to "", and the following lines then store this
			// preset's amount and reselect it.
			rechargeInputMoneyEt.setText("");
			isSelectMoney = "50";
			rechargeTv200.setSelected(false);
			rechargeTv50.setSelected(true);
			rechargeTv100.setSelected(false);
			rechargeTv150.setSelected(false);
			break;
		case R.id.recharge_tv_100:
			rechargeInputMoneyEt.setText("");
			isSelectMoney = "100";
			rechargeTv200.setSelected(false);
			rechargeTv50.setSelected(false);
			rechargeTv100.setSelected(true);
			rechargeTv150.setSelected(false);
			break;
		case R.id.recharge_tv_150:
			rechargeInputMoneyEt.setText("");
			isSelectMoney = "150";
			rechargeTv200.setSelected(false);
			rechargeTv50.setSelected(false);
			rechargeTv100.setSelected(false);
			rechargeTv150.setSelected(true);
			break;
		case R.id.recharge_tv_200:
			rechargeInputMoneyEt.setText("");
			isSelectMoney = "200";
			rechargeTv200.setSelected(true);
			rechargeTv50.setSelected(false);
			rechargeTv100.setSelected(false);
			rechargeTv150.setSelected(false);
			break;
		case R.id.recharge_pay_ok_bnt:
			// Checks run in order: empty text, a value at or below 0, then above 10000. So 10000
			// passes and 10000.01 is refused.
			String money = isSelectMoney;
			if (money == null || "".equals(money)) {
				ViewUtil.showToast(this, "充值金额必须大于0元");
			} else if (Double.valueOf(money) <= 0) {
				ViewUtil.showToast(this, "充值金额必须大于0元");
			} else if (Double.valueOf(money) > 10000) {
				ViewUtil.showToast(this, "充值金额不能大于10000元");
			} else {
				// A trailing dot is dropped so "12." is sent as "12"; Double.valueOf already
				// accepted it above.
				if (money.endsWith(".")) {
					money = (String) money.subSequence(0, money.length() - 1);
				}
				// With Contants.PAY_CHANNEL equal to "0", Alipay and WeChat use their own order
				// calls. Otherwise they go through unionPayinfo with payment type 7 or 8 and bank
				// code 992 or 991.
				if (alipayCb.isChecked()) {
					if ("0".equals(Contants.PAY_CHANNEL)) {
						this.aliPayinfo(money);
					} else {
						unionPayinfo(money, 7, 992);
					}
					MobclickAgent.onEvent(this, "rechargeAliPay");
				} else if (wxpayCb.isChecked()) {
					if ("0".equals(Contants.PAY_CHANNEL)) {
						this.creatWxpayData(money);
					} else {
						unionPayinfo(money, 8, 991);
					}
					MobclickAgent.onEvent(this, "rechargeWXPay");
				} else if (unionpayCb.isChecked()) {
					// unionpayCb and constructionpayCb always use unionPayinfo, with types 10 and
					// 9 and bank codes 999 and 105.
					unionPayinfo(money, 10, 999);
				} else if (constructionpayCb.isChecked()) {
					unionPayinfo(money, 9, 105);
				} else {
					ViewUtil.showToast(this, "请选择支付方式");
				}
			}
			break;
		default:
			break;
		}

	}

	private void aliPayinfo(final String money) {
		// Form fields for the Alipay order request; lbm_param carries the account payload built
		// with payment type 1.
		map = new HashMap<String, String>();
		map.put("order_name", "漳州停车月卡充值");
		map.put("order_describe", "漳州停车月卡充值");
		map.put("total_fee", money);
		map.put("lbm_param", this.creatpayInfoData(1, money));
		map.put("lbm_code", "82202001");
		map.put("imei", AppUtil.getIMEI());
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					oderInfo = HttpUtils.executePostByForm(HttpRequestClient.ALI_PAY_URL, map);
					LogUtil.d("yeqiz", "huitu== " + oderInfo);
					if (oderInfo != null && !"".equals(oderInfo)) {
						// Only a non-empty reply that is not "{}" is passed to aliPay as the order
						// string; other replies end the flow with no message to the user.
						if (!"{}".equals(oderInfo)) {
							aliPay(oderInfo);
						}
					}
				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Form fields for the order request. The amount goes through AppUtil.parseStringToDouble,
	 * paytype becomes payment_method in lbm_param, and paycode is sent as defaultBankNumber.
	 */
	private void unionPayinfo(final String money, final int paytype, final int paycode) {
		map = new HashMap<String, String>();
		map.put("orderAmount", AppUtil.parseStringToDouble(money));
		map.put("lbm_param", this.creatpayInfoData(paytype, money));
		map.put("lbm_code", "82202001");
		map.put("appSchema", "rongliankingdomzhanghzou2016mobilepay");
		map.put("defaultBankNumber", "" + paycode);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					oderInfo = HttpUtils.executePostByForm(HttpRequestClient.UNION_PAY_URL, map);
					if (oderInfo != null && !"".equals(oderInfo)) {
						JSONObject js = new JSONObject(oderInfo);
						String state = js.optString("respCode");
						// respCode "00" yields a qid, which GetTnTask takes over. Any other code,
						// or an empty reply, shows the failure toast through mHandler because this
						// runs off the main thread.
						if ("00".equals(state)) {
							qid = js.optString("qid");
							getTnTask = new GetTnTask(qid, MyAccountRechargeActivity.this, null);
							getTnTask.execute();
						}else{
							mHandler.sendEmptyMessage(PAY_FAILE);
						}
					} else {
						mHandler.sendEmptyMessage(PAY_FAILE);
					}

					LogUtil.d("yeqiz", "huitu== " + oderInfo);
				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Created in a field initializer, so it binds to the main looper of the thread that builds the
	 * activity. Worker threads post here to show toasts and finish the activity.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				AliPayResult payResult = new AliPayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();
				Log.d("yeqiz", "log== " + resultInfo);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(MyAccountRechargeActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
					EventBus.getDefault().post("pay_success");
					MyAccountRechargeActivity.this.setResult(RESULT_OK);
					MyAccountRechargeActivity.this.finish();
					MobclickAgent.onEvent(MyAccountRechargeActivity.this, "rechargePaySuccess");
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(MyAccountRechargeActivity.this, "充值结果请查看我的钱包确认！", Toast.LENGTH_SHORT).show();
					EventBus.getDefault().post("pay_success");
					MyAccountRechargeActivity.this.setResult(RESULT_OK);
					MyAccountRechargeActivity.this.finish();
					MobclickAgent.onEvent(MyAccountRechargeActivity.this, "rechargePaySuccess");
				} else {
					Toast.makeText(MyAccountRechargeActivity.this, "充值失败", Toast.LENGTH_SHORT).show();
					MobclickAgent.onEvent(MyAccountRechargeActivity.this, "rechargePayFail");
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(MyAccountRechargeActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			case PAY_FAILE:
				ViewUtil.showToast(MyAccountRechargeActivity.this, "充值失败！");
				break;
			case PAY_CANCEL:
				ViewUtil.showToast(MyAccountRechargeActivity.this, "取消充值");
				break;
			case PAY_INTIEM:
				ViewUtil.showToast(MyAccountRechargeActivity.this, "正在处理，请查看钱包。");
				break;
			default:
				// Any unlisted message code closes the wait dialog.
				ViewUtil.closeWaitDialog();
				break;
			}
		};
	};

	/**
	 * 支付宝充值
	 * 
	 * @param orderInfo
	 */
	private void aliPay(final String orderInfo) {
		// PayTask.pay blocks until the user leaves the Alipay screen, so it runs on its own thread
		// and hands the raw result string to mHandler as SDK_PAY_FLAG.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(MyAccountRechargeActivity.this);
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

	/**
	 * 创建充值数据
	 * 
	 * @param paytype
	 *            充值方式
	 * @param money
	 *            充值金额
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private String creatpayInfoData(int paytype, String money) {
		// Payload shared by every payment path. Customer id comes from the current user, and the
		// security account and asset codes come from the RMB asset record that onSuccess stores,
		// so that record must be loaded before paying.
		Map<String, String> map = AppUtil.commHttpHead("82202001");
		map.put("cust_id", XaParkingApplication.getInstance().getUser_2().getCustid());
		map.put("security_account_code", XaParkingApplication.getInstance().getRmbAssets().getSecurity_account_code());
		map.put("order_id", "");
		map.put("payment_method", String.valueOf(paytype));
		map.put("asset_code", XaParkingApplication.getInstance().getRmbAssets().getAssets_code());
		// The money password is the MD5 of the stored user password joined to a fixed suffix.
		map.put("money_password", AppUtil.MD5(XaParkingApplication.getInstance().getUser_2().getPassword() + "12345678"));
		map.put("transamount", money);
		// transtime and endtime each read the clock separately, so they can differ slightly.
		map.put("transtime", AppUtil.getCurrentTime(System.currentTimeMillis()));
		map.put("transtate", "1");
		map.put("endtime", AppUtil.getCurrentTime(System.currentTimeMillis()));
		map.put("content", "漳州停车月卡充值");
		return HttpParameters.makeRequestParam(AppUtil.parseToJson(map), "82202001");
	}

	/**
	 * 创建微信充值数据
	 */
	private void creatWxpayData(final String money) {
		// The amount is sent as "amt" after AppUtil.parseStringToDouble; lbm_param uses payment
		// type 2.
		wxmap = new HashMap<String, String>();
		wxmap.put("body", "漳州停车月卡充值");
		wxmap.put("amt", AppUtil.parseStringToDouble(money));
		wxmap.put("spbill_create_ip", AppUtil.getLocalIpAddress());
		wxmap.put("lbm_param", this.creatpayInfoData(2, money));
		wxmap.put("lbm_code", "82202001");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					wxResult = HttpUtils.executePostByForm(HttpRequestClient.WXPAY_PAY_URL, wxmap);
					LogUtil.d("yeqiz", "wxResult==" + wxResult);
					if (wxResult != null && !"".equals(wxResult)) {
						JSONObject js = new JSONObject(wxResult);
						sb = new StringBuffer(js.optString(wxResult));
						wx_sing = js.optString("sign");
						// Only "id" is required. getString throws JSONException when it is absent,
						// and the catch then skips building and sending the request; the other
						// fields fall back to empty strings.
						prepay_id = js.getString("id");
						noncestr = js.optString("noncestr");
						timestamp = js.optString("timestamp");
						mch_id = js.optString("mchId");
						// genWXPayReq has to run before sendPayReq so that req holds this reply's
						// prepay id, nonce, timestamp and signature.
						genWXPayReq();
						sendPayReq();
					}
				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Copies the fields parsed in creatWxpayData into req; packageValue is the fixed "Sign=WXPay".
	 * The signature is appended to sb only for the debug log.
	 */
	private void genWXPayReq() {
		req.appId = Contants.WX_APP_ID;
		req.partnerId = mch_id;
		req.prepayId = prepay_id;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.sign = wx_sing;
		sb.append("sign\n" + req.sign + "\n\n");
		LogUtil.d("yeqiz", "sb" + sb.toString());
	}

	private void sendPayReq() {
		// Registers the app id again before sending; the outcome returns as "wx_recharge_success"
		// or "wx_recharge_fail" in onEventMainThread.
		msgApi.registerApp(Contants.WX_APP_ID);
		msgApi.sendReq(req);
	}

	@Subscribe
	public void onEventMainThread(String eventid) {
		if ("wx_recharge_success".equals(eventid)) {
			ViewUtil.showToast(this, "充值成功！");
			EventBus.getDefault().post("pay_success");
			MyAccountRechargeActivity.this.setResult(RESULT_OK);
			MyAccountRechargeActivity.this.finish();
			MobclickAgent.onEvent(MyAccountRechargeActivity.this, "rechargePaySuccess");
		} else if ("unionpay_recharge_success".equals(eventid)) {
			ViewUtil.showToast(this, "充值成功！");
			EventBus.getDefault().post("pay_success");
			MyAccountRechargeActivity.this.setResult(RESULT_OK);
			MyAccountRechargeActivity.this.finish();
		} else if ("unionpay_recharge_fail".equals(eventid)) {
			mHandler.sendEmptyMessage(PAY_FAILE);
		} else if ("unionpay_recharge_cancel".equals(eventid)) {
			mHandler.sendEmptyMessage(PAY_CANCEL);
		} else if ("unionpay_recharge_intime".equals(eventid)) {
			mHandler.sendEmptyMessage(PAY_INTIEM);
		} else if ("wx_recharge_fail".equals(eventid)) {
			ViewUtil.showToast(this, "充值失败！");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onSuccess(String requestid, String result) {
		// Only the asset-detail reply is handled; other request ids are ignored.
		if ("82202026".equals(requestid)) {
			JSONArray jAcccoutAssertdetailDatas = new JSONArray();
			jAcccoutAssertdetailDatas = NetDataParser.parseANS_COMM_DATA(result);
			// An empty or missing data array leaves the balance view unchanged.
			if (jAcccoutAssertdetailDatas == null || jAcccoutAssertdetailDatas.length() <= 0) {
			} else {
				try {
					Gson gson = new Gson();
					AssetsDetail82202026 assets = gson.fromJson(jAcccoutAssertdetailDatas.get(0).toString(), AssetsDetail82202026.class);
					if (assets != null) {
						// Only the first array element is read, and only an asset whose type is
						// "1" becomes the application's RMB asset record used by creatpayInfoData.
						if (assets.getAssets_type().equals("1")) {
							XaParkingApplication.getInstance().setRmbAssets(assets);
							fundbal = assets.getFundbal();
							if (!StringUtil.isEmpty(fundbal)) {
								rechargeRemainFeeTv.setText(fundbal);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onFail(String requestid, CommonEntity entity) {
		// Shows the server's message text on a rejected request.
		ViewUtil.showToast(this, entity.MSG_TEXT);
	}

	@Override
	public void onError(String requestid, String error) {
		ViewUtil.showToast(this, error);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
