/*
 * Copies the given images through AppUtil.saveImage, then uploads each saved copy on a new
 * background thread with HttpHelper.UploadImageByForm. Each upload's JSON reply decides whether
 * the returned image URL goes to the success list or the local path goes to the failed list. Both
 * lists reach ImageCallBack once, posted through the shared static Handler, including when saving
 * fails and no upload is attempted.
 */
package com.evmetix.parking.zhangzhou.http;

import android.os.Handler;

import com.evmetix.parking.zhangzhou.util.AppUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploadUtil {
	/**
	 * Created when the class is initialised, so it binds to that thread's Looper and every
	 * callback runs there; the class must first be touched from a thread that has a Looper, such
	 * as the main thread.
	 */
	static Handler handler = new Handler();
	/**
	 * 上传/保存多张图片
	 * 
	 * @param imagePathListOld
	 * @param callback
	 */
	public static void uploadImage(List<String> imagePathListOld,
			final ImageCallBack callback) {
		// Stays empty if saveImage throws, so a failed save skips the upload and the callback
		// reports every original path as failed.
		List<String> imagePathListNew = new ArrayList<String>();
		try {
			imagePathListNew = AppUtil.saveImage(imagePathListOld);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null or empty saved list means no thread is started; the callback gets all paths as failed.
		if (imagePathListNew != null && imagePathListNew.size() > 0) {
			// A final copy is needed so the anonymous Runnable below can capture the saved list.
			final List<String> savedPaths = imagePathListNew;
			// 上传图片
			new Thread(new Runnable() {
				@Override
				public void run() {
					final List<String> faile = new ArrayList<String>();
					final List<String> success = new ArrayList<String>();
					for (int i = 0; i < savedPaths.size(); i++) {
						File file = new File(savedPaths.get(i));
						try {
							// The remote object name is OSS_SAVE_PATH plus "/" plus the file name,
							// e.g. "a.jpg" becomes OSS_SAVE_PATH + "/a.jpg".
							String result = HttpHelper
									.UploadImageByForm(
											savedPaths.get(i),
											file.getName(),
											HttpRequestClient.OSS_SAVE_PATH
													+ "/" + file.getName());
							if (result != null) {
								JSONObject js = new JSONObject(result);
								// Only the string "1" in "result" counts as success; success holds
								// server URLs and faile holds local paths, so the two lists are
								// not index-aligned with the input.
								if ("1".equals(js.optString("result"))) {
									String url = js.optString("img_url");
									success.add(url);
								} else {
									faile.add(savedPaths.get(i));
								}
							} else {
								faile.add(savedPaths.get(i));
							}
							// The saved copy is deleted once a reply is handled, but not when one
							// of the exceptions below is thrown.
							AppUtil.deleteFile(file.getAbsolutePath());
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							faile.add(savedPaths.get(i));
						} catch (IOException e) {
							e.printStackTrace();
							faile.add(savedPaths.get(i));
						} catch (JSONException e) {
							e.printStackTrace();
							faile.add(savedPaths.get(i));
						}
					}
					// Posted once after the loop, so the callback sees the results of every file
					// together.
					handler.post(new Runnable() {
						public void run() {
							callback.callback(success, faile);
						}
					});
				}
			}).start();
		} else {
			final List<String> faile = new ArrayList<String>();
			// A null input list yields an empty failed list rather than an exception.
			if (imagePathListOld != null) {
				faile.addAll(imagePathListOld);
			}
			handler.post(new Runnable() {
				public void run() {
					callback.callback(new ArrayList<String>(), faile);
				}
			});
		}
	}
	
	public static interface ImageCallBack {
		public void callback(List<String> success,List<String> failedPaths);
	}
}
