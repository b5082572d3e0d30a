/*
 * Static helpers shared by the app's screens: request headers and JSON, hashing, map coordinates
 * and distances, server time formatting, image display and upload compression, file handling,
 * input checks, and launching the navigation, image preview and image selection pages. Several
 * helpers use the application singleton for a context, the logged-in user or the dictionary list.
 * Every time helper goes through toDate, so one parser decides which server strings are readable.
 * The image helpers share one lazily initialised loader. The only mutable state is the compression
 * counter, which is guarded by the class lock.
 */
package com.evmetix.parking.zhangzhou.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.entities.Dictionary81001004;
import com.evmetix.parking.zhangzhou.entities.User;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.ui.map.NaviActivity;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;
import com.evmetix.parking.zhangzhou.widget.imagepreview.ImagePreviewActivity;
import com.evmetix.parking.zhangzhou.widget.imageselector.MultiImageSelectorActivity;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用公共工具：请求公共头、加密、坐标与距离、时间格式、图片、文件、校验、页面跳转。
 * 服务器时间一律是 yyyyMMddHHmmss 字符串（如 "20240315183000"），也接受带分隔符的写法
 * （"2024-03-15 18:30:00"）和毫秒数；读不出的时间原样返回。
 */
public class AppUtil {

	private AppUtil() {
	}

	// ------------------------------------------------------------------ 请求

	/** 公共头：登录用户编号 */
	public static final String HEAD_LOGIN_CUST_ID = "login_cust_id";
	/** 公共头：登录会话（登录接口 82101003 返回的 session） */
	public static final String HEAD_SESSION = "session";
	/** 公共头：本次请求的接口编码 */
	public static final String HEAD_SERVICE_ID = "service_id";

	/**
	 * 每个请求的公共数据：当前登录用户和会话，以及接口编码。调用方再放入各接口自己的字段。
	 * 未登录时用户和会话为空串。
	 */
	public static Map<String, String> commHttpHead(String serviceId) {
		// The map always holds the same three keys, and a missing user, id or session becomes an
		// empty string; for example, a logged-out call with "82101003" gives login_cust_id "",
		// session "", service_id "82101003".
		Map<String, String> map = new HashMap<String, String>();
		String custId = "";
		String session = "";
		try {
			// Both values come from the same user object, so the id and the session always belong
			// to one login.
			User user = XaParkingApplication.getInstance().getUser_2();
			if (user != null) {
				custId = user.getCustid();
				session = user.getCust_session();
			}
		} catch (IllegalStateException e) {
			// 应用对象尚未创建
		}
		map.put(HEAD_LOGIN_CUST_ID, custId == null ? "" : custId);
		map.put(HEAD_SESSION, session == null ? "" : session);
		map.put(HEAD_SERVICE_ID, serviceId == null ? "" : serviceId);
		return map;
	}

	/**
	 * Map 转 JSONObject，null 值写成空串。
	 */
	public static JSONObject parseToJson(Map<String, ?> map) {
		JSONObject json = new JSONObject();
		// A null map gives an empty object rather than an exception.
		if (map == null) {
			return json;
		}
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			// Null keys are skipped because a JSON object cannot hold a null name.
			if (entry.getKey() == null) {
				continue;
			}
			Object value = entry.getValue();
			try {
				// Null values are written as "" because putting null into org.json removes the
				// key, which would drop the field from the request. A JSONException, for example
				// from a NaN or infinite Double, drops only that entry, and the loop goes on.
				json.put(entry.getKey(), value == null ? "" : value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	/**
	 * 当前有可用且已连上的网络时为 true。
	 */
	public static boolean checkNetwork(Context context) {
		Context ctx = context;
		// With no context it falls back to the application object; if that does not exist yet, the
		// answer is simply false.
		if (ctx == null) {
			try {
				ctx = XaParkingApplication.getInstance();
			} catch (IllegalStateException e) {
				return false;
			}
		}
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that is active but still connecting has isConnected false, so it counts as no
		// network.
		return info != null && info.isConnected();
	}

	/**
	 * 设备标识：能读到 IMEI 用 IMEI，否则用 ANDROID_ID，都没有时为空串。
	 */
	@SuppressWarnings("deprecation")
	public static String getIMEI() {
		Context ctx;
		try {
			ctx = XaParkingApplication.getInstance();
		} catch (IllegalStateException e) {
			return "";
		}
		String id = null;
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// getDeviceId throws SecurityException without the phone-state permission; the
				// catch turns that into the ANDROID_ID fallback below.
				id = tm.getDeviceId();
			}
		} catch (Exception e) {
			// 无权限或系统不再提供 IMEI
			id = null;
		}
		if (id == null || id.length() == 0) {
			try {
				id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				id = null;
			}
		}
		// Never returns null, so callers can put the value straight into headers or JSON.
		return id == null ? "" : id;
	}

	/**
	 * 本机第一个非回环的 IPv4 地址，取不到时为 127.0.0.1。
	 */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// Interfaces are scanned in the order the system lists them, and the first
			// non-loopback IPv4 address wins. A device with both Wi-Fi and mobile data may
			// therefore report either one. IPv6 addresses are skipped.
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface ni = interfaces.nextElement();
				Enumeration<InetAddress> addresses = ni.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when no interface has such an address, for example with no network at all, or
		// when listing the interfaces throws.
		return "127.0.0.1";
	}

