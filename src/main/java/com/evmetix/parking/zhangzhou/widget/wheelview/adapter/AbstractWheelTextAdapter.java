/*
 * Turns indexed item texts from a subclass into wheel item views. getItemText supplies the raw
 * text and getItem turns it into a String. getItemView inflates itemResourceId, or builds a
 * centred one-line TextView when that id is 0, then writes getItem into the TextView found through
 * itemTextResourceId or into the root view itself. Both setters and subclass setters call
 * notifyDataChangedEvent, which calls onChanged on every registered DataSetObserver.
 * getMaximumLength measures through getItem, so a subclass that overrides getItem changes the
 * measured width too.
 */
package com.evmetix.parking.zhangzhou.widget.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.widget.wheelview.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 滚轮文字适配器基类：每一项是从itemResource布局生成的视图，文字放在itemTextResource里；
 * 没有设置布局时用一个居中的TextView
 */
public abstract class AbstractWheelTextAdapter implements WheelAdapter {

	/**
	 * Both are set once in the constructor; the inflater is used only when itemResourceId is
	 * nonzero.
	 */
	protected Context context;
	protected LayoutInflater inflater;
	/** 每一项的布局 */
	protected int itemResourceId;
	/** 布局中显示文字的TextView */
	protected int itemTextResourceId;

	/**
	 * Created on the first registration; while it is null, notifyDataChangedEvent does nothing.
	 */
	private List<DataSetObserver> datasetObservers;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 取第index项的文字
	 */
	public abstract CharSequence getItemText(int index);

	/**
	 * 第index项显示在滚轮上的文字，默认就是getItemText
	 */
	@Override
	public String getItem(int index) {
		CharSequence text = getItemText(index);
		return text == null ? null : text.toString();
	}

	/**
	 * Returns the longest getItem string, skipping null items, or 0 when there are no items; for
	 * items "1", "10" and "100" the result is 3.
	 */
	@Override
	public int getMaximumLength() {
		int max = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			String item = getItem(i);
			if (item != null && item.length() > max) {
				max = item.length();
			}
		}
		return max;
	}

	/**
	 * Only views built after this call use the new layout, because getItemView reuses a non-null
	 * convertView as it is.
	 */
	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
		notifyDataChangedEvent();
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
		notifyDataChangedEvent();
	}

	/**
	 * 生成或复用第index项的视图
	 */
	public View getItemView(int index, View convertView, ViewGroup parent) {
		// An out-of-range index returns null before any view is built or reused.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			if (itemResourceId != 0) {
				convertView = inflater.inflate(itemResourceId, parent, false);
			} else {
				TextView view = new TextView(context);
				view.setGravity(Gravity.CENTER);
				view.setTextSize(18);
				view.setLines(1);
				// This is 8 dp of vertical padding in pixels: at density 2.0 that is 16 px.
				int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
				view.setPadding(0, padding, 0, padding);
				convertView = view;
			}
		}
		TextView textView = getTextView(convertView);
		if (textView != null) {
			String text = getItem(index);
			// A null item is shown as empty text, so a reused view does not keep the previous
			// item's text.
			textView.setText(text == null ? "" : text);
		}
		return convertView;
	}

	/**
	 * Uses the child with itemTextResourceId when it is a TextView, then falls back to the view
	 * itself; null leaves the view without text.
	 */
	private TextView getTextView(View view) {
		if (itemTextResourceId != 0) {
			View text = view.findViewById(itemTextResourceId);
			if (text instanceof TextView) {
				return (TextView) text;
			}
		}
		if (view instanceof TextView) {
			return (TextView) view;
		}
		return null;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		if (datasetObservers == null) {
			datasetObservers = new ArrayList<DataSetObserver>();
		}
		// Duplicates are ignored, so each observer gets one onChanged per notification.
		if (!datasetObservers.contains(observer)) {
			datasetObservers.add(observer);
		}
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (datasetObservers != null) {
			datasetObservers.remove(observer);
		}
	}

	/**
	 * 数据或显示方式变化后通知滚轮重绘
	 */
	protected void notifyDataChangedEvent() {
		if (datasetObservers != null) {
			// The loop runs over a copy, so an observer that unregisters inside onChanged does not
			// disturb the iteration.
			for (DataSetObserver observer : new ArrayList<DataSetObserver>(datasetObservers)) {
				observer.onChanged();
			}
		}
	}
}
