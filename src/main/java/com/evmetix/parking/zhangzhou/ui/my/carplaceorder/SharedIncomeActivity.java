/*
 * Withdrawal screen for shared income. onCreate requests the asset summary, and onSuccess with
 * command code 82202025 stores the available amount fundavl in shareAmount and shows it. The
 * amount field's watcher trims invalid input, including anything above shareAmount, and computes
 * the amount left after a 5 fee. It records in vTvDesc's tag whether that amount is above zero.
 * The confirm button checks name, account and that tag, then submits the request with the chosen
 * payType, and a reply with command code 83601041 closes the screen.
 */
package com.evmetix.parking.zhangzhou.ui.my.carplaceorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.util.ICEDate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享收益提现页面
 */
public class SharedIncomeActivity extends BaseActivity implements NetCallBack {
	private TextView title;
	/** 分享收益 */
	private TextView vTvShareAmount;
	/** 黄色线圈 */
	private ImageView vIvLineYellow1;
	/** 黄色线圈 */
	private ImageView vIvLineYellow2;
	/** 提现记录 */
	private TextView vTvWithdrawalsRecord;
	/**提现方式 **/
	private TextView vRbAlipay;
	private TextView vRbWeChat;
	//收款人账户信息
	/** 姓名 */
	private EditText vEtName;
	/** 账号 */
	private EditText vEtAccountNumber;
	// 本次提现金额
	/** 金额 */
	private EditText vEtMoney;
	/** 描述(本次手续费5元，实际到账金额0元) */
	private TextView vTvDesc;