	// ------------------------------------------------------------------ 加密

	/**
	 * UTF-8 字节的 MD5，32 位小写十六进制。null 当作空串。
	 */
	public static String MD5(String str) {
		// Null is hashed as "", so missing input never throws.
		if (str == null) {
			str = "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Hashing the UTF-8 bytes makes Chinese input give the same digest on every device,
			// whatever the platform's default charset.
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (int i = 0; i < digest.length; i++) {
				int v = digest[i] & 0xff;
				// Bytes below 0x10 get a leading zero, so the result is always 32 characters; for
				// example, 0x0a becomes "0a", not "a".
				if (v < 0x10) {
					sb.append('0');
				}
				sb.append(Integer.toHexString(v));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these exceptions are not expected
			// and are rethrown unchecked.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 二次 MD5：MD5(MD5(str))，登录时的 trade_pwd。
	 */
	public static String MD5Secone(String str) {
		// The inner result is the 32-character hex text, and that text, not the raw digest, is
		// hashed again.
		return MD5(MD5(str));
	}

	// ------------------------------------------------------------------ 坐标与距离

	/**
	 * 高德地图坐标（度）转服务器坐标：十进制度数的普通字符串，如 117.64725。
	 */
	public static String parseGaodeLatitudeToServerLatitude(double value) {
		// NaN or infinity would make BigDecimal.valueOf throw, so they become "0".
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return "0";
		}
		// valueOf goes through Double.toString, so 117.64725 stays "117.64725" without binary
		// noise. stripTrailingZeros turns 24.50 into "24.5". toPlainString writes 0.00001 rather
		// than an exponent form.
		return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
	}

	/**
	 * 服务器坐标字符串转高德地图坐标（度），读不出时为 0。
	 */
	public static double parseServerLatitudeToGaodeLatitude(String value) {
		if (value == null) {
			return 0;
		}
		try {
			// Surrounding spaces are accepted. Text such as "abc", "NaN" or "Infinity" becomes 0.
			double d = Double.parseDouble(value.trim());
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				return 0;
			}
			return d;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 距离显示：meter 为米。不足 1000 米显示整数米（如 "850米"），
	 * 否则按 decimals 位小数显示公里（如 decimals=1 时 "1.2公里"）。
	 */
	public static String trans(double meter, int decimals) {
		// Negative, NaN or infinite distances are shown as 0 metres, and a negative decimals value
		// is treated as 0.
		if (Double.isNaN(meter) || Double.isInfinite(meter) || meter < 0) {
			meter = 0;
		}
		if (decimals < 0) {
			decimals = 0;
		}
		if (meter < 1000) {
			// Rounds to whole metres; for example, 849.6 gives "850米".
			return Math.round(meter) + "米";
		}
		// Dividing by 1000 always gives a finite decimal, so divide needs no rounding mode.
		// setScale then rounds half up: 1250 m with decimals 1 gives 1.25, shown as "1.3公里", and
		// with decimals 0 it gives "1公里".
		BigDecimal km = BigDecimal.valueOf(meter).divide(BigDecimal.valueOf(1000)).setScale(decimals, BigDecimal.ROUND_HALF_UP);
		return km.toPlainString() + "公里";
	}

	/**
	 * Earth radius in metres, used only by getShortDistance.
	 */
	private static final double EARTH_RADIUS = 6370996.81;

	/**
	 * 两点间的近距离（平面近似）距离，单位米，取整到 unit 米的整数倍（unit<=1 时取整到米），
	 * 以整数字符串返回。参数顺序：起点经度、起点纬度、终点经度、终点纬度。
	 */
	public static String getShortDistance(double lng1, double lat1, double lng2, double lat2, int unit) {
		// Uses a flat-earth approximation. The east-west offset is the longitude difference scaled
		// by the cosine of the mean latitude, and the north-south offset is the latitude
		// difference; both are multiplied by the radius. This is accurate only for short
		// distances.
		double dLng = Math.toRadians(lng2 - lng1);
		// 经度差取 -180..180 度之间
		if (dLng > Math.PI) {
			// For example, going from 179° to -179° gives a raw difference of -358°, which becomes
			// +2°, so the two points count as close.
			dLng -= 2 * Math.PI;
		} else if (dLng < -Math.PI) {
			dLng += 2 * Math.PI;
		}
		double dLat = Math.toRadians(lat2 - lat1);
		// For example, 0.01° of longitude at latitude 24.5 gives 6370996.81 × cos 24.5° ×
		// 0.000174533 ≈ 1011.8 m east-west.
		double x = EARTH_RADIUS * Math.cos(Math.toRadians((lat1 + lat2) / 2)) * dLng; // 东西方向
		double y = EARTH_RADIUS * dLat; // 南北方向
		// The cast truncates, so 1011.8 becomes 1011; with unit 10, the next step makes it 1010.
		long meter = (long) Math.sqrt(x * x + y * y);
		if (unit > 1) {
			meter = meter / unit * unit;
		}
		// Caps the result at Integer.MAX_VALUE so the returned string always fits in an int.
		if (meter > Integer.MAX_VALUE) {
			meter = Integer.MAX_VALUE;
		}
		return String.valueOf(meter);
	}

	/** 地图缩放级别 0 时每像素的米数（256 像素瓦片，赤道） */
	private static final double METER_PER_PIXEL_ZOOM0 = 156543.034;
	/** 视为“移动了一段”的屏幕距离，像素 */
	private static final int ZOOM_METER_PIXELS = 100;

	/**
	 * 当前缩放级别下屏幕上 100 像素对应的地面米数（至少 1 米）。
	 * 地图中心移动超过这个距离才重新搜索停车场。
	 */
	public static int getZoomMeter(float zoom) {
		// Each zoom level halves the metres per pixel. At zoom 17, 156543.034 / 2^17 × 100 ≈
		// 119.4, which is returned as 119. At very high zoom the value falls below 1 and is raised
		// to 1.
		double meter = METER_PER_PIXEL_ZOOM0 / Math.pow(2, zoom) * ZOOM_METER_PIXELS;
		if (meter < 1) {
			return 1;
		}
		// Large negative zoom values make 2^zoom tiny and the product huge, so they are capped
		// here.
		if (meter > Integer.MAX_VALUE) {
			return Integer.MAX_VALUE;
		}
		return (int) Math.round(meter);
	}

	/**
	 * 金额字符串转两位小数的字符串，如 "10" -> "10.00"，读不出时 "0.00"。
	 */
	public static String parseStringToDouble(String money) {
		// Null or unreadable input becomes 0, giving "0.00"; "12.345" rounds half up to "12.35".
		double d = 0;
		if (money != null) {
			try {
				d = Double.parseDouble(money.trim());
			} catch (NumberFormatException e) {
				d = 0;
			}
		}
		return BigDecimal.valueOf(d).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	// ------------------------------------------------------------------ 时间

	private static final String[] SEPARATED_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd" };

	/**
	 * 读服务器时间：yyyyMMddHHmmss / yyyyMMddHHmm / yyyyMMdd，带分隔符的写法，
	 * 或 13 位毫秒数。读不出时为 null。
	 */
	private static Date toDate(String time) {
		if (time == null) {
			return null;
		}
		String t = time.trim();
		if (t.length() == 0) {
			return null;
		}
		// Strings of only digits are sorted by length. "202403151830" (12 digits) reads as
		// yyyyMMddHHmm, and 13 digits are epoch milliseconds. Other lengths, such as a 10-digit
		// seconds value, give null.
		if (t.matches("\\d+")) {
			String pattern = null;
			switch (t.length()) {
			case 14:
				pattern = "yyyyMMddHHmmss";
				break;
			case 12:
				pattern = "yyyyMMddHHmm";
				break;
			case 8:
				pattern = "yyyyMMdd";
				break;
			case 13:
				try {
					return new Date(Long.parseLong(t));
				} catch (NumberFormatException e) {
					return null;
				}
			default:
				return null;
			}
			return parse(t, pattern);
		}
		// Patterns are tried longest first, and parse needs the whole string to be used. So
		// "2024-03-15 18:30" fails the seconds pattern and matches the minutes pattern, not the
		// bare date.
		for (int i = 0; i < SEPARATED_PATTERNS.length; i++) {
			Date d = parse(t, SEPARATED_PATTERNS[i]);
			if (d != null) {
				return d;
			}
		}
		// 带毫秒等尾巴时只取前 19 位
		if (t.length() > 19) {
			// For example, "2024-03-15 18:30:00.0" fails every pattern above and is read from its
			// first 19 characters. A slash-separated time with such a tail is not retried, so it
			// gives null.
			return parse(t.substring(0, 19), "yyyy-MM-dd HH:mm:ss");
		}
		return null;
	}

	private static Date parse(String time, String pattern) {
		// A new formatter is made per call because SimpleDateFormat is not thread-safe and these
		// helpers are static.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		// Non-lenient parsing rejects impossible dates, such as month 13 or 30 February, instead
		// of rolling them over.
		format.setLenient(false);
		java.text.ParsePosition pos = new java.text.ParsePosition(0);
		Date d = format.parse(time, pos);
		// The position check rejects partial matches. Without it, "2024-03-15 18:30:00" would be
		// accepted by the plain date pattern and lose its time.
		if (d == null || pos.getIndex() != time.length()) {
			return null;
		}
		return d;
	}

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 读出时间后按 pattern 显示；空值为空串，读不出时原样返回 */
	private static String reformat(String time, String pattern) {
		// For example, "20240315183000" with "HH:mm" gives "18:30", while "soon" comes back as
		// "soon".
		if (time == null) {
			return "";
		}
		Date d = toDate(time);
		if (d == null) {
			return time;
		}
		return format(d, pattern);
	}

	/** 完整时间：yyyy-MM-dd HH:mm:ss */
	public static String pareTimeToDateHistory(String time) {
		return reformat(time, "yyyy-MM-dd HH:mm:ss");
	}

	/** 到分钟：yyyy-MM-dd HH:mm */
	public static String pareTimeToDate2(String time) {
		return reformat(time, "yyyy-MM-dd HH:mm");
	}

	/** 日期：yyyy-MM-dd */
	public static String pareTimeToDate4(String time) {
		return reformat(time, "yyyy-MM-dd");
	}

	/** 月日：MM-dd */
	public static String pareTimeToDateOfMonthAndDay(String time) {
		return reformat(time, "MM-dd");
	}

	/** 时分：HH:mm */
	public static String pareTimeToDateOfHM(String time) {
		return reformat(time, "HH:mm");
	}

	/** 时分秒：HH:mm:ss */
	public static String pareTimeToDateOfHMSS(String time) {
		return reformat(time, "HH:mm:ss");
	}

	/** 月日时分秒：MM-dd HH:mm:ss */
	public static String pareTimeToDateOfMDHMS(String time) {
		return reformat(time, "MM-dd HH:mm:ss");
	}

	/** 时间的时分 HH:mm（如保留截止时间） */
	public static String getTradeHour(String time) {
		// Gives the same output as pareTimeToDateOfHM.
		return reformat(time, "HH:mm");
	}

	/**
	 * 与今天比较：今天为 "今天"，昨天为 "昨天"，其余为 yyyy-MM-dd；读不出时原样返回。
	 */
	public static String parseDate(String time) {
		Date d = toDate(time);
		if (d == null) {
			return time == null ? "" : time;
		}
		Calendar day = Calendar.getInstance();
		day.setTime(d);
		Calendar today = Calendar.getInstance();
		if (sameDay(day, today)) {
			return "今天";
		}
		// Stepping today back one day through Calendar crosses month and year boundaries
		// correctly: on 1 January, a time from 31 December of the year before still shows "昨天".
		today.add(Calendar.DAY_OF_MONTH, -1);
		if (sameDay(day, today)) {
			return "昨天";
		}
		return format(d, "yyyy-MM-dd");
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		// Year plus day-of-year identifies one calendar day, so two times on the same day at
		// different hours compare equal.
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/** 当前年份 yyyy */
	public static String getCurrentByYear() {
		return format(new Date(), "yyyy");
	}

	/** 毫秒时间转服务器时间 yyyyMMddHHmmss */
	public static String getCurrentTime(long millis) {
		// Uses the device time zone; for example, 0 ms in UTC+8 gives "19700101080000".
		return format(new Date(millis), "yyyyMMddHHmmss");
	}

	private static final String YM_PATTERN = "yyyy年MM月";

	/**
	 * 当前月往前 monthsAgo 个月的年月，yyyy年MM月（0 为本月）。
	 */
	public static String getDateByYM(int monthsAgo) {
		Calendar c = Calendar.getInstance();
		// The day is moved to the 1st before stepping back, so only the month matters. For
		// example, monthsAgo 2 in January 2024 gives "2023年11月", and a negative value gives a
		// later month.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -monthsAgo);
		return format(c.getTime(), YM_PATTERN);
	}

	/** 读 yyyy年MM月（或 yyyyMM / yyyy-MM），读不出时为本月；返回该月 1 日 */
	private static Calendar monthOf(String ym) {
		Calendar c = Calendar.getInstance();
		Date d = null;
		if (ym != null) {
			String t = ym.trim();
			// Each pattern must match the whole string, so "2024年03月", "202403" and "2024-03" are
			// all read. "2024-03-05" matches none and falls through to the current month.
			d = parse(t, YM_PATTERN);
			if (d == null) {
				d = parse(t, "yyyyMM");
			}
			if (d == null) {
				d = parse(t, "yyyy-MM");
			}
		}
		if (d != null) {
			c.setTime(d);
		}
		// Resetting the day and time makes the month start exact; for example, "2024年03月" becomes
		// 1 March 2024 at 00:00:00.000, and the current-month fallback is cleared the same way.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** 年月的开始时间 yyyyMMddHHmmss，如 "2024年03月" -> "20240301000000" */
	public static String getStarTime(String ym) {
		return format(monthOf(ym).getTime(), "yyyyMMddHHmmss");
	}

	/** 年月的结束时间 yyyyMMddHHmmss，如 "2024年03月" -> "20240331235959" */
	public static String getEndTime(String ym) {
		Calendar c = monthOf(ym);
		// getActualMaximum gives the real length of the month, so "2024年02月" ends at
		// "20240229235959" and "2023年02月" at "20230228235959".
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		return format(c.getTime(), "yyyyMMddHHmmss");
	}

	/**
	 * 发布时间的相对说法：刚刚 / N分钟前 / N小时前 / N天前（30 天内），更早为 yyyy-MM-dd。
	 */
	public static String getTime2Muti(String time) {
		Date d = toDate(time);
		if (d == null) {
			return time == null ? "" : time;
		}
		// A time later than now gets an absolute yyyy-MM-dd HH:mm instead of a negative age.
		long diff = System.currentTimeMillis() - d.getTime();
		if (diff < 0) {
			return format(d, "yyyy-MM-dd HH:mm");
		}
		// Each unit is floored from the one before. 90 minutes gives "1小时前", and 1500 minutes is
		// 25 hours, giving "1天前". Ages up to and including 30 days stay relative.
		long minutes = diff / 60000L;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		long hours = minutes / 60;
		if (hours < 24) {
			return hours + "小时前";
		}
		long days = hours / 24;
		if (days <= 30) {
			return days + "天前";
		}
		return format(d, "yyyy-MM-dd");
	}

	/**
	 * 分钟数转时长：如 "135" -> "2小时15分钟"，"1500" -> "1天1小时0分钟"，"20" -> "20分钟"。
	 * 读不出时原样返回。
	 */
	public static String pareMinuteToDate(String minute) {
		if (minute == null || minute.trim().length() == 0) {
			return "0分钟";
		}
		long total;
		try {
			// Decimal input is rounded to whole minutes; for example, "90.6" becomes 91 and shows
			// "1小时31分钟".
			total = Math.round(Double.parseDouble(minute.trim()));
		} catch (NumberFormatException e) {
			return minute;
		}
		// Negative counts are shown as "0分钟".
		if (total < 0) {
			total = 0;
		}
		long days = total / (24 * 60);
		long hours = (total % (24 * 60)) / 60;
		// total % 60 equals the minutes left after whole hours, because a day is a whole number of
		// hours.
		long mins = total % 60;
		StringBuilder sb = new StringBuilder();
		if (days > 0) {
			// Once days are shown, hours are always written too, even when zero; for example, 1441
			// gives "1天0小时1分钟".
			sb.append(days).append("天").append(hours).append("小时");
		} else if (hours > 0) {
			sb.append(hours).append("小时");
		}
		sb.append(mins).append("分钟");
		return sb.toString();
	}

	// ------------------------------------------------------------------ 图片

	/**
	 * 初始化图片加载器（Application.onCreate 调用一次）；磁盘缓存放在 DiscCache 的缓存目录。
	 */
	public static void initImageLoader(Context context) {
		// LIFO serves the most recently requested image first, so visible rows in a scrolling list
		// load before rows already scrolled away. Denying multiple sizes keeps only one decoded
		// size per image in the memory cache.
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(displayOptions(ImageScaleType.IN_SAMPLE_POWER_OF_2));
		try {
			// If the cache directory cannot be obtained, the builder is built without an explicit
			// disk cache and the loader still starts.
			File cacheDir = DiscCache.getCacheDirectory(context);
			if (cacheDir != null) {
				builder.diskCache(new UnlimitedDiskCache(cacheDir));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(builder.build());
	}

	private static DisplayImageOptions displayOptions(ImageScaleType scaleType) {
		// RGB_565 uses two bytes per pixel instead of four, which halves bitmap memory but drops
		// transparency. considerExifParams rotates camera photos by their EXIF orientation. A new
		// options object is built on every call.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading_img)
				.showImageForEmptyUri(R.drawable.default_error)
				.showImageOnFail(R.drawable.default_error)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(scaleType)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 图片地址：type 1 为服务器图片（http 开头的完整地址，或拼在 OSS_SAVE_URL 后的存储键，如 "ZZPark..."），
	 * type 2 为本机文件（路径或 file:// 地址）。
	 */
	private static String imageUri(String path, int type) {
		// Null or blank paths give a null URI, which the loader shows using the empty-URI image.
		if (path == null) {
			return null;
		}
		String p = path.trim();
		if (p.length() == 0) {
			return null;
		}
		// Strings that already carry a scheme the loader understands are passed through unchanged,
		// whatever the type.
		if (p.startsWith("http://") || p.startsWith("https://") || p.startsWith("file://")
				|| p.startsWith("content://") || p.startsWith("assets://") || p.startsWith("drawable://")) {
			return p;
		}
		if (type == 2 || p.startsWith("/")) {
			return "file://" + p;
		}
		String base = HttpRequestClient.OSS_SAVE_URL;
		if (base == null) {
			base = "";
		}
		if (base.endsWith("/") && p.startsWith("/")) {
			return base + p.substring(1);
		}
		// Joins the storage key to the base with exactly one slash: a base ending in "/" is joined
		// directly, a base without one gets one added, and an empty base leaves the key as it is.
		if (!base.endsWith("/") && !p.startsWith("/") && base.length() > 0) {
			return base + "/" + p;
		}
		return base + p;
	}

	/**
	 * 显示列表等处的图片（按控件大小缩小解码）。type：1 服务器图片，2 本机文件。
	 */
	public static void ImageLoader(String path, ImageView imageView, int type) {
		if (imageView == null) {
			return;
		}
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// On first use, the loader is initialised with the application context so it never keeps
		// the activity that owns this view.
		if (!loader.isInited()) {
			initImageLoader(imageView.getContext().getApplicationContext());
		}
		// IN_SAMPLE_POWER_OF_2 decodes at a power-of-two reduction close to the view size, which
		// costs less than exact scaling.
		loader.displayImage(imageUri(path, type), imageView, displayOptions(ImageScaleType.IN_SAMPLE_POWER_OF_2));
	}

	/**
	 * 显示大图（按控件大小精确缩放，不粗略降采样）。type 同 {@link #ImageLoader(String, ImageView, int)}。
	 */
	public static void ImageLoaderForBigImage(String path, ImageView imageView, int type) {
		if (imageView == null) {
			return;
		}
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (!loader.isInited()) {
			initImageLoader(imageView.getContext().getApplicationContext());
		}
		loader.displayImage(imageUri(path, type), imageView, displayOptions(ImageScaleType.EXACTLY));
	}

	/** 上传前压缩：长边不超过的像素 */
	private static final int COMPRESS_MAX_SIDE = 1280;
	/** 上传前压缩：JPEG 质量 */
	private static final int COMPRESS_QUALITY = 80;
	/**
	 * A shared counter that keeps file names unique within one millisecond; it is only read and
	 * changed under the AppUtil class lock.
	 */
	private static int compressSeq = 0;

	/** 压缩图片存放目录（应用外部文件目录下的 image，没有时用内部文件目录），以 "/" 结尾 */
	private static String imageSavePath() {
		return appDir("image");
	}

	private static String appDir(String name) {
		Context ctx = XaParkingApplication.getInstance();
		// getExternalFilesDir returns null when external storage is not available, so the internal
		// files directory is used instead.
		File dir = ctx.getExternalFilesDir(name);
		if (dir == null) {
			dir = new File(ctx.getFilesDir(), name);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The trailing slash lets callers add a file name directly.
		return dir.getAbsolutePath() + "/";
	}

	/**
	 * 把本机图片压成 JPEG（长边至多 1280 像素，质量 80）存到图片目录，返回新文件路径；
	 * 文件不存在或不是图片时返回空串。
	 */
	public static String compressionImage(String path) {
		if (path == null) {
			return "";
		}
		String src = path.startsWith("file://") ? path.substring("file://".length()) : path;
		File srcFile = new File(src);
		if (!srcFile.isFile()) {
			return "";
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// A bounds-only decode reads the width and height without allocating pixels. For a file
		// that is not an image they stay negative, so the loop is skipped and the full decode
		// below returns null.
		BitmapFactory.decodeFile(src, bounds);
		int sample = 1;
		int longSide = Math.max(bounds.outWidth, bounds.outHeight);
		// Doubles the sample size while halving would still leave a side of at least 1280, so the
		// decoded image never ends up smaller than the target. For example, a 5000-pixel side
		// gives sample 2 and decodes at 2500, which the next step scales to 1280.
		while (longSide > 0 && longSide / (sample * 2) >= COMPRESS_MAX_SIDE) {
			sample *= 2;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(src, options);
		if (bitmap == null) {
			return "";
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Exact scaling keeps the aspect ratio; for example, 2500×1875 becomes 1280×960. Images
		// already within 1280 are not enlarged.
		if (Math.max(w, h) > COMPRESS_MAX_SIDE) {
			float scale = (float) COMPRESS_MAX_SIDE / Math.max(w, h);
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
					Math.max(1, Math.round(h * scale)), true);
			// createScaledBitmap may return the same object when no change is needed, so the
			// source is recycled only when a new bitmap was made.
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		File out;
		// The time plus the counter, taken under the class lock, keep names distinct when two
		// compressions start in the same millisecond.
		synchronized (AppUtil.class) {
			compressSeq++;
			out = new File(imageSavePath() + "IMG_" + System.currentTimeMillis() + "_" + compressSeq + ".jpg");
		}
		OutputStream os = null;
		try {
			os = new FileOutputStream(out);
			// A false return from compress leaves a broken file, so the file is closed and deleted
			// before failure is reported.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, os)) {
				os.close();
				os = null;
				out.delete();
				return "";
			}
			os.flush();
			return out.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			out.delete();
			return "";
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The bitmap is recycled on every path; only the written file outlives this call.
			bitmap.recycle();
		}
	}

	/**
	 * 逐张压缩保存待上传的图片，返回保存后的路径（压缩失败的不在其中）。
	 */
	public static List<String> saveImage(List<String> paths) {
		// Failed images are left out, so the result can be shorter than the input and its
		// positions no longer match the input's.
		List<String> saved = new ArrayList<String>();
		if (paths == null) {
			return saved;
		}
		for (int i = 0; i < paths.size(); i++) {
			String p = compressionImage(paths.get(i));
			if (p != null && p.length() > 0) {
				saved.add(p);
			}
		}
		return saved;
	}

	/**
	 * 删除文件（目录连同其中内容），删掉或本来不存在时为 true。
	 */
	public static boolean deleteFile(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		return deleteRecursively(new File(path));
	}

	private static boolean deleteRecursively(File file) {
		// A missing path counts as success, so deleting the same path twice does no harm.
		if (!file.exists()) {
			return true;
		}
		if (file.isDirectory()) {
			// Children are deleted first because a non-empty directory cannot be deleted. Their
			// own results are ignored, but any child left behind makes the final delete of the
			// parent return false.
			File[] children = file.listFiles();
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					deleteRecursively(children[i]);
				}
			}
		}
		return file.delete();
	}

	/**
	 * 下载文件（安装包）存放目录：应用外部文件目录下的 file（没有时用内部文件目录），以 "/" 结尾。
	 */
	public static String fileSavePath() {
		return appDir("file");
	}

	/**
	 * 打开系统安装界面安装下载好的 apk。
	 */
	public static void installPackage(Context context, String filePath) {
		if (context == null || filePath == null) {
			return;
		}
		File file = new File(filePath);
		if (!file.isFile()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		// A FileProvider content URI lets the installer read the file through the granted read
		// permission. If the provider is not declared, getUriForFile throws and a plain file URI
		// is used.
		try {
			// 需要清单中声明 authority 为 "<包名>.fileprovider" 的 FileProvider
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} catch (Exception e) {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK is needed because the context may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	// ------------------------------------------------------------------ 校验

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern LETTER_OR_DIGIT = Pattern.compile("^[A-Za-z0-9]+$");
	/** 汉字、字母、数字、空白 */
	private static final Pattern CON_CHARACTERS = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9\\s]+$");
	/** 汉字、字母、数字、空白，以及常用中英文标点 */
	private static final Pattern ALLOWED_WITH_PUNCTUATION = Pattern.compile(
			"^[\\u4e00-\\u9fa5A-Za-z0-9\\s，。！？、；：“”‘’（）《》【】…—～·,.!?;:'\"()\\-~]+$");
	private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
	/**
	 * Built from the province list: one province character, one letter, then 5 or 6 letters or
	 * digits, so 7 or 8 characters in all.
	 */
	private static final Pattern CAR_NUMBER = Pattern.compile("^[" + PROVINCES + "][A-Z][A-Z0-9]{5,6}$");

	/** 大陆手机号：1 开头、第二位 3-9、共 11 位数字 */
	public static boolean isMobileNumber(String mobile) {
		// Surrounding spaces are trimmed before matching, so " 13912345678 " passes, while
		// "12912345678" fails on its second digit.
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	/** 只由字母和数字组成（非空） */
	public static boolean isContainsLetterOrDigit(String str) {
		// The text is not trimmed, so a trailing space makes this check fail.
		return str != null && LETTER_OR_DIGIT.matcher(str).matches();
	}

	/** 只由汉字、字母、数字和空白组成（非空） */
	public static boolean isConCharacters(String str) {
		return str != null && CON_CHARACTERS.matcher(str).matches();
	}

	/**
	 * 除汉字、字母、数字、空白外，只含常用中英文标点（，。！？、；：“”‘’（）《》【】…—～· , . ! ? ; : ' " ( ) - ~）时为 true；
	 * 含其它符号（如 @#$%^&*<>{}|\/=+_）时为 false。
	 */
	public static boolean isContainsSpeCharacters(String str) {
		// True means the text is acceptable; for example, "停车好，谢谢!" passes and "a@b" fails.
		return str != null && ALLOWED_WITH_PUNCTUATION.matcher(str).matches();
	}

	/** 含表情符号（辅助平面字符、杂项符号与丁巴特、变体选择符等）时为 true */
	public static boolean containsEmoji(String str) {
		if (str == null) {
			return false;
		}
		int i = 0;
		while (i < str.length()) {
			// Steps by code point, so an emoji stored as a surrogate pair is tested as one value;
			// for example, U+1F600 falls in the first range.
			int cp = str.codePointAt(i);
			if (isEmoji(cp)) {
				return true;
			}
			i += Character.charCount(cp);
		}
		return false;
	}

	private static boolean isEmoji(int cp) {
		return cp >= 0x1F000 // 各类表情、符号、国旗等（辅助平面）
				|| (cp >= 0x2600 && cp <= 0x27BF) // 杂项符号、丁巴特
				|| (cp >= 0x2B00 && cp <= 0x2BFF) // 箭头等符号
				|| (cp >= 0x2300 && cp <= 0x23FF) // 技术符号（⌚⏰ 等）
				|| (cp >= 0xFE00 && cp <= 0xFE0F) // 变体选择符
				|| cp == 0x200D // 零宽连接符
				|| cp == 0x20E3 // 组合键帽
				|| cp == 0x00A9 || cp == 0x00AE || cp == 0x2122; // © ® ™
	}

	/**
	 * 车牌号：省份简称 + 字母 + 5 位（普通）或 6 位（新能源）字母数字，如 闽E12345、闽ED12345。
	 */
	public static boolean checkIsCarNumber(String carNumber) {
		if (carNumber == null) {
			return false;
		}
		// Upper-casing with Locale.US avoids locale-specific rules such as the Turkish dotted i,
		// so "闽e12345" is checked as "闽E12345".
		return CAR_NUMBER.matcher(carNumber.trim().toUpperCase(Locale.US)).matches();
	}

	// ------------------------------------------------------------------ 数据字典

	/**
	 * 数据字典（81001004）里类别为 type 的条目，按原顺序；如 "distance"（距离筛选）、"selfpay"（收费筛选）。
	 */
	public static List<Dictionary81001004> getTypeList(String type) {
		List<Dictionary81001004> result = new ArrayList<Dictionary81001004>();
		// Filters the dictionary held by the application object. A null list or a null type gives
		// an empty list. Each call returns a new list, but its entries are the same shared
		// objects.
		List<Dictionary81001004> all = XaParkingApplication.getInstance().getDictionaryList();
		if (all == null || type == null) {
			return result;
		}
		for (int i = 0; i < all.size(); i++) {
			Dictionary81001004 dic = all.get(i);
			if (dic != null && type.equals(dic.getDict_type())) {
				result.add(dic);
			}
		}
		return result;
	}

	// ------------------------------------------------------------------ 应用信息

	/** 版本名（清单的 versionName），取不到时为空串 */
	public static String getVersion(Context context) {
		try {
			// Flag 0 asks for no extra package data; looking up the app's own package name is not
			// expected to fail.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 应用名称（清单的 label） */
	public static String getApplicationName(Context context) {
		ApplicationInfo ai = context.getApplicationInfo();
		CharSequence label = context.getPackageManager().getApplicationLabel(ai);
		return label == null ? "" : label.toString();
	}

	// ------------------------------------------------------------------ 控件与页面

	/** 收起下拉刷新和上拉加载 */
	public static void closeRefresh(PullToRefreshView view) {
		if (view == null) {
			return;
		}
		// Both are ended so the view stops its indicator whichever direction started the refresh.
		view.onHeaderRefreshComplete();
		view.onFooterRefreshComplete();
	}


	/** 导航页 extras：起点、终点（高德坐标，double） */
	public static final String EXTRA_START_LAT = "start_lat";
	public static final String EXTRA_START_LNG = "start_lng";
	public static final String EXTRA_END_LAT = "end_lat";
	public static final String EXTRA_END_LNG = "end_lng";

	/** 图片预览 extras */
	public static final String EXTRA_PREVIEW_LIST = "image_list";
	public static final String EXTRA_PREVIEW_POSITION = "position";
	public static final String EXTRA_PREVIEW_DELETE = "show_delete";
	public static final String EXTRA_PREVIEW_TYPE = "image_type";

	/** 图片选择 extras；选择结果 ArrayList<String> 放在 "select_result" */
	public static final String EXTRA_SELECT_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_SELECT_MAX_COUNT = "max_select_count";
	public static final String EXTRA_SELECT_MODE = "select_count_mode";
	public static final String EXTRA_SELECT_DEFAULT_LIST = "default_list";
	public static final String EXTRA_SELECT_RESULT = "select_result";

	/**
	 * 打开导航页，从 (fromLat, fromLng) 到 (toLat, toLng)。
	 */
	public static void starNaviActivity(Context context, double fromLat, double fromLng, double toLat, double toLng) {
		if (context == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context, NaviActivity.class);
		intent.putExtra(EXTRA_START_LAT, fromLat);
		intent.putExtra(EXTRA_START_LNG, fromLng);
		intent.putExtra(EXTRA_END_LAT, toLat);
		intent.putExtra(EXTRA_END_LNG, toLng);
		// Starting an activity from a context that is not an activity needs NEW_TASK, or the
		// platform throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 打开图片预览。position 为先显示的那张，showDelete 为是否带删除按钮，
	 * type 为图片来源（1 服务器图片，2 本机文件，同 ImageLoader），paths 为全部图片，
	 * 结果回到 requestCode。
	 */
	public static void starImagePreview(Activity activity, int position, boolean showDelete, int type,
			ArrayList<String> paths, int requestCode) {
		if (activity == null) {
			return;
		}
		// A null list is sent as an empty one, and the copy is an ArrayList, as
		// putStringArrayListExtra requires.
		ArrayList<String> list = paths == null ? new ArrayList<String>() : new ArrayList<String>(paths);
		Intent intent = new Intent();
		intent.setClass(activity, ImagePreviewActivity.class);
		intent.putStringArrayListExtra(EXTRA_PREVIEW_LIST, list);
		intent.putExtra(EXTRA_PREVIEW_POSITION, position);
		intent.putExtra(EXTRA_PREVIEW_DELETE, showDelete);
		intent.putExtra(EXTRA_PREVIEW_TYPE, type);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 打开图片选择。showCamera 为是否可拍照，maxCount 为最多张数，mode 0 单选、1 多选，
	 * selected 为已选图片（空串略去）；选择结果在 "select_result"。
	 */
	public static void starImageSelector(Activity activity, boolean showCamera, int maxCount, int mode,
			ArrayList<String> selected, int requestCode) {
		if (activity == null) {
			return;
		}
		// Null and empty paths are removed before the selector receives the list.
		ArrayList<String> defaults = new ArrayList<String>();
		if (selected != null) {
			for (int i = 0; i < selected.size(); i++) {
				String p = selected.get(i);
				if (p != null && p.length() > 0) {
					defaults.add(p);
				}
			}
		}
		Intent intent = new Intent();
		intent.setClass(activity, MultiImageSelectorActivity.class);
		intent.putExtra(EXTRA_SELECT_SHOW_CAMERA, showCamera);
		intent.putExtra(EXTRA_SELECT_MAX_COUNT, maxCount);
		intent.putExtra(EXTRA_SELECT_MODE, mode);
		intent.putStringArrayListExtra(EXTRA_SELECT_DEFAULT_LIST, defaults);
		activity.startActivityForResult(intent, requestCode);
	}
}
