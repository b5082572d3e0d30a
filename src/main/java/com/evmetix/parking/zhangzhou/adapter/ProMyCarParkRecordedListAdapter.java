/*
 * Shows each string of a list as one pop_my_car_park_recorded_list_item row, with the text in its
 * tv_pro view. Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.evmetix.parking.zhangzhou.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;

import java.util.List;

/**
 * 弹出列表（CustPopupWindows）的文字适配器，每行一个字符串
 */
public class ProMyCarParkRecordedListAdapter extends BaseAdapter {

	private List<String> list;

	public ProMyCarParkRecordedListAdapter(List<String> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// No context is stored, so the inflater takes the parent list view's context.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pop_my_car_park_recorded_list_item, parent, false);
			holder.text = (TextView) convertView.findViewById(R.id.tv_pro);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(list.get(position));
		return convertView;
	}

	public static class ViewHolder {
		TextView text;
	}
}
