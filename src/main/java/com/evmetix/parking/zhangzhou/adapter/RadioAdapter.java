/*
 * Shows a generic list of RadioModel entries as choice rows, each with a check image and text
 * coloured by the entry's selected flag. Selection state lives only in the models, and the adapter
 * just reflects it, so callers change the flags and then call notifyDataSetChanged.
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
import com.evmetix.parking.zhangzhou.entities.RadioModel;

import java.util.List;

public class RadioAdapter<T> extends BaseAdapter {
	protected List<RadioModel<T>> radois;

	protected LayoutInflater mInflater;

	public RadioAdapter(Context ctx, List<RadioModel<T>> radois) {
		this.radois = radois;

		mInflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem and getView are not called for it.
		return null != radois ? radois.size() : 0;
	}

	@Override
	public RadioModel<T> getItem(int position) {
		return radois.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			// Inflating with a null root means the layout parameters of the item's root element
			// are not applied against the parent.
			convertView = mInflater.inflate(R.layout.list_radio, null);

			holder = new ViewHolder();

			holder.imgIsSelect = (ImageView) convertView
					.findViewById(R.id.imgIsSelect);
			holder.txtContent = (TextView) convertView
					.findViewById(R.id.txtContent);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (radois.get(position).isSelect()) {
			holder.imgIsSelect.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the image's space, so text stays aligned between
			// selected and unselected rows.
			holder.imgIsSelect.setVisibility(View.INVISIBLE);
		}

		holder.txtContent.setText(radois.get(position).getContent());
		
		// Both colours are looked up on every bind, and the selected flag picks between them.
		int color = parent.getResources().getColor(R.color.renewal_bg);
		int colorNormal = parent.getResources().getColor(R.color.renewal1_bg);
		
		holder.txtContent.setTextColor(radois.get(position).isSelect()
				? color : colorNormal);

		return convertView;
	}

	public static class ViewHolder {
		ImageView imgIsSelect;
		TextView txtContent;
	}
}
