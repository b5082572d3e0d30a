/*
 * Binds message summaries to list rows. Each of the four recognised type codes shows the row
 * container with its own title and icon, formats the time, shows the content and toggles an unread
 * dot. Any other type hides the container. Rows are recycled through a cached ViewHolder, which is
 * why every branch resets visibility and rewrites each view it shows. The list is held by
 * reference and replaced through the two-argument notifyDataSetChanged.
 */
package com.evmetix.parking.zhangzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.entities.Message87103006;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.StringUtil;

import java.util.List;

public class MyMessageListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Message87103006> list;

    public MyMessageListAdapter(Context mContext, List<Message87103006> list) {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        String time = list.get(position).getAddtime();
        String content = list.get(position).getContent();
        // The unread count arrives as a string and is parsed with Integer.parseInt in each
        // recognised branch. There it must hold a decimal integer; null or other text throws
        // NumberFormatException.
        String unReadCount = list.get(position).getUnreadcount();
        String messagetype = list.get(position).getMessagetype();
        // A fresh row is inflated and its child views are cached in a ViewHolder stored as the
        // tag; recycled rows read it back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_msg, parent, false);
            viewHolder.myMessageRl = (RelativeLayout) convertView.findViewById(R.id.item_my_msg_rl);
            viewHolder.myMessageRedIv = (ImageView) convertView.findViewById(R.id.item_my_msg_red_iv);
            viewHolder.myMessageIv = (ImageView) convertView.findViewById(R.id.item_my_msg_iv);
            viewHolder.myMessageTitleTv = (TextView) convertView.findViewById(R.id.item_my_msg_title_tv);
            viewHolder.myMessageContentTv = (TextView) convertView.findViewById(R.id.item_my_msg_content_tv);
            viewHolder.myMessageTimeTv = (TextView) convertView.findViewById(R.id.item_my_msg_time_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Type "1" is the entry and exit message, shown with the in icon. The four recognised
        // branches differ only in title text and icon resource.
        if ("1".equals(messagetype)) {
            // Visibility is set explicitly because a recycled row may come from an unrecognised
            // type whose container was hidden.
            viewHolder.myMessageRl.setVisibility(View.VISIBLE);
            viewHolder.myMessageTitleTv.setText("进出场消息");
            viewHolder.myMessageIv.setBackgroundResource(R.drawable.message_in_icon);
            // When the time is non-empty and its first four characters equal
            // AppUtil.getCurrentByYear(), the row shows one of two forms. If AppUtil.parseDate
            // returns "今天", it shows "今天 " followed by the hour and minute; otherwise it shows
            // month and day. Any other time goes to AppUtil.pareTimeToDate4. A non-empty time must
            // have at least four characters, or substring throws.
            if (!StringUtil.isEmpty(time) && time.substring(0, 4).equals(AppUtil.getCurrentByYear())) {
                if ("今天".equals(AppUtil.parseDate(time))) {
                    viewHolder.myMessageTimeTv.setText("今天 " + AppUtil.pareTimeToDateOfHM(time));
                } else {
                    viewHolder.myMessageTimeTv.setText(AppUtil.pareTimeToDateOfMonthAndDay(time));
                }
            } else {
                viewHolder.myMessageTimeTv.setText(AppUtil.pareTimeToDate4(time));
            }
            viewHolder.myMessageContentTv.setText(content);
            // A count of one or more shows the red dot. Zero or a negative count hides it with
            // GONE, so it takes no space.
            if (Integer.parseInt(unReadCount) >= 1) {
                viewHolder.myMessageRedIv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.myMessageRedIv.setVisibility(View.GONE);
            }
        } else if ("4".equals(messagetype)) {
            viewHolder.myMessageRl.setVisibility(View.VISIBLE);
            viewHolder.myMessageTitleTv.setText("充值消息");
            viewHolder.myMessageIv.setBackgroundResource(R.drawable.message_recharge_icon);
            if (!StringUtil.isEmpty(time) && time.substring(0, 4).equals(AppUtil.getCurrentByYear())) {
                if ("今天".equals(AppUtil.parseDate(time))) {
                    viewHolder.myMessageTimeTv.setText("今天 " + AppUtil.pareTimeToDateOfHM(time));
                } else {
                    viewHolder.myMessageTimeTv.setText(AppUtil.pareTimeToDateOfMonthAndDay(time));
                }
            } else {
                viewHolder.myMessageTimeTv.setText(AppUtil.pareTimeToDate4(time));
            }
            viewHolder.myMessageContentTv.setText(content);
            if (Integer.parseInt(unReadCount) >= 1) {
                viewHolder.myMessageRedIv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.myMessageRedIv.setVisibility(View.GONE);
            }
        } else if ("8".equals(messagetype)) {
            viewHolder.myMessageRl.setVisibility(View.VISIBLE);
            viewHolder.myMessageTitleTv.setText("支付消息");
            viewHolder.myMessageIv.setBackgroundResource(R.drawable.message_pay_icon);
            if (!StringUtil.isEmpty(time) && time.substring(0, 4).equals(AppUtil.getCurrentByYear())) {
                if ("今天".equals(AppUtil.parseDate(time))) {
                    viewHolder.myMessageTimeTv.setText("今天 " + AppUtil.pareTimeToDateOfHM(time));
                } else {
                    viewHolder.myMessageTimeTv.setText(AppUtil.pareTimeToDateOfMonthAndDay(time));
                }
            } else {
                viewHolder.myMessageTimeTv.setText(AppUtil.pareTimeToDate4(time));
            }
            viewHolder.myMessageContentTv.setText(content);
            if (Integer.parseInt(unReadCount) >= 1) {
                viewHolder.myMessageRedIv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.myMessageRedIv.setVisibility(View.GONE);
            }
        } else if ("9".equals(messagetype)) {
            viewHolder.myMessageRl.setVisibility(View.VISIBLE);
            viewHolder.myMessageTitleTv.setText("系统消息");
            viewHolder.myMessageIv.setBackgroundResource(R.drawable.message_system_icon);
            if (!StringUtil.isEmpty(time) && time.substring(0, 4).equals(AppUtil.getCurrentByYear())) {
                if ("今天".equals(AppUtil.parseDate(time))) {
                    viewHolder.myMessageTimeTv.setText("今天 " + AppUtil.pareTimeToDateOfHM(time));
                } else {
                    viewHolder.myMessageTimeTv.setText(AppUtil.pareTimeToDateOfMonthAndDay(time));
                }
            } else {
                viewHolder.myMessageTimeTv.setText(AppUtil.pareTimeToDate4(time));
            }
            viewHolder.myMessageContentTv.setText(content);
            if (Integer.parseInt(unReadCount) >= 1) {
                viewHolder.myMessageRedIv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.myMessageRedIv.setVisibility(View.GONE);
            }
        } else {
            // Any other type, null included, only hides the container. The title, icon, content,
            // time and dot are not rewritten for such rows.
            viewHolder.myMessageRl.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class ViewHolder {
        public RelativeLayout myMessageRl;
        public ImageView myMessageRedIv;
        public ImageView myMessageIv;
        public TextView myMessageTitleTv;
        public TextView myMessageContentTv;
        public TextView myMessageTimeTv;
    }

    /**
     * Replaces the context and the list by reference, then redraws all rows.
     */
    public void notifyDataSetChanged(Context mContext, List<Message87103006> list) {
        this.mContext = mContext;
        this.list = list;
        notifyDataSetChanged();
    }
}
