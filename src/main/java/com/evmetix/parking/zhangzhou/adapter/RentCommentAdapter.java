/*
 * Binds a list of comment entities to rows of the item_rent_comment layout, one row per element,
 * showing the commenter's mobile number, a month-and-day comment time and the comment text. Rows
 * are recycled through a ViewHolder kept in each view's tag, and the two-argument
 * notifyDataSetChanged swaps in a new context and list in one step.
 */
package com.evmetix.parking.zhangzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.entities.Comment87103007;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.StringUtil;

import java.util.List;

public class RentCommentAdapter extends BaseAdapter {
	private List<Comment87103007> list;
	private Context mContext;

	public RentCommentAdapter(Context context, List<Comment87103007> list) {
		this.mContext = context;
		this.list = list;
	}

	public int getCount() {
		// Reads the current list on every call, so a list replaced through
		// notifyDataSetChanged(Context, List) counts from the next layout pass; the list must not
		// be null.
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A row is inflated only when the ListView offers no recycled view; otherwise the holder
		// cached in the tag avoids repeating the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_rent_comment, parent, false);
			holder.item_rent_comment_phone = (TextView) convertView
					.findViewById(R.id.item_rent_comment_phone);
			holder.item_rent_comment_time = (TextView) convertView
					.findViewById(R.id.item_rent_comment_time);
			holder.item_rent_comment = (TextView) convertView
					.findViewById(R.id.item_rent_comment);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list.size() > 0) {
			if (!StringUtil.isEmpty(list.get(position).getMobile())) {
				// Example: "13812345678" keeps characters 0–2 and 7–10, giving "138****5678";
				// numbers of any other length are shown as stored.
				if (list.get(position).getMobile().length() == 11) {
					// mask the middle digits of an 11-digit mobile number
					String ss = list.get(position).getMobile()
							.substring(0, 3)
							+ "****"
							+ list.get(position).getMobile()
									.substring(7, 11);
					holder.item_rent_comment_phone
							.setText(ss);
				} else {
					holder.item_rent_comment_phone.setText(list.get(position)
							.getMobile());
				}
			}
			holder.item_rent_comment_time.setText(AppUtil
					.pareTimeToDateOfMonthAndDay(list.get(position)
							.getComment_time()));
			holder.item_rent_comment.setText(list.get(position).getContent());

		}
		return convertView;
	}

	/**
	 * Stores the given list reference itself, not a copy, so later changes the caller makes to
	 * that list show up on the next redraw.
	 */
	public void notifyDataSetChanged(Context mContext, List<Comment87103007> list) {
		this.mContext = mContext;
		this.list = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Holds the three TextViews of one row so a recycled view can be rebound without new lookups.
	 */
	public static class ViewHolder {

		TextView item_rent_comment_phone;
		TextView item_rent_comment_time, item_rent_comment;
	}
}
