/*
 * Binds park information entries to ListView rows with the name, distance, free and total spaces
 * in two colours, the hourly fee, an optional free-time note and a navigation button. Tapping the
 * button stores the converted destination coordinates on the XaParkingApplication singleton,
 * starts navigation from the position already stored there, and records an analytics event through
 * MobclickAgent. The list is fixed at construction, since this adapter has no method to replace
 * it.
 */
package com.evmetix.parking.zhangzhou.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.entities.ParkInfo85101004;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ParkListAdapter extends BaseAdapter {
	private Context mContext;
	private List<ParkInfo85101004> list;

	public ParkListAdapter(Context mContext, List<ParkInfo85101004> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null, or getCount throws.
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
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
		// Declared final so the anonymous click listener built below can read this row's entry.
		final ParkInfo85101004 parking = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_parking_list, parent, false);
			viewHolder.parkName = (TextView) convertView
					.findViewById(R.id.item_parking_list_parknaem);
			viewHolder.parkDistance = (TextView) convertView
					.findViewById(R.id.item_parking_list_distance);
			viewHolder.parkUnused = (TextView) convertView
					.findViewById(R.id.view_main_park_info_free_number);
			viewHolder.parkPrice = (TextView) convertView
					.findViewById(R.id.view_main_park_info_fee);
			viewHolder.parkingNavi = (ImageButton) convertView
					.findViewById(R.id.item_parking_list_navigation);
			viewHolder.parkingFreeTime = (TextView) convertView
					.findViewById(R.id.view_main_park_info_free_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// For a null entry nothing is rebound, so a recycled row keeps whatever it last showed.
		if (parking != null) {
			viewHolder.parkName.setText(parking.getName());
			// A distance of "0" blanks the field; otherwise the text comes from getDt_position
			// parsed as a Double and formatted with AppUtil.trans(value, 1), and a non-numeric
			// value throws NumberFormatException.
			if (parking.getDistance().equals("0")){
				viewHolder.parkDistance.setText("");
			} else {
				viewHolder.parkDistance.setText(AppUtil.trans(Double.valueOf(parking.getDt_position()),1)); 
			}
			
			// With free_num "12" and capacity_num "50" this gives "12/50".
			String srt = parking.getFree_num() + "/"
					+ parking.getCapacity_num();
			viewHolder.parkUnused.setText(srt);

			SpannableStringBuilder builder = new SpannableStringBuilder(viewHolder.parkUnused.getText().toString());
             // ForegroundColorSpan 为文字前景色
             ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.parking_free_number));
             ForegroundColorSpan blackSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.parking_black_9));
             // 空闲车位数与总车位数分别着色
             builder.setSpan(redSpan, 0, parking.getFree_num().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
             builder.setSpan(blackSpan, parking.getFree_num().length(), srt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
             viewHolder.parkUnused.setText(builder);
			// The fee text is appended to "元/小时" without formatting, so it shows exactly as the
			// server sent it.
			viewHolder.parkPrice.setText(parking.getFeeamt() + "元/小时");
			// Visibility is set in both branches because recycled rows may come from a park that
			// had the opposite state.
			if (parking.getFreetime() == null
					|| "".equals(parking.getFreetime())) {
				viewHolder.parkingFreeTime.setVisibility(View.GONE);
			} else {
				viewHolder.parkingFreeTime.setVisibility(View.VISIBLE);
				viewHolder.parkingFreeTime.setText("(免费时长"
						+ parking.getFreetime() + "分钟)");
			}

			// The listener is replaced on every bind so that it always uses the parking of the row
			// now shown, not the row the view was first built for.
			viewHolder.parkingNavi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Latitude and longitude both go through parseServerLatitudeToGaodeLatitude.
					// The end point is stored on the application singleton and is also passed
					// directly to starNaviActivity as the destination.
					XaParkingApplication.getInstance().setMyEndLat(
							AppUtil.parseServerLatitudeToGaodeLatitude(parking
									.getLat()));
					XaParkingApplication.getInstance().setMyEndLng(
							AppUtil.parseServerLatitudeToGaodeLatitude(parking
									.getLng()));
					AppUtil.starNaviActivity(
							mContext,
							XaParkingApplication.getInstance().getMyLat(),
							XaParkingApplication.getInstance().getMyLng(),
							AppUtil.parseServerLatitudeToGaodeLatitude(parking
									.getLat()),
							AppUtil.parseServerLatitudeToGaodeLatitude(parking
									.getLng()));
					// Logged only after navigation has been requested.
					MobclickAgent.onEvent(mContext,
							"parkingMapParkInfoNavigation");
				}
			});
		}
		return convertView;
	}

	public static class ViewHolder {
		TextView parkName;
		TextView parkDistance;
		TextView parkUnused;
		TextView parkPrice;
		ImageButton parkingNavi;
		TextView parkingFreeTime;
	}
}
