// Stand-in for the JPush SDK class JPushInterface; the class comment says what it replaces and how.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.Set;
import java.util.UUID;

import cn.jpush.android.data.JPushLocalNotification;

/**
 * 极光推送(JPush) SDK 的替身(推送服务). 没有推送服务器:
 * init 生成一个稳定的注册id(存在 context 的 SharedPreferences 里), 第一次生成时向本应用广播 ACTION_REGISTRATION_ID;
 * 本地通知经 Android 的 NotificationManager 显示, 点击通知时向本应用广播 ACTION_NOTIFICATION_OPENED
 * (带 EXTRA_NOTIFICATION_ID 和 EXTRA_EXTRA).
 * 服务器推下来的消息/通知由运行方用下面的 ACTION_ 和 EXTRA_ 常量自己广播给接收器.
 * 广播只发给本应用, 并要求接收方持有 "<包名>.permission.JPUSH_MESSAGE".
 */
public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static final String TAG = "JPush";
	private static final String PREFS = "jpush_stand_in";
	private static final String CHANNEL_ID = "jpush_notification";

	private static boolean debugMode = false;
	/** 本进程里 init 之后且未停止时算作"已连接" */
	private static boolean connected = false;
	/** 本替身显示过且还在的通知id, 旧的在前 */
	private static final LinkedList<Integer> shownIds = new LinkedList<Integer>();

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	/** 初始化: 取得(第一次则生成并广播)注册id */
	public static void init(Context context) {
		SharedPreferences sp = prefs(context);
		String regId = sp.getString("registration_id", null);
		if (regId == null) {
			// In this stub the registration id is a random UUID cut to 19 hex characters and kept
			// in SharedPreferences, unlike the real SDK, where the JPush server assigns it once
			// init has connected.
			regId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
			sp.edit().putString("registration_id", regId).commit();
			Bundle extras = new Bundle();
			extras.putString(EXTRA_REGISTRATION_ID, regId);
			sendToApp(context, ACTION_REGISTRATION_ID, extras);
		}
		connected = !isPushStopped(context);
		log("init, registration id " + regId);
	}

	/** 注册id; 从未 init 过时为空串 */
	public static String getRegistrationID(Context context) {
		return prefs(context).getString("registration_id", "");
	}

	public static boolean getConnectionState(Context context) {
		// In this stub the state is only a flag set by init, stopPush and resumePush, unlike the
		// real SDK, where it follows the live connection to the JPush server.
		return connected;
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("stopped", true).commit();
		connected = false;
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).commit();
		connected = prefs(context).contains("registration_id");
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean("stopped", false);
	}

	/** 保存别名和标签(null 表示不改), 在主线程回调 gotResult(0, ...) */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (alias != null) {
			editor.putString("alias", alias);
		}
		if (tags != null) {
			editor.putString("tags", TextUtils.join(",", tags));
		}
		editor.commit();
		// In this stub alias and tags are only saved locally and the callback always gets 0,
		// unlike the real SDK, which sends them to the server and can report non-zero error codes.
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		setAliasAndTags(context, alias, null, callback);
	}

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		setAliasAndTags(context, null, tags, callback);
	}

	/** 清除本替身显示的全部通知 */
	public static void clearAllNotifications(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		synchronized (shownIds) {
			for (Integer id : shownIds) {
				nm.cancel(id);
			}
			shownIds.clear();
		}
	}

	/** 只在 weekDays(0=周日 ... 6=周六; null 为每天) 的 startHour 到 endHour 点之间显示通知 */
	public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
		prefs(context).edit()
				.putString("push_days", weekDays == null ? null : TextUtils.join(",", weekDays))
				.putInt("push_start", startHour).putInt("push_end", endHour).commit();
	}

	/** 静音时段: 这段时间里的通知不响铃不振动 */
	public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
		prefs(context).edit().putInt("silence_start", startHour * 60 + startMinute)
				.putInt("silence_end", endHour * 60 + endMinute).commit();
	}

	/** 通知栏最多保留的条数, 多出的把最早的去掉 */
	public static void setLatestNotificationNumber(Context context, int maxNum) {
		prefs(context).edit().putInt("latest_number", maxNum).commit();
	}

	/** 显示一条本地通知, 点击时广播 ACTION_NOTIFICATION_OPENED 给本应用 */
	public static void addLocalNotification(Context context, JPushLocalNotification notification) {
		SharedPreferences sp = prefs(context);
		if (isPushStopped(context) || !inPushTime(sp)) {
			log("local notification not shown (push stopped or outside push time)");
			return;
		}
		String pkg = context.getPackageName();
		int id = notification.getNotificationId();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送通知",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}

		Intent open = new Intent(ACTION_NOTIFICATION_OPENED);
		open.setPackage(pkg);
		open.addCategory(pkg);
		open.putExtra(EXTRA_NOTIFICATION_ID, id);
		open.putExtra(EXTRA_EXTRA, notification.getExtras());
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= 23) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, open, flags);

		int icon = context.getApplicationInfo().icon;
		String title = notification.getTitle();
		if (title == null) {
			title = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
		}
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(title)
				.setContentText(notification.getContent())
				.setWhen(System.currentTimeMillis())
				.setContentIntent(contentIntent)
				.setAutoCancel(true);
		if (!inSilenceTime(sp)) {
			builder.setDefaults(Notification.DEFAULT_ALL);
		}
		nm.notify(id, builder.build());

		int max = sp.getInt("latest_number", Integer.MAX_VALUE);
		synchronized (shownIds) {
			shownIds.remove(Integer.valueOf(id));
			shownIds.add(id);
			while (shownIds.size() > Math.max(max, 1)) {
				nm.cancel(shownIds.removeFirst());
			}
		}
		log("local notification " + id + " shown");
	}

	private static boolean inPushTime(SharedPreferences sp) {
		if (!sp.contains("push_start")) {
			return true;
		}
		Calendar now = Calendar.getInstance();
		String days = sp.getString("push_days", null);
		if (days != null) {
			String today = String.valueOf(now.get(Calendar.DAY_OF_WEEK) - 1);
			if (!("," + days + ",").contains("," + today + ",")) {
				return false;
			}
		}
		int hour = now.get(Calendar.HOUR_OF_DAY);
		return hour >= sp.getInt("push_start", 0) && hour <= sp.getInt("push_end", 23);
	}

	private static boolean inSilenceTime(SharedPreferences sp) {
		if (!sp.contains("silence_start")) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int start = sp.getInt("silence_start", 0);
		int end = sp.getInt("silence_end", 0);
		// 时段可以跨过午夜, 例如 22:30 到 8:30
		return start <= end ? (minute >= start && minute < end) : (minute >= start || minute < end);
	}

	private static void sendToApp(Context context, String action, Bundle extras) {
		String pkg = context.getPackageName();
		Intent intent = new Intent(action);
		intent.setPackage(pkg);
		intent.addCategory(pkg);
		intent.putExtras(extras);
		context.sendBroadcast(intent, pkg + ".permission.JPUSH_MESSAGE");
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void log(String msg) {
		if (debugMode) {
			Log.d(TAG, msg);
		}
	}
}
