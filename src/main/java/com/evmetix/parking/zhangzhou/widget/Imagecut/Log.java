/*
 * Routes image-crop messages through LogUtil's debug level under one fixed tag.
 */
package com.evmetix.parking.zhangzhou.widget.Imagecut;

import com.evmetix.parking.zhangzhou.util.LogUtil;

public class Log {
    private static final String TAG = "android-crop";

    public static final void e(String msg) {
        LogUtil.d(TAG, msg);
    }

    public static final void e(String msg, Throwable e) {
        LogUtil.d(TAG, msg);
    }
}
