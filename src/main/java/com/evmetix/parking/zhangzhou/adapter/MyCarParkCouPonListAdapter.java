/*
 * Shows a list of coupon rows in which only the title comes from the given string list, while the
 * range, validity and amount texts are the same fixed literals on every row. getView reuses row
 * views through a ViewHolder stored as the view's tag and shows the notice block on the last row.
 * notifyDataSetChanged(Context, List) swaps both context and list, then asks the list view to
 * redraw.
 */
package com.evmetix.parking.zhangzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;

import java.util.List;

/**
 * 我的停车券
 * 
 */
public class MyCarParkCouPonListAdapter extends BaseAdapter {
	
	/**
	 * Must not be null, because getCount and getView use it without a check.
	 */
	private List<String> list;
	private Context mContext;
	
	public MyCarParkCouPonListAdapter(Context context,
			List<String> list) {
		this.mContext = context;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String couponTitle = list.get(position);
		ViewHolder holder;
		// The views are looked up only when a new row is inflated; recycled rows reuse the holder
		// from the tag.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_my_coupon, parent, false);
			holder.itemMyCouponTitleTv = (TextView) convertView
					.findViewById(R.id.item_my_coupon_title_tv);
			holder.itemMyCouponAreaTv = (TextView) convertView
					.findViewById(R.id.item_my_coupon_area_tv);
			holder.itemMyCouponValidateTv = (TextView) convertView
					.findViewById(R.id.item_my_coupon_validate_tv);
			holder.itemMyCouponFeeTv = (TextView) convertView
					.findViewById(R.id.item_my_coupon_fee_tv);
			holder.itemMyCouponNoticeRl = (RelativeLayout) convertView
					.findViewById(R.id.my_coupon_notice_rl);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.itemMyCouponTitleTv.setText(couponTitle);
		holder.itemMyCouponAreaTv.setText("适用范围：所有停车场");
		holder.itemMyCouponValidateTv.setText("有效期：2013-08-30至2016-09-30");
		holder.itemMyCouponFeeTv.setText("10");

		// The notice appears on the last row; with three titles, position 2 shows it.
		if (position == list.size() - 1) {
			holder.itemMyCouponNoticeRl.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Replaces context and list, then calls the inherited notifyDataSetChanged so the list view
	 * asks again for getCount and getView.
	 */
	public void notifyDataSetChanged(Context context, List<String> list) {
		this.mContext = context;
		this.list = list;
		super.notifyDataSetChanged();
	}

	/**
	 * Static, so it keeps no reference to an adapter instance; its private fields are still
	 * reachable from the enclosing adapter.
	 */
	public static class ViewHolder {
		private TextView itemMyCouponTitleTv;
		private TextView itemMyCouponFeeTv;
		private TextView itemMyCouponValidateTv;
		private TextView itemMyCouponAreaTv;
		private RelativeLayout itemMyCouponNoticeRl;
	}
}
