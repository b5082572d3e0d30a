/*
 * Runs a parking-space booking screen: it reads the parking lot passed under "datas", fires
 * several network requests through HttpRequestClient, and fills the form from the replies that
 * come back to onSuccess, where each branch is keyed by a request id string. The chosen leave time
 * is kept in tvOuttime's tag as a yyyyMMddHHmm string, which the date picker, the seat matching in
 * onSuccess and the order submission all read. For lots whose open flag is not "1", the
 * verification state held in the field tag decides whether the booking button submits, warns or
 * opens the verification dialog. Child screens for car, seat and verification report back through
 * onActivityResult, and a "pay_success" event-bus message refreshes the balance.
 */
package com.evmetix.parking.zhangzhou.ui.my.carplaceorder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.entities.AuthentionModel;
import com.evmetix.parking.zhangzhou.entities.CarAuthentionTag;
import com.evmetix.parking.zhangzhou.entities.CarModel;
import com.evmetix.parking.zhangzhou.entities.ParkInfo85101004;
import com.evmetix.parking.zhangzhou.entities.Result83601047;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.ui.my.MyAccountRechargeActivity;
import com.evmetix.parking.zhangzhou.ui.my.MyCarManageAddNewActivity;
import com.evmetix.parking.zhangzhou.ui.my.carplace.DatePickerFragment;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.ICEDate;
import com.evmetix.parking.zhangzhou.util.StringUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, date-picker listener and network callback, so every
 * request passes this as both context and callback, and all replies return through onSuccess,
 * onFail or onError.
 */
