/*
 * Base Activity for screens with the shared title bar and Umeng statistics. settitle fills the
 * view_common_bar_title TextView only when the current layout has one, because findViewById
 * returns null otherwise. The back button's onClick finishes the activity, and onResume and
 * onPause call the superclass before passing the event to MobclickAgent.
 */
package com.evmetix.parking.zhangzhou;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 公共的Activity基类：标题栏的标题与返回按钮，统计的onResume/onPause
 */
public class BaseActivity extends Activity {

	/**
	 * 设置标题栏的标题（布局里须有 view_common_bar_title）
	 * 
	 * @param title
	 */
	public void settitle(String title) {
		TextView titleTv = (TextView) findViewById(R.id.view_common_bar_title);
		if (titleTv != null) {
			titleTv.setText(title);
		}
	}

	/**
	 * 标题栏返回按钮的点击事件（布局中 android:onClick="btnBakOnClick"）
	 * 
	 * @param v
	 */
	public void btnBakOnClick(View v) {
		finish();
	}

	/**
	 * 查找控件
	 * 
	 * @param id
	 * @return
	 */
	public View findView(int id) {
		return findViewById(id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
