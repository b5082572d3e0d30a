/*
 * Lists the numbers minValue, minValue+step, up to maxValue as wheel items. getItemText formats
 * each number with format, or as a plain decimal when format is null. getItem builds the shown
 * string from that text, then adds label and, when a calendar is set, the weekday of that day in
 * the calendar's month. Style mode replaces the texts with two fixed words. Every setter calls
 * notifyDataChangedEvent so the wheel redraws.
 */
package com.evmetix.parking.zhangzhou.widget.wheelview.adapter;

import android.content.Context;

import java.util.Calendar;

/**
 * @describe 出租时间选择用的数字滚轮适配器：从minValue到maxValue，步长n。
 * 有label时显示在数字后（如"05日"）；设置了日历时日期后加星期；
 * setStyle(true)时两项分别显示"重复"和"只租一次"
 */
public class WaitRentNumericWheelAdapter extends AbstractWheelTextAdapter {

	/**
	 * Indexed by DAY_OF_WEEK - 1, since Calendar.SUNDAY is 1.
	 */
	private static final String[] WEEK_DAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private int minValue;
	private int maxValue;
	private String format;
	private String label;
	private Calendar calendar;
	/** 步长 */
	private int step = 1;
	/** 出租方式样式 */
	private boolean style = false;

	public WaitRentNumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public void setLabel(String label) {
		this.label = label;
		notifyDataChangedEvent();
	}

	/**
	 * 日期所在月份的日历，用来算星期
	 */
	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
		notifyDataChangedEvent();
	}

	public void setStep(int step) {
		// A step below 1 becomes 1, so getItemsCount never divides by zero.
		this.step = step > 0 ? step : 1;
		notifyDataChangedEvent();
	}

	public void setStyle(boolean style) {
		this.style = style;
		notifyDataChangedEvent();
	}

	@Override
	public int getItemsCount() {
		if (maxValue < minValue) {
			return 0;
		}
		// Integer division drops a partial last step: min 0, max 59, step 5 gives 59/5+1 = 12
		// items, the last one being 55.
		return (maxValue - minValue) / step + 1;
	}

	private int getValue(int index) {
		return minValue + index * step;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = getValue(index);
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (style) {
			// The item count still comes from the numeric range; index 0 is "重复" and every other
			// index is "只租一次".
			return index == 0 ? "重复" : "只租一次";
		}
		StringBuilder sb = new StringBuilder(getItemText(index));
		if (label != null) {
			sb.append(label);
		}
		if (calendar != null) {
			// The clone leaves the caller's calendar unchanged. The day of the month is set to the
			// item's value, so value 5 shows the weekday of the 5th.
			Calendar day = (Calendar) calendar.clone();
			day.set(Calendar.DAY_OF_MONTH, getValue(index));
			sb.append(" ").append(WEEK_DAYS[day.get(Calendar.DAY_OF_WEEK) - 1]);
		}
		return sb.toString();
	}
}
