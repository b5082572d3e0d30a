/*
 * Wraps a private Calendar that every constructor creates with Calendar.getInstance, so the object
 * starts at the current time; parsing or copying overwrites that instant only when it succeeds.
 * The accessors read fields from this Calendar, and toCalendar returns a separate Calendar, so
 * callers cannot change this object's time through it.
 */
package com.evmetix.parking.zhangzhou.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期工具：包装一个 Calendar，按格式串解析和输出时间。
 */
public class ICEDate {

	private final Calendar calendar;

	/**
	 * 当前时间
	 */
	public ICEDate() {
		calendar = Calendar.getInstance();
	}

	/**
	 * 取给定 Calendar 此刻的时间（复制一份，之后再改原 Calendar 不影响本对象）
	 */
	public ICEDate(Calendar c) {
		// Copies only the millisecond instant; the time zone and other settings come from
		// getInstance, not from c, and a null c leaves the current time.
		calendar = Calendar.getInstance();
		if (c != null) {
			calendar.setTimeInMillis(c.getTimeInMillis());
		}
	}

	/**
	 * 按格式串解析时间，例如 ("201603051230", "yyyyMMddHHmm")。
	 * 字符串为空或解析不了时取当前时间。
	 */
	public ICEDate(String date, String format) {
		calendar = Calendar.getInstance();
		if (date != null && format != null) {
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
			// Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
			// into the next year.
			sdf.setLenient(false);
			try {
				// The trim lets surrounding whitespace through; a failed parse leaves calendar
				// untouched.
				calendar.setTime(sdf.parse(date.trim()));
			} catch (ParseException e) {
				// 解析失败：保持当前时间
			} catch (IllegalArgumentException e) {
				// 格式串无效：保持当前时间
			}
		}
	}

	/**
	 * 按格式串输出，例如 getDateToFormat("yyyyMMddHHmmss")
	 */
	public String getDateToFormat(String format) {
		// A new formatter is built for each call, so callers never share formatter state; an
		// invalid pattern throws IllegalArgumentException here, because nothing catches it.
		return new SimpleDateFormat(format, Locale.getDefault()).format(calendar.getTime());
	}

	/**
	 * 毫秒时间戳
	 */
	public long getTimestamp() {
		return calendar.getTimeInMillis();
	}

	/**
	 * 一个新的 Calendar，内容为本对象的时间
	 */
	public Calendar toCalendar() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(calendar.getTimeInMillis());
		return c;
	}

	/**
	 * 月份，1~12
	 */
	public int getMonth() {
		// Calendar.MONTH is zero-based, so 0 for January becomes 1.
		return calendar.get(Calendar.MONTH) + 1;
	}

	/**
	 * 当月的第几天，1~31
	 */
	public int getDayToMonth() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 小时，0~23
	 */
	public int getHour() {
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * 分钟，0~59
	 */
	public int getMinute() {
		return calendar.get(Calendar.MINUTE);
	}
}
