/*
 * Binds parking trace records to fee rows whose button label and click action depend on the
 * record. Records with tracetype "3" show a rental end time, while all others show the parking
 * duration. Orderstate "31" marks a booking with no entry yet: its button posts a cancel string on
 * the default EventBus, and any other record opens ParkingFeeDetailActivity with the record
 * attached. Paid records show their amount with two decimals.
 */
package com.evmetix.parking.zhangzhou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.entities.Trace87202013;
import com.evmetix.parking.zhangzhou.ui.parkingfee.ParkingFeeDetailActivity;
import com.evmetix.parking.zhangzhou.util.AppUtil;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ParkingFeeAdapter extends BaseAdapter {
	private Context mContext;
	private List<Trace87202013> list;
	/**
	 * The "0.00" pattern always gives two decimals, e.g. 5 becomes "5.00" and 3.456 becomes
	 * "3.46".
	 */
	private DecimalFormat df;
	public ParkingFeeAdapter(Context mContext, List<Trace87202013> list) {
		this.mContext = mContext;
		this.list = list;
		this.df = new DecimalFormat("0.00");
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Trace87202013 parking = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_main_fee, parent, false);
			viewHolder.parkName = (TextView) convertView
					.findViewById(R.id.item_main_fee_parking_name);
			viewHolder.parkAddtress = (TextView) convertView
					.findViewById(R.id.item_main_fee_parking_address);
			viewHolder.carid = (TextView) convertView
					.findViewById(R.id.item_main_fee_car_number);
			viewHolder.caridNotice = (TextView) convertView
					.findViewById(R.id.item_main_fee_car_number_notice);
			viewHolder.parkIntime = (TextView) convertView
					.findViewById(R.id.item_main_fee_intime);
			viewHolder.parkIntimeNotice = (TextView) convertView
					.findViewById(R.id.item_main_fee_intime_notice);
			viewHolder.parkTime = (TextView) convertView
					.findViewById(R.id.item_main_fee_parkingtime);
			viewHolder.parkTimeNotice = (TextView) convertView
					.findViewById(R.id.item_main_fee_parkingtime_notice);
			viewHolder.parkPay = (Button) convertView
					.findViewById(R.id.item_main_fee_parking_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A null entry is skipped entirely, so a recycled row keeps its old text and listener.
		if (parking != null) {
			if ("3".equals(parking.getTracetype())) {
				viewHolder.parkName.setText(parking.getParkname());
				viewHolder.parkAddtress.setText(parking.getAddress());
				viewHolder.carid.setText(parking.getCar_id());
				// A booking in state "31" has not entered yet, so "未入场" replaces the entry time.
				if ("31".equals(parking.getOrderstate())) {
					viewHolder.parkIntime.setText("未入场");
				} else {
					viewHolder.parkIntime.setText(AppUtil.pareTimeToDate2(parking.getIntime()));
				}
				viewHolder.parkTimeNotice.setText("租用截止时间：");
				viewHolder.parkTime.setText(AppUtil
						.pareTimeToDateHistory(parking.getBe_outtime()));
			} else {
				viewHolder.parkName.setText(parking.getParkname());
				viewHolder.parkAddtress.setText(parking.getAddress());
				viewHolder.carid.setText(parking.getCar_id());
				viewHolder.parkIntime.setText(AppUtil.pareTimeToDate2(parking
						.getIntime()));
				// This label is set in both branches so that a recycled row which last showed a
				// rental does not keep the rental label.
				viewHolder.parkTimeNotice.setText("停车时长：");
				viewHolder.parkTime.setText(AppUtil.pareMinuteToDate(parking
						.getParktime()));
			}

			viewHolder.parkPay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					// The extra is read from the list at click time, not from the parking captured
					// at bind time.
					intent.putExtra("parking_trace", list.get(position));
					if ("31".equals(parking.getOrderstate())) {
						// Posts a string such as "event_order_cancle#2", where the number after
						// '#' is the row position; the Intent built above goes unused on this
						// path.
						EventBus.getDefault().post("event_order_cancle#" + position);
					} else {
						intent.setClass(mContext,
								ParkingFeeDetailActivity.class);
						mContext.startActivity(intent);
					}
				}
			});

			// A non-null trade order id other than "0" counts as paid. The amount is parsed with
			// Double.parseDouble, so "5" is shown as "已缴费5.00元", and a null or non-numeric amount
			// throws.
			if (parking.getTradeorderid() != null && !"0".equals(parking.getTradeorderid())) {	
				String total=df.format(Double.parseDouble(parking.getTradeamount()));	
				viewHolder.parkPay.setText("已缴费"+total+"元");				
			} else {
				// Unpaid bookings in state "31" show "取消预订", matching the cancel event the
				// listener posts; all other unpaid records show "在线缴费".
				if ("31".equals(parking.getOrderstate())) {
					viewHolder.parkPay.setText("取消预订");						
				} else {
					viewHolder.parkPay.setText("在线缴费");
				}				
			}
		}

		return convertView;
	}

	public static class ViewHolder {
		TextView parkName;
		TextView parkAddtress;
		TextView carid;
		TextView caridNotice;
		TextView parkIntime;
		TextView parkIntimeNotice;
		TextView parkTime;
		TextView parkTimeNotice;
		Button parkPay;
	}
}
