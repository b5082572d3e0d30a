/*
 * Settings screen showing the app name and version, the image cache size, a hotline, feedback, a
 * version check and logout. initView and initDatas fill the views once in onCreate. onClick routes
 * each tap: it either acts locally (dialing, clearing the cache, opening screens) or sends a
 * version-check or logout request. Replies come back to onSuccess, onFail or onError and are told
 * apart by request id. The activity registers with EventBus in onCreate and unregisters in
 * onDestroy, and it shows or hides the logout button on login and logout events, including the one
 * it posts itself after logging out.
 */
package com.evmetix.parking.zhangzhou.ui.my;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.DataCleanManager;
import com.evmetix.parking.zhangzhou.util.UpdateAppVersionProgressBarNotification;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.CustDialog;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySetActivity extends BaseActivity implements View.OnClickListener, NetCallBack {

	private TextView setMainNameAndVersionTv, setMainCheckUpdateCurrentVersionTv, setMainCleanCacheCacheTv, setMainHotLinetelTv, title;
	private boolean isLogin;
	private RelativeLayout mySetMainCleanCacheRl, mySetMainCheckUpdateRl, mySetMainFeedBackRl, mySetMainHotLineRl;
	private Button mySetMainQuitAccountBtn;
	private String version;
	/**
	 * Byte size of the image cache folder as measured in initDatas; it stays 0 if locating or
	 * measuring the folder throws.
	 */
	private long cacheSize;
	/**
	 * Path of the image cache folder, reused by the clear-cache click; it stays null if the lookup
	 * in initDatas threw.
	 */
	private String cacheFile;
	/**
	 * Set when the user taps the version check; onSuccess then offers an update dialog instead of
	 * only a toast.
	 */
	private boolean isClickCheckUpdate = false;
	/**
	 * Installed versionCode, compared with the server's version number; 100 is used only if the
	 * package lookup fails.
	 */
	private int lodversion = 100; //旧版本
	private ImageView mySetMainCheckUpdateRedIv; //红点提示,发现新版本时显示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_set_main);
		// Registration must come before any login or logout event this screen should receive, and
		// it is undone in onDestroy.
		EventBus.getDefault().register(this);
		initView();
		initDatas();

		setListener();
	}

	/**
	 * 加载布局
	 */
	private void initView() {
		title = (TextView) findViewById(R.id.view_common_bar_title);
		setMainNameAndVersionTv = (TextView) findViewById(R.id.my_set_main_version_tv);
		setMainCheckUpdateCurrentVersionTv = (TextView) findViewById(R.id.my_set_main_checkupdate_currentversion_tv);
		setMainCleanCacheCacheTv = (TextView) findViewById(R.id.my_set_main_cleancache_cache_tv);
		setMainHotLinetelTv = (TextView) findViewById(R.id.my_set_main_hotline_tel_tv);
		title.setText("我的设置");
		mySetMainCleanCacheRl = (RelativeLayout) findViewById(R.id.my_set_main_cleancache_rl);
		mySetMainCheckUpdateRl = (RelativeLayout) findViewById(R.id.my_set_main_checkupdate_rl);
		mySetMainFeedBackRl = (RelativeLayout) findViewById(R.id.my_set_main_feedback_rl);
		mySetMainHotLineRl = (RelativeLayout) findViewById(R.id.my_set_main_hotline_rl);
		mySetMainQuitAccountBtn = (Button) findViewById(R.id.my_set_quit_account_btn);
		mySetMainCheckUpdateRedIv = (ImageView) findViewById(R.id.fragment_my_checkupdate_red_iv);
		// The logout button is made visible here from a single read at start; later changes arrive
		// through onEventMainThread.
		isLogin = XaParkingApplication.isLogin;
		if (isLogin) {
			mySetMainQuitAccountBtn.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 初始化内容
	 */
	@SuppressLint("SdCardPath")
	private void initDatas() {
		version = AppUtil.getVersion(this);
		String applicationName = AppUtil.getApplicationName(this);
		setMainNameAndVersionTv.setText(applicationName + " V" + version);
		setMainCheckUpdateCurrentVersionTv.setText("V" + version);

		try {
			cacheFile = StorageUtils.getOwnCacheDirectory(this, "sdcard/xaparking/image").getPath();
			cacheSize = DataCleanManager.getFolderSize(new File(cacheFile));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String cachesize_String = "0B";
		// Units step by 1000, and integer division truncates: 1500 bytes shows "1KB" and 2,500,000
		// shows "2M". Sizes of 1,000,000,000 bytes or more match no branch and keep "0B".
		if (cacheSize < 1000) {
			cachesize_String = cacheSize + "B";
		} else if (cacheSize < 1000000) {
			cachesize_String = cacheSize / 1000 + "KB";
		} else if (cacheSize < 1000000000) {
			cachesize_String = cacheSize / 1000000 + "M";
		}
		setMainCleanCacheCacheTv.setText(cachesize_String);

	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		mySetMainFeedBackRl.setOnClickListener(this);
		mySetMainQuitAccountBtn.setOnClickListener(this);
		mySetMainCleanCacheRl.setOnClickListener(this);
		mySetMainCheckUpdateRl.setOnClickListener(this);
		mySetMainHotLineRl.setOnClickListener(this);
	}

	/**
	 * 检查是否有新版本
	 */
	private void checkUpdateVersion() {
		//获取旧的versionCode
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			// This versionCode is what the server's version_num is compared against in onSuccess.
			lodversion = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Sends "1" and the current versionCode; the reply is matched by request id "6002603" in
		// onSuccess.
		HttpRequestClient.checkVersionUpdate(this, this, "1", String.valueOf(lodversion));
	}

	@SuppressLint("SdCardPath")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//设置页面意见反馈
		case R.id.my_set_main_feedback_rl:
			// Feedback needs a signed-in user; otherwise the login screen opens instead, and each
			// path records a different analytics event.
			if (XaParkingApplication.isLogin) {
				Intent intent = new Intent(MySetActivity.this, MyFeedbackActivity.class);
				startActivity(intent);
				MobclickAgent.onEvent(MySetActivity.this, "mySetMainFeedback");
			} else {
				Intent intents = new Intent(MySetActivity.this, MyLoginActivity.class);
				startActivity(intents);
				MobclickAgent.onEvent(MySetActivity.this, "myFragmentLoginTv");
			}

			break;
		//设置页面热线电话界面
		case R.id.my_set_main_hotline_rl:
			// Opens the dialer filled in with whatever number the hotline TextView shows, without
			// placing the call.
			Intent intent = new Intent("android.intent.action.DIAL");
			intent.setData(Uri.parse("tel:" + setMainHotLinetelTv.getText().toString()));
			startActivity(intent);
			break;
		//设置页面清理缓存
		case R.id.my_set_main_cleancache_rl:
			// Clears the app's internal cache and then the image folder; the label is reset to
			// "0B" and success is shown even if deleting the folder threw.
			DataCleanManager.cleanInternalCache(this);
			try {
				DataCleanManager.deleteFolderFile(cacheFile, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			setMainCleanCacheCacheTv.setText("0B");
			ViewUtil.showToast(this, "清理缓存成功！");
			MobclickAgent.onEvent(MySetActivity.this, "mySetMainCleancache");
			break;
		//设置页面检查更新版本
		case R.id.my_set_main_checkupdate_rl:
			isClickCheckUpdate = true;
			checkUpdateVersion();
			break;
		//设置页面退出登录
		case R.id.my_set_quit_account_btn:
			// Logout goes through the server; local credentials are cleared only when a reply with
			// data arrives in onSuccess.
			String custID = XaParkingApplication.getInstance().getUser_2().getCustid();
			HttpRequestClient.acctCustQuitAccount(this, this, custID);

			break;
		}
	}

	@Subscribe
	public void onEventMainThread(String eventType) {
		// Receives login and logout events, including the logout event this activity posts after a
		// successful logout.
		if ("login_event_id".equals(eventType)) {
			mySetMainQuitAccountBtn.setVisibility(View.VISIBLE);
		} else if ("loginout_event_id".equals(eventType)) {
			mySetMainQuitAccountBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSuccess(String requestid, String result) {
		if ("6002603".equals(requestid)) {
			JSONArray jCheckVersionUpdateDatas = new JSONArray();
			jCheckVersionUpdateDatas = NetDataParser.parseANS_COMM_DATA(result);
			// Only the first element of the reply is read; an empty or missing reply does nothing.
			if (jCheckVersionUpdateDatas != null && jCheckVersionUpdateDatas.length() > 0) {
				try {
					JSONObject jsonObject = (JSONObject) jCheckVersionUpdateDatas.get(0);
					final String versionNum = jsonObject.optString("version_num");
					final String versionMsg = jsonObject.optString("version_msg");
					final String versionUrl = jsonObject.optString("version_url");
					String remark = jsonObject.optString("remark");
					// The comparison is numeric: a server "25" against an installed 24 counts as
					// newer. The red dot stays visible until a later check finds nothing newer.
					if (Integer.parseInt(versionNum) > lodversion) {
						mySetMainCheckUpdateRedIv.setVisibility(View.VISIBLE);
						if(isClickCheckUpdate){
							// The dialog puts remark in its title and versionMsg in its body, with
							// a later button and an update-now button.
							final CustDialog dialogApp = new CustDialog(this, "版本更新 "+remark, versionMsg, "下次提示", "立即更新");
							dialogApp.setCancelable(true);
							dialogApp.setOnPositiveListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {

									dialogApp.dismiss();
									// Downloads from versionUrl into the app's save path under a
									// name taken from the version number, so version 25 saves as a
									// file ending in 25.apk; progress is shown as a notification.
									UpdateAppVersionProgressBarNotification notification = new UpdateAppVersionProgressBarNotification(MySetActivity.this, versionUrl, AppUtil.fileSavePath()+versionNum+".apk");
									notification.showNotification();
								}
							});
							dialogApp.setOnNegativeListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									// Declining stores the offered version under "forget_version"
									// in the shared "parking_zz" preferences.
									SharedPreferences sharedPreferences = MySetActivity.this.getSharedPreferences("parking_zz", Context.MODE_PRIVATE);
									SharedPreferences.Editor edit = sharedPreferences.edit();
									edit.putInt("forget_version", Integer.parseInt(versionNum));
									edit.commit();
									dialogApp.dismiss();
								}
							});
							dialogApp.show();
						}else{
							ViewUtil.showToast(this, "有新版本！");
						}
						MobclickAgent.onEvent(MySetActivity.this, "mySetMainCheckupdate");
					} else {
						ViewUtil.showToast(this, "已是最新版本！");
						mySetMainCheckUpdateRedIv.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		} else if ("82101010".equals(requestid)) {
			JSONArray jAcctCustLogoutDatas = new JSONArray();
			jAcctCustLogoutDatas = NetDataParser.parseANS_COMM_DATA(result);
			// Logout counts as successful only when the reply carries at least one data element;
			// otherwise a network failure toast is shown.
			if (jAcctCustLogoutDatas != null && jAcctCustLogoutDatas.length() > 0) {
				SharedPreferences preferences = MySetActivity.this.getSharedPreferences("parking_zz", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				// Blanks the stored password, phone and customer id (the same "cust_id" key the
				// message list reads), then marks the app logged out before the login screen
				// opens.
				editor.putString("pass_word", "");
				editor.putString("tel_phone", "");
				editor.putString("cust_id", "");
				editor.commit();
				XaParkingApplication.isLogin = false;
				Intent intentquitaccount = new Intent(MySetActivity.this, MyLoginActivity.class);
				startActivity(intentquitaccount);
				// Tells subscribers, this activity included, that the user logged out, so the
				// logout button here is hidden.
				EventBus.getDefault().post("loginout_event_id");

				MobclickAgent.onEvent(MySetActivity.this, "mySetQuitAccount");
			}else{
				ViewUtil.showToast(this, "退出登录失败，请检查网络");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onFail(String requestid, CommonEntity entity) {
		// A failure of either request shows the server's message text; no state is rolled back.
		ViewUtil.showToast(MySetActivity.this, entity.MSG_TEXT);
	}

	@Override
	public void onError(String requestid, String error) {
		ViewUtil.showToast(MySetActivity.this, error);
	}
}
