/*
 * Binds a list of finished parking orders to rows of a list view. Each row shows the car, the car
 * park name and address, the entry and exit times, a comment-status badge, and a pay-status label
 * that opens the order's detail screen. getView reads every field from the order at the given
 * position and reuses the row's cached views when Android hands back a recycled row. It rewrites
 * every view so nothing from a previous order survives. The list is held by reference, not copied,
 * and can be replaced through the two-argument notifyDataSetChanged.
 */
package com.evmetix.parking.zhangzhou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.entities.HistoryOrder87202007;
import com.evmetix.parking.zhangzhou.ui.my.ParkingHistoryDetailsActivity;
import com.evmetix.parking.zhangzhou.util.AppUtil;

import java.util.List;

public class MyCarParkRecordedListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Shared with the caller by reference: getCount, getItem and getView all index into it, so the
     * caller's changes to this list appear on the next redraw.
     */
    private List<HistoryOrder87202007> list;

    public MyCarParkRecordedListAdapter(Context mContext, List<HistoryOrder87202007> list) {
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
        // Ids equal positions, so an id names a row slot rather than an order, and it shifts when
        // orders are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        String parkNumber = list.get(position).getCar_id();
        String parkName = list.get(position).getParkname();
        String parkAddress = list.get(position).getParkaddress();
        String parkIntime = list.get(position).getIntime();
        String parkOuttime = list.get(position).getOuttime();
        String isComment = list.get(position).getIscomment();
        // A null convertView means a fresh row. The row is inflated and its looked-up children are
        // cached in a ViewHolder stored as the view's tag, so recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_main_fee_recorded, parent, false);
            viewHolder.parkingItemHistoryNameTv = (TextView) convertView.findViewById(R.id.item_main_fee_parking_name);
            viewHolder.parkingItemHistoryIsComment = (TextView) convertView.findViewById(R.id.item_main_fee_parking_comment);
            viewHolder.parkingItemHistoryAddressTv = (TextView) convertView.findViewById(R.id.item_main_fee_parking_address);
            viewHolder.parkingItemHistoryCarNumberTv = (TextView) convertView.findViewById(R.id.item_main_fee_car_number);
            viewHolder.parkingItemHistoryInTimeTv = (TextView) convertView.findViewById(R.id.item_main_fee_intime);
            viewHolder.parkingItemHistoryOutTimeTv = (TextView) convertView.findViewById(R.id.item_main_fee_parkingouttime);
            viewHolder.parkingItemHistoryDetailsTv = (TextView) convertView.findViewById(R.id.item_main_fee_parking_paydetailsbtn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        /*填充数据*/
        viewHolder.parkingItemHistoryCarNumberTv.setText(parkNumber);
        viewHolder.parkingItemHistoryNameTv.setText(parkName);
        viewHolder.parkingItemHistoryAddressTv.setText(parkAddress);
        // The raw entry and exit time strings from the order both go through
        // AppUtil.pareTimeToDateHistory, so both columns share one display format.
        viewHolder.parkingItemHistoryInTimeTv.setText(AppUtil.pareTimeToDateHistory(parkIntime));
        viewHolder.parkingItemHistoryOutTimeTv.setText(AppUtil.pareTimeToDateHistory(parkOuttime));
        // Only the exact string "1" counts as not yet commented; null or any other value falls to
        // the commented badge. Both branches set the text and the background because a recycled
        // row still carries the previous order's badge.
        if ("1".equals(isComment)) {
            //未评论
            viewHolder.parkingItemHistoryIsComment.setText("未评论");
            viewHolder.parkingItemHistoryIsComment.setBackgroundResource(R.drawable.shape_parking_history_commentordzpay_bg);
        } else {
            //已评论
            viewHolder.parkingItemHistoryIsComment.setText("已评论");
            viewHolder.parkingItemHistoryIsComment.setBackgroundResource(R.drawable.shape_parking_history_commentordzpay_gray_bg);
        }
        viewHolder.parkingItemHistoryDetailsTv.setText(list.get(position).getPayflag_name());
        // A listener is attached on every bind, so a recycled row's button opens the order now at
        // this position, not the one the row showed before.
        viewHolder.parkingItemHistoryDetailsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ParkingHistoryDetailsActivity.class);
                // The order object itself travels in the intent under the key "datas". The
                // putExtra overloads only accept it because the entity type is Serializable or
                // Parcelable.
                intent.putExtra("datas", list.get(position));
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        private TextView parkingItemHistoryNameTv;
        private TextView parkingItemHistoryIsComment;
        private TextView parkingItemHistoryAddressTv;
        private TextView parkingItemHistoryCarNumberTv;
        private TextView parkingItemHistoryInTimeTv;
        private TextView parkingItemHistoryOutTimeTv;
        private TextView parkingItemHistoryDetailsTv;
    }

    /**
     * Replaces the context used for inflating and starting activities, and the list, then asks
     * attached views to redraw. The new list is used by reference.
     */
    public void notifyDataSetChanged(Context mContext, List<HistoryOrder87202007> list) {
        this.mContext = mContext;
        this.list = list;
        notifyDataSetChanged();
    }
}
