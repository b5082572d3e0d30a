/*
 * Shows withdrawal records as rows of five texts: channel, status, amount, account info and
 * creation time. The list starts as null and is filled by setData or addData. addData appends into
 * the list already held, and clear empties it in place and redraws. Trade type and flag codes are
 * matched against the TradeType and TradeFlag string constants, falling back to 未知.
 */
package com.evmetix.parking.zhangzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.entities.Result83601041;
import com.evmetix.parking.zhangzhou.util.ICEDate;

import java.util.List;

public class WithdrawalsRecordAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Result83601041> rets;
	
	public WithdrawalsRecordAdapter(Context context){
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// Returns 0 while no list is set, so the list view can be attached before data arrives.
		// getItem and getView still assume a list is present.
		return rets != null ? rets.size() : 0;
	}

	@Override
	public Result83601041 getItem(int position) {
		return rets.get(position);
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
			// Inflated with a null parent, so the layout params on the row's root in the XML are
			// not applied.
			convertView = mInflater.inflate(R.layout.item_withdrawals_record, null);
			holder.vTvTxt1 = (TextView) convertView.findViewById(R.id.vTvTxt1);
			holder.vTvTxt2 = (TextView) convertView.findViewById(R.id.vTvTxt2);
			holder.vTvTxt3 = (TextView) convertView.findViewById(R.id.vTvTxt3);
			holder.vTvTxt4 = (TextView) convertView.findViewById(R.id.vTvTxt4);
			holder.vTvTxt5 = (TextView) convertView.findViewById(R.id.vTvTxt5);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Result83601041 ret = rets.get(position);
		// Type "1" (TradeType.ALIPAY) is labelled 余额宝, "2" is 微信 and "3" is 银行卡. Any other value,
		// null included, shows 未知, because equals is called on the constant.
		if (TradeType.ALIPAY.equals(ret.getTrade_type())) {
			holder.vTvTxt1.setText("余额宝");
		}else if (TradeType.WECHAT.equals(ret.getTrade_type())) {
			holder.vTvTxt1.setText("微信");
		}else if (TradeType.BANK_CARD.equals(ret.getTrade_type())) {
			holder.vTvTxt1.setText("银行卡");
		}else {
			holder.vTvTxt1.setText("未知");
		}
		
		if (TradeFlag.PENDING_WITHDRAWALS.equals(ret.getTrade_flag())) {
			holder.vTvTxt2.setText("待提现");
		}else if (TradeFlag.WITHDRAW_SUCCESS.equals(ret.getTrade_flag())) {
			holder.vTvTxt2.setText("提现成功");
		}else if (TradeFlag.WITHDRAW_FAIL.equals(ret.getTrade_flag())) {
			holder.vTvTxt2.setText("提现失败");
		}else {
			holder.vTvTxt2.setText("未知");
		}
		holder.vTvTxt3.setText(ret.getTrade_amt());
		holder.vTvTxt4.setText(ret.getAccount_info());
		// create_time is given to ICEDate with the yyyyMMddHHmmss pattern and shown as yyyy-MM-dd
		// HH:mm:ss.
		holder.vTvTxt5.setText(new ICEDate(ret.getCreate_time(),"yyyyMMddHHmmss").getDateToFormat("yyyy-MM-dd HH:mm:ss"));
		return convertView;
	}

	/**
	 * Stores the list without notifying. A caller that needs a redraw must call
	 * notifyDataSetChanged itself or use addData with notify set to true.
	 */
	public void setData(List<Result83601041> rets) {
		this.rets = rets;
	}

	public void clear() {
		if (rets != null) {
			// Clears the held list in place, so a list passed to setData is emptied for its owner
			// too.
			rets.clear();
		}
		notifyDataSetChanged();

	}

	public void addData(List<Result83601041> rets) {
		addData(rets, false);
	}

	/**
	 * If a list is already held, the new rows are appended to it; otherwise the given list itself
	 * becomes the data. A redraw happens only when notify is true, so the one-argument form adds
	 * rows silently.
	 */
	public void addData(List<Result83601041> rets, boolean notify) {
		if (this.rets != null) {
			this.rets.addAll(rets);
		} else {
			setData(rets);
		}
		if (notify) {
			notifyDataSetChanged();
		}
	}
	
	private class ViewHolder {
		public TextView vTvTxt1,vTvTxt2,vTvTxt3,vTvTxt4,vTvTxt5;
	}
	
	/** 1:支付宝 2：微信 3：银行卡*/
	public interface TradeType {
		final static String ALIPAY = "1";
		final static String WECHAT = "2";
		final static String BANK_CARD = "3";
	}
	
	/** 1：待提现 2：提现成功 3：提现失败 */
	public interface TradeFlag {
		final static String PENDING_WITHDRAWALS = "1";
		final static String WITHDRAW_SUCCESS = "2";
		final static String WITHDRAW_FAIL = "3";
	}
}
