/*
 * Edits the rental schedule of one shared parking seat: whether it is rented once or on repeating
 * weekdays, which days, and the start and end times. The launching intent supplies a mode tag and
 * a ShortShareModel; in mode 0 the current schedule is fetched and shown and a "no longer rent"
 * option appears, in mode 1 the schedule starts blank. DatePickerFragment dialogs report picks
 * back through onSelectedListener and onSelectedDay, which write formatted text into the
 * TextViews. The confirm button parses that text back into upload strings and sends it with
 * HttpRequestClient; a successful save posts an EventBus string and closes the screen.
 */
package com.evmetix.parking.zhangzhou.ui.my.carplace;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.entities.ShortShareInfoModel;
import com.evmetix.parking.zhangzhou.entities.ShortShareModel;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.ui.my.carplace.DatePickerFragment.OnSelectedListener;
import com.evmetix.parking.zhangzhou.util.ICEDate;
import com.evmetix.parking.zhangzhou.util.StringUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 查询待租用时间/车位使用时间
 * 
 */
public class WaitRentActivity extends FragmentActivity implements OnClickListener,OnSelectedListener,NetCallBack{

	private LinearLayout mParkContainer;	//点击车位布局
	
	private TextView mParkName;	//位置
	private TextView mParkCode;	//车位编号
	private TextView mRentStyle;	//出租方式
	private TextView mRentTime;	//出租日期与时间
	private LinearLayout mRentTimeContainer;	//出租时间布局
	private TextView mStartTime;	//开始时间
	private TextView mEndTime;	//截止时间
	private TextView mNoRent;	//取消出租
	private Button mSureBtn;
	
	private TextView title;			//布局头部布局
	/**
	 * 0 re-edits an existing schedule, 1 sets the usage time; -1 when the extra is missing, in
	 * which case neither branch in initViewData applies.
	 */
	private int mTag;
	/**
	 * Read directly in initViewData, so the launching intent must carry it under SHARE_MODEL.
	 */
	private ShortShareModel model;		//共享车位数据集合
	
	/**
	 * Only used to delay pre-selecting weekdays in the day picker.
	 */
	private Handler mHandler = new Handler();
	
	public static final String SEAT_SETING_TAG = "seat_seting_tag";	//待租用时间标识
	public static final String SHARE_MODEL = "share_model";	//车位信息集合
	
