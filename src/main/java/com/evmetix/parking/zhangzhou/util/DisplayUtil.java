/*
 * Converts dp to pixels from the display density and reads the screen width; setShapeBgColor
 * builds a rounded solid-color rectangle background whose radius goes through dip2px.
 */
package com.evmetix.parking.zhangzhou.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 屏幕尺寸与单位换算工具
 */
public class DisplayUtil {

	private DisplayUtil() {
	}

	/**
	 * dp 换成像素
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 1.5 is 7.5,
		// plus 0.5 gives 8.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 给 view 设置一个纯色圆角背景
	 * @param colorRes 颜色资源 id
	 * @param radiusDp 圆角半径（dp）
	 */
	@SuppressWarnings("deprecation")
	public static void setShapeBgColor(View view, Context context, int colorRes, int radiusDp) {
		if (view == null || context == null) {
			return;
		}
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		// The getColor(int) and setBackgroundDrawable calls are deprecated, which is why the
		// method suppresses deprecation warnings.
		drawable.setColor(context.getResources().getColor(colorRes));
		drawable.setCornerRadius(dip2px(context, radiusDp));
		view.setBackgroundDrawable(drawable);
	}
}
