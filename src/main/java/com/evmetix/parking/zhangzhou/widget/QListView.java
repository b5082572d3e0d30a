/*
 * Measures a list with a near-unbounded AT_MOST height so it takes the full height of all its
 * rows, leaving scrolling to an enclosing ScrollView; Integer.MAX_VALUE >> 2 is the largest size
 * that fits beside the two mode bits of a MeasureSpec.
 */
package com.evmetix.parking.zhangzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * @describe 嵌在ScrollView里的ListView：测量时展开全部行，由外层ScrollView滚动
 */
public class QListView extends ListView {

	public QListView(Context context) {
		super(context);
	}

	public QListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度不受限，所有行都被测量并显示
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
