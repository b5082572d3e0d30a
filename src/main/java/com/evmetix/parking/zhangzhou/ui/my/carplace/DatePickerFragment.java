/*
 * Bottom-anchored dialog that lets the user pick either a day/hour/minute time from wheels or a
 * set of weekdays from checkboxes. onCreateDialog builds the views first and then parses the
 * fragment tag as an integer LayoutStyle, which chooses what is visible; the tag must therefore be
 * a numeric string. Scroll listeners refresh mSelectedDay, mSelectedHour and mSelectedMin when
 * scrolling ends. On confirm, the listener receives either those values plus the caller's what id,
 * or a weekday string. setCurrentItem only takes effect if called before the dialog is created.
 * setDays must be called after creation, because it touches checkboxes that initview assigns.
 */
package com.evmetix.parking.zhangzhou.ui.my.carplace;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.util.ICEDate;
import com.evmetix.parking.zhangzhou.widget.wheelview.OnWheelScrollListener;
import com.evmetix.parking.zhangzhou.widget.wheelview.WheelView;
import com.evmetix.parking.zhangzhou.widget.wheelview.adapter.WaitRentNumericWheelAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements CompoundButton.OnCheckedChangeListener {

	private static final String TAG = "DatePickerFragment";

	private OnSelectedListener mListener;

	/**
	 * Caller-chosen WhichView id; it is only echoed back through onSelectedListener so one
	 * listener can tell the start and end pickers apart.
	 */
	private int what = WhichView.DEFAULT_VIEW;

	/**
	 * Holds the wheel index from getCurrentItem, not a formatted value; initview overwrites this
	 * initial value.
	 */
	private int mSelectedHour = 0;

	/**
	 * Also a wheel index, overwritten in initview; the 30 here never reaches the listener.
	 */
	private int mSelectedMin = 30;

	private WheelView hour, monthandday, min;

	/**
	 * Replaced by the tag value in parserTag, so the default 1 only matters before the dialog is
	 * created.
	 */
	private int mStyle = 1;

	private String mSelectedDay;

	private String mSelected = null;

	private CheckBox monday, tuesday, wednesday, thursday, friday, saturday, sunday;

	private LinearLayout mDateContainer;

	/**
	 * Starting indices for the day, hour and minute wheels; initview applies them after the
	 * adapters are set.
	 */
	private int mdc;

	private int hc;

	private int mc =1;

	public void setWhat(int what) {
		this.what = what;
	}

	/**
	 * Each comma-separated token "1" to "7" checks Monday to Sunday. Unknown tokens are ignored,
	 * and duplicates are harmless. For example, "1,3,7" checks Monday, Wednesday and Sunday.
	 * Nothing is ever unchecked here.
	 */
	public void setDays(String days) {
		if (!TextUtils.isEmpty(days)) {
			String[] parts = days.split(",");
			for (String string : parts) {
				if (string.equals("1")) {
					monday.setChecked(true);
				}
				if (string.equals("2")) {
					tuesday.setChecked(true);
				}
				if (string.equals("3")) {
					wednesday.setChecked(true);
				}
				if (string.equals("4")) {
					thursday.setChecked(true);
				}
				if (string.equals("5")) {
					friday.setChecked(true);
				}
				if (string.equals("6")) {
					saturday.setChecked(true);
				}
				if (string.equals("7")) {
					sunday.setChecked(true);
				}

			}
		}
	}

	public void setmListener(OnSelectedListener mListener) {
		this.mListener = mListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String tag = getTag();
		Dialog dialog = new Dialog(getActivity(), R.style.CustomDatePickerDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.wheel_date_picker, null);
		initview(view);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM;
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(wlp);
		// This must run after initview, because it toggles the visibility of views that initview
		// found. Integer.valueOf throws NumberFormatException for a null or non-numeric tag.
		parserTag(tag);
		return dialog;
	}

	@SuppressLint("SimpleDateFormat")
	private void initview(View view) {
		mDateContainer = (LinearLayout) view.findViewById(R.id.selected_date_container);
		monday = (CheckBox) view.findViewById(R.id.monday);
		tuesday = (CheckBox) view.findViewById(R.id.tuesday);
		wednesday = (CheckBox) view.findViewById(R.id.wesday);
		thursday = (CheckBox) view.findViewById(R.id.xxday);
		friday = (CheckBox) view.findViewById(R.id.friday);
		saturday = (CheckBox) view.findViewById(R.id.staday);
		sunday = (CheckBox) view.findViewById(R.id.sunday);
		monday.setOnCheckedChangeListener(this);
		tuesday.setOnCheckedChangeListener(this);
		wednesday.setOnCheckedChangeListener(this);
		thursday.setOnCheckedChangeListener(this);
		friday.setOnCheckedChangeListener(this);
		saturday.setOnCheckedChangeListener(this);
		sunday.setOnCheckedChangeListener(this);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
		// Formats now to minute precision and gives that string to ICEDate to get the Calendar
		// that seeds the day wheel and the month label.
		Calendar calendar = new ICEDate(dateFormat.format(new Date()), "yyyyMMddHHmm").toCalendar();
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_define = (TextView) view.findViewById(R.id.tv_define);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_define.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Wheel styles report the wheel selections. DATE_STYLE instead rebuilds mSelected
				// from the checkboxes just before reporting it.
				if (mStyle != LayoutStyle.DATE_STYLE) {
					if (mListener != null) {
						mListener.onSelectedListener(mStyle, mSelectedDay, mSelectedHour, mSelectedMin, what);
					}
				} else {
					buildString();
					if (mListener != null) {
						mListener.onSelectedDay(mSelected);
					}
				}
				dismiss();
			}
		});
		initMonthAndDay(view, calendar);
		initHour(view, calendar);
		initMin(view);
		monthandday.setVisibleItems(3);
		hour.setVisibleItems(3);
		min.setVisibleItems(3);
		// Scroll listeners only fire when a scroll finishes, so after the preset indices are
		// applied, the selections are read once below to match them.
		monthandday.setCurrentItem(mdc);
		hour.setCurrentItem(hc);
		min.setCurrentItem(mc);
		// Repeated because the call inside initMonthAndDay ran before the wheel moved to mdc.
		getCurrentDay(monthandday, calendar, (WaitRentNumericWheelAdapter) monthandday.getViewAdapter());
		mSelectedHour = hour.getCurrentItem();
		mSelectedMin = min.getCurrentItem();
	}

	public void setCurrentItem(int mdc, int hc, int mc) {
		this.mdc = mdc;
		this.hc = hc;
		this.mc = mc;
	}

	private void initMonthAndDay(View view, final Calendar calendar) {
		monthandday = (WheelView) view.findViewById(R.id.month_and_day);
		// The day wheel spans today's day of the month up to the month's last day. For example, on
		// the 28th of a 30-day month it holds 28, 29 and 30, and it wraps cyclically.
		final WaitRentNumericWheelAdapter dayAdapter = new WaitRentNumericWheelAdapter(getActivity(),
				calendar.get(Calendar.DAY_OF_MONTH), calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d");
		dayAdapter.setLabel("日");
		dayAdapter.setCalendar(calendar);
		dayAdapter.setItemResource(R.layout.pickter_time_item);
		dayAdapter.setItemTextResource(R.id.txt_value);
		monthandday.setViewAdapter(dayAdapter);
		monthandday.setCyclic(true);
		getCurrentDay(monthandday, calendar, dayAdapter);
		monthandday.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				getCurrentDay(wheel, calendar, dayAdapter);
			}
		});
	}

	private void getCurrentDay(WheelView wheel, final Calendar calendar,
			final WaitRentNumericWheelAdapter dayAdapter) {
		int monthAndDay = wheel.getCurrentItem();
		CharSequence sequence = dayAdapter.getItemText(monthAndDay);
		// Calendar.MONTH is zero-based, so 5 becomes "6". The month always comes from today's
		// calendar, and is prefixed to the wheel's item text.
		int currentMonth = calendar.get(Calendar.MONTH) + 1;
		mSelectedDay = new StringBuilder(currentMonth + "").append("月").append(sequence).append("日").toString();
	}

	private void initHour(View view, Calendar calendar) {
		hour = (WheelView) view.findViewById(R.id.hour);
		final WaitRentNumericWheelAdapter hourAdapter = new WaitRentNumericWheelAdapter(getActivity(), 0, 23, "%02d");
		hourAdapter.setLabel("点");
		hourAdapter.setItemResource(R.layout.pickter_time_item);
		hourAdapter.setItemTextResource(R.id.txt_value);
		hour.setViewAdapter(hourAdapter);
		hour.setCyclic(true);
		hour.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				mSelectedHour = wheel.getCurrentItem();
			}
		});
	}

	private void initMin(View view) {
		min = (WheelView) view.findViewById(R.id.min);
		// Minute wheel with range 0 to 30 and step 30. It is not cyclic, unlike the day and hour
		// wheels.
		final WaitRentNumericWheelAdapter minAdapter = new WaitRentNumericWheelAdapter(getActivity(), 0, 30, null);
		minAdapter.setLabel("分");
		minAdapter.setStep(30);
		minAdapter.setItemResource(R.layout.pickter_time_item);
		minAdapter.setItemTextResource(R.id.txt_value);
		min.setViewAdapter(minAdapter);
		min.setCyclic(false);
		min.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				getCurrentSelectedMin(wheel);
			}
		});
	}

	private void getCurrentSelectedMin(WheelView wheel) {
		mSelectedMin = wheel.getCurrentItem();
	}

	private void parserTag(String tag) {
		// mStyle keeps the parsed value even when no case matches.
		mStyle = Integer.valueOf(tag);
		switch (mStyle) {

		case LayoutStyle.DAY_HOUR_MIN_STYLE:
			monthandday.setVisibility(View.VISIBLE);
			hour.setVisibility(View.VISIBLE);
			min.setVisibility(View.VISIBLE);
			mDateContainer.setVisibility(View.GONE);
			break;

		case LayoutStyle.HOUR_MIN_STYLE:
			monthandday.setVisibility(View.GONE);
			hour.setVisibility(View.VISIBLE);
			min.setVisibility(View.VISIBLE);
			mDateContainer.setVisibility(View.GONE);
			break;

		case LayoutStyle.MIN_STYLE:
			monthandday.setVisibility(View.GONE);
			hour.setVisibility(View.GONE);
			min.setVisibility(View.VISIBLE);
			mDateContainer.setVisibility(View.GONE);
			WaitRentNumericWheelAdapter adapter = (WaitRentNumericWheelAdapter) min.getViewAdapter();
			// Only MIN_STYLE changes the adapter's style flag. The other styles change visibility
			// only.
			adapter.setStyle(true);
			break;

		case LayoutStyle.DATE_STYLE:
			mDateContainer.setVisibility(View.VISIBLE);
			monthandday.setVisibility(View.GONE);
			hour.setVisibility(View.GONE);
			min.setVisibility(View.GONE);
			break;

		// An unknown style leaves the layout's default visibility. Confirm then still reports
		// through onSelectedListener, because only DATE_STYLE takes the weekday path.
		default:
			break;
		}
	}

	private void buildString() {
		// Every entry ends with a comma, the last one included. For example, Monday and Friday
		// give "周一,周五,". With nothing checked the result is an empty string, not null.
		mSelected = null;
		StringBuffer sb = new StringBuffer();
		if (monday.isChecked()) {
			sb.append("周一,");
		}
		if (tuesday.isChecked()) {
			sb.append("周二,");
		}
		if (wednesday.isChecked()) {
			sb.append("周三,");
		}
		if (thursday.isChecked()) {
			sb.append("周四,");
		}
		if (friday.isChecked()) {
			sb.append("周五,");
		}
		if (saturday.isChecked()) {
			sb.append("周六,");
		}
		if (sunday.isChecked()) {
			sb.append("周日,");
		}
		mSelected = sb.toString();
	}

	public interface LayoutStyle {

		int DAY_HOUR_MIN_STYLE = 1;

		int HOUR_MIN_STYLE = 2;

		int MIN_STYLE = 3;

		int DATE_STYLE = 4;
	}

	public interface WhichView {

		/**
		 * Value reported when setWhat was never called.
		 */
		int DEFAULT_VIEW = -1;

		int START_TIME = 1;

		int END_TIME = 2;
	}

	public interface OnSelectedListener {
		void onSelectedListener(int style, String monthAndDay, int hour, int min, int view);

		void onSelectedDay(String selectedDays);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			buttonView.setTextColor(getActivity().getResources().getColor(R.color.renewal_bg));
		} else {
			buttonView.setTextColor(getActivity().getResources().getColor(R.color.renewal1_bg));
		}
	}
}
