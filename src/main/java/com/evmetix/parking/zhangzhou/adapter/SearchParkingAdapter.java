/*
 * Shows ParkInfo85101004 search results as item_search_for_parking rows: a fixed parking icon, the
 * park name and its address. It follows the same pattern as SearchAddressAdapter, with row reuse
 * through a ViewHolder in the view tag and a null list treated as empty.
 */
package com.evmetix.parking.zhangzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.entities.ParkInfo85101004;

import java.util.List;

/**
 * 搜索结果中停车场列表的适配器：停车场名称和地址
 */
public class SearchParkingAdapter extends BaseAdapter {

	private Context mContext;
	private List<ParkInfo85101004> list;

	public SearchParkingAdapter(Context mContext, List<ParkInfo85101004> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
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
		ParkInfo85101004 parking = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_for_parking, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_search_image);
			holder.parkName = (TextView) convertView.findViewById(R.id.item_search_for_parking_name);
			holder.parkAddress = (TextView) convertView.findViewById(R.id.item_search_for_parking_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon is set on every bind, so it does not depend on what the recycled row held
		// before.
		holder.icon.setImageResource(R.drawable.search_parking_icon);
		// A null entry skips the text update, so a recycled row would keep the previous park's
		// name and address.
		if (parking != null) {
			holder.parkName.setText(parking.getName());
			holder.parkAddress.setText(parking.getAddress());
		}
		return convertView;
	}

	public static class ViewHolder {
		ImageView icon;
		TextView parkName;
		TextView parkAddress;
	}
}