	public static final String MESSAGE_CODE = "/ANSWERS/0/ANS_MSG_HDR/MSG_CODE";
	// 方式 1支付宝，2微信
	private String payType = "1";
	/**可提现金额**/
	private float shareAmount;
	private String fundbal="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shared_income);
		initView();
		String custID = XaParkingApplication.getInstance().getUser_2()
				.getCustid();
		// Until a reply with command code 82202025 sets shareAmount, it stays 0, so the amount
		// watcher removes any typed amount above 0.
		HttpRequestClient.queryAssetsCollect(this, this, custID, "0", "21");
	}

	protected void initView() {
		title = (TextView) findViewById(R.id.view_common_bar_title);

		title.setText("提现");
		vTvShareAmount = (TextView) findViewById(R.id.vTvShareAmount);
		vIvLineYellow1 = (ImageView) findViewById(R.id.vIvLineYellow1);
		vIvLineYellow2 = (ImageView) findViewById(R.id.vIvLineYellow2);
		vTvWithdrawalsRecord = (TextView) findViewById(R.id.vTvWithdrawalsRecord);
		/**提现方式 **/
		vRbAlipay = (TextView) findViewById(R.id.vRbAlipay);
		vRbWeChat = (TextView) findViewById(R.id.vRbWeChat);
		//收款人账户信息
		/** 姓名 */
		vEtName = (EditText) findViewById(R.id.vEtName);
		/** 账号 */
		vEtAccountNumber = (EditText) findViewById(R.id.vEtAccountNumber);
		// 本次提现金额
		/** 金额 */
		vEtMoney = (EditText) findViewById(R.id.vEtMoney);
		/** 描述(本次手续费5元，实际到账金额0元) */
		vTvDesc = (TextView) findViewById(R.id.vTvDesc);

		// The two tabs act as a radio pair: each click shows one yellow underline, hides the
		// other, recolours both labels and sets payType to "1" or "2".
		vRbAlipay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				vIvLineYellow1.setVisibility(View.VISIBLE);
				vIvLineYellow2.setVisibility(View.GONE);
				payType = "1";
				vRbAlipay.setTextColor(getResources().getColor(
						R.color.renewal_bg));
				vRbWeChat.setTextColor(getResources().getColor(
						R.color.black));
			}
		});
		vRbWeChat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				vIvLineYellow1.setVisibility(View.GONE);
				vIvLineYellow2.setVisibility(View.VISIBLE);
				payType = "2";
				vRbAlipay.setTextColor(getResources().getColor(
						R.color.black));
				vRbWeChat.setTextColor(getResources().getColor(
						R.color.renewal_bg));
			}
		});
		// 显示提现记录
		this.vTvWithdrawalsRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SharedIncomeActivity.this,
						WithdrawalsRecordActivity.class));
			}
		});

		Button vBConfirmReservation = (Button) findViewById(R.id.vBConfirmReservation);
		vBConfirmReservation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in the order name, account, amount, then the vTvDesc tag; the first
				// failing check supplies the toast message and blocks the request.
				String msg = null;
				String name=vEtName.getText().toString().trim();
				String accountNumber=vEtAccountNumber.getText().toString().trim();
				String money=vEtMoney.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					msg="未填写姓名";
				}else if (TextUtils.isEmpty(accountNumber)) {
					msg="未填写账号";
				}else if (TextUtils.isEmpty(money)) {
					msg="未填写余额";
				}else {
					Object vTvDescT=vTvDesc.getTag();
					// The tag is null until the amount field has been edited at least once, and
					// false when the amount minus the 5 fee is not above zero.
					if (vTvDescT==null||!(boolean)vTvDescT) {
						msg="提现金额必须大于5元";
					}
				}
				
				if (!TextUtils.isEmpty(msg)) {
					Toast.makeText(SharedIncomeActivity.this, msg, Toast.LENGTH_SHORT).show();
				}else {
					String custName=XaParkingApplication.getInstance().getUser_2().getLogin_name();
					String custId=XaParkingApplication.getInstance().getUser_2().getCustid();
					String tradeAMT=vEtMoney.getText().toString().trim();
					float trade_amt_ndf=0;
					// If parsing fails, trade_amt_ndf stays 0, which selects the 5 fee.
					try {
						trade_amt_ndf=Float.parseFloat(tradeAMT);
					} catch (Exception e) {
					}
					String feeAMT="5";
					// Amounts under 200 pay a 5 fee and 200 or more pay none, matching the
					// watcher, where money < 195 means amount < 200; 150 gives fee "5" and 200
					// gives "0".
					if (trade_amt_ndf<200) {
						feeAMT="5";
					}else {
						feeAMT="0";
					}
					//收款账号信息
					String accountInfo="["+name+"]["+accountNumber+"]";
					ICEDate dateFormat=new ICEDate();
					dateFormat.getDateToFormat("yyyyMMddhhmmss");
					// onSuccess treats a reply with command code 83601041 as a completed
					// withdrawal.
					HttpRequestClient.addAssetsWithDrawRecord(SharedIncomeActivity.this,SharedIncomeActivity.this, custName, custId, tradeAMT, feeAMT, payType, accountInfo);
				}
			}
		});
		vEtMoney.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				float money_editText;
				try {
					// Empty or partial text such as "" or "." fails to parse and counts as 0.
					money_editText=Float.parseFloat(s.toString());
				} catch (Exception e) {
					e.printStackTrace();
					money_editText=0;
				}
				String s1 = s.toString();
	            //查找小数点
	            int ipot = s1.indexOf(".");
	            // "05" has a leading zero not followed by a point, so the 5 is removed. "12.345"
	            // has its point at index 2 and length 6, and 6 - 2 = 4 > 3, so it becomes "12.34".
	            // Editing the Editable here makes Android call afterTextChanged again, so the
	            // shortened text is checked again.
	            if (!TextUtils.isEmpty(s1)&&(((s1.charAt(0) == '0' && s1.length() > 1 )&& s1.charAt(1) != '.') 
	            		|| s1.charAt(0) == '.'|| (ipot != -1 && s.length() - ipot >3))
	            		||money_editText>shareAmount) {
	                /* 如果第一个数为0且第二个数不为小数点、第一个数为小数点、小数超过两位或超过可提现金额，则删除最后输入的字符 */
	                //删除s.length() - 1到s.length()位置的字符
	                s.delete(s.length() - 1, s.length());
	                try {
	                	money_editText=Float.parseFloat(s.toString());
					} catch (Exception e) {
						e.printStackTrace();
						money_editText=0;
					}
	            }
				
				// money is what reaches the account after the 5 fee; typing 100 gives 95, and the
				// tag becomes true.
				float money=money_editText-5;
				vTvDesc.setTag(money>0);
				if (money>0&&money<195) {
					vTvDesc.setText("本次手续费5元，实际到账金额"+String.format("%.2f", money)+"元");
				}else if (money<=0) {
					vTvDesc.setText("提现金额必须大于5元");
				}else if (money>=195) {
					vTvDesc.setText("本次手续费0元，实际到账金额"+String.format("%.2f", money_editText)+"元");
				}
			}
		});
	}

	@Override
	public void onSuccess(String cmdCode, String responseText) {
		// One callback serves both requests, and they are told apart by command code; replies with
		// any other code are ignored.
		if ("82202025".equals(cmdCode)) {
			float vTvShareAmountT = 0;
			JSONArray array = NetDataParser.parseANS_COMM_DATA(responseText);
			if (array != null) {
				int len = array.length();
				try {
					if (len > 0) {
						// Only the first element of the answer data is read.
						JSONObject object = (JSONObject) array.get(0);
						try {
							// The available income (fundavl). A parse failure falls back to 0,
							// which then blocks any typed amount above 0.
							vTvShareAmountT=object!=null?Float.parseFloat(object.getString("fundavl")):0;
						} catch (Exception e) {
							e.printStackTrace();
							vTvShareAmountT=0;
						}
						try {
							// shareAmount is parsed separately from the displayed value; it caps
							// the amount watcher and fills the field's hint.
							shareAmount=object!=null?Float.parseFloat(object.getString("fundavl")):0;
						} catch (Exception e) {
							e.printStackTrace();
							shareAmount=0;
						}
						vTvShareAmount.setText(String.format("%.2f", vTvShareAmountT));
						vEtMoney.setHint("本次最多可提现"+String.format("%.2f", shareAmount)+"元");
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}else if ("83601041".equals(cmdCode)) {
			Toast.makeText(SharedIncomeActivity.this, "提现成功", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	public void onFail(String cmdCode, CommonEntity commonEntity) {
		// Failures of either request show the server message and leave the screen open.
		Toast.makeText(SharedIncomeActivity.this, commonEntity.MSG_TEXT, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(String cmdCode, String errMsg) {
		Toast.makeText(SharedIncomeActivity.this, errMsg, Toast.LENGTH_SHORT).show();
	}

}
