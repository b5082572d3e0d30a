/*
 * Binds account capital serial records to ListView rows, each showing a description, a second
 * line, a formatted time and a coloured amount. The constructor reads a phone number once from the
 * "parking_zz" shared preferences, and getView shows it as the second line for records whose
 * trade_obj_type is "1", or the park name for any other type. Inflated rows are reused through a
 * ViewHolder kept in the view's tag. The two-argument notifyDataSetChanged swaps the context and
 * list and then asks the ListView to redraw.
 */
package com.evmetix.parking.zhangzhou.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.entities.AccountCapitalSerial82202101;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.StringUtil;

import java.util.List;

public class MyWalletDetailListAdapter extends BaseAdapter {
	private Context mContext;
	private List<AccountCapitalSerial82202101> list;
	/**
	 * Read once in the constructor, and an empty string if "tel_phone" is absent; swapping the
	 * list later does not re-read it.
	 */
	private String telPhone;

	public MyWalletDetailListAdapter(Context mContext,
			List<AccountCapitalSerial82202101> list) {
		this.mContext = mContext;
		this.list = list;
		SharedPreferences sp = mContext.getSharedPreferences("parking_zz",
				Context.MODE_PRIVATE);
		telPhone = sp.getString("tel_phone", "");
	}

	@Override
	public int getCount() {
		// The list must be non-null; its size fixes the valid positions as 0 to size-1.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids only identify slots, not records, once the
		// list is replaced.
		return position;
	}

	/**
	 * 初始化ListView baseadapter getView方法
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String tradeObjType = list.get(position).getTrade_obj_type();
		String digestName = list.get(position).getDigest_name();
		String parkName = list.get(position).getPark_name();
		String transDatetime = list.get(position).getTrans_datetime();
		String tradeAmt = list.get(position).getTrade_amt();

		ViewHolder viewHolder;
		// Only a fresh row is inflated and has its views looked up; a recycled convertView already
		// carries its ViewHolder in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_my_wallet_detail, parent, false);

			viewHolder.myWalletDetailPayTv = (TextView) convertView
					.findViewById(R.id.item_my_wallet_detail_pay_tv);
			viewHolder.myWalletDetaillocationTv = (TextView) convertView
					.findViewById(R.id.item_my_wallet_detail_location_tv);
			viewHolder.myWalletDetailTimeTv = (TextView) convertView
					.findViewById(R.id.item_my_wallet_detail_time_tv);
			viewHolder.myWalletDetailMoneyTv = (TextView) convertView
					.findViewById(R.id.item_my_wallet_detail_money_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A non-empty timestamp whose first four characters equal AppUtil.getCurrentByYear() takes
		// the this-year branch; a non-empty string shorter than four characters makes substring
		// throw StringIndexOutOfBoundsException.
		if (!StringUtil.isEmpty(transDatetime)
				&& transDatetime.substring(0, 4).equals(
						AppUtil.getCurrentByYear())) {
			// When AppUtil.parseDate reports "今天", the row shows that word plus the
			// AppUtil.pareTimeToDateOfHMSS form; other dates this year use
			// AppUtil.pareTimeToDateOfMDHMS.
			if ("今天".equals(AppUtil.parseDate(transDatetime))) {
				viewHolder.myWalletDetailTimeTv.setText("今天 "
						+ AppUtil.pareTimeToDateOfHMSS(transDatetime));
			} else {
				viewHolder.myWalletDetailTimeTv
						.setText(AppUtil
								.pareTimeToDateOfMDHMS(transDatetime));
			}
		} else {
			// Empty timestamps and those from other years both land here and are passed to
			// AppUtil.pareTimeToDateHistory unchanged.
			viewHolder.myWalletDetailTimeTv.setText(AppUtil
					.pareTimeToDateHistory(transDatetime));
		}

		// Type "1" gets a "+" prefix and the blue colour; any other value, null included, shows
		// the amount as given in the other colour. Both branches set every view, so a recycled row
		// never keeps the previous record's text or colour.
		if ("1".equals(tradeObjType)) {
			viewHolder.myWalletDetailPayTv.setText(digestName);
			viewHolder.myWalletDetaillocationTv.setText(telPhone);
			viewHolder.myWalletDetailMoneyTv.setText("+" + tradeAmt);
			viewHolder.myWalletDetailMoneyTv.setTextColor(mContext
					.getResources()
					.getColor(R.color.my_wallet_details_blue));
		} else {
			viewHolder.myWalletDetailPayTv.setText(digestName);
			viewHolder.myWalletDetaillocationTv.setText(parkName);
			viewHolder.myWalletDetailMoneyTv.setText( tradeAmt);
			viewHolder.myWalletDetailMoneyTv.setTextColor(mContext
					.getResources()
					.getColor(R.color.cg_list_text_coupon));
		}

		return convertView;
	}

	/**
	 * Replaces the context and list before refreshing; telPhone keeps the value read at
	 * construction.
	 */
	public void notifyDataSetChanged(Context mContext,
			List<AccountCapitalSerial82202101> list) {
		this.mContext = mContext;
		this.list = list;
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		private TextView myWalletDetailPayTv;
		private TextView myWalletDetaillocationTv;
		private TextView myWalletDetailTimeTv;
		private TextView myWalletDetailMoneyTv;
	}
}
