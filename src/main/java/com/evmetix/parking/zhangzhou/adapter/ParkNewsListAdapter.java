/*
 * Binds news entries to ListView rows with an image, a shortened title, the message and a relative
 * time. An entry with no file URL shows an image bundled in assets through Universal Image Loader,
 * and any other entry goes through AppUtil.ImageLoader. The two-argument notifyDataSetChanged
 * replaces the context and list and then refreshes the ListView.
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
import com.evmetix.parking.zhangzhou.entities.News6002804;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ParkNewsListAdapter extends BaseAdapter {
	private Context mContext;
	private List<News6002804> list;

	public ParkNewsListAdapter(Context mContext, List<News6002804> list) {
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

		// The file URL serves as the image key; it decides below between the placeholder and a
		// loaded image.
		String photokey = list.get(position).getFile_url();
		String title = list.get(position).getNews_title();
		String content = list.get(position).getNews_msg();
		String time = list.get(position).getAdd_datetime();

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_fragment_parknews, parent, false);
			viewHolder.parkNewsIv = (ImageView) convertView
					.findViewById(R.id.item_fragment_parknews_iv);
			viewHolder.parkNewsTitleTv = (TextView) convertView
					.findViewById(R.id.item_fragment_parknews_title_tv);
			viewHolder.parkNewsContentTv = (TextView) convertView
					.findViewById(R.id.item_fragment_parknews_content_tv);
			viewHolder.parkNewsTimeTv = (TextView) convertView
					.findViewById(R.id.item_fragment_parknews_time_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (StringUtil.isEmpty(photokey)) {
			ImageLoader.getInstance().displayImage("assets://parking_photo_normal.png",
					viewHolder.parkNewsIv);
		} else {
			AppUtil.ImageLoader(photokey, viewHolder.parkNewsIv, 1);
		}

		// A title of 10 or more characters is cut to its first 10 and given "..."; a 12-character
		// title shows 10 characters plus "...", and one of exactly 10 still gets "..." though
		// nothing was removed. A null title throws NullPointerException.
		if (title.length() >= 10){
			viewHolder.parkNewsTitleTv.setText(title.substring(0,10) + "...");
		}else{
			viewHolder.parkNewsTitleTv.setText(title);
		}
		viewHolder.parkNewsContentTv.setText(content);

		// For a timestamp from the current year, "今天" entries show that word plus the hour-minute
		// form, other dates show the month-day form, and empty or other-year timestamps use
		// AppUtil.pareTimeToDate4. A non-empty string under four characters throws at substring.
		if (!StringUtil.isEmpty(time)
				&& time.substring(0, 4).equals(AppUtil.getCurrentByYear())) {
			if ("今天".equals(AppUtil.parseDate(time))) {
				viewHolder.parkNewsTimeTv.setText("今天 "
						+ AppUtil.pareTimeToDateOfHM(time));
			} else {
				viewHolder.parkNewsTimeTv.setText(AppUtil
						.pareTimeToDateOfMonthAndDay(time));
			}
		} else {
			viewHolder.parkNewsTimeTv.setText(AppUtil.pareTimeToDate4(time));
		}

		return convertView;
	}

	/**
	 * Swaps in the new context and list before the base refresh, so the next getCount and getView
	 * read the new data.
	 */
	public void notifyDataSetChanged(Context mContext, List<News6002804> list) {
		this.mContext = mContext;
		this.list = list;
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		private ImageView parkNewsIv;
		private TextView parkNewsTitleTv;
		private TextView parkNewsContentTv;
		private TextView parkNewsTimeTv;
	}
}
