/*
 * Receives JPush broadcasts and branches on the intent action. Registration ids, connection
 * changes and rich-push callbacks go to the static listener; custom messages are reposted as local
 * notifications; received notifications post EventBus strings chosen by the msg_type in their JSON
 * extra; opened notifications start a screen based on login state and a stored foreground flag. As
 * a NetCallBack, onSuccess sums unread counts and onFail/onError show toasts through the context
 * saved by the last onReceive.
 */
package com.evmetix.parking.zhangzhou.external.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.entities.Message87103006;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.ui.my.MyLoginActivity;
import com.evmetix.parking.zhangzhou.ui.my.MyMSGListDetailsActivity;
import com.evmetix.parking.zhangzhou.util.LogUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 自定义接收器
 * 
 *           接收JPush的各种消息
 */
public class JPushReceiver extends BroadcastReceiver implements NetCallBack{

	private static final String TAG = "JPush";
	/**
	 * Filled from the msg_type and msg_content keys of the latest parsed extra, and kept across
	 * calls on the same instance.
	 */
	private String messagetype;
	private String messageContent;
	
	public static JPushListener jPushListener = null;
	
	private Context mContext = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Saved so the NetCallBack toasts have a context; they use whatever the last onReceive
		// stored.
		mContext = context;
		Bundle bundle = intent.getExtras();
		LogUtil.d("devlog",intent.getAction());
		LogUtil.d("devlog", bundle.getString("message"));
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogUtil.d(TAG, "[广播消息] 接收Registration Id : " + regId);
			if (jPushListener != null) {
				jPushListener.ReceiveRegistrationID(regId);
			}
			
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			LogUtil.d(TAG, "[广播消息] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			LogUtil.d(TAG, "[广播消息] 接收到推送下来的自定义附加数据: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			
			String notificationCon;
			// The message text becomes the body of a new local notification, and the JPush extra
			// string is passed on as its extras, so a custom message is shown through the
			// notification path.
			notificationCon = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			
			JPushLocalNotification localNotification = new JPushLocalNotification();
			localNotification.setContent(notificationCon);
			localNotification.setTitle("智慧停车");
			localNotification.setBuilderId(1);// 指定需要自定义的样式,在本地配置文件中 
			localNotification.setNotificationId(13554);
			localNotification.setExtras(bundle.getString(JPushInterface.EXTRA_EXTRA));// 设置自定义key/value
			
			//创建一个JPushLocalNotification对象，设置自己需要的相关属性，调用JPushInterface.addLocalNotification接口发送本地推送
			JPushFunction.getInstance().addLocalNotification(localNotification);
			
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			LogUtil.d("devlog",intent.getAction());
			LogUtil.d(TAG, "[广播消息] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			String notificationCon = bundle.getString(JPushInterface.EXTRA_EXTRA);
			LogUtil.d(TAG, "[广播消息] 接收到推送下来的附加内容: " + notificationCon);
			LogUtil.d(TAG, "[广播消息] 接收到推送下来的通知的ID: " + notifactionId);
			// 登陆状态推送
			if (XaParkingApplication.isLogin) {
				// Posted for a logged-in user before the extra is parsed, so it fires even when
				// the JSON below fails.
				EventBus.getDefault().post("jpush_messag_event_id");
			}
			//停车与离场或者银盾缴费提醒
			JSONObject data;
			try {
				// Example: an extra of {"msg_type":"8","msg_content":"x"} posts "pay_success",
				// msg_type "1" posts "car_in_out_message", and any other type posts nothing. If
				// msg_content is missing, getString throws before either check, so neither event
				// is posted, although messagetype has already been set.
				data = new JSONObject(notificationCon);
				messagetype = data.getString("msg_type");
				messageContent = data.getString("msg_content");
				if ("1".equals(messagetype)) {//停车或者离场刷新首页
					EventBus.getDefault().post("car_in_out_message");
				}
				if ("8".equals(messagetype)) {//银盾缴费提醒
					EventBus.getDefault().post("pay_success");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The listener hears every received notification whether or not the extra parsed.
			if (jPushListener != null) {
				jPushListener.ReceiveNotification(notifactionId);
			}
			
			
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			LogUtil.d("devlog","[广播消息] 用户点击打开了通知");
			

			String extram = bundle.getString(JPushInterface.EXTRA_EXTRA);// 推送过来的数据
			// 离场与缴费提醒
			JSONObject data;
			try {
				// On a parse failure messagetype keeps its earlier value, which is null on a new
				// instance, and that value is what the routing below uses.
				data = new JSONObject(extram);
				messagetype = data.getString("msg_type");
				messageContent = data.getString("msg_content");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Only the exact string "appIn" counts as foreground; a missing key reads as "" and
			// takes the background path.
			SharedPreferences preferences = mContext.getSharedPreferences("parking_zz", Context.MODE_PRIVATE);
			String appIsInOrOut = preferences.getString("app_is_in_or_out" , "");
			// 处于前台状态
			if ("appIn".equals(appIsInOrOut)) {
				// 登陆状态
				if (XaParkingApplication.isLogin) {
					// Foreground and logged in: open the message details screen with the type.
					// NEW_TASK is required to start an activity from a receiver context, and
					// CLEAR_TOP clears activities above an existing instance of the screen.
					Intent mainIntent = new Intent(context, MyMSGListDetailsActivity.class);
					mainIntent.putExtra("messagetype",messagetype);
					mainIntent.putExtra("frompage", "JPushReceiver");
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(mainIntent);
				}else {
					//未登录时进入登录界面
					Intent intent2 = new Intent(context, MyLoginActivity.class);  
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 
					context.startActivity(intent2);
				}
				
			} else {
				// Background: the opened message and its type are recorded on static fields of
				// XaParkingApplication, then the package's launch activity is started with an
				// empty "launchBundle" extra.
				XaParkingApplication.isJPushReceiverMSG = true;
				XaParkingApplication.jPushReceiverMSGType = messagetype;
				// APP不在前台
				Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				Bundle extras = new Bundle();
				launchIntent.putExtra("launchBundle", extras);
				context.startActivity(launchIntent);
			}
			if (jPushListener != null) {
				jPushListener.OpenNotification();
			}
			
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			LogUtil.d(TAG, "[广播消息] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			if (jPushListener != null) {
				jPushListener.ReceiveRichMedia(bundle.getString(JPushInterface.EXTRA_EXTRA));
			}
			
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// A missing extra reads as disconnected.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[广播消息]" + intent.getAction() +  " connected state change to "+connected);
			if (jPushListener != null) {
				jPushListener.ConnectionChange(connected);
			}
			
		} else {
			LogUtil.d(TAG, "[广播消息] Unhandled intent - " + intent.getAction());
		}
	}

	
	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}



	@Override
	public void onSuccess(String requestid, String result) {
		// Only request id 87103006 is handled; the array returned by
		// NetDataParser.parseANS_COMM_DATA is read entry by entry.
		if ("87103006".equals(requestid)) {
			JSONArray jQueryMenberMSGDatas = new JSONArray();
			jQueryMenberMSGDatas = NetDataParser.parseANS_COMM_DATA(result);
			if (jQueryMenberMSGDatas != null && jQueryMenberMSGDatas.length() > 0) {
				int unReadAllCount = 0;
				// Each entry is mapped to Message87103006 with Gson and its unreadcount string is
				// added to the total; entries that fail to parse are skipped. Example: counts "2"
				// and "0" give 2, so the badge event is posted, while all "0" posts nothing.
				for (int i = 0; i < jQueryMenberMSGDatas.length(); i ++) {// 累加各类消息的未读数
					try {
						Message87103006 parseJavaEntity = new Message87103006();
						parseJavaEntity = new Gson().fromJson(jQueryMenberMSGDatas.get(i).toString(), Message87103006.class);
						String unReadCount = parseJavaEntity.getUnreadcount();
						unReadAllCount = unReadAllCount + Integer.parseInt(unReadCount);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (unReadAllCount > 0) {// 如果未读消息总数大于0,首页小标显示
					EventBus.getDefault().post("message_event_id");
				}
			}
		}
	}



	@Override
	public void onFail(String requestid, CommonEntity commonEntity) {
		// Shows the server's MSG_TEXT using the context from the latest onReceive.
		ViewUtil.showToast(mContext,commonEntity.MSG_TEXT);
	}



	@Override
	public void onError(String requestid, String errorMsg) {
		// Shows the raw error message the same way.
		ViewUtil.showToast(mContext,errorMsg);
	}

}
