/*
 * Shows the user's published parking-space rental listings, each row with an image, a rent-out or
 * rent-wanted tag, a title, a release date and a review status, plus edit and down buttons. Taps
 * are reported to a ButtonClickListener as a position and EDIT_BUTTON or DOWN_BUTTON. The
 * layoutModel flag picks one of two renderings: when true, rows show the review status with button
 * labels that depend on it; when false, rows show an already-down label, hide the edit button and
 * relabel the other button as restore. Listings still awaiting review (check status "1") get a
 * toast instead of a callback from either button.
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
import com.evmetix.parking.zhangzhou.util.ViewUtil;

import java.util.List;

/**
 * 我发布的车位租售列表
 * 
 */
public class SeatMyPubAdapter extends BaseAdapter {
	/**
	 * Passed as the second argument of OnButtonClick so the host can tell which of a row's two
	 * buttons was pressed.
	 */
	public final static int EDIT_BUTTON=1;//编辑
	public final static int DOWN_BUTTON=2;//下架1编辑2下架
	private Context mContext;
	/**
	 * Defaults to true, the review-status rendering; setLayoutModel only stores the flag, so it
	 * shows from the next getView or notifyDataSetChanged.
	 */
	private boolean layoutModel = true;// 是否是编辑
	private ButtonClickListener mListener;
	private List<SeatRentalInfo83900001> seatRentalInfos;
	private LayoutInflater mInflater;

	public SeatMyPubAdapter(Context context,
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

		// An index at or past the end is ignored, yet the adapter still notifies, e.g.
		// removeItem(5) on a 3-item list removes nothing and only redraws.
		if (seatRentalInfos != null && seatRentalInfos.size() > positon) {

			seatRentalInfos.remove(positon);
		}

		notifyDataSetChanged();
	}

	/**
	 * 是否是编辑状态
	 * 
	 * @return boolean
	 */
	public boolean isLayoutModel() {
		return layoutModel;
	}

	/**
	 * 设置布局模式
	 * 
	 * @param layoutModel
	 *            否true, 是  false,默认是 true
	 */
	public void setLayoutModel(boolean layoutModel) {
		this.layoutModel = layoutModel;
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

		// A null list counts as empty here rather than throwing.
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

			convertView = mInflater.inflate(R.layout.item_seat_mypub, parent,
					false);
			holder.vIvImg = (ImageView) convertView.findViewById(R.id.vIvImg);
			holder.vTvTitle = (TextView) convertView
					.findViewById(R.id.vTvTitle);
			holder.vTvDate = (TextView) convertView.findViewById(R.id.vTvDate);
			holder.vTvStatus = (TextView) convertView.findViewById(R.id.vTvStatus);
			holder.vBtnEdit = (Button) convertView.findViewById(R.id.bt_edit);
			holder.vBtnDown = (Button) convertView.findViewById(R.id.bt_down);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SeatRentalInfo83900001 seatRentalInfo = seatRentalInfos
				.get(position);

		String rentaltypeStr = "";
		// Rental type "1" gets the rent-out tag 【出租】 and any other value the rent-wanted tag 【求租】.
		if (seatRentalInfo.getRental_type().equals("1")) {
			rentaltypeStr = "【出租】";
		} else {
			rentaltypeStr = "【求租】";
		}
		AppUtil.ImageLoader(seatRentalInfo.getPicture2(), holder.vIvImg, 1);
		holder.vTvTitle.setText(rentaltypeStr + seatRentalInfo.getSeat_title());
		holder.vTvDate.setText("发布于："+ AppUtil.pareTimeToDateOfMonthAndDay(seatRentalInfo.getRelease_time()));

		// Status "3" relabels the buttons as view and delete, but the callbacks still report
		// EDIT_BUTTON and DOWN_BUTTON, so the host has to read the listing's status to know the
		// meaning.
		if (layoutModel) {
			if ("1".equals(seatRentalInfo.getCheck_status())) { // 待审核
				holder.vTvStatus.setVisibility(View.VISIBLE);
				holder.vTvStatus.setText("待审核");
				holder.vBtnEdit.setText("编辑");
				holder.vBtnDown.setText("下架");
				holder.vTvStatus.setTextColor(mContext.getResources().getColor(R.color.renewal1_bg));
			}else if ("2".equals(seatRentalInfo.getCheck_status())) { //审核通过状态
				holder.vTvStatus.setText("审核通过");
				holder.vBtnEdit.setText("编辑");
				holder.vBtnDown.setText("下架");
				holder.vTvStatus.setTextColor(mContext.getResources().getColor(R.color.renewal1_bg));
			}
			else if ("3".equals(seatRentalInfo.getCheck_status())) { //审核未通过
				holder.vTvStatus.setText("审核未通过");
				holder.vBtnEdit.setText("查看");
				holder.vBtnDown.setText("删除");
				holder.vTvStatus.setTextColor(mContext.getResources().getColor(R.color.red));
			}
			// Made visible again here because the other rendering hides it and rows are recycled
			// between modes.
			holder.vBtnEdit.setVisibility(View.VISIBLE);
		} else { //下架撤销的那个界面，只显示已经下架,编辑按钮隐藏，下架==》撤销

			// The down button still reports DOWN_BUTTON in this mode, so restore and take-down
			// differ only by the layoutModel the host set.
			holder.vTvStatus.setText(mContext.getString(R.string.already_down));
			holder.vBtnEdit.setVisibility(View.GONE);
			holder.vBtnDown.setText(mContext.getString(R.string.restore));
		}

		// 下架
		holder.vBtnDown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// The status is read from the list at tap time by position, not from the
					// listing captured at bind time, so it reflects the list as it is when tapped.
					if ("1".equals(seatRentalInfos.get(position).getCheck_status())) { // 待审核
						ViewUtil.showToast(mContext, "审核通过才可以下架！");
					}else{
						mListener.OnButtonClick(position, DOWN_BUTTON);
					}
				}
			}
		});

		/*
		 * 编辑按钮
		 */
		holder.vBtnEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (mListener != null) {
					if ("1".equals(seatRentalInfos.get(position).getCheck_status())) { // 待审核
						ViewUtil.showToast(mContext, "审核通过才可以编辑！");
					}else{
						mListener.OnButtonClick(position, EDIT_BUTTON);
					}
				}

			}
		});
		return convertView;
	}

	/**
	 * Stores the given list reference and context, then redraws; layoutModel and the listener are
	 * kept.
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
		TextView vTvStatus;// 待审核、通过、未通过
		Button vBtnDown;// 下架按钮
		Button vBtnEdit;// 编辑按钮
	}

	/**
	 * Implemented by the host; position is the row index and button is EDIT_BUTTON or DOWN_BUTTON.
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
