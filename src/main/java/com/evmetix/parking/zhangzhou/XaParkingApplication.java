/*
 * Holds process-wide state: a singleton set in the constructor, static flags for first use, login
 * and push messages plus the located address, and instance fields for the current and destination
 * coordinates, the signed-in user, region and dictionary lists and an assets record. onCreate
 * reads a saved customer id and password from the "parking_zz" preferences, marks the app as out
 * of the foreground, then starts image loading, push, speech and analytics libraries. It rebuilds
 * a User only when both saved values are non-empty, and finally loads the table classes listed in
 * a resource array. getResources is overridden so every lookup through the application runs
 * against a default Configuration.
 */
package com.evmetix.parking.zhangzhou;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;

import cn.jpush.android.api.JPushInterface;

import com.evmetix.parking.zhangzhou.entities.AssetsDetail82202026;
import com.evmetix.parking.zhangzhou.entities.City81101003;
import com.evmetix.parking.zhangzhou.entities.Dictionary81001004;
import com.evmetix.parking.zhangzhou.entities.User;
import com.evmetix.parking.zhangzhou.external.xftts.XFTTSFunction;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class XaParkingApplication extends Application {

	public static boolean firstUsed = false;
	public static boolean isLogin;
	
	public static String currentAddress = "";	//定位的当前位置的定位结果
	
	//XXX 判断是否接收到了 Jpush消息
	public static boolean isJPushReceiverMSG = false;
	//XXX Jpush消息的类型
	public static String  jPushReceiverMSGType = "0";
	
    /**
     * Android builds the Application before any component runs, so getInstance works from here on.
     */
    public XaParkingApplication() {
        instance = this;
    }

    /**
     * Throws IllegalStateException if the constructor has not run yet, rather than returning null.
     */
    public static XaParkingApplication getInstance() {
		if (instance == null)
			throw new IllegalStateException();

		return instance;
	}

	@Override
    public void onCreate() {
		
		super.onCreate();
		
		SharedPreferences share = this.getSharedPreferences("parking_zz",	Context.MODE_PRIVATE);
		String cust_id = share.getString("cust_id", "");
		String password = share.getString("pass_word", "");
		// A new process has no screen in front yet: MainActivity marks "appIn".
		share.edit().putString("app_is_in_or_out", "appOut").commit();
		
		AppUtil.initImageLoader(this);
		
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		
		XFTTSFunction xftts = XFTTSFunction.getInstance();//初始化讯飞语音播报
        xftts.Init(true,true);
		
		MobclickAgent.setDebugMode(true);
		
		// Both values must be non-empty; otherwise user stays the empty User from its field
		// initializer.
		if (!"".equals(cust_id) && !"".equals(password)) {
			User user = new User();
			user.setCustid(cust_id);
			user.setPassword(password);
			setUser(user);
		}
		// Runs last, and its resource read goes through the getResources override below.
		initDataBase();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A fresh Configuration with setToDefaults (font scale 1, for example) replaces the
        // current one on every call, so system settings such as font size don't change this app's
        // resources.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
	
	/**
	 * Coordinates start at 0 until a setter runs.
	 */
	private double myLat = 0;
	private double myLng = 0;

	private double myEndLat = 0;
	private double myEndLng = 0;

	private List<City81101003> regionList = new ArrayList<City81101003>();
	private List<Dictionary81001004> dictionaryList = new ArrayList<Dictionary81001004>();
	
	private User user = new User();
	private AssetsDetail82202026 rmbAssets = new AssetsDetail82202026();
		
	public double getMyLat() {
		return myLat;
	}

	public void setMyLat(double myLat) {
		this.myLat = myLat;
	}

	public double getMyLng() {
		return myLng;
	}

	public void setMyLng(double myLng) {
		this.myLng = myLng;
	}

	/**
	 * Returns the held User object itself, so changes made by callers are seen by every later
	 * reader.
	 */
	public User getUser_2() {
		return user;
	}

	public double getMyEndLat() {
		return myEndLat;
	}

	public void setMyEndLat(double myEndLat) {
		this.myEndLat = myEndLat;
	}

	public double getMyEndLng() {
		return myEndLng;
	}

	public void setMyEndLng(double myEndLng) {
		this.myEndLng = myEndLng;
	}
	
	public void setUser(User user) {
		this.user = user;
	}

	public List<City81101003> getRegionList() {
		return regionList;
	}

	public void setRegionList(List<City81101003> regionList) {
		this.regionList = regionList;
	}

	public List<Dictionary81001004> getDictionaryList() {
		return dictionaryList;
	}

	public AssetsDetail82202026 getRmbAssets() {
		return rmbAssets;
	}

	public void setRmbAssets(AssetsDetail82202026 rmbAssets) {
		this.rmbAssets = rmbAssets;
	}
	
	public void setDictionaryList(List<Dictionary81001004> dictionaryList) {
		this.dictionaryList = dictionaryList;
	}

	// 加载 R.array.table 中列出的数据表类
	private void initDataBase(){
		// Each entry is a fully qualified class name; Class.forName loads and initializes it,
		// which runs its static initializers. A name that can't be found aborts startup with a
		// RuntimeException.
		TypedArray mTableClasses = getResources().obtainTypedArray(R.array.table);
		int length = mTableClasses.length();
		for (int i = 0; i< length; i++){
			try {
				Class.forName(mTableClasses.getString(i));
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
		}
		mTableClasses.recycle();
	}
	
	private static XaParkingApplication instance;

	
}
