/*
 * Shows the user's taken-down rental listings with an image, a rent-out or rent-wanted tag, a
 * title and a release date, and reports taps on each row's restore button to a
 * ButtonClickListener. Unlike SeatMyPubAdapter it has no mode flag and no review-status check, so
 * every tap is forwarded once a listener is set. Rows leave through removeItem, or the whole list
 * is swapped with the two-argument notifyDataSetChanged.
 */
package com.evmetix.parking.zhangzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.entities.SeatRentalInfo83900001;
import com.evmetix.parking.zhangzhou.util.AppUtil;

import java.util.List;

/**
 * 我发布的已下架车位租售列表
 * 
 */
public class SeatMyXiaJiaPubAdapter extends BaseAdapter {
	/**
	 * The only button code this adapter sends; the restore button reports it.
	 */
	public final static int EDIT_BUTTON=1;//编辑
	private Context mContext;
	private ButtonClickListener mListener;
	private List<SeatRentalInfo83900001> seatRentalInfos;
	private LayoutInflater mInflater;

	public SeatMyXiaJiaPubAdapter(Context context,
			List<SeatRentalInfo83900001> seatRentalInfos) {
		this.mContext = context;
		this.seatRentalInfos = seatRentalInfos;
		this.mInflater = LayoutInflater.from(context);
	}

	/**
	 * 删除指定ITEM
	 * 
	 * @param positon
	 */
	public void removeItem(int positon) {

		// An index at or past the end removes nothing, but the list is still redrawn.
		if (seatRentalInfos != null && seatRentalInfos.size() > positon) {

			seatRentalInfos.remove(positon);
		}

		notifyDataSetChanged();
	}


	/**
	 * 设置布局模式按钮回调事件
	 * 
	 * @param mListener
	 */
	public void setListener(ButtonClickListener mListener) {
		this.mListener = mListener;
	}

	public int getCount() {

		// A null list counts as empty rather than throwing.
		return seatRentalInfos != null ? seatRentalInfos.size() : 0;
	}

	public SeatRentalInfo83900001 getItem(int position) {

		return seatRentalInfos.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {

			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.item_seat_myxiajiapub, parent,
					false);
			holder.vIvImg = (ImageView) convertView.findViewById(R.id.vIvImg);
			holder.vTvTitle = (TextView) convertView.findViewById(R.id.vTvTitle);
			holder.vTvDate = (TextView) convertView.findViewById(R.id.vTvDate);
			holder.vTvStatus = (TextView) convertView.findViewById(R.id.vTvStatus);
			holder.bt_huifu = (Button) convertView.findViewById(R.id.bt_huifu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SeatRentalInfo83900001 seatRentalInfo = seatRentalInfos
				.get(position);
		
		String rentaltypeStr = "";
		// Rental type "1" gets 【出租】 and any other value 【求租】, as in SeatMyPubAdapter.
		if (seatRentalInfo.getRental_type().equals("1")) {
			rentaltypeStr = "【出租】";
		} else {
			rentaltypeStr = "【求租】";
		}

		// This list takes its thumbnail from picture1, while SeatMyPubAdapter uses picture2.
		AppUtil.ImageLoader(seatRentalInfo.getPicture1(), holder.vIvImg, 1);   //设置默认的标志位1
		holder.vTvTitle.setText(rentaltypeStr + seatRentalInfo.getSeat_title());
		holder.vTvDate.setText("发布于："+AppUtil.pareTimeToDateOfMonthAndDay(seatRentalInfo.getRelease_time()));
		// 恢复, 只显示已下架，不显示审核
		holder.bt_huifu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With no listener set the tap is dropped.
				if (mListener != null) {
					mListener.OnButtonClick(position, EDIT_BUTTON);
				}

			}
		});
		return convertView;
	}

	/**
	 * Stores the given list reference and context and redraws; the listener is kept.
	 */
	public void notifyDataSetChanged(Context mContext,
			List<SeatRentalInfo83900001> list) {
		this.mContext = mContext;
		this.seatRentalInfos = list;
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		ImageView vIvImg;
		TextView vTvTitle;
		TextView vTvDate;
		TextView vTvStatus;
		Button bt_huifu;// 恢复按钮 不考虑审核
	}

	/**
	 * Has the same shape as SeatMyPubAdapter.ButtonClickListener but is a separate type, so a host
	 * serving both lists implements each one.
	 */
	public interface ButtonClickListener {

		/**
		 * 点击下架还是编辑
		 * 
		 * @param position
		 * @param button
		 *            1编辑2下架
		 */
		void OnButtonClick(int position, int button);
	}
}
