package com.evmetix.parking.zhangzhou.widget.imagepreview.zoom;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Helper class to call View methods only available starting with SDK 16.
 * This is done in a separate class so that Java doesn't try to resolve the methods when the
 * application is loaded. Only call the methods in this class if SDK is at least version 16.
 */
@TargetApi(16)
public class SDK16 {

    /**
     * Call only where the platform is at least API 16.
     */
    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }
}
