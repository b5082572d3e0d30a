/*
 * Date and time picker popup that reuses the base popup's setup with the caller's click listener
 * and content view.
 */
package com.evmetix.parking.zhangzhou.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * @describe 日期、时间选择窗口
 */

public class DateTimeSelectedPopupWindow extends BasePopupWindow {
    public DateTimeSelectedPopupWindow(Activity context, View.OnClickListener itemsOnClick, View contentView) {
        super(context, itemsOnClick, contentView);
    }

    /**
     * Ignores title and height: the width always matches the parent and the height wraps the
     * content.
     */
    @Override
    public void setPopupWindowAttr(String title, int height) {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
