/*
 * Signs the user in by phone number, image code and SMS code, and requires the user-agreement box
 * to be ticked. Text watchers and the checkbox listener keep the login button's background, its
 * clickability and isLoginBtnClickable in step with those inputs. A code request is first checked
 * on the device, then onSuccess chains the server calls. A token reply triggers the SMS send, the
 * SMS reply starts a 60-second countdown and stores checktoken and datavalid, and the registration
 * reply stores the password and logs in. The login reply fills the application user, saves id and
 * mobile, posts a login event and closes the screen.
 */
package com.evmetix.parking.zhangzhou.ui.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.external.push.JPushFunction;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.ParkingNewsWebviewActivity;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.CodeUtil;
import com.evmetix.parking.zhangzhou.util.StringUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.CountDownClock;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLoginActivity extends BaseActivity implements View.OnClickListener, NetCallBack {

	private TextView title;
	private ImageView  myLoginCodeIc;
	private EditText myLoginTelEt,myLoginImgCodeEt, myLoginCheckCodeEt;
	private CountDownClock myLoginCheckCodeTv;
	private ImageView myLoginTelCleanIc;
	private CheckBox myLoginExceptionsCb;
	private TextView myLoginExceptionsTv;
	private Button myLoginBtn;
	/**
	 * tel is captured when a code is requested and reused by the later SMS and login calls.
	 * checktoken and datavalid come from the SMS-send reply and are sent by getLogin. pwdSecond is
	 * the AppUtil.MD5Secone form of the server-issued password and is sent on login.
	 */
	private String tel,checktoken,datavalid,pwdSecond;
	private String pushAndroidDeviceid;
	
	/**
	 * Mirrors the button's enabled state so that onClick can pick the right toast.
	 */
	private boolean isLoginBtnClickable = false;
	/**
	 * Set on any tap of the get-code view, even when getCheckCode then rejects the input locally;
	 * nothing sets it back to false.
	 */
	private boolean isGetSMSCode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_login);
		initView();
		setListener();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.view_common_bar_title);
		myLoginExceptionsTv = (TextView) findViewById(R.id.my_login_exceptions_tv);
		title.setText("登录");
		myLoginTelEt = (EditText) findViewById(R.id.my_login_tel_et);
		myLoginImgCodeEt = (EditText) findViewById(R.id.my_login_imgcode_et);
		myLoginCheckCodeEt = (EditText) findViewById(R.id.my_login_checkcode_et);
		myLoginCheckCodeTv = (CountDownClock) findViewById(R.id.my_login_getcheckcode_tv);
		myLoginCodeIc = (ImageView) findViewById(R.id.my_login_code_img);
		// getCheckCode compares the typed image code with CodeUtil.getInstance().getCode(), so a
		// new bitmap is drawn whenever the screen opens or the image is tapped.
		Bitmap bitmap = CodeUtil.getInstance().createBitmap();
		myLoginCodeIc.setImageBitmap(bitmap);
		myLoginTelCleanIc = (ImageView) findViewById(R.id.my_login_tel_del_icon);
		myLoginExceptionsCb = (CheckBox) findViewById(R.id.my_login_exceptions_cb);
		myLoginBtn = (Button) findViewById(R.id.my_login_bt);
		// The button starts disabled and only the listeners in setListener turn it on.
		myLoginBtn.setBackgroundResource(R.drawable.shape_recharge_money_pay_unselected);
		myLoginBtn.setClickable(false);
	}

	private void setListener() {
		
		myLoginCheckCodeTv.setOnClickListener(this);
		myLoginTelCleanIc.setOnClickListener(this);
		myLoginExceptionsTv.setOnClickListener(this);
		myLoginCodeIc.setOnClickListener(this);
		myLoginBtn.setOnClickListener(this);
		myLoginExceptionsCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					myLoginExceptionsTv.setTextColor(getResources().getColor(R.color.ag_order_orange));
					// Enables only for a valid mobile number, an SMS code of at least 4 characters
					// and an image code of exactly 4. For example, an image code "ab3" of length 3
					// leaves the button grey.
					if(AppUtil.isMobileNumber(myLoginTelEt.getText().toString()) && myLoginCheckCodeEt.getText().toString().length()>=4 && myLoginImgCodeEt.getText().toString().length() == 4){
						myLoginBtn.setBackgroundResource(R.drawable.shape_recharge_money_pay_selected);
						myLoginBtn.setClickable(true);
						isLoginBtnClickable = true;
					}else{
						myLoginBtn.setBackgroundResource(R.drawable.shape_recharge_money_pay_unselected);
					}
				}else {
					// Unchecking only greys the button; the later onClick check of isChecked still
					// refuses login without the tick.
					myLoginExceptionsTv.setTextColor(getResources().getColor(R.color.parking_time_show));
					myLoginBtn.setBackgroundResource(R.drawable.shape_recharge_money_pay_unselected);
				}
			}
		});
		
		myLoginImgCodeEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This watcher looks only at the phone and image-code fields, not the SMS code or
				// checkbox. With a length of 5, the outer test passes but the inner test for
				// exactly 4 fails, so the button is disabled.
				if (myLoginImgCodeEt.getText().toString().length()>=4) {
					
					if(AppUtil.isMobileNumber(myLoginTelEt.getText().toString()) && myLoginImgCodeEt.getText().toString().length() == 4){
						myLoginBtn.setBackgroundResource(R.drawable.shape_recharge_money_pay_selected);
						myLoginBtn.setClickable(true);
						isLoginBtnClickable = true;
					}else{
						myLoginBtn.setBackgroundResource(R.drawable.shape_recharge_money_pay_unselected);
						myLoginBtn.setClickable(false);
						isLoginBtnClickable = false;
					}
				}
				else {
					myLoginBtn.setBackgroundResource(R.drawable.shape_recharge_money_pay_unselected);
					myLoginBtn.setClickable(false);
					isLoginBtnClickable = false;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		myLoginCheckCodeEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// With the box unchecked, only clickability is cleared; the background and flag
				// stay as they were.
				if (myLoginExceptionsCb.isChecked()) {
					
					if(AppUtil.isMobileNumber(myLoginTelEt.getText().toString()) && s.length()>=4 && myLoginImgCodeEt.getText().toString().length() == 4){
						myLoginBtn.setBackgroundResource(R.drawable.shape_recharge_money_pay_selected);
						myLoginBtn.setClickable(true);
						isLoginBtnClickable = true;
					}else{
						myLoginBtn.setBackgroundResource(R.drawable.shape_recharge_money_pay_unselected);
						myLoginBtn.setClickable(false);
						isLoginBtnClickable =false;
					}
				}
				else {
					myLoginBtn.setClickable(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_login_tel_del_icon:
			myLoginTelEt.setText("");
			break;
		case R.id.my_login_code_img:
			// Tapping the image draws a new code, so any image code typed earlier no longer
			// matches.
			Bitmap bitmap = CodeUtil.getInstance().createBitmap();
			myLoginCodeIc.setImageBitmap(bitmap);
			break;
		case R.id.my_login_getcheckcode_tv:
			isGetSMSCode = true;
			getCheckCode();
			break;
		case R.id.my_login_exceptions_tv:
			
			Intent intent =new Intent(this, ParkingNewsWebviewActivity.class);
			intent.putExtra("url", HttpRequestClient.USER_AGREEMENT_URL);
			intent.putExtra("title", "用户协议");
			intent.putExtra("fromPage", "MyLoginActivity");
			startActivity(intent);
			break;
		case R.id.my_login_bt:
			// The checks run in a fixed order and the first failure picks the toast. With a valid
			// phone and a filled image code but no code request yet, the toast is "请获取验证码".
			String mobile = myLoginTelEt.getText().toString();
			if (!AppUtil.isMobileNumber(mobile)) {
				ViewUtil.showToast(this, "请输入正确的手机号码");
			}else {
				if (!StringUtil.isEmpty(myLoginImgCodeEt.getText().toString())) {
					if (isGetSMSCode) {
						if (isLoginBtnClickable) {
							if(myLoginExceptionsCb.isChecked()){
								getLogin();
							}else {
								ViewUtil.showToast(this, "请勾选用户协议");
							}
						}else {
							ViewUtil.showToast(this, "请输入正确的验证码");
						}
					}else {
						ViewUtil.showToast(this, "请获取验证码");
					}
				}else {
					ViewUtil.showToast(this, "请输入图像验证码");
				}
			}
			break;
		default:
			break;
		}
	}

	private void getLogin() {
		// datavalid and checktoken are null until the SMS-send reply has been handled in
		// onSuccess.
		HttpRequestClient.acctCustSMSRegister(this, this, myLoginTelEt.getText().toString(), datavalid, checktoken, myLoginCheckCodeEt.getText().toString());
	}

	private void getCheckCode() {
		// Stored in a field because the reply handlers in onSuccess send it again.
		tel = myLoginTelEt.getText().toString();
		if (!AppUtil.isMobileNumber(tel)) {
			ViewUtil.showToast(this, "请输入正确的手机号码");
		} else if(StringUtil.isEmpty(myLoginImgCodeEt.getText().toString())){
			ViewUtil.showToast(this, "请输入图形验证码");
		}else if(!myLoginImgCodeEt.getText().toString().equalsIgnoreCase(CodeUtil.getInstance().getCode())){ 
			ViewUtil.showToast(this, "图形验证码不正确"); 
		}else{
			// Starts the server chain only after all local checks pass; the replies continue it in
			// onSuccess.
			HttpRequestClient.acctGetCheckToken(this, this, tel);
		}
	}
	
	
	@SuppressWarnings("deprecation")
	@SuppressLint("CommitPrefEdits")
	@Override
	public void onSuccess(String requestid, String result) {
		// Reads "token" from the first element and requests the SMS, passing tel twice along with
		// "1".
		if ("82203044".equals(requestid)) {
			JSONArray data04CheckTokenDatas = new JSONArray();
			data04CheckTokenDatas = NetDataParser.parseANS_COMM_DATA(result);
			// A null or empty parse result silently ends the chain here, and a missing field only
			// prints a stack trace.
			if (data04CheckTokenDatas != null && data04CheckTokenDatas.length()>0) {
				try {
					JSONObject jsonObject = (JSONObject) data04CheckTokenDatas.get(0);
					String token = jsonObject.getString("token");
					HttpRequestClient.acctSendSMSCode(this, this, tel, "1", tel, token);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if ("82203043".equals(requestid)) {
			JSONArray sendSMSCodeDatas = new JSONArray();
			sendSMSCodeDatas = NetDataParser.parseANS_COMM_DATA(result);
			if (sendSMSCodeDatas != null && sendSMSCodeDatas.length()>0) {
				try {
					// The countdown runs for 1000 * 60 = 60000 ms and starts only after a
					// non-empty reply.
					myLoginCheckCodeTv.setCountMillSecond(1000L*60);
					myLoginCheckCodeTv.start();
					JSONObject jsonObject = (JSONObject) sendSMSCodeDatas.get(0);
					// Both values are kept for getLogin; if either key is missing, JSONException
					// skips the rest.
					checktoken = jsonObject.getString("checktoken");
					datavalid = jsonObject.getString("datavalid");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if ("82101030".equals(requestid)) {
			JSONArray regirstDatas = new JSONArray();
			regirstDatas = NetDataParser.parseANS_COMM_DATA(result);
			if (regirstDatas != null && regirstDatas.length() > 0) {
				try {
					JSONObject jsonObject = (JSONObject) regirstDatas.get(0);
					String custId = jsonObject.getString("cust_id");
					String pwd = jsonObject.getString("pwd");
					// The raw pwd goes to preferences and the user object, while only this hashed
					// form is sent on login.
					pwdSecond = AppUtil.MD5Secone(pwd);
					//注册成功后保存密码，再登录
					SharedPreferences mSharedPreferences = getSharedPreferences("parking_zz", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					editor.putString("pass_word", pwd);
					//注册时间记录
					String regirstTime = AppUtil.getCurrentTime(System.currentTimeMillis());
					editor.putString("regirst_time", regirstTime);
					// commit writes synchronously, so the values are on disk before the login
					// request starts.
					editor.commit();
					XaParkingApplication.getInstance().getUser_2().setCustid(custId);
					XaParkingApplication.getInstance().getUser_2().setPassword(pwd);
					// The push registration id goes with the login request.
					pushAndroidDeviceid = JPushFunction.getInstance().getRegistrationID();
					HttpRequestClient.acctCustLogin(this, this, tel, pwdSecond, pushAndroidDeviceid, true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if ("82101003".equals(requestid)) {
			JSONArray loginDatas = new JSONArray();
			loginDatas = NetDataParser.parseANS_COMM_DATA(result);
			if (loginDatas != null && loginDatas.length() > 0) {

				try {
					JSONObject jsonObject = (JSONObject) loginDatas.get(0);
					String session = jsonObject.getString("session");
					String custId = jsonObject.getString("cust_id");
					String mobile = jsonObject.getString("mobile");
					String name = jsonObject.getString("name");

					// The login reply overwrites the cust id that registration set just before.
					XaParkingApplication.getInstance().getUser_2().setCust_session(session);
					XaParkingApplication.getInstance().getUser_2().setCustid(custId);
					XaParkingApplication.getInstance().getUser_2().setMobile(mobile);
					XaParkingApplication.getInstance().getUser_2().setLogin_name(name);
					
					SharedPreferences mSharedPreferences = getSharedPreferences("parking_zz", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = mSharedPreferences.edit();
					editor.putString("cust_id", custId);
					editor.putString("tel_phone", mobile);
					editor.commit();
					
					// The flag and event are set before finish, so subscribers see the logged-in
					// state when they handle "login_event_id".
					XaParkingApplication.isLogin = true;
					EventBus.getDefault().post("login_event_id");
					
					MobclickAgent.onEvent(this, "loginIn");
					
					this.finish();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onFail(String requestid, CommonEntity entity) {
		 // Failures only show a toast and leave all fields as they are, so the user can retry from
		 // the same step.
		 ViewUtil.showToast(this, entity.MSG_TEXT);
	}

	@Override
	public void onError(String requestid, String error) {
		// Transport errors are handled the same way, with no state change.
		ViewUtil.showToast(this, error);
	}

}
