/*
 * Lets a grid sit inside a scrolling parent by measuring it with an AT_MOST height of
 * Integer.MAX_VALUE >> 2, the largest size a MeasureSpec's 30-bit size field holds, so every row
 * is laid out.
 */
package com.evmetix.parking.zhangzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * @describe 嵌在ScrollView里的GridView：测量时展开全部行
 */
public class QGridView extends GridView {

	public QGridView(Context context) {
		super(context);
	}

	public QGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
