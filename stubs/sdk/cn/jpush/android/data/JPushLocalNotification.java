package cn.jpush.android.data;

/**
 * 极光推送(JPush) SDK 的替身: 一条本地通知(标题, 内容, 通知id, 附加数据 JSON).
 * 由 JPushInterface.addLocalNotification 通过 Android 的 NotificationManager 显示.
 */
public class JPushLocalNotification {

	private String title;
	private String content;
	private int builderId;
	private int notificationId;
	private String extras;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	/** 通知样式编号; 本替身只有一种样式, 编号仅保存 */
	public void setBuilderId(int builderId) {
		this.builderId = builderId;
	}

	public int getBuilderId() {
		return builderId;
	}

	/** 相同id的通知互相替换 */
	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	public int getNotificationId() {
		return notificationId;
	}

	/** 附加数据(JSON字符串), 点击通知时随 EXTRA_EXTRA 送给接收器 */
	public void setExtras(String extras) {
		this.extras = extras;
	}

	public String getExtras() {
		return extras;
	}
}
