/*
 * Wraps JPush SDK calls behind one lazily created instance, so callers never pass a Context: each
 * method forwards its arguments to the matching JPushInterface call along with the application
 * object from XaParkingApplication.getInstance(). initialization() starts the SDK and resumes push
 * when the long connection is down. setJPushListener does not keep the listener here; it writes it
 * into JPushReceiver's static field, which is where incoming broadcasts are dispatched.
 */
package com.evmetix.parking.zhangzhou.external.push;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.data.JPushLocalNotification;

import com.evmetix.parking.zhangzhou.XaParkingApplication;

import java.util.Set;

/**
 * JPush SDK，对JPushInteface二次封装
 */
public class JPushFunction {

	/**
	 * Single shared instance, created by the first getInstance() call and returned by every later
	 * one.
	 */
	private static JPushFunction jPushFunction = null;

	private JPushFunction() {

	}

	public static JPushFunction getInstance() {
		if (jPushFunction == null) {
			jPushFunction = new JPushFunction();
		}
		return jPushFunction;
	}

	/**
	 * 初始化推送服务，未连接时恢复推送
	 */
	public void initialization() {
		// The SDK is initialised first and only then is the connection state read; a false state
		// triggers resumePush so a stopped service comes back.
		JPushInterface.init(XaParkingApplication.getInstance());
		boolean connect = getConnectionState();//Jpush服务是否连接上了
		if (!connect) {
			resumePush();//恢复推送服务
		}
	}

	/** 停止推送 */
	public void stopPush() {
		JPushInterface.stopPush(XaParkingApplication.getInstance());
	}

	/** 恢复推送服务 */
	public void resumePush() {
		JPushInterface.resumePush(XaParkingApplication.getInstance());
	}

	/** 服务是否停止 */
	public boolean isPushStopped() {
		return JPushInterface.isPushStopped(XaParkingApplication.getInstance());
	}

	/** 获取当前设备的注册事件id */
	public String getRegistrationID() {
		return JPushInterface.getRegistrationID(XaParkingApplication
				.getInstance());
	}

	/** 长连接状态 */
	public boolean getConnectionState() {
		return JPushInterface.getConnectionState(XaParkingApplication
				.getInstance());
	}

	/** 设置监听 */
	public void setJPushListener(JPushListener jPushListener) {
		// Stored as a static on JPushReceiver, so one listener serves every receiver instance; a
		// later call replaces it, and null makes the receiver skip all listener callbacks.
		JPushReceiver.jPushListener = jPushListener;
	}

	/**
	 * 设置别名和标签
	 * 
	 * @param alias
	 * @param tags
	 * @param callback
	 */
	public void settAliasAndTags(String alias, Set<String> tags,
			TagAliasCallback callback) {
		JPushInterface.setAliasAndTags(XaParkingApplication.getInstance(),
				alias, tags, callback);
	}

	/**
	 * 设置别名
	 * 
	 * @param alias
	 * @param callback
	 */
	public void setAlias(String alias, TagAliasCallback callback) {
		JPushInterface
				.setAlias(XaParkingApplication.getInstance(), alias, callback);
	}

	/**
	 * 设置标签
	 * 
	 * @param tags
	 * @param callback
	 */
	public void setTags(Set<String> tags, TagAliasCallback callback) {
		JPushInterface
				.setTags(XaParkingApplication.getInstance(), tags, callback);
	}

	/** 清除所有通知 */
	public void clearAllNotifications() {
		JPushInterface.clearAllNotifications(XaParkingApplication
				.getInstance());
	}

	/**
	 * 设置推送时长。这将限制在一个星期的哪几天的推送及从开始时间到结束时间的推送
	 * 
	 * @param weekDays
	 *            一个星期的哪几天推送
	 * @param startHour
	 *            开始时间的小时数
	 * @param endHour
	 *            结束时间的小时数
	 */
	public void setPushTime(Set<Integer> weekDays, int startHour, int endHour) {
		// The day set and hour bounds go to JPush unchanged; no range check is done here.
		JPushInterface.setPushTime(XaParkingApplication.getInstance(),
				weekDays, startHour, endHour);
	}

	/** 设置静音时段 */
	public void setSilenceTime(int startHour, int startMinute, int endHour,
			int endMinute) {
		JPushInterface.setSilenceTime(XaParkingApplication.getInstance(),
				startHour, startMinute, endHour, endMinute);
	}

	/** 设置通知栏保留条数 */
	public void setLatestNotifactionNumber(int maxNum) {
		JPushInterface.setLatestNotificationNumber(XaParkingApplication
				.getInstance(), maxNum);
	}

	/** 发送本地推送 */
	public void addLocalNotification(JPushLocalNotification jPushLocalNotification) {
		JPushInterface.addLocalNotification(XaParkingApplication
				.getInstance(), jPushLocalNotification);
	}

}