	DatePickerFragment fragment;
	/**
	 * Comma-separated weekday numbers 1 to 7, e.g. "1,3", built by getDaysInt; an empty input
	 * leaves the previous value in place.
	 */
	private String mSelectedDays;
	/**
	 * adcode, address, lng and lat are filled only by onActivityResult.
	 */
	private String adcode;	//行政区划代码
	private String address;	//地址
	private double lng = 0.0;		//经度坐标
	private double lat = 0.0;		//纬度坐标
	/**
	 * Schedule returned by the server and stored by updateUI; while it is null, as in mode 1 or
	 * when no schedule exists, getCurrentIndex returns 0 for every wheel.
	 */
	private ShortShareInfoModel mModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_rent);
		//得到接收标识
		mTag = getIntent().getIntExtra(SEAT_SETING_TAG, -1);
		//得到数据集合
		model = (ShortShareModel) getIntent().getParcelableExtra(SHARE_MODEL);
		initView();
	}
	//返回上一页
	public void  btnBakOnClick(View v){
		finish();
	}
	protected void initView() {
		
		title = (TextView) findViewById(R.id.view_common_bar_title);
		
		mParkContainer = (LinearLayout) findViewById(R.id.park_container);
		
		mParkName = (TextView) findViewById(R.id.tv_location);		//位置
		mParkCode = (TextView) findViewById(R.id.park_code);		//车位编号
		mRentStyle = (TextView) findViewById(R.id.rent_type);		//出租方式
		mRentTime = (TextView) findViewById(R.id.park_rent_time);	//出租时间
		mRentTimeContainer = (LinearLayout) findViewById(R.id.rent_time_container);
		mStartTime = (TextView) findViewById(R.id.rent_start_time);	//开始时间
		mEndTime = (TextView) findViewById(R.id.rent_end_time);		//截止时间
		mNoRent = (TextView) findViewById(R.id.not_rent);			//不再出租
		mSureBtn = (Button) findViewById(R.id.sure_btn);			//确定按钮
		
		initViewData();
	}
	
	/**
	 * Mode 0 starts an asynchronous query, so the time fields are filled later by updateUI, after
	 * the listeners below are set.
	 */
	private void initViewData() {
		//设置标题
		if(mTag == 0){		//重新设置待租用时间
			mNoRent.setVisibility(View.VISIBLE);
			title.setText("待租用");
			queryShortShareInfo();
		}else if(mTag == 1){	//设置车位使用时间
			mNoRent.setVisibility(View.GONE);
			title.setText("车位租用时间");
		}
		
		mParkName.setText(model.getPark_name());
		mParkCode.setText(model.getSeat_share_code());
		
		mParkContainer.setOnClickListener(this);
		mSureBtn.setOnClickListener(this);
		mStartTime.setOnClickListener(this);
		mRentStyle.setOnClickListener(this);
		mRentTimeContainer.setOnClickListener(this);
		mEndTime.setOnClickListener(this);
		mNoRent.setOnClickListener(this);
		
		// The weekday row's visibility follows whatever rent style text mRentStyle holds at this
		// point.
		showOrHideDaysContainer();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The MIN_STYLE picker works as a two-option chooser; its callback passes min 0 for
		// repeating and any other value for once-only.
		case R.id.rent_type:	//出租方式
			fragment = new DatePickerFragment();
			fragment.show(getSupportFragmentManager(), String.valueOf(DatePickerFragment.LayoutStyle.MIN_STYLE));
			fragment.setmListener(this);
			break;
		case R.id.rent_time_container:	//出租时间
			fragment = new DatePickerFragment();
			fragment.show(getSupportFragmentManager(), String.valueOf(DatePickerFragment.LayoutStyle.DATE_STYLE));
			fragment.setmListener(this);
			// Runs 100 ms later, once show has had time to attach the fragment, then converts the
			// displayed days to numbers and pre-selects them in the picker.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					getDaysInt(mRentTime.getText().toString());
					fragment.setDays(mSelectedDays);
				}
			}, 100);
			break;
		case R.id.rent_start_time:	//开始时间
			fragment = new DatePickerFragment();
			// Once-only times carry a date, so a day wheel is shown; repeating times are only hour
			// and minute, so the day index is fixed at 0.
			if(!getRentStyle()){
				fragment.setCurrentItem(getCurrentIndex(mStartTime,0),getCurrentIndex(mStartTime,1), getCurrentIndex(mStartTime,2));
				fragment.show(getSupportFragmentManager(), String.valueOf(DatePickerFragment.LayoutStyle.DAY_HOUR_MIN_STYLE));
			}else{
				fragment.setCurrentItem(0,getCurrentIndex(mStartTime,1), getCurrentIndex(mStartTime,2));
				fragment.show(getSupportFragmentManager(), String.valueOf(DatePickerFragment.LayoutStyle.HOUR_MIN_STYLE));
			}
			fragment.setmListener(this);
			fragment.setWhat(DatePickerFragment.WhichView.START_TIME);
			break;
		case R.id.rent_end_time:	//截止时间
			fragment = new DatePickerFragment();
			if(!getRentStyle()){
				fragment.setCurrentItem(getCurrentIndex(mEndTime,0),getCurrentIndex(mEndTime,1), getCurrentIndex(mEndTime,2));
				fragment.show(getSupportFragmentManager(), String.valueOf(DatePickerFragment.LayoutStyle.DAY_HOUR_MIN_STYLE));
			}else{
				fragment.setCurrentItem(0,getCurrentIndex(mEndTime,1), getCurrentIndex(mEndTime,2));
				fragment.show(getSupportFragmentManager(), String.valueOf(DatePickerFragment.LayoutStyle.HOUR_MIN_STYLE));
			}
			fragment.setmListener(this);
			fragment.setWhat(DatePickerFragment.WhichView.END_TIME);
			break;
		case R.id.not_rent:		//不在出租
			showNotRentBg();
			break;
		case R.id.sure_btn:		//确定按钮
			// Mode 0 always modifies the existing record; mode 1 creates one when the seat id is
			// empty or "0" and modifies it otherwise.
			if(mTag == 0){
				issueParkShareSeatInfo();
			}else if(1 == mTag){
				if(StringUtil.isEmpty(model.getId()) || "0".equals(model.getId())){
					pubParkShareSeatInfo();
				}else{
					issueParkShareSeatInfo();
				}
			}
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1016 carries a picked location; data is read without a null check, so that
		// result must include an intent.
		if(resultCode == 1016) {
			adcode = data.getStringExtra("adcode");
			address = data.getStringExtra("address");
			lng = data.getDoubleExtra("lng", 0);
			lat = data.getDoubleExtra("lat", 0);
			String mytitle = data.getStringExtra("title");
			mParkName.setText(mytitle);
		}
	}
	
	//查询车位待租用时间
	private void queryShortShareInfo(){
		// Only the first element of the returned data array is parsed; an empty array clears
		// mModel through updateUI(null), and a null array does nothing.
		HttpRequestClient.qryParkShareSeatInfo(this, new NetCallBack() {
			@Override
			public void onSuccess(String requestid, String result) {
				JSONArray datas = NetDataParser.parseANS_COMM_DATA(result);
				if(datas != null && datas.length() > 0){
					try {
						Gson gson2 = new Gson();
						ShortShareInfoModel model2 = gson2.fromJson(datas.get(0).toString(), ShortShareInfoModel.class);
						updateUI(model2);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if (datas != null && datas.length() == 0){
					Toast.makeText(WaitRentActivity.this, "短租信息还未设置", Toast.LENGTH_SHORT).show();
					updateUI(null);
				}
			}
			@Override
			public void onFail(String requestid, CommonEntity entity) {
				Toast.makeText(WaitRentActivity.this, entity.MSG_TEXT,
						Toast.LENGTH_SHORT).show();
				
			}
			@Override
			public void onError(String requestid, String error) {
				Toast.makeText(WaitRentActivity.this, error, Toast.LENGTH_SHORT)
				.show();
				
			}
		}, model.getPark_code(), model.getSeat_share_code(), "", "", "", "1", "2");
	}

	//修改车位待租用时间
	private void issueParkShareSeatInfo(){
		
		if(model != null){
			String id = model.getId();
			String share_type = getRentStyleInt();
			String share_day_array ;
			if(getRentStyle()){
				getDaysInt(mRentTime.getText().toString());
				share_day_array = mSelectedDays;
				// Rejects an empty day list and the value "0", which updateUI reads back as "every
				// day".
				if(TextUtils.isEmpty(share_day_array) || "0".equals(share_day_array) || share_day_array == null){
					Toast.makeText(this, "请设置租用日期", Toast.LENGTH_SHORT).show();
					return ;
				}
			}else	share_day_array = "0";
			if(!TextUtils.isEmpty(mStartTime.getText().toString().trim())){
				String start_time = getShareTime(mStartTime.getText().toString());
				if(!TextUtils.isEmpty(mEndTime.getText().toString().trim())){
					String end_time = getShareTime(mEndTime.getText().toString());
					HttpRequestClient.modifyParkShareSeatInfo(WaitRentActivity.this,WaitRentActivity.this, id, share_type, share_day_array, start_time, end_time);
				}else{
					Toast.makeText(this, "请设置结束时间", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "请设置开始时间", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	//新增车位待租用时间
	private void pubParkShareSeatInfo(){
		// Builds the same fields as issueParkShareSeatInfo, plus park and user details, with the
		// user's mobile and customer id taken from the application.
		if(model != null){
			String park_code = model.getPark_code();
			String park_name = model.getPark_name();
			String seat_share_code = model.getSeat_share_code();
			String login_name = XaParkingApplication.getInstance().getUser_2().getMobile();
			String cust_id = XaParkingApplication.getInstance().getUser_2().getCustid();
			String share_type = getRentStyleInt();
			String share_day_array ;
			if(getRentStyle()){
				getDaysInt(mRentTime.getText().toString());
				share_day_array = mSelectedDays;
				if(TextUtils.isEmpty(share_day_array) || "0".equals(share_day_array) || share_day_array == null){
					Toast.makeText(this, "请设置租用日期", Toast.LENGTH_SHORT).show();
					return ;
				}
			}else	share_day_array = "0";
			if(!TextUtils.isEmpty(mStartTime.getText().toString().trim())){
				String start_time = getShareTime(mStartTime.getText().toString());
				if(!TextUtils.isEmpty(mEndTime.getText().toString().trim())){
					String end_time = getShareTime(mEndTime.getText().toString());
					HttpRequestClient.issueParkShareSeatInfo(WaitRentActivity.this,WaitRentActivity.this, park_code, park_name, seat_share_code, login_name, cust_id, share_type, share_day_array, start_time, end_time);
				}else{
					Toast.makeText(this, "请设置结束时间", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "请设置开始时间", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	//设置不再出租
	private void notRent(){
		if(model != null){
			String id = model.getId();
			String share_state = "5";
			HttpRequestClient.modifyParkShareSeatInfo(WaitRentActivity.this, new NetCallBack() {
				@Override
				public void onSuccess(String requestid, String result) {
					JSONArray datas = NetDataParser.parseANS_COMM_DATA(result);
					if(datas != null && datas.length() > 0){
						EventBus.getDefault().post("event_share_carplace");
						Toast.makeText(WaitRentActivity.this, "设置不在出租成功", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(WaitRentActivity.this, "设置不在出租失败", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onFail(String requestid, CommonEntity entity) {
					Toast.makeText(WaitRentActivity.this, entity.MSG_TEXT,
							Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onError(String requestid, String error) {
					Toast.makeText(WaitRentActivity.this, error, Toast.LENGTH_SHORT)
					.show();
					
				}
			}, id, share_state);
		}
	}
	
	/**
	 * 弹出不再出租确认框
	 */
	private void showNotRentBg() {
		
		// A full-screen popup in which tapping the backdrop or Cancel dismisses it, and Sure sends
		// the request and then dismisses.
		View exitAppView = LayoutInflater.from(WaitRentActivity.this).inflate(R.layout.dialog_show_sure, null);
		
		final PopupWindow exitAppWindow = new PopupWindow(exitAppView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		exitAppWindow.setFocusable(true);
		exitAppWindow.setOutsideTouchable(true);
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
		exitAppWindow.showAtLocation(exitAppView, Gravity.BOTTOM, 0, 0);
		
		TextView title = (TextView) exitAppView.findViewById(R.id.title);
		title.setText("确定不再租用？");
		
		Button btnCancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
		Button btnSure = (Button) exitAppView.findViewById(R.id.btn_sure);
		
		exitAppView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});
		
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}	
		});
		
		btnSure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				notRent();
				exitAppWindow.dismiss();
			}
		});
	}

	@Override
	public void onSelectedListener(int layoutStyle,String monthAndDay, int hour,
			int min,int what) {
		// Minute values other than 0 are always shown as ":30", and hours below 10 are
		// zero-padded; e.g. hour 9 with min 1 gives "09:30", and hour 14 with min 0 gives "14:00",
		// after monthAndDay in the dated style.
		switch (layoutStyle) {
		case DatePickerFragment.LayoutStyle.DAY_HOUR_MIN_STYLE:
			TextView showView;
			if(what == DatePickerFragment.WhichView.START_TIME){
				showView = mStartTime;
			}else{
				showView = mEndTime;
			}
			if(0 == min && hour >= 10){		//如果小时大于等于10
				showView.setText(monthAndDay+hour+":00");
			}else if(hour < 10 && min != 0){
				showView.setText(monthAndDay+ "0" + hour +":30" );
			}else if(hour < 10 && 0 == min){
				showView.setText(monthAndDay+ "0" + hour +":00" );
			}else{
				showView.setText(monthAndDay + hour +":30" );
			}
			break;
		case DatePickerFragment.LayoutStyle.HOUR_MIN_STYLE:
			TextView showView1;
			if(what == DatePickerFragment.WhichView.START_TIME){
				showView1 = mStartTime;
			}else{
				showView1 = mEndTime;
			}
			if(0 == min && hour >= 10){		//如果小时大于等于10
				showView1.setText(hour+":00");
			}else if(hour < 10 && min != 0){
				showView1.setText("0" + hour +":30" );
			}else if(hour < 10 && 0 == min){
				showView1.setText("0" + hour +":00" );
			}else if(hour >= 10 && min != 0){
				showView1.setText(hour +":30" );
			}else{
				showView1.setText(hour +":00" );
			}
			break;
		// Switching style clears both times and the day text, because getShareTime and
		// getCurrentIndex parse the time text differently for each style; mSelectedDays is not
		// reset here.
		case DatePickerFragment.LayoutStyle.MIN_STYLE:
			if(0 == min){
				mRentStyle.setText("重复");
			}else{
				mRentStyle.setText("只租一次");
			}
			mStartTime.setText("");
			mEndTime.setText("");
			mRentTime.setText("");
			showOrHideDaysContainer();
			break;
		default:
			break;
		}
		
	}
	//出租方式是否为重复  true为周期性日期
	private boolean  getRentStyle(){
		// The rent style lives only in this TextView's text, so every style check compares it
		// against "重复".
		return mRentStyle.getText().toString().equals("重复")?true : false;
	}
	
	//出租方式： 1:只租一次 2：重复
	private String getRentStyleInt(){
		return getRentStyle() ? "2" :"1";
	}
	
	
	private void showOrHideDaysContainer(){
		if(getRentStyle()){
			mRentTimeContainer.setVisibility(View.VISIBLE);
		}else {
			mRentTimeContainer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 回调返回星期
	 */
	@Override
	public void onSelectedDay(String days) {
		if(TextUtils.isEmpty(days)){
			mRentTime.setText("");
			mSelectedDays = "";
		}else{
			if(days.length() > 1){
				mRentTime.setText(days.substring(0, days.length() - 1));
			}
			getDaysInt(days);
		}
	}
	//将转换的星期格式转换为int
	private void getDaysInt(String days){
		// Empty input leaves mSelectedDays at its previous value; a single day without a comma is
		// also converted. The picker's string ends with a comma, e.g. "周一,周三," gives "1,3".
		if(!TextUtils.isEmpty(days)){
			String[] ss = days.split(",");
			StringBuffer sb = new StringBuffer();
			for (String string : ss) {
				if(string.equals("周一")){
					sb.append("1,");
				}
				if(string.equals("周二")){
					sb.append("2,");
				}
				if(string.equals("周三")){
					sb.append("3,");
				}
				if(string.equals("周四")){
					sb.append("4,");
				}
				if(string.equals("周五")){
					sb.append("5,");
				}
				if(string.equals("周六")){
					sb.append("6,");
				}
				if(string.equals("周日")){
					sb.append("7,");
				}
			}
			if(sb.length() > 1){
				mSelectedDays = sb.toString().substring(0, sb.toString().length() - 1);
			}
		}
		
	}
	/**
	 * 改变时间类型
	 */
	private String getDays(String mDays){
		String days = "";
		if(TextUtils.isEmpty(mDays) || mDays.equals("null"))
			return days;
		if(mDays.equals("0"))
			return days = "周一,周二,周三,周四,周五,周六,周日";
		
		String[] ss = mDays.split(",");
		StringBuffer sb = new StringBuffer();
		for (String string : ss) {
			if(string.equals("1")){
				sb.append("周一,");
			}
			if(string.equals("2")){
				sb.append("周二,");
			}
			if(string.equals("3")){
				sb.append("周三,");
			}
			if(string.equals("4")){
				sb.append("周四,");
			}
			if(string.equals("5")){
				sb.append("周五,");
			}
			if(string.equals("6")){
				sb.append("周六,");
			}
			if(string.equals("7")){
				sb.append("周日,");
			}
		}
		return days= sb.length()< 1 ? "" : sb.toString().substring(0, sb.toString().length() - 1);
	}
	
	
	/**
	 * 得到上传需要的时间
	 */
	@SuppressLint("SimpleDateFormat")
	private String  getShareTime(String  time){
		String s ="";
		try {
			StringBuffer buffer= new StringBuffer(time.replaceAll(":", "").trim());
			String formatTime = "";
			if(getRentStyle()){		//重复
				formatTime=buffer.append("00").toString();;
			}else{
				formatTime = buffer.deleteCharAt(buffer.indexOf("月")).deleteCharAt(buffer.indexOf("日")).toString().trim();
				if(formatTime.length() % 2 != 0){
					formatTime = "0"+formatTime;
				}
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
				// The year comes from an ICEDate built from the current year string and read back
				// through a Calendar.
				ICEDate date = new ICEDate(dateFormat.format(new Date()),"yyyyMMddHHmm");
				Calendar c = date.toCalendar();
				formatTime = c.get(Calendar.YEAR)+formatTime+"00";
			}
			s = formatTime.trim();
		} catch (Exception e) {
		}
		return s;
	}
	
	
	/**
	 * A null model only clears mModel and leaves the fields as they are; a share_type other than
	 * "1" or "2" only refreshes the weekday row's visibility.
	 */
	private void updateUI(ShortShareInfoModel model){
		mModel = model;
		if(model != null){
			if(model.getShare_type().equals("1")){
				mRentStyle.setText("只租一次");
				String date = model.getStart_time();
				// Once-only times arrive as year, month, day, hour and minute digits; characters 4
				// to 12 become "MM月DD日HH:mm". Shorter values show today at 00:00, with month and
				// day not zero-padded.
				if(date.length() >= 12){
					String month = date.substring(4,6);
					String day = date.substring(6,8);
					String hour = date.substring(8,10);
					String min = date.substring(10,12);
					mStartTime.setText(month + "月"+day + "日"+hour+":"+min);
				}else{
					Calendar calendar = Calendar.getInstance();
					int mm = calendar.get(Calendar.MONTH)+1;
					int dd = calendar.get(Calendar.DAY_OF_MONTH);
					mStartTime.setText(mm + "月"+dd+"日" + "00:00");
				}
				
				String date1 = model.getEnd_time();
				if(date1.length() >= 12){
					String month = date1.substring(4,6);
					String day = date1.substring(6,8);
					String hour = date1.substring(8,10);
					String min = date1.substring(10,12);
					mEndTime.setText(month + "月"+day + "日"+hour+":"+min);
				}else{
					Calendar calendar = Calendar.getInstance();
					int mm = calendar.get(Calendar.MONTH)+1;
					int dd = calendar.get(Calendar.DAY_OF_MONTH);
					mEndTime.setText(mm + "月"+dd+"日" + "00:00");
				}
			}else if(model.getShare_type().equals("2")){
				mRentStyle.setText("重复");
				String day_array = model.getShare_day_array();
				mRentTime.setText(getDays(day_array));
				String date = model.getStart_time();
				String hour = "";
				String min = "";
				// Repeating start times are parsed by length: 6 digits "143000" gives "14:30", 5
				// digits "83000" gives "8:30", 4 digits "3000" gives "00:30", and "0" or any other
				// value gives "00:00".
				if(date.length() == 5){
					hour = date.substring(0, 1);
					min = date.substring(1, 3);
				}else if(date.equals("0")){
					hour = "00";
					min = "00";
				}else if(date.length() == 4){
					hour = "00";
					min = date.substring(0, 2);
				}else if(date.length() == 6){
					hour = date.substring(0, 2);
					min = date.substring(2, 4);
				}else {
					hour = "00";
					min = "00";
				}
				mStartTime.setText(hour + ":" + min);
				
				// Unlike the start time, the end time is trimmed before its length is checked.
				String date1 = model.getEnd_time().trim();
				String hour1 = "";
				String min1 = "";
				if(date1.length() == 5){
					hour1 = date1.substring(0, 1);
					min1 = date1.substring(1, 3);
				}else if(date1.equals("0")){
					hour1 = "00";
					min1 = "00";
				}else if(date1.length() == 4){
					hour1 = "00";
					min1 = date1.substring(0, 2);
				}else if(date1.length() == 6){
					hour1 = date1.substring(0, 2);
					min1 = date1.substring(2, 4);
				}else {
					hour1 = "00";
					min1 = "00";
				}
				mEndTime.setText(hour1 + ":" + min1);
			}
			showOrHideDaysContainer();
		}
	}
	
	/**
	 * 
	 * @param v
	 * @param whichPosition	0 表示日期，1表示小时，2表示分钟
	 * @return
	 */
	private int getCurrentIndex(TextView v ,int whichPosition){
		int position = 0;
		if(mModel == null){
			return position;
		}
		String time = v.getText().toString();
		if(!getRentStyle()){	//只租一次
			int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			if(time.contains("月") && time.contains("日")){
				String dayTime = time.substring(time.indexOf("月") +1,time.indexOf("日"));
				String hour = time.substring(time.indexOf("日") + 1,time.indexOf(":"));
				String min = time.substring(time.indexOf(":") + 1,time.length());
				if(whichPosition == 0){
					if(Integer.valueOf(dayTime) > day){
						position = Integer.valueOf(dayTime) - day;
					}else{
						position = 0;
					}
				}else if( whichPosition == 1){
					position = Integer.valueOf(hour);
				}else if( whichPosition == 2){
					if(Integer.valueOf(min) == 0){
						position = 0;
					}else{
						position = 1;
					}
				}
			}
		}else{	//重复
			// Repeating text must be a bare "HH:mm", e.g. "14:30" gives hour 14 and minute index
			// 1; any other text yields 0.
			if(time.contains(":") && !time.contains("月") && !time.contains("日")){
				String[] times = time.split(":");
				if( whichPosition == 1){
					position = Integer.valueOf(times[0]);
				}else if( whichPosition == 2){
					if(Integer.valueOf(times[1]) == 0){
						position = 0;
					}else{
						position = 1;
					}
				}
			}else{
				position = 0;
			}
		}
		return position;
	}

	@Override
	public void onSuccess(String requestid, String result) {
		// Handles replies to the create and modify calls made with this activity as callback; both
		// IDs act the same, and a reply with any other ID is ignored.
		if(requestid == "83601031"){
			JSONArray datas = NetDataParser.parseANS_COMM_DATA(result);
			if(datas != null && datas.length() > 0){
				EventBus.getDefault().post("event_share_carplace");
				Toast.makeText(WaitRentActivity.this, "设置时间成功", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(WaitRentActivity.this, "设置时间失败", Toast.LENGTH_SHORT).show();
			}
			
		}else if(requestid == "83601046"){
			JSONArray datas = NetDataParser.parseANS_COMM_DATA(result);
			if(datas != null && datas.length() > 0){
				EventBus.getDefault().post("event_share_carplace");
				Toast.makeText(WaitRentActivity.this, "设置时间成功", Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Toast.makeText(WaitRentActivity.this, "设置时间失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onFail(String requestid, CommonEntity entity) {
		// Failures and errors from both save requests only show a toast and leave the screen open
		// for another try.
		ViewUtil.showToast(WaitRentActivity.this, entity.MSG_TEXT);
	}

	@Override
	public void onError(String requestid, String error) {
		ViewUtil.showToast(WaitRentActivity.this, error);
		
	}
	
}
