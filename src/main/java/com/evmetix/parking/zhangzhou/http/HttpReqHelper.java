/*
 * Runs a backend request with a network check, an optional loading dialog and callbacks.
 * sendRequest checks connectivity, shows the shared progress dialog if asked, and submits
 * HttpHelper.commRequest to a shared pool. The worker parses the common reply header and posts
 * onSuccess, onFail or onError back through the static handler, each followed by dismissing the
 * dialog. Two session codes also broadcast auto_login_action before onFail.
 */
package com.evmetix.parking.zhangzhou.http;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.LogUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class HttpReqHelper {
	public static ExecutorService threadPool;
	/**
	 * new Handler() binds to the looper of the thread that first loads this class and throws if
	 * that thread has none, so callbacks run on that thread, normally the main one.
	 */
	public static Handler handler = new Handler();
	static {
		// Runs at most five requests at once; further submissions wait in the pool queue.
		threadPool = Executors.newFixedThreadPool(5);
	}

	/**
     * 
     * @param context
     * @param jsonParams
     * @param reqCode
     * @param callBack
     * @param showLoading  true:show; false:hide;
     */
	public static void sendRequest(final Context context, final JSONObject jsonParams,
			final String reqCode, final NetCallBack callBack,boolean showLoading) {
		boolean checkNet = AppUtil.checkNetwork(context);

		if (checkNet) {
			if(showLoading && context !=null){
				try{
					// Failures to show the dialog, such as a window that is gone, are only
					// printed, so the request still goes ahead.
					ViewUtil.progressDialog(context).show();
				}catch(NullPointerException e){
					e.printStackTrace();
				} catch (WindowManager.BadTokenException e){
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			threadPool.submit(new Runnable() {
				
				@Override
				public void run() {
					try {
						final String result = HttpHelper.commRequest(jsonParams, reqCode);
						LogUtil.d("HttpReqHelper", "Request_result: " + result);
						
						CommonEntity common = new CommonEntity();
						common = NetDataParser.parseCommonEntity(result);
						// Only MSG_CODE "0" counts as success, and the raw reply string, not the
						// parsed entity, goes to onSuccess.
						if (CommonEntity.MSG_CODE_OK.equals(common.MSG_CODE)) {
							// 验证成功的通知返回
							if (callBack != null) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										callBack.onSuccess(reqCode, result);
										ViewUtil.dismissProgressDialog();
									}
								});
							}
						} else {
							//重新登录
							if ("-99999".equals(common.MSG_CODE)) {
								//发送广播 提示自动登陆
								if(context != null){
									context.sendBroadcast(new Intent("auto_login_action"));
								}

								if (callBack != null) {
									// The server text is replaced with a fixed message before the
									// entity reaches onFail.
									common.MSG_TEXT = "获取数据失败，请重试";
									final CommonEntity finalEntity = common;
									handler.post(new Runnable() {
										@Override
										public void run() {
											callBack.onFail(reqCode, finalEntity);
											ViewUtil.dismissProgressDialog();
										}
									});
								}
							} else if ("-99998".equals(common.MSG_CODE)) {
								//发送广播 提示自动登陆
								if(context != null){
									context.sendBroadcast(new Intent("auto_login_action"));
								}

								if (callBack != null) {
									common.MSG_TEXT = "该账号在其他设备登录，请勿泄露登录验证码！";
									final CommonEntity finalEntity = common;
									handler.post(new Runnable() {
										@Override
										public void run() {
											callBack.onFail(reqCode, finalEntity);
											ViewUtil.dismissProgressDialog();
										}
									});
								}
							} else {
								if (callBack != null) {
									final CommonEntity finalEntity = common;
									handler.post(new Runnable() {
										@Override
										public void run() {
											callBack.onFail(reqCode, finalEntity);
											ViewUtil.dismissProgressDialog();
										}
									});
								}
							}
						}

					} catch (final Exception e) {
						if (callBack != null) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									LogUtil.d("HttpReqHelper error:", e.toString());
									// For example, a java.net.SocketTimeoutException contains
									// "java" and shows the fixed network message, while an
									// org.json.JSONException without such text shows its own
									// toString.
									if (e.toString()!= null && (e.toString().contains("TimeoutException")||e.toString().contains("java")||e.toString().contains("org.apache."))) {
										callBack.onError(reqCode, "您的网络被绑架到月球了！");
									} else {
										callBack.onError(reqCode, e.toString());
									}

									ViewUtil.dismissProgressDialog();
								}
							});
						}
						e.printStackTrace();
					}
				}

			});
		} else {
			// With no network only a toast is shown, and no callback runs.
			Toast.makeText(context, "网络连接失败，请检查!", Toast.LENGTH_SHORT).show();
		}

	}

}
