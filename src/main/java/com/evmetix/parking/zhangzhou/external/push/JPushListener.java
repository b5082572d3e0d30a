/*
 * Callback contract that JPushReceiver invokes, one method per handled broadcast kind, on
 * whichever listener JPushFunction.setJPushListener last stored.
 */
package com.evmetix.parking.zhangzhou.external.push;

public interface JPushListener {

	/** 收到RegistrationID */
	void ReceiveRegistrationID(String registrationID);

	/** 收到推送消息的唯一标识id */
	void ReceiveNotification(int notificationID);

	/** 用户点击打开了通知 */
	void OpenNotification();

	/** 接收丰富推送 */
	void ReceiveRichMedia(String message);

	/** 接收自定义消息 */
	void ReceiveCustomMessage(String message);

	/** 网络连接状态 */
	void ConnectionChange(boolean connected);

}
