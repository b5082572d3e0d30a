/*
 * Binds a list of comment records to rows showing the commenter's name, formatted time, text and
 * star rating, reusing inflated rows through ViewHolder.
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

/**
 * 详情页评论列表的显示
 */
public class CommentAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<Comment87103007> list;

	public CommentAdapter(Context mContext, List<Comment87103007> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must be non-null; getView reads entries by position without a bounds check.
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// 查找控件
		ViewHolder holder = null;
		Comment87103007 comment = list.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_park_detail_comment, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.item_detail_comment_name_tv);
			holder.reting = (RatingBar) convertView.findViewById(R.id.item_detail_comment_star_rb);
			holder.message = (TextView) convertView.findViewById(R.id.item_detail_comment_content_tv);
			holder.time = (TextView) convertView.findViewById(R.id.item_detail_comment_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null entry skips binding, so a recycled row keeps the content it showed before.
		if (comment != null) {
			try {
				holder.name.setText(comment.getCust_name());
				holder.time.setText(AppUtil.pareTimeToDate2(comment.getComment_time()));
				holder.message.setText(comment.getContent());
				// The rating is set last, so when a NumberFormatException stops binding here, the
				// name, time and text are already shown while the rating keeps its old value.
				holder.reting.setRating(Float.valueOf(comment.getScore()));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	
	
	/**
	 * 详情页评论列表的显示（重用机制，优化性能）
	 *
	 */
	public static class ViewHolder {
		TextView name;
		RatingBar reting;
		TextView message;
		TextView time;
		
	}

}
