/*
 * Binds comment records to ListView rows showing the customer name, the comment text, a formatted
 * comment time and a star rating parsed from the score string. Views are reused through a
 * ViewHolder kept in the row tag. The two-argument notifyDataSetChanged replaces the context and
 * list and then refreshes the ListView.
 */
package com.evmetix.parking.zhangzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.entities.Comment87103007;
import com.evmetix.parking.zhangzhou.util.AppUtil;

import java.util.List;

public class ParkingHistoryDetailsListAdapter extends BaseAdapter {
	private Context mContext;
	private List<Comment87103007> list;

	public ParkingHistoryDetailsListAdapter(Context mContext,
			List<Comment87103007> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 初始化ListView baseadapter getView方法
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String custName = list.get(position).getCust_name();
		String content = list.get(position).getContent();
		String commentTime = list.get(position).getComment_time();
		// The score arrives as a string and is converted only when it is bound to the rating bar.
		String score = list.get(position).getScore();

		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is supplied; otherwise the ViewHolder from
		// its tag is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_parking_fee_history_detail, parent, false);
			viewHolder.parkingFeeHistoryDetailParkingCommentedMobile = (TextView) convertView
					.findViewById(R.id.activity_parking_fee_history_detail_parking_commented_mobile);
			viewHolder.parkingFeeHistoryDetailParkingCommentedContent = (TextView) convertView
					.findViewById(R.id.activity_parking_fee_history_detail_parking_commented_content);
			viewHolder.parkingFeeHistoryDetailParkingCommentedTime = (TextView) convertView
					.findViewById(R.id.activity_parking_fee_history_detail_parking_commented_time);
			viewHolder.parkingFeeHistoryDetailParkingCommentedStarRb = (RatingBar) convertView
					.findViewById(R.id.activity_parking_fee_history_detail_parking_commented_starrb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every view is set on every bind, so recycled rows carry nothing over from earlier
		// comments.
		viewHolder.parkingFeeHistoryDetailParkingCommentedMobile
				.setText(custName);
		viewHolder.parkingFeeHistoryDetailParkingCommentedContent
				.setText(content);
		// The comment time is formatted by AppUtil.pareTimeToDateHistory, whatever year it falls
		// in.
		viewHolder.parkingFeeHistoryDetailParkingCommentedTime.setText(AppUtil
				.pareTimeToDateHistory(commentTime));
		// Float.parseFloat turns "4" into 4.0f; a null score throws NullPointerException and a
		// non-numeric one throws NumberFormatException.
		viewHolder.parkingFeeHistoryDetailParkingCommentedStarRb
				.setRating(Float.parseFloat(score));

		return convertView;
	}

	/**
	 * Replaces the context and list, then calls the base method so the ListView asks for rows
	 * again.
	 */
	public void notifyDataSetChanged(Context mContext,
			List<Comment87103007> list) {
		this.mContext = mContext;
		this.list = list;
		notifyDataSetChanged();
	}

	public static class ViewHolder {

		private TextView parkingFeeHistoryDetailParkingCommentedMobile;
		private TextView parkingFeeHistoryDetailParkingCommentedContent;
		private TextView parkingFeeHistoryDetailParkingCommentedTime;
		private RatingBar parkingFeeHistoryDetailParkingCommentedStarRb;
	}
}
