/*
 * Binds a list of Message87103006 records to item_my_msgdetail rows, each showing a message's time
 * and content. getView reuses rows through a ViewHolder kept in the view tag. It picks the time
 * format by comparing the record's four-character year prefix with AppUtil's current year. The
 * list is held by reference, and notifyDataSetChanged(Context, List) swaps both the context and
 * the list before the redraw.
 */
package com.evmetix.parking.zhangzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.entities.Message87103006;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.StringUtil;

import java.util.List;

/**
 * 某一类消息的明细列表：每条消息的时间和内容
 */
public class MyMessageListdetailAdapter extends BaseAdapter {

	private Context mContext;
	private List<Message87103006> list;

	public MyMessageListdetailAdapter(Context mContext, List<Message87103006> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are drawn; getItem and getView still expect a
		// non-null list for any position they are given.
		return list == null ? 0 : list.size();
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
		ViewHolder viewHolder;
		Message87103006 message = list.get(position);
		// A row is inflated only when no recycled view is offered, and its holder goes into the
		// tag so that reuse skips the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_msgdetail, parent, false);
			viewHolder.myMessageTimeTv = (TextView) convertView.findViewById(R.id.item_my_msg_time_tv);
			viewHolder.myMessageContentTv = (TextView) convertView.findViewById(R.id.item_my_msg_content_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The length check runs before substring(0, 4), so a time of one to three characters falls
		// through to pareTimeToDate4 and does not throw.
		String time = message.getAddtime();
		// 今年的消息：今天显示"今天 时:分"，其它显示月日；往年或时间为空用完整日期
		if (!StringUtil.isEmpty(time) && time.length() >= 4 && time.substring(0, 4).equals(AppUtil.getCurrentByYear())) {
			// The hour-and-minute form is used only when AppUtil.parseDate returns exactly 今天; any
			// other result in the current year gets the month-and-day form.
			if ("今天".equals(AppUtil.parseDate(time))) {
				viewHolder.myMessageTimeTv.setText("今天 " + AppUtil.pareTimeToDateOfHM(time));
			} else {
				viewHolder.myMessageTimeTv.setText(AppUtil.pareTimeToDateOfMonthAndDay(time));
			}
		} else {
			viewHolder.myMessageTimeTv.setText(AppUtil.pareTimeToDate4(time));
		}
		viewHolder.myMessageContentTv.setText(message.getContent());
		return convertView;
	}

	public static class ViewHolder {
		public TextView myMessageTimeTv;
		public TextView myMessageContentTv;
	}

	/**
	 * 替换数据并刷新
	 */
	public void notifyDataSetChanged(Context mContext, List<Message87103006> list) {
		// Both the inflation context and the backing list are replaced before the redraw, and the
		// list is kept by reference, so the caller's later edits show on the next redraw.
		this.mContext = mContext;
		this.list = list;
		notifyDataSetChanged();
	}
}
