/*
 * Starts an app-update download as soon as it is constructed and mirrors its progress in a custom
 * status-bar notification with id 0. The constructor creates a VersionDownloagAsyncTask, registers
 * the listener below and executes it. showNotification builds the notification, its RemoteViews
 * and the tap intent that brings MainActivity forward. The listener writes to contentView,
 * notification and notificationManager, which only showNotification assigns, so showNotification
 * has to run before the first progress callback arrives.
 */
package com.evmetix.parking.zhangzhou.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.evmetix.parking.zhangzhou.MainActivity;
import com.evmetix.parking.zhangzhou.R;

public class UpdateAppVersionProgressBarNotification {

	private Notification notification;

	private PendingIntent pendingIntent;

	private NotificationManager notificationManager;

	RemoteViews contentView;

	private Context mContext;

	private Intent updateIntent;

	/**
	 * 更新ProgressBar
	 */
	private VersionDownloagAsyncTask.OnProgressListener onProgressListener=new VersionDownloagAsyncTask.OnProgressListener() {
		
		@Override
		public void onProgressUpdate(Integer... progress) {
			// Values come from the task: throttled percentages, then 100 on success, -1 on an
			// IOException or -2 on cancel, all written into the text and the bar as given.
			int contentPercent = progress[0];
			contentView.setTextViewText(R.id.notificationPercent,
					"已下载" + contentPercent + "%");
			contentView.setProgressBar(R.id.notificationProgress, 100,
					contentPercent, false);
			// Posting again with the same id 0 updates the existing notification in place instead
			// of adding a second one.
			notificationManager.notify(0, notification);
			// At 100 the notification is removed right after that last update, so the finished
			// state is not left in the status bar.
			if (contentPercent == 100) {
				notificationManager.cancel(0);
			}
		
		}
	};

	private VersionDownloagAsyncTask asyncDownloadTask;

	public UpdateAppVersionProgressBarNotification(Context mContext,
			String url, String appSavePath) {
		this.mContext = mContext;
		asyncDownloadTask=new VersionDownloagAsyncTask(mContext, url, appSavePath);
		asyncDownloadTask.setOnProgressUpdateListener(onProgressListener);
		asyncDownloadTask.execute((Void)null);
	}

	public void showNotification() {
		notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// pendingIntent is still null the first time setLatestEventInfo runs here; the intent for
		// taps is assigned to contentIntent further down.
		notification = new Notification();
		notification.icon = R.drawable.app_icon;
		notification.tickerText = "开始下载";
		notification.setLatestEventInfo(mContext, "智慧停车", "下载：0%", pendingIntent);

		// 自定义Notification的显示(RemoteViews)
		contentView = new RemoteViews(mContext.getPackageName(),
				R.layout.notification_item);
		contentView.setTextViewText(R.id.notificationTitle, "正在下载");
		contentView.setTextViewText(R.id.notificationPercent, "0%");
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		// The custom RemoteViews replace the standard layout and start with the bar at 0 of 100.
		notification.contentView = contentView;
		// 下拉显示的Notification会打开新的Activity
		updateIntent = new Intent(mContext, MainActivity.class);
		// SINGLE_TOP reuses MainActivity when it is already on top rather than stacking a new
		// instance on each tap.
		updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		pendingIntent = PendingIntent.getActivity(mContext, 0, updateIntent, 0);
		notification.contentIntent = pendingIntent;
		notificationManager.notify(0, notification);
	}

}
