/*
 * Base for popup windows that show a caller-supplied content view over an Activity. The popup
 * takes focus and is dismissed by outside touches. On construction it dims the host by setting the
 * Activity window's alpha to 0.5. Subclasses implement setPopupWindowAttr with a title and a
 * maximum length.
 */
package com.evmetix.parking.zhangzhou.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow {
	protected Activity mActivity;
	protected View mView;
	protected View.OnClickListener mOnClickListener;

	protected BasePopupWindow(Activity cntext, View.OnClickListener listener, View content) {
		super(cntext);
		mActivity = cntext;
		mView = content;
		mOnClickListener = listener;
		setContentView(mView);
		// A non-null background is set so that outside touches and the back key can dismiss the
		// popup on older platform versions.
		setBackgroundDrawable(new BitmapDrawable(mActivity.getResources()));
		setOutsideTouchable(true);
		setFocusable(true);
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = 0.5f;
		mActivity.getWindow().setAttributes(lp);
	}

	protected abstract void setPopupWindowAttr(String title, int maxLength);

}
