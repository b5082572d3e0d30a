/*
 * Shows a list of image paths as picture slots, titling row 0 as the property-rights photo and row
 * 1 as the parking-space photo. An empty path shows a take-photo background and hides the row's
 * button; a non-empty path is loaded through AppUtil.ImageLoader and the button is shown. Pressing
 * the button posts the string "event_rent_pic#<position>" on the default EventBus, so what the
 * button does is decided by a subscriber elsewhere.
 */
package com.evmetix.parking.zhangzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 租赁查看图片列表
 * 
 */
public class RentPicAdapter extends BaseAdapter {
	private List<String> list;// 图片URL地址
	/**
	 * Titles exist only for positions 0 and 1, in that order.
	 */
	private List<String> listtitle = new ArrayList<String>();
	private Context mContext;

	public RentPicAdapter(Context context, List<String> list) {
		this.mContext = context;
		this.list = list;
		listtitle.add("产权照片");
		listtitle.add("车位照片");
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_my_rent_pic, parent, false);
			holder.my_pic_show_cmb_img1 = (ImageView) convertView
					.findViewById(R.id.my_pic_show_cmb_img1);
			holder.my_pic_show_cmb_ib1 = (ImageButton) convertView
					.findViewById(R.id.my_pic_show_cmb_ib1);
			holder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Rows past index 1 leave tv_title as it was.
		if(position==0){
			holder.tv_title.setText(listtitle.get(0));
		}else if(position==1){
			holder.tv_title.setText(listtitle.get(1));
		}
		if (StringUtil.isEmpty(list.get(position))) {
			// Clearing the drawable first keeps a recycled row from showing its previous image
			// over the placeholder background.
			holder.my_pic_show_cmb_img1.setImageDrawable(null);
			holder.my_pic_show_cmb_img1.setBackgroundResource(R.drawable.take_photo_bg);
			holder.my_pic_show_cmb_ib1.setVisibility(View.GONE);
		} else {
			// Paths starting with "ZZPark" or "http" use loader mode 1 and any other non-empty
			// path uses mode 2; the modes are handled inside AppUtil.
			if(list.get(position).startsWith("ZZPark")||list.get(position).startsWith("http")){
				AppUtil.ImageLoader(list.get(position), holder.my_pic_show_cmb_img1, 1);
			}else{
				AppUtil.ImageLoader(list.get(position), holder.my_pic_show_cmb_img1, 2);
			}
			
			holder.my_pic_show_cmb_ib1.setVisibility(View.VISIBLE);
		}

		holder.my_pic_show_cmb_ib1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position travels inside the event string, e.g. row 1 posts
				// "event_rent_pic#1", so a subscriber reads the suffix after '#'.
				EventBus.getDefault().post(
						"event_rent_pic#" + position);
			}
		});
		return convertView;
	}

	/**
	 * Stores the given list reference itself and redraws; the fixed titles are kept.
	 */
	public void notifyDataSetChanged(Context mContext, List<String> list) {
		this.mContext = mContext;
		this.list = list;
		this.notifyDataSetChanged();
	}

	public static class ViewHolder {
		private TextView tv_title;
		private ImageView my_pic_show_cmb_img1;
		private ImageButton my_pic_show_cmb_ib1;
	}

}
