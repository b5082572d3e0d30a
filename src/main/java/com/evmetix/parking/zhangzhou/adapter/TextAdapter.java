/*
 * Single-choice list adapter over a String array. Each row is the widget_choose_item TextView
 * drawn on the normal background, and the row whose index equals selectedPos is marked selected
 * and gets the selected drawable on its right. A click on a row calls setSelectedPosition, which
 * stores the index and redraws every row, then passes the click to the optional
 * OnItemClickListener. setTextSize and setSelectedPositionNoNotify only change fields, so their
 * effect appears on the next getView.
 */
package com.evmetix.parking.zhangzhou.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;

/**
 * @describe 单选下拉列表的文字适配器：选中项右侧显示选中图标，其它项用普通背景
 */
public class TextAdapter extends BaseAdapter {

	private Context mContext;
	private String[] items;
	/** 选中项右侧的图标 */
	private int selectedDrawable;
	/** 每一项的背景 */
	private int normalDrawable;
	/**
	 * A value of zero or below keeps the text size set in the layout.
	 */
	private float textSize = 0;
	/**
	 * Index of the selected row. -1 matches no position, so no row is marked until one is set.
	 */
	private int selectedPos = -1;
	private OnItemClickListener mOnItemClickListener;

	public TextAdapter(Context context, String[] items, int selectedDrawable, int normalDrawable) {
		this.mContext = context;
		this.items = items;
		this.selectedDrawable = selectedDrawable;
		this.normalDrawable = normalDrawable;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_choose_item, parent, false);
			// The layout's root view is cast straight to TextView, so widget_choose_item must
			// consist of a single TextView.
			holder.text = (TextView) convertView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(items[position]);
		if (textSize > 0) {
			holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
		holder.text.setBackgroundResource(normalDrawable);
		// Both branches set the selected state and the right-hand drawable, so a recycled row
		// never keeps the mark from the row it showed before.
		if (position == selectedPos) {
			holder.text.setSelected(true);
			holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, selectedDrawable, 0);
		} else {
			holder.text.setSelected(false);
			holder.text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		// A new listener is attached on every bind because it captures this call's position, and
		// it replaces the recycled row's old listener.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection is stored and redrawn before the listener runs, so a listener that
				// reads the selection sees the clicked row.
				setSelectedPosition(position);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	/**
	 * 设置文字大小（sp）
	 */
	public void setTextSize(float size) {
		this.textSize = size;
	}

	/**
	 * 设置选中项并刷新列表
	 */
	public void setSelectedPosition(int pos) {
		selectedPos = pos;
		notifyDataSetChanged();
	}

	/**
	 * 设置选中项，不刷新（列表还没显示时用）
	 */
	public void setSelectedPositionNoNotify(int pos) {
		selectedPos = pos;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}

	public static class ViewHolder {
		TextView text;
	}
}
