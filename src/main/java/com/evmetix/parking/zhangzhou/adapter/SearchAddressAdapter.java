/*
 * Shows AMap PoiItem search results as item_search_for_address rows: a fixed address icon, the POI
 * title as the name and its snippet as the address. Rows are recycled through a ViewHolder kept in
 * the view tag, and a null list counts as empty.
 */
package com.evmetix.parking.zhangzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.evmetix.parking.zhangzhou.R;

import java.util.List;

/**
 * 搜索结果中地址（POI）列表的适配器：地点名称和地址
 */
public class SearchAddressAdapter extends BaseAdapter {

	private Context mContext;
	private List<PoiItem> list;

	public SearchAddressAdapter(Context mContext, List<PoiItem> list) {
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
		// The item is fetched before the recycle check, and a null entry in the list is tolerated
		// further down.
		PoiItem item = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_for_address, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_search_image);
			holder.name = (TextView) convertView.findViewById(R.id.item_search_for_parking_name);
			holder.address = (TextView) convertView.findViewById(R.id.item_search_for_parking_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The icon is set on every bind, not only at inflation, so a recycled row always shows the
		// address icon.
		holder.icon.setImageResource(R.drawable.search_address_icon);
		// For a null item, the name and address are not cleared and keep whatever text the
		// recycled row last showed.
		if (item != null) {
			holder.name.setText(item.getTitle());
			holder.address.setText(item.getSnippet());
		}
		return convertView;
	}

	public static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView address;
	}
}