public class CarPalceOrderActivity extends FragmentActivity implements
		View.OnClickListener,
		com.evmetix.parking.zhangzhou.ui.my.carplace.DatePickerFragment.OnSelectedListener,
		NetCallBack {
	private TextView title;
	private Button btnType;
	private TextView tvParkName;
	private TextView tvNearName;
	private TextView tvParkAddress;
	private TextView tvParkPrice;
	private TextView tvOuttime;
	private TextView tvCarPlaceNumber;
	private TextView tvLookCarPlace;
	private TextView tvSelectCarPlace;
	private TextView tvCarid;
	private TextView tvFreenum;
	private RelativeLayout rlRechargeNotice;
	/**
	 * Whether this notice is visible doubles as the low-balance flag: addParkShareSeatParkingOrder
	 * refuses to submit while it is visible, and only a balance reply above the lot's margin hides
	 * it.
	 */
	private TextView tvRechargeNotice;// 余额不足，
	private TextView tvRechargeMoney;
	private Button btnOrder;
	private ParkInfo85101004 parkInfo;
	private Intent intent;
	private Dialog dialog4;
	/**
	 * Verification state of the selected car: 0 lets the order go, 1 shows an in-progress toast,
	 * and null or any other value opens the verification dialog; it is only consulted when the
	 * lot's open flag is not "1".
	 */
	private CarAuthentionTag tag;
	private CarModel car;
	private boolean isfundavl = true;
	/**
	 * Car ids whose audit flag is "1"; carVerifieds2 holds those with flag "2"; both are rebuilt
	 * on each audit reply and are read when the car-list reply ranks cars.
	 */
	private List<String> carVerifieds;
	private List<String> carVerifieds2;
	private String cust_id;
	/**
	 * Every car from car-list replies is appended here rather than replacing earlier entries;
	 * element 0 is the fallback car for display and for the verification dialog.
	 */
	private List<CarModel> cars = new ArrayList<CarModel>();
	/**
	 * Set only from child-screen results; when it is null the dialog falls back to the first entry
	 * of cars.
	 */
	private CarModel mModel; // 申请认证默认传车辆
	DatePickerFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carplace_order);
		// Registration is undone in onDestroy; until then any String posted on the default bus
		// reaches onEventMainThread.
		EventBus.getDefault().register(this);
		parkInfo = (ParkInfo85101004) getIntent()
				.getSerializableExtra("datas");

		// 获取用户信息
		cust_id = XaParkingApplication.getInstance().getUser_2().getCustid();
		// Views must be bound before initDatas writes to them, and click listeners are attached
		// only after the data has been set up.
		initView();
		initDatas();
		setListener();
	}

	// 返回按钮
	public void btnBakOnClick(View v) {
		this.finish();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.view_common_bar_title);
		title.setText("车位预订");
		tvParkName = (TextView) findViewById(R.id.tv_parkname);
		btnType = (Button) findViewById(R.id.btn_type);
		tvNearName = (TextView) findViewById(R.id.tv_nearname);
		tvFreenum = (TextView) findViewById(R.id.tv_freenum);
		tvParkAddress = (TextView) findViewById(R.id.tv_parkaddress);
		tvParkPrice = (TextView) findViewById(R.id.tv_parkpricedesc);
		tvOuttime = (TextView) findViewById(R.id.tv_outtime);
		tvCarPlaceNumber = (TextView) findViewById(R.id.tv_carplacenumber);
		tvLookCarPlace = (TextView) findViewById(R.id.tv_lookcarplace);
		tvSelectCarPlace = (TextView) findViewById(R.id.tv_selectcarplace);
		tvCarid = (TextView) findViewById(R.id.tv_carid);
		rlRechargeNotice = (RelativeLayout) findViewById(R.id.recharge_notice_rl);
		tvRechargeNotice = (TextView) findViewById(R.id.recharge_notice_tv);
		tvRechargeMoney = (TextView) findViewById(R.id.recharge_money_tv);
		btnOrder = (Button) findViewById(R.id.btn_order);
	}

	private void setListener() {
		tvOuttime.setOnClickListener(this);
		tvLookCarPlace.setOnClickListener(this);
		tvSelectCarPlace.setOnClickListener(this);
		tvCarid.setOnClickListener(this);
		tvRechargeMoney.setOnClickListener(this);
		btnOrder.setOnClickListener(this);
	}

	// 根据页码和条数 查询当前停车场内车辆信息
	private void qryParkInnerCarInfo() {
		// Requests page 1 with up to 100 entries for this lot's code and name, passing empty
		// strings for the remaining two arguments.
		HttpRequestClient.qryParkInnerCarInfo(this, this, "",
				parkInfo.getPark_code(), parkInfo.getName(),
				"", "1", "100");
	}

	// 初始化数据
	private void initDatas() {
		// The requests fired here are asynchronous and can answer in any order; the seat-matching
		// reply reads tvOuttime's tag, which is set further down in this same method.
		if (parkInfo != null) {
			// open_flag=2 为线上，需要先查询当前停车场内车辆信息
			if ("2".equals(parkInfo.getOpen_flag())) {
				btnType.setVisibility(View.VISIBLE);
				qryParkInnerCarInfo();
			} else if ("1".equals(parkInfo.getOpen_flag())) {
				// Offline lots skip the verification flow, so only the account's car list is
				// fetched and its first car is shown.
				HttpRequestClient.queryAccountCarInfo(this, this, cust_id, "");// 线下时只请求车辆信息
			}

			// 请求共享车位信息
			HttpRequestClient.qryParkShareSeatInfoEx(this, this,
					parkInfo.getPark_code(), "1", "100");// 查询车位共享信息

			// 请求用户资金信息
			HttpRequestClient.queryAccountAssetsInfoforClient(this, this,
					cust_id, "01");

			// Calendar is lenient by default, so adding 4 to the hour rolls over past midnight: at
			// 21:10 the hour becomes 25, which resolves to 01:10 on the next day.
			Calendar calendar = Calendar.getInstance();
			// 预约时间至少大于当前4小时
			calendar.set(Calendar.HOUR_OF_DAY,
					calendar.get(Calendar.HOUR_OF_DAY) + 4);
			ICEDate showDate = new ICEDate(calendar);// 默认显示当前时间+4小时的时间
			calendar.set(Calendar.MINUTE, 0);
			tvOuttime.setTag(showDate.getDateToFormat("yyyyMMddHHmm"));
			ICEDate curDate = new ICEDate();
			// The text rounds minutes down to the half hour, so 14:10 shows 14:00 and 14:45 shows
			// 14:30, while the tag is formatted from showDate on its own.
			tvOuttime.setText(getDay(curDate.getMonth(),
					curDate.getDayToMonth(), showDate.getMonth(),
					showDate.getDayToMonth())
					+ " "
					+ showDate.getHour()
					+ ":"
					+ (showDate.getMinute() < 30 ? "00" : "30"));

			// 初始化控件数据
			tvParkPrice.setText(parkInfo.getFeeamt() + "元/小时");
			tvParkName.setText(parkInfo.getName());
			tvNearName.setText(parkInfo.getAddress());
			tvFreenum.setText("剩余: " + parkInfo.getFree_num());

			StringBuilder myAdddress = new StringBuilder();
			myAdddress.append(parkInfo.getAddress());
			// Distance is appended only when it is not exactly the string "0"; otherwise it is
			// parsed as a double and passed to AppUtil.trans with 1.
			if (!parkInfo.getDistance().equals("0"))
				myAdddress.append("  |  "
						+ AppUtil.trans(
								Double.valueOf(parkInfo.getDistance()),
								1));
			tvParkAddress.setText(myAdddress);
		}
	}

	/**
	 * Compares month and day only, never the year. Today 5/3 with target 5/3 gives 今天, target 5/4
	 * gives 明天, and 5/31 to 6/1 fails the second test and falls through to the form 6月1日.
	 */
	private String getDay(int curMonth, int curDay, int month, int day) {
		if (curMonth == month && curDay == day) {
			return "今天";
		} else if (curMonth == month && curDay == day - 1) {
			return "明天";
		} else {
			return month + "月" + day + "日";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_outtime:// 预计出场时间
			datePickerFragment(v);
			break;
		case R.id.tv_lookcarplace:// 查看车位图
			// The floor-plan answer arrives later in onSuccess; nothing on screen changes here.
			HttpRequestClient.getParkFloorPlan(this, this,
					parkInfo.getPark_code());
			break;
		case R.id.tv_selectcarplace:// 选择车位
			// Hands the current seat code and leave-time tag to the seat chooser; its result under
			// request code 1312 only replaces tvCarPlaceNumber.
			intent = new Intent(this, SelectParkingActivity.class);
			intent.putExtra("park_code", parkInfo.getPark_code());
			intent.putExtra("seat_share_code", tvCarPlaceNumber.getText()
					.toString());
			intent.putExtra("park_appointment", (String) tvOuttime.getTag()); // 出场时间
			startActivityForResult(intent, 1312);
			break;
		case R.id.tv_carid:// 选择车牌号
			// An empty car field means no car is known yet, so the add-car screen opens under code
			// 1041; otherwise the vehicle chooser opens under code 1311 with the lot, the current
			// car and the open flag.
			if (StringUtil.isEmpty(tvCarid.getText().toString())) {
				intent = new Intent(this, MyCarManageAddNewActivity.class);
				startActivityForResult(intent, 1041);
			} else {
				intent = new Intent(this, SelectVehicleActivity.class);
				intent.putExtra("park_code", parkInfo.getPark_code());
				intent.putExtra("park_name", parkInfo.getName());
				intent.putExtra("car_id", tvCarid.getText().toString());
				intent.putExtra("open_flag", parkInfo.getOpen_flag());
				startActivityForResult(intent, 1311);
			}
			break;
		case R.id.recharge_money_tv:// 去充值
			intent = new Intent(this, MyAccountRechargeActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_order:// 立即预订
			// 若为线下则直接预订
			if ("1".equals(parkInfo.getOpen_flag())) {
				// 提交车位预订
				addParkShareSeatParkingOrder();
			} else {
				// tag stays null until the car-list reply ranks the cars or the chooser or
				// verification screen returns one, and adding a new car resets it to null, so in
				// those states the tap opens the dialog.
				if (tag == null) {
					showTipsDialog4();
					return;
				}
				if (tag.getTag() == 0) {
					// 提交车位预订
					addParkShareSeatParkingOrder();
				} else if (tag.getTag() == 1) {
					ViewUtil.showToast(this, "此车辆在认证中");
				} else {
					showTipsDialog4();
				}
			}
			break;
		default:
			break;
		}
	}

	// 日期选择框 onTimeSelected
	private void datePickerFragment(View v) {
		// Reads the last chosen time from the view's tag, seeding it with now plus four hours when
		// it is missing, and uses it to preselect the picker wheels.
		final TextView showView = (TextView) v;
		Object tag = showView.getTag();
		String showTime = null;
		// 未选择过时间时，默认为当前时间+4小时
		if (tag == null) {
			Calendar calendar = Calendar.getInstance();
			// 预约时间至少大于当前4小时
			calendar.set(Calendar.HOUR_OF_DAY,
					calendar.get(Calendar.HOUR_OF_DAY) + 4);
			ICEDate showdate = new ICEDate(calendar);
			showTime = showdate.getDateToFormat("yyyyMMddHHmm");
			showView.setTag(showTime);
		} else {
			showTime = (String) tag;
		}
		ICEDate date = new ICEDate();// 获取当前的日期
		ICEDate showdate = new ICEDate(showTime, "yyyyMMddHHmm");// 将上次选择的日期用于更新视图
		DatePickerFragment fragment = new DatePickerFragment();
		// 最后一项参数：0 表示 00 分，1 表示 30 分
		fragment.setCurrentItem(showdate.getDayToMonth() - date.getDayToMonth(),
				showdate.getHour(), showdate.getMinute() < 30 ? 0 : 1);
		fragment.show(getSupportFragmentManager(), String.valueOf(DatePickerFragment.LayoutStyle.DAY_HOUR_MIN_STYLE));
		fragment.setmListener(new com.evmetix.parking.zhangzhou.ui.my.carplace.DatePickerFragment.OnSelectedListener() {
			@SuppressLint("DefaultLocale")
			@Override
			public void onSelectedListener(int layoutStyle, String monthAndDay,
					int hour, int min, int what) {
				// Hour is zero-padded, so 9 becomes "09"; min is a wheel index, so 0 maps to 00
				// and any other value maps to 30.
				String shour = String.format("%02d", hour);
				String smin;
				if (min == 0) {
					smin = "00";
				} else {
					smin = "30";
				}

				ICEDate curDate = new ICEDate();
				int month = curDate.getMonth();
				int day = curDate.getDayToMonth();
				try {
					// monthAndDay is read as "M月D日": dropping the last character and splitting on
					// 月 turns "5月14日" into 5 and 14. A non-numeric part leaves today's month and
					// day in place.
					String[] md = monthAndDay.substring(0,
							monthAndDay.length() - 1).split("月");

					month = Integer.parseInt(md[0]);
					day = Integer.parseInt(md[1]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				String selectedTime = getShareTime(monthAndDay + " " + shour
						+ ":" + smin);
				// A pick earlier than the current moment is refused with a toast and leaves the
				// text, the tag and the seat list unchanged.
				if (new ICEDate().getTimestamp() > new ICEDate(selectedTime,
						"yyyyMMddHHmm").getTimestamp()) {
					Toast.makeText(CarPalceOrderActivity.this,
							"请选择大于当前的时间", Toast.LENGTH_SHORT).show();
				} else {
					showView.setText(getDay(curDate.getMonth(),
							curDate.getDayToMonth(), month, day)
							+ " "
							+ shour + ":" + smin);
					showView.setTag(selectedTime);
					// 日期或时间变化后，重新请求车位信息
					HttpRequestClient.qryParkShareSeatInfoEx(
							CarPalceOrderActivity.this, CarPalceOrderActivity.this,
							parkInfo.getPark_code(), "1", "100");
				}
			}

			@Override
			public void onSelectedDay(String days) {
				// Only logs the selected days; the dialog does not rely on this callback.
				Log.d("jsm", "jsm OnSelectedListener onSelectedDay days = "
						+ days);
			}

		});
		fragment.setWhat(DatePickerFragment.WhichView.START_TIME);
	}

	// 将显示的“X月X日 HH:mm”转换为 yyyyMMddHHmm 格式的时间
	@SuppressLint("SimpleDateFormat")
	private String getShareTime(String time) {
		// Each deleteCharAt runs indexOf on the already shortened buffer, so 月, 日 and the space
		// must each be present. Example: "5月14日 09:30" loses its colon to "5月14日 0930", then
		// becomes "5140930", and its odd length of 7 gets a leading zero, giving "05140930".
		StringBuffer buffer = new StringBuffer(time.replaceAll(":", "").trim());
		String formatTime = buffer.deleteCharAt(buffer.indexOf("月"))
				.deleteCharAt(buffer.indexOf("日"))
				.deleteCharAt(buffer.indexOf(" ")).toString().trim();
		// 时间为偶数位表示不需要补0，否则为奇数表示需要补0
		if (formatTime.length() % 2 != 0) {
			formatTime = "0" + formatTime;
		}
		// The year is found by formatting now as yyyy, parsing it back through ICEDate and reading
		// Calendar.YEAR; prefixed to the eight digits it yields the yyyyMMddHHmm form used by the
		// tag.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
		Calendar c = new ICEDate(dateFormat.format(new Date()), "yyyyMMddHHmm")
				.toCalendar();
		return (String.valueOf(c.get(Calendar.YEAR)) + formatTime).trim();
	}

	/**
	 * 提交车位预订
	 */
	private void addParkShareSeatParkingOrder() {
		// The checks run in order and only the first failing one is shown as a toast; the request
		// is sent only when none fails.
		if (this.parkInfo == null) {
			Toast.makeText(this, "未获取到停车场信息", Toast.LENGTH_SHORT).show();
			return;
		}

		String car_id = tvCarid.getText().toString();
		String seat_share_code = tvCarPlaceNumber.getText().toString();
		// Seconds are appended so the tag matches the yyyyMMddHHmmss format used by the time check
		// below and by the request.
		String leave_time = (String) tvOuttime.getTag() + "00";
		String msg = null;
		String park_code = parkInfo.getPark_code();

		// The placeholder prompts compared here count the same as an empty field.
		if (TextUtils.isEmpty(seat_share_code)
				|| "请选择车位号".equals(seat_share_code)) {
			msg = "未填写车位";
		} else if (TextUtils.isEmpty(car_id) || "请选择车位牌号".equals(car_id)) {
			msg = "未填写车辆";
		} else if (TextUtils.isEmpty(tvOuttime.getText().toString())) {
			msg = "未填写离场时间";
		} else if (rlRechargeNotice.getVisibility() == View.VISIBLE) {
			msg = "余额不足";
		} else if (new ICEDate(leave_time, "yyyyMMddHHmmss").getTimestamp() <= new ICEDate()
				.getTimestamp()) {
			msg = "预计出场时间早于当前时间";
		} else if (TextUtils.isEmpty(park_code)) {
			msg = "获取停车场代码错误，请稍后在试";
		}

		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			return;
		}

		String login_name = XaParkingApplication.getInstance().getUser_2()
				.getLogin_name();
		String cust_id = XaParkingApplication.getInstance().getUser_2()
				.getCustid();

		// The start time sent is the current moment in yyyyMMddHHmmss, next to the chosen leave
		// time and the user's login name and customer id.
		HttpRequestClient.addParkShareSeatParkingOrder(this, this, login_name,
				cust_id, car_id, seat_share_code, new ICEDate()
						.getDateToFormat("yyyyMMddHHmmss"), leave_time,
				park_code);
	}

	@Subscribe
	public void onEventMainThread(String eventid) {
		// Every posted String reaches this method, but only "pay_success" triggers a fresh balance
		// query, which may then hide the low-balance notice.
		if ("pay_success".equals(eventid)) {
			// 成功返回充值，更新钱包信息
			HttpRequestClient.queryAccountAssetsInfoforClient(this, this,
					cust_id, "01");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the presence of data is checked, not resultCode, so any child that returns an
		// intent updates the fields.
		if (data == null) {
			return;
		}

		// The verification and vehicle-chooser results both replace tag, mModel and the shown car
		// id from the returned CarAuthentionTag.
		if (1310 == requestCode) { // 本地认证成功返回更新
			tag = (CarAuthentionTag) data.getSerializableExtra("datas");
			mModel = tag.getModel();
			tvCarid.setText(tag.getModel().getCar_id());
		} else if (1311 == requestCode) {// 选择车辆后更新Tag
			tag = (CarAuthentionTag) data.getSerializableExtra("datas");
			mModel = tag.getModel();
			tvCarid.setText(tag.getModel().getCar_id());
		} else if (1312 == requestCode) {// 获取车位信息
			String seat_share_code = data.getStringExtra("seat_share_code");

			tvCarPlaceNumber.setText(seat_share_code);
		} else if (1041 == requestCode) {// 新增车牌
			// A newly added plate has no known verification state, so tag is cleared and the next
			// order tap on an online lot opens the verification dialog.
			tag = null;
			String newNumberCar = data.getStringExtra("newNumberCar");
			tvCarid.setText(newNumberCar);
		}

	}

	@Override
	public void onSelectedListener(int layoutStyle, String monthAndDay,
			int hour, int min, int what) {
		// Formats the hour and the half-hour index into tvOuttime's text without touching its tag.
		// Example: day text "5月14日", hour 9 and min 1 give "5月14日09:30", with no space before the
		// hour.
		switch (layoutStyle) {
		case DatePickerFragment.LayoutStyle.DAY_HOUR_MIN_STYLE:
			TextView showView = tvOuttime;
			String showTime = monthAndDay;
			if (min == 0 && hour >= 10) {
				showView.setText(showTime + hour + ":00");
			} else if (hour < 10 && min != 0) {
				showView.setText(showTime + "0" + hour + ":30");
			} else if (hour < 10 && min == 0) {
				showView.setText(showTime + "0" + hour + ":00");
			} else {
				showView.setText(showTime + hour + ":30");
			}
			break;
		// Same formatting without a day prefix: hour 14 and min 0 give "14:00", and hour 8 and min
		// 1 give "08:30".
		case DatePickerFragment.LayoutStyle.HOUR_MIN_STYLE:
			TextView showView1 = tvOuttime;
			String showTime1 = "";
			if (min == 0 && hour >= 10) {
				showView1.setText(showTime1 + hour + ":00");
			} else if (hour < 10 && min != 0) {
				showView1.setText(showTime1 + "0" + hour + ":30");
			} else if (hour < 10 && min == 0) {
				showView1.setText(showTime1 + "0" + hour + ":00");
			} else if (hour >= 10 && min != 0) {
				showView1.setText(showTime1 + hour + ":30");
			} else {
				showView1.setText(showTime1 + hour + ":00");
			}
			break;
		case DatePickerFragment.LayoutStyle.MIN_STYLE:
			// The minute-only style clears the leave-time text instead of formatting it.
			tvOuttime.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public void onSelectedDay(String days) {

	}

	/**
	 * Builds the verification prompt once and reuses it afterwards. Confirming opens the
	 * verification screen with mModel, or the first listed car when there is none, and its result
	 * returns under code 1310.
	 */
	private void showTipsDialog4() {
		if (dialog4 == null) {
			dialog4 = new Dialog(this);
			LayoutInflater inflater = LayoutInflater.from(this);
			dialog4.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog4.getWindow().setBackgroundDrawable(new BitmapDrawable());
			View root = inflater.inflate(R.layout.entry_record_dialog4, null);
			root.findViewById(R.id.tvTitle).setVisibility(View.GONE);
			TextView content = ((TextView) root.findViewById(R.id.tvContent));
			TextView cancelBtn = (TextView) root.findViewById(R.id.cancel_btn);
			TextView sureBtn = (TextView) root.findViewById(R.id.sure_btn);
			sureBtn.setTextColor(getResources().getColor(R.color.renewal_bg));
			content.setText(getResources().getString(R.string.authention_tips));
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) content
					.getLayoutParams();
			// LayoutParams margins are in raw pixels, so this is 30px whatever the screen density.
			layoutParams.topMargin = 30;
			content.requestLayout();

			dialog4.setContentView(root);
			sureBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog4.dismiss();
					Intent intent = new Intent(CarPalceOrderActivity.this,
							CarAuthenticationActivity.class);
					if (mModel != null) {
						intent.putExtra("CarModel", mModel);
					} else {
						if (cars != null && cars.size() > 0) {
							intent.putExtra("CarModel", cars.get(0));
						}
					}
					intent.putExtra("park_code", parkInfo.getPark_code());
					intent.putExtra("park_name", parkInfo.getName());
					startActivityForResult(intent, 1310);
				}
			});
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog4.dismiss();
				}
			});
		}
		dialog4.show();
	}

	/**
	 * Dispatches on the request id, and ids not listed here are ignored. Each branch first unwraps
	 * the answer with NetDataParser.parseANS_COMM_DATA and skips its work when that gives null or
	 * an empty array, except where a branch below notes otherwise.
	 */
	@Override
	public void onSuccess(String requestid, String result) {
		// 获取认证状态列表
		if ("83601024" == requestid) {
			// Sorts car ids by audit flag: "1" goes into carVerifieds, "2" into carVerifieds2, and
			// other flags are dropped. The car list is requested even when the answer is empty; in
			// that case the lists stay null and the car reply just shows the first car.
			JSONArray listDatas = NetDataParser.parseANS_COMM_DATA(result);
			if (listDatas != null && listDatas.length() > 0) {
				carVerifieds = new ArrayList<String>();
				carVerifieds2 = new ArrayList<String>();
				try {
					for (int i = 0; i < listDatas.length(); i++) {
						AuthentionModel jsonObject = new Gson().fromJson(
								listDatas.get(i).toString(),
								AuthentionModel.class);
						if (jsonObject.getAudit_flag().equals("1")) {
							carVerifieds.add(jsonObject.getCar_id());
						} else if (jsonObject.getAudit_flag().equals("2")) {
							carVerifieds2.add(jsonObject.getCar_id());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			HttpRequestClient.queryAccountCarInfo(this, this, cust_id, "");
		}
		// 查询账户资金信息
		else if ("82202025" == requestid) {
			// The first entry's fundavl is compared with the lot's margin as doubles, and only a
			// strictly larger balance hides the notice. With margin 50 and fundavl 50, the notice
			// stays up and asks for a balance above 50.
			JSONArray listDatas = NetDataParser.parseANS_COMM_DATA(result);
			if (listDatas != null && listDatas.length() > 0) {
				try {
					String fundavl = ((JSONObject) listDatas.get(0))
							.getString("fundavl");
					if (Double.parseDouble(fundavl) > Double
							.parseDouble(parkInfo.getMargin())) { // 用户保证金账户余额大于此值
						rlRechargeNotice.setVisibility(View.GONE);
						isfundavl = false;
					} else {
						tvRechargeNotice.setText("租用车位余额需大于"
								+ parkInfo.getMargin() + "元，去");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// 获取车辆信息
		else if ("82202019" == requestid) {
			// Each parsed car is appended to cars. For lots flagged "2" with audit lists loaded,
			// the first car with flag "1" gets tag 0, otherwise the first with flag "2" gets tag
			// 1, otherwise the first car gets tag 2, and that car's id is shown. In every other
			// case only the first car is shown and tag is left as it was.
			JSONArray listDatas = NetDataParser.parseANS_COMM_DATA(result);
			if (listDatas != null && listDatas.length() > 0) {
				try {
					for (int i = 0; i < listDatas.length(); i++) {
						car = new Gson().fromJson(listDatas.get(i).toString(),
								CarModel.class);
						cars.add(car);
					}
					if ((carVerifieds != null)
							&& "2".equals(parkInfo.getOpen_flag())) {
						this.tag = new CarAuthentionTag();
						boolean myTag = false;
						boolean myTag2 = false;
						for (int i = 0; i < cars.size(); i++) {
							if (carVerifieds.contains(cars.get(i).getCar_id())) {
								this.tag.setModel(cars.get(i));
								this.tag.setTag(0);
								tvCarid.setText(cars.get(i).getCar_id());
								myTag = true;
								break;
							}
						}

						if (!myTag) {
							for (int i = 0; i < cars.size(); i++) {
								if (carVerifieds2.contains(cars.get(i)
										.getCar_id())) {
									this.tag.setModel(cars.get(i));
									this.tag.setTag(1);
									tvCarid.setText(cars.get(i).getCar_id());
									myTag2 = true;
									break;
								}
							}

							if (!myTag2) {
								tvCarid.setText(cars.get(0).getCar_id());
								this.tag.setModel(cars.get(0));
								this.tag.setTag(2);
							}
						}
					} else {
						tvCarid.setText(cars.get(0).getCar_id());
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// 请求共享车位获取车位信息
		else if ("83601047" == requestid) {
			// Parses every share record, sorts them by end time with the latest first, then shows
			// the first record whose start-to-end window contains the chosen leave time and
			// returns. If none matches, tvCarPlaceNumber keeps its previous text.
			JSONArray listDatas = NetDataParser.parseANS_COMM_DATA(result);
			if (listDatas != null && listDatas.length() > 0) {
				List<Result83601047> rets = new ArrayList<Result83601047>();
				try {
					for (int i = 0; i < listDatas.length(); i++) {
						Result83601047 rt = new Gson().fromJson(
								listDatas.get(i).toString(),
								Result83601047.class);
						rets.add(rt);
					}
					int count = rets.size();
					// 对共享车位按照结束时间，降序排列
					Collections.sort(rets, new Comparator<Result83601047>() {
						public int compare(Result83601047 arg0,
								Result83601047 arg1) {
							long time1;
							long time2;
							String endTime = arg0.getEnd_time();
							String endTime1 = arg1.getEnd_time();
							// Records whose share type is not "1" hold a time of day, which is
							// zero-padded to six digits and joined to today's date, so "93000"
							// becomes today plus "093000". A value that does not parse falls back
							// to the current moment.
							if (!"1".equals(arg0.getShare_type())) {
								try {
									endTime = new ICEDate().getDateToFormat("yyyyMMdd")
											+ String.format("%06d",Integer.parseInt(arg0.getEnd_time())) ;
								} catch (Exception e) {
									endTime = new ICEDate().getDateToFormat("yyyyMMddHHmmss");
								}
							}
							if (!"1".equals(arg1.getShare_type())) {
								try {
									endTime1 = new ICEDate().getDateToFormat("yyyyMMdd")
											+ String.format("%06d",Integer.parseInt(arg1.getEnd_time())) ;
								} catch (Exception e) {
									endTime1 = new ICEDate().getDateToFormat("yyyyMMddHHmmss");
								}
							}
							time1 = new ICEDate(endTime, "yyyyMMddHHmmss").getTimestamp();
							time2 = new ICEDate(endTime1, "yyyyMMddHHmmss").getTimestamp();
							// Returning -1 for the later end time puts it first, giving descending
							// order.
							return (time1 > time2 ? -1 : (time1 < time2 ? 1 : 0));
						}

					});
					for (int i = 0; i < count; i++) {
						Result83601047 result83601047 = rets.get(i);
						String endTime = result83601047.getEnd_time();
						String startTime = result83601047.getStart_time();
						if (!"1".equals(result83601047.getShare_type())) {
							try {
								startTime = new ICEDate().getDateToFormat("yyyyMMdd")
										+ String.format("%06d",Integer.parseInt(result83601047.getStart_time())) ;

								endTime = new ICEDate().getDateToFormat("yyyyMMdd")
										+ String.format("%06d",Integer.parseInt(result83601047.getEnd_time())) ;
								
							} catch (Exception e) {
								startTime = new ICEDate().getDateToFormat("yyyyMMddHHmmss");
								endTime = new ICEDate().getDateToFormat("yyyyMMddHHmmss");
							}
						}
						// The leave time from the tag has minute precision while the window bounds
						// include seconds; both bounds are inclusive.
						long time1 = new ICEDate(
								(String) tvOuttime.getTag(),
								"yyyyMMddHHmm").getTimestamp();
						long time2 = new ICEDate(endTime, "yyyyMMddHHmmss")
								.getTimestamp();
						long time3 = new ICEDate(startTime, "yyyyMMddHHmmss")
								.getTimestamp();
						boolean overEndTime = (time1 <= time2 && time1 >= time3);
						if (overEndTime) {
							tvCarPlaceNumber.setText(result83601047
									.getSeat_share_code());
							return;
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		// 获取车位图片信息
		else if ("83601049" == requestid) {
			// Only the first entry's url is previewed; an empty answer shows a no-image toast
			// instead.
			JSONArray listDatas = NetDataParser.parseANS_COMM_DATA(result);
			if (listDatas != null && listDatas.length() > 0) {
				try {
					String url = ((JSONObject) listDatas.get(0))
							.getString("url");
					ArrayList<String> pics = new ArrayList<String>();
					pics.add(url);
					AppUtil.starImagePreview(this, 0, false, 1, pics, 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ViewUtil.showToast(this, "暂无车位图片");
			}
		}
		// 预定车位共享订单
		else if ("83601036" == requestid) {
			// Any non-empty answer counts as a successful booking: the string
			// "event_order_success" is posted on the event bus, a toast is shown and the screen
			// closes.
			JSONArray listDatas = NetDataParser.parseANS_COMM_DATA(result);
			if (listDatas != null && listDatas.length() > 0) {
				EventBus.getDefault().post("event_order_success");
				ViewUtil.showToast(this, "车位预订成功");
				this.finish();
			}
		}

	}

	@Override
	public void onFail(String requestid, CommonEntity entity) {
		// Shows the MSG_TEXT of the failed reply as a toast, whatever the request id.
		ViewUtil.showToast(this, entity.MSG_TEXT);
	}

	@Override
	public void onError(String requestid, String error) {
		// Shows the raw error string as a toast, whatever the request id.
		ViewUtil.showToast(this, error);
	}
}
