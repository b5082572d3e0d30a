/*
 * Runs the app's main screen, with four tab pages in a pager that the four bottom-bar layouts
 * switch between: map, parking fee, share and personal center. On creation it marks the app as
 * "appIn" in the "parking_zz" preferences. It also registers for EventBus string events and the
 * "auto_login_action" broadcast, and sends the auto-login, system-parameter, dictionary and
 * version-check requests. Every network reply comes back through onSuccess, onFail or onError,
 * where onSuccess branches on the request id. Replies fill static URL and config fields, the
 * application's user and its region and dictionary lists, or open an update dialog. onDestroy
 * undoes the registrations, clears the login state and writes "appOut".
 */
package com.evmetix.parking.zhangzhou;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evmetix.parking.zhangzhou.entities.City81101003;
import com.evmetix.parking.zhangzhou.entities.Dictionary81001004;
import com.evmetix.parking.zhangzhou.entities.SysParameter81102002;
import com.evmetix.parking.zhangzhou.entities.User;
import com.evmetix.parking.zhangzhou.entities.VersionUpdate6002603;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.ui.MapFragment;
import com.evmetix.parking.zhangzhou.ui.MyFragment;
import com.evmetix.parking.zhangzhou.ui.ParkingFeeFragment;
import com.evmetix.parking.zhangzhou.ui.my.MyMSGListDetailsActivity;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.ShareFragment;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.StringUtil;
import com.evmetix.parking.zhangzhou.util.UpdateAppVersionProgressBar;
import com.evmetix.parking.zhangzhou.util.UpdateAppVersionProgressBarNotification;
import com.evmetix.parking.zhangzhou.util.VersionDownloagAsyncTask;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.CustDialog;
import com.evmetix.parking.zhangzhou.widget.NoScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
        NetCallBack, VersionDownloagAsyncTask.OnProgressListener {
    private String ATG = "MainActivity";

    private LinearLayout mMapLayout;
    private LinearLayout mParkingFeeLayout;
    private LinearLayout mParkingNewsLayout;
    private LinearLayout mMyLayout;

    /**
     * Pager for the four tab fragments; onClick, onPageSelected and the order-success event each
     * keep its position in step with the selected state of the four bottom layouts.
     */
    private NoScrollViewPager mViewPager;
    /**
     * Red dot on the personal-center tab, shown or hidden only by the EventBus events handled in
     * onEventMainThread.
     */
    private ImageView mMySetRedIv;
    private MyFrageStatePagerAdapter mPagerAdapter;

    /**
     * Pages in tab order: 0 map, 1 parking fee, 2 share, 3 personal center. The adapter serves
     * them by index, so this order must match the positions used in onClick, onPageSelected and
     * onEventMainThread.
     */
    private List<Fragment> mViews = new ArrayList<Fragment>();
    private MapFragment mapFragment;// 地图模块
    private ParkingFeeFragment parkingFeeFragment;// 停车缴费模块
    private ShareFragment shareFragment;// 车位共享
    private MyFragment myFragment;// 个人中心
    private UpdateAppVersionProgressBar progressBar;// 应用升级处理

    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first press is always more than 2500 ms later and only shows the toast.
     */
    private long firstTime = 0;

    /**
     * Installed version code, compared with the server's version number. It keeps 100 if the
     * package lookup in onCreate fails.
     */
    private int lodversion = 100;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as this
     * activity.
     */
    private AutoLoginReceive autoLoginReceive;// 自动登录接收

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registration lets onEventMainThread receive posted strings; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // commit writes synchronously; onKeyUp and onDestroy later overwrite this key with
        // "appOut".
        getSharedPreferences("parking_zz", Context.MODE_PRIVATE).edit().putString("app_is_in_or_out", "appIn").commit();
        // 自动登录
        autoLogin();
        // 系统参数获取
        HttpRequestClient.SysQueryParameter(this, this);
        // 数据字典获取
        HttpRequestClient.queryDictionary(this, this);
        // initView must run first, because initListener and initData both use the views it looks
        // up.
        initView();
        initListener();
        initData();
        // 注册自动登录接收器
        autoLoginReceive = new AutoLoginReceive();
        // Only this one action reaches the receiver, which checks the same action string again.
        IntentFilter filter = new IntentFilter(
                "auto_login_action");
        registerReceiver(autoLoginReceive, filter);

        /** 版本升级处理 **/
        PackageManager manager = getPackageManager();
        // On NameNotFoundException the stack trace is printed and lodversion stays at its default.
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            lodversion = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Sends the literal "1" and the installed version code as text; the reply's version number
        // is compared with lodversion in onSuccess.
        HttpRequestClient.checkVersionUpdate(this, this, "1",
                lodversion + "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the call in onPause so Umeng analytics records this screen's sessions.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Logs in again from stored credentials. It is called from onCreate and from AutoLoginReceive,
     * and does nothing unless both the saved password and the saved phone are non-empty.
     */
    private void autoLogin() {
        SharedPreferences preferences = this.getSharedPreferences(
                "parking_zz", Context.MODE_PRIVATE);
        // The password is read back in the form it was saved and passed through AppUtil.MD5Secone
        // before it is sent.
        String pwd = preferences.getString("pass_word", "");// 密码
        String pwdSecond = AppUtil.MD5Secone(pwd);
        String telPhone = preferences.getString("tel_phone",
                "");// 电话号码
        if (!StringUtil.isEmpty(pwd) && !StringUtil.isEmpty(telPhone)) {
            // 登陆接口
            getLogin(telPhone, pwdSecond);
        }
    }

    private void initView() {
        // The cast requires the layout's id_viewpage element to be a NoScrollViewPager.
        mViewPager = (NoScrollViewPager) findViewById(R.id.id_viewpage);
        mMapLayout = (LinearLayout) findViewById(R.id.main_bottom_map_lay);
        mParkingFeeLayout = (LinearLayout) findViewById(R.id.main_bottom_parking_fee_lay);
        mParkingNewsLayout = (LinearLayout) findViewById(R.id.main_bottom_parking_news_lay);
        mMyLayout = (LinearLayout) findViewById(R.id.main_bottom_my_lay);
        mMySetRedIv = (ImageView) findViewById(R.id.main_bottom_my_set_red_iv);
    }

    /**
     * The bottom layouts all route clicks to onClick; the page listener keeps the bar's selection
     * in step when the page changes any other way.
     */
    private void initListener() {
        mMapLayout.setOnClickListener(this);
        mParkingFeeLayout.setOnClickListener(this);
        mParkingNewsLayout.setOnClickListener(this);
        mMyLayout.setOnClickListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Each case selects only the layout for that index and clears the other three; a
                // position outside 0 to 3 changes nothing.
                switch (arg0) {
                    case 0:
                        mViewPager.setCurrentItem(0);
                        mMapLayout.setSelected(true);
                        mParkingFeeLayout.setSelected(false);
                        mParkingNewsLayout.setSelected(false);
                        mMyLayout.setSelected(false);
                        break;
                    case 1:
                        mViewPager.setCurrentItem(1);
                        mMapLayout.setSelected(false);
                        mParkingFeeLayout.setSelected(true);
                        mParkingNewsLayout.setSelected(false);
                        mMyLayout.setSelected(false);
                        break;
                    case 2:
                        mViewPager.setCurrentItem(2);
                        mMapLayout.setSelected(false);
                        mParkingFeeLayout.setSelected(false);
                        mParkingNewsLayout.setSelected(true);
                        mMyLayout.setSelected(false);
                        break;
                    case 3:
                        mViewPager.setCurrentItem(3);
                        mMapLayout.setSelected(false);
                        mParkingFeeLayout.setSelected(false);
                        mParkingNewsLayout.setSelected(false);
                        mMyLayout.setSelected(true);
                        break;
                }
            }
        });
    }

    /**
     * Builds the four pages once per activity instance and shows the map tab first.
     */
    private void initData() {
        mapFragment = new MapFragment();
        parkingFeeFragment = new ParkingFeeFragment();
        shareFragment = new ShareFragment();
        myFragment = new MyFragment();

        // Adding order fixes each fragment's pager position.
        mViews.add(mapFragment);
        mViews.add(parkingFeeFragment);
        mViews.add(shareFragment);
        mViews.add(myFragment);
        // The adapter reads mViews, so the list must be filled before setAdapter.
        mPagerAdapter = new MyFrageStatePagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 3 on either side of any of the four pages keeps every page alive, so
        // switching tabs does not recreate fragment views.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(0);
        mMapLayout.setSelected(true);
        mParkingFeeLayout.setSelected(false);
        mParkingNewsLayout.setSelected(false);
        mMyLayout.setSelected(false);
    }

    /**
     * Exits on a second back press within 2500 ms. Example: a press at 10000 with firstTime 0
     * gives 10000 > 2500, so it shows the toast, stores 10000 and consumes the key. A press at
     * 11500 gives 1500, so it finishes and writes "appOut". Other keys go straight to the
     * superclass.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            // A gap of exactly 2500 ms counts as the second press.
            if (secondTime - firstTime > 2500) {
                Toast.makeText(getApplicationContext(), "再按一次退出应用",
                        Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
                return true;
            } else {
                // finish only schedules the close, so the preference write below still runs.
                finish();
                SharedPreferences preferences = this.getSharedPreferences(
                        "parking_zz", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("app_is_in_or_out",
                        "appOut");
                editor.commit();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Each branch jumps to its page without a scroll animation, selects only its own layout and
     * logs a named Umeng event.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_bottom_map_lay:
                // The false argument turns off smooth scrolling; onPageSelected still sets the
                // same selection.
                mViewPager.setCurrentItem(0, false);
                mMapLayout.setSelected(true);
                mParkingFeeLayout.setSelected(false);
                mParkingNewsLayout.setSelected(false);
                mMyLayout.setSelected(false);
                MobclickAgent.onEvent(this, "mapFragmentTab");
                break;
            case R.id.main_bottom_parking_fee_lay:
                mViewPager.setCurrentItem(1, false);
                mMapLayout.setSelected(false);
                mParkingFeeLayout.setSelected(true);
                mParkingNewsLayout.setSelected(false);
                mMyLayout.setSelected(false);
                MobclickAgent.onEvent(this, "parkingFeeFragmentTab");
                break;
            case R.id.main_bottom_parking_news_lay:
                mViewPager.setCurrentItem(2, false);
                mMapLayout.setSelected(false);
                mParkingFeeLayout.setSelected(false);
                mParkingNewsLayout.setSelected(true);
                mMyLayout.setSelected(false);
                MobclickAgent.onEvent(this, "newsFragmentTab");
                break;
            case R.id.main_bottom_my_lay:
				// Posts "refresh_money" on the default bus before switching to page 3. This
				// activity's own subscriber has no branch for that string.
				EventBus.getDefault().post("refresh_money");
                mViewPager.setCurrentItem(3, false);
                mMapLayout.setSelected(false);
                mParkingFeeLayout.setSelected(false);
                mParkingNewsLayout.setSelected(false);
                mMyLayout.setSelected(true);
                MobclickAgent.onEvent(this, "myFragmentTab");
                break;
        }
    }

    /**
     * Passes this activity as both context and callback, so the reply arrives in onSuccess, onFail
     * or onError with the login request id.
     */
    private void getLogin(String telPhone, String pwdSecond) {
        HttpRequestClient.acctCustLogin(this, this, telPhone, pwdSecond, "",
                false);
    }

    /**
     * Branches on the request id. A JSONException from any branch is caught once at the end and
     * printed, so work done before the failing line stays in effect and the rest of that branch is
     * skipped.
     */
    @Override
    public void onSuccess(String requestid, String result) {
        try {
            // Only the first element of the parsed reply is used.
            if ("82101003".equals(requestid)) {
                // 登陆接口
                JSONArray jsonArray = new JSONArray();
                jsonArray = NetDataParser.parseANS_COMM_DATA(result);
                if (jsonArray != null && jsonArray.length() > 0) {
                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                    // getString throws on a missing key. Because all four are read before anything
                    // is stored, a reply lacking for example "name" saves nothing and leaves
                    // isLogin unchanged.
                    String custID = jsonObject.getString("cust_id");
                    String session = jsonObject.getString("session");
                    String mobile = jsonObject.getString("mobile");
                    String name = jsonObject.getString("name");

                    SharedPreferences preferences = this.getSharedPreferences(
                            "parking_zz", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    // The phone is overwritten with the server's "mobile"; the saved password is
                    // left as it was.
                    editor.putString("cust_id", custID);
                    editor.putString("tel_phone", mobile);
                    editor.commit();
                    // 保存session
                    XaParkingApplication.getInstance().getUser_2()
                            .setCust_session(session);
                    XaParkingApplication.getInstance().getUser_2()
                            .setCustid(custID);
                    XaParkingApplication.getInstance().getUser_2()
                            .setMobile(mobile);
                    XaParkingApplication.getInstance().getUser_2()
                            .setLogin_name(name);
                    
                    // The flag is set before the event below is posted, so subscribers that react
                    // to it already see the user as logged in.
                    XaParkingApplication.isLogin = true;
                    
                	// Posted on the default bus; this activity's own subscriber has no branch for
                	// it.
                	EventBus.getDefault().post("login_event_id");
                	
                    
                    // 由推送通知进入时，打开消息详情页
                    if (XaParkingApplication.isJPushReceiverMSG) {
                        // Runs only when the push flag was set earlier. It opens the message
                        // details with the stored message type and marks the source as
                        // "JPushReceiver".
                        Intent mainIntent = new Intent(
                                MainActivity.this,
                                MyMSGListDetailsActivity.class);
                        // The flags allow starting from any context and clear activities above an
                        // existing instance of the target.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainIntent.putExtra("messagetype",
                                XaParkingApplication.jPushReceiverMSGType);
                        mainIntent.putExtra("frompage", "JPushReceiver");
                        MainActivity.this.startActivity(mainIntent);

                        // Resetting the flag makes a later login from the broadcast receiver not
                        // open the details page again.
                        XaParkingApplication.isJPushReceiverMSG = false;
                    }
                }
            } else if ("81101003".equals(requestid)) {
                // 获取行政区域信息接口
                JSONArray region = new JSONArray();
                // Parsed region entries are kept only when their parent region code equals
                // "350600".
                region = NetDataParser.parseANS_COMM_DATA(result);
                if (region != null && region.length() > 0) {
                    List<City81101003> list = new ArrayList<City81101003>();
                    Gson gson = new Gson();
                    for (int i = 0; i < region.length(); i++) {
                        City81101003 reg = new City81101003();
                        reg = gson.fromJson(region.get(i).toString(), City81101003.class);
                        // Gson may return null for an element, which is skipped here.
                        if(reg != null && "350600".equals(reg.getParent_region_code())){
                        	list.add(reg);
                        }
                    }
                    // The application's region list is replaced only when at least one entry
                    // matched, so an empty result keeps the earlier list.
                    if (list != null && list.size() > 0) {
                        XaParkingApplication.getInstance().setRegionList(list);
                    }
                }
            } else if ("81001004".equals(requestid)) {
                // 数据字典获取接口
                JSONArray dictionary = new JSONArray();
                // Unlike regions, every parsed dictionary entry, including a null from Gson, goes
                // into the list, and the list is stored only when the reply is non-empty.
                dictionary = NetDataParser.parseANS_COMM_DATA(result);
                List<Dictionary81001004> list = new ArrayList<Dictionary81001004>();
                Gson gson = new Gson();
                if (dictionary != null && dictionary.length() > 0) {
                    for (int i = 0; i < dictionary.length(); i++) {
                        Dictionary81001004 dic = new Dictionary81001004();
                        dic = gson.fromJson(dictionary.get(i).toString(),
                                Dictionary81001004.class);
                        list.add(dic);
                        // An entry with item_en "distance_nearby" and ival 2000 sets
                        // PARKING_SEARCH_RADIUS to 2000.
                        if (dic != null
                                && "distance_nearby".equals(dic.getItem_en())) {
                            try {
                                // If parsing fails with NumberFormatException, the stack trace is
                                // printed and the radius keeps its previous value.
                                Contants.PARKING_SEARCH_RADIUS = Integer
                                        .valueOf(dic.getIval());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    XaParkingApplication.getInstance().setDictionaryList(list);
                }
            } else if ("6002603".equals(requestid)) {
                // 查询最新版本信息
                JSONArray array = NetDataParser.parseANS_COMM_DATA(result);
                // Only the first version record is read; the inner catch stops a JSONException
                // here from reaching the outer handler.
                if (array != null && array.length() > 0) {
                    try {
                        JSONObject json = (JSONObject) array.get(0);
                        Gson gson = new Gson();
                        SharedPreferences sharedPreferences = this
                                .getSharedPreferences("parking_zz",
                                        Context.MODE_PRIVATE);
                        final SharedPreferences.Editor edit = sharedPreferences.edit();
                        // Version number the user last postponed with the optional dialog's
                        // negative button, or 0 if none was saved.
                        int saveVersion = sharedPreferences.getInt(
                                "forget_version", 0);
                        final VersionUpdate6002603 version = gson.fromJson(
                                json.toString(), VersionUpdate6002603.class);
                        // Prompts only when the server version is strictly newer. Example:
                        // installed 100 and server 101 shows a dialog, while server 100 shows
                        // nothing.
                        if (version != null && version.getVersion_num() > lodversion) {
                            // An isforce value of "1" means a forced update, and the
                            // forget_version setting is ignored.
                            if ("1".equals(version.getIsforce())) {
                                final CustDialog dialogApp = new CustDialog(
                                        MainActivity.this, "版本更新 "
                                        + version.getRemark(),
                                        version.getVersion_msg(), "下次更新",
                                        "立即更新");
                                // The dialog cannot be cancelled, so the user must either update
                                // or close the activity.
                                dialogApp.setCancelable(false);
                                dialogApp
                                        .setOnPositiveListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialogApp.dismiss();
                                                // Kept in a field so onProgressUpdate can dismiss
                                                // it. The APK goes to AppUtil.fileSavePath() plus
                                                // the version number plus ".apk", for example
                                                // version 101 gives "...101.apk".
                                                progressBar = new UpdateAppVersionProgressBar(
                                                        MainActivity.this,
                                                        AppUtil.fileSavePath()
                                                                + version
                                                                .getVersion_num()
                                                                + ".apk",
                                                        version.getVersion_url());
                                                progressBar
                                                        .setCanceledOnTouchOutside(false);
                                                progressBar.show();
                                            }
                                        });
                                dialogApp
                                        .setOnNegativeListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialogApp.dismiss();
                                                // Declining a forced update finishes this activity.
                                                finish();
                                            }
                                        });
                                dialogApp.show();
                            } else {
                                // Skipped when the user already postponed this exact version.
                                // Example: forget_version 101 and server 101 shows nothing, but
                                // server 102 prompts again.
                                if (saveVersion != version.getVersion_num()) {
                                    final CustDialog dialogApp = new CustDialog(
                                            MainActivity.this, "版本更新 "
                                            + version.getRemark(),
                                            version.getVersion_msg(), "下次提示",
                                            "立即更新");
                                    // The optional dialog can be cancelled; cancelling does not
                                    // store forget_version, so the prompt returns on the next
                                    // check.
                                    dialogApp.setCancelable(true);
                                    dialogApp
                                            .setOnPositiveListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialogApp.dismiss();
                                                    // Downloads in a notification instead of a blocking
                                                    // dialog. The constructor takes the URL before the
                                                    // file path, the reverse of
                                                    // UpdateAppVersionProgressBar's order.
                                                    UpdateAppVersionProgressBarNotification notification = new UpdateAppVersionProgressBarNotification(
                                                            MainActivity.this,
                                                            version.getVersion_url(),
                                                            AppUtil.fileSavePath()
                                                                    + version.getVersion_num()
                                                                    + ".apk");
                                                    notification
                                                            .showNotification();
                                                }
                                            });
                                    dialogApp
                                            .setOnNegativeListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Records the declined version so that later checks
                                                    // do not prompt again until a newer version appears.
                                                    edit.putInt(
                                                            "forget_version",
                                                            version.getVersion_num());
                                                    edit.commit();
                                                    dialogApp.dismiss();
                                                }
                                            });
                                    dialogApp.show();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if ("81102002".equals(requestid)) {
                // 查询系统参数
                JSONArray dictionary = new JSONArray();
                // Each parameter's param_name_en is matched against fixed names and its cval is
                // copied into a static URL or config field; names with no match are ignored.
                dictionary = NetDataParser.parseANS_COMM_DATA(result);
                Gson gson = new Gson();
                if (dictionary != null && dictionary.length() > 0) {
                    for (int i = 0; i < dictionary.length(); i++) {
                        SysParameter81102002 dic = new SysParameter81102002();
                        dic = gson.fromJson(dictionary.get(i).toString(),
                                SysParameter81102002.class);
                        // The keys do not line up with the field names: "ali_pay_url" fills
                        // ALI_PAY_THREE_URL, "ali_recharge_url" fills ALI_PAY_URL, and the weixin
                        // keys are paired the same way.
                        if (dic != null
                                && dic.getParam_name_en().equals("ali_pay_url")) {
                            HttpRequestClient.ALI_PAY_THREE_URL = dic.getCval();
                        } else if (dic != null
                                && dic.getParam_name_en().equals(
                                "ali_recharge_url")) {
                            HttpRequestClient.ALI_PAY_URL = dic.getCval();
                        } else if (dic != null
                                && dic.getParam_name_en().equals(
                                "app_download")) {
                            HttpRequestClient.USER_SPREAD_DOWNLOAD_URL = dic
                                    .getCval();
                        } else if (dic != null
                                && dic.getParam_name_en().equals("help_center")) {
                            HttpRequestClient.HELP_CENTER_URL = dic.getCval();
                        } else if (dic != null
                                && dic.getParam_name_en().equals(
                                "oss_download_url")) {
                            HttpRequestClient.OSS_SAVE_URL = dic.getCval();
                        } else if (dic != null
                                && dic.getParam_name_en().equals("oss_upload_url")) {
                            HttpRequestClient.OSS_PATH = dic.getCval();
                        } else if (dic != null
                                && dic.getParam_name_en().equals(
                                "weixin_pay_url")) {
                            HttpRequestClient.WXPAY_PAY_THREE_URL = dic.getCval();
                        } else if (dic != null
                                && dic.getParam_name_en().equals(
                                "weixin_recharge_url")) {
                            HttpRequestClient.WXPAY_PAY_URL = dic.getCval();
                        } else if (dic != null
                                && dic.getParam_name_en().equals("union_pay_url")) {
                            HttpRequestClient.UNION_PAY_URL = dic.getCval();
                        } else if (dic != null
                                && dic.getParam_name_en().equals(
                                "union_pay_three_url")) {
                            HttpRequestClient.UNION_PAY_THREE_URL = dic.getCval();
                        } else if (dic != null
                                && dic.getParam_name_en().equals(
                                "user_agreement")) {
                            HttpRequestClient.USER_AGREEMENT_URL = dic.getCval();
                        } else if (dic != null
                                && dic.getParam_name_en().equals("wechat_appid")) {
                            // Only wechat_appid and payment_channel keep their old value when cval
                            // is null or empty; the URL fields above take cval whatever it is.
                            if (dic.getCval() != null && !"".equals(dic.getCval())) {
                                Contants.WX_APP_ID = dic.getCval();
                            }
                        }else if (dic != null
                                && dic.getParam_name_en().equals("payment_channel")) {
                            if (dic.getCval() != null && !"".equals(dic.getCval())) {
                                Contants.PAY_CHANNEL = dic.getCval();
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the server's message for any failed request, except messages containing "未查找到对应版本信息",
     * which stay silent.
     */
    @Override
    public void onFail(String requestid, CommonEntity entity) {
        if (!entity.MSG_TEXT.contains("未查找到对应版本信息"))
            ViewUtil.showToast(this, entity.MSG_TEXT);
    }

    /**
     * Shows the raw error text for any request id.
     */
    @Override
    public void onError(String requestid, String error) {
        ViewUtil.showToast(this, error);
    }

    /**
     * Receives every String posted to the default bus. It changes the view only for the four
     * strings below and ignores the rest, including "refresh_money" and "login_event_id" from this
     * class.
     */
    @Subscribe
    public void onEventMainThread(String eventType){
		if ("show_set_redpoint".equals(eventType)) {// 显示小红点
			mMySetRedIv.setVisibility(View.VISIBLE);
        }else if ("message_unread_event_id".equals(eventType)) {// 未读消息，显示小红点
			mMySetRedIv.setVisibility(View.VISIBLE);
		} else if ("message_read_event_id".equals(eventType)) {// 读完消息，隐藏小红点
			mMySetRedIv.setVisibility(View.GONE);
		}else if ("event_order_success".equals(eventType)) {// 下单成功，切换到停车缴费页
            mViewPager.setCurrentItem(1, false);
            mMapLayout.setSelected(false);
            mParkingFeeLayout.setSelected(true);
            mParkingNewsLayout.setSelected(false);
            mMyLayout.setSelected(false);
		}
    }

    /**
     * Reverses onCreate: unregisters the bus and the receiver, clears the login flag, installs a
     * fresh User in the application and writes "appOut".
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        XaParkingApplication.isLogin = false;
        // setUser(new User()) replaces the application's user object rather than clearing fields
        // on the one the login branch filled.
        XaParkingApplication.getInstance().setUser(new User());
        unregisterReceiver(autoLoginReceive);
        getSharedPreferences("parking_zz", Context.MODE_PRIVATE).edit().putString("app_is_in_or_out", "appOut").commit();
    }

    /**
     * Serves the fragments already built in mViews by position; the count is the list size, four
     * after initData.
     */
    class MyFrageStatePagerAdapter extends FragmentPagerAdapter {

        public MyFrageStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same instance each time instead of creating one, so the fragment fields
            // stay valid references to the pages.
            return mViews.get(position);
        }

        @Override
        public int getCount() {
            return mViews.size();
        }
    }

    /**
     * 收到自动登录广播后重新登录
     */
    private class AutoLoginReceive extends BroadcastReceiver {
        /**
         * Called for the broadcast registered in onCreate, and repeats the credential check and
         * login that onCreate started.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("auto_login_action".equals(intent
                    .getAction())) {
                // 自动登录
                autoLogin();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 100, 200 and 300 are passed to the map fragment; others stop at the
        // superclass.
        if (requestCode == 100
                || requestCode == 200
                || requestCode == 300) {
            if (mapFragment != null) {
                mapFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Callback from the download task: a first value of -1 dismisses the forced-update progress
     * dialog, and any other value is ignored.
     */
    @Override
    public void onProgressUpdate(Integer... values) {
        if (values[0] == -1) {
            progressBar.dismiss();
        }
    }
}
