/*
 * Shows toasts and two kinds of dialogs, keeping each dialog in a static field so any screen can
 * close it without holding a reference. progressDialog returns a reusable loading dialog that the
 * caller shows, and dismissProgressDialog closes it. showWaitDialog replaces any previous wait
 * dialog with a new one, and closeWaitDialog closes it. The dialog methods synchronize on the
 * class, and every dismissal goes through dismissQuietly, so a destroyed screen does not make
 * these calls throw.
 */
package com.evmetix.parking.zhangzhou.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.Toast;

import com.evmetix.parking.zhangzhou.R;

/**
 * 界面提示工具：Toast、请求中的加载框、带文字的等待框。
 */
public class ViewUtil {

	/**
	 * Bound to the main looper, so posted toasts run on the UI thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** 网络请求时显示的加载框，dismissProgressDialog() 关闭它 */
	private static Dialog progressDialog;
	/** showWaitDialog() 显示的等待框，closeWaitDialog() 关闭它 */
	private static ProgressDialog waitDialog;

	private ViewUtil() {
	}

	/**
	 * 短时间的 Toast；可在任何线程调用，非主线程时转到主线程显示。
	 */
	public static void showToast(final Context context, final String msg) {
		if (context == null || msg == null) {
			return;
		}
		// Only the main thread shows the toast directly; other threads post it.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 取得加载框（调用方自己 show()）。同一界面正在显示的加载框会被复用，
	 * 换了界面则先关掉旧的再新建。
	 */
	public static synchronized Dialog progressDialog(Context context) {
		if (progressDialog != null) {
			// The stored dialog is reused when its context is the same object as context, or
			// unwraps to it through isSameActivity; for any other context the old dialog is
			// dismissed and replaced.
			if (progressDialog.getContext() == context || isSameActivity(progressDialog, context)) {
				return progressDialog;
			}
			dismissQuietly(progressDialog);
			progressDialog = null;
		}
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_progress);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		progressDialog = dialog;
		return dialog;
	}

	/**
	 * 关闭加载框；可在任何线程调用。
	 */
	public static synchronized void dismissProgressDialog() {
		if (progressDialog != null) {
			dismissQuietly(progressDialog);
			progressDialog = null;
		}
	}

	/**
	 * 显示一个带文字的等待框
	 * @param cancelable 能否用返回键取消
	 */
	public static synchronized void showWaitDialog(Context context, String msg, boolean cancelable) {
		if (context == null) {
			return;
		}
		if (waitDialog != null) {
			dismissQuietly(waitDialog);
			waitDialog = null;
		}
		// This check runs after the old dialog is closed, so a finishing activity ends up with no
		// wait dialog at all.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setIndeterminate(true);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		// Stored before show so that a failed show can be undone by clearing the field in the
		// catch block.
		waitDialog = dialog;
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			waitDialog = null;
		}
	}

	/**
	 * 关闭等待框；没有显示时什么都不做。
	 */
	public static synchronized void closeWaitDialog() {
		if (waitDialog != null) {
			dismissQuietly(waitDialog);
			waitDialog = null;
		}
	}

	/**
	 * Follows the dialog's ContextWrapper chain until it reaches an Activity or a wrapper whose
	 * base is null or itself, then compares the result with context by identity, because
	 * Dialog.getContext can return a wrapper around the activity that was passed in.
	 */
	private static boolean isSameActivity(Dialog dialog, Context context) {
		Context dc = dialog.getContext();
		while (dc instanceof android.content.ContextWrapper && !(dc instanceof Activity)) {
			Context base = ((android.content.ContextWrapper) dc).getBaseContext();
			if (base == null || base == dc) {
				break;
			}
			dc = base;
		}
		return dc == context;
	}

	/** 界面已经销毁时 dismiss 会抛异常，这里吞掉 */
	private static void dismissQuietly(Dialog dialog) {
		try {
			// A dialog that is not showing is left alone.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
