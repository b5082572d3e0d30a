/*
 * Binds the current parking and booking traces to rows. Each row shows the car park, address,
 * plate and entry time, then either a rental deadline or a parking duration, plus an action
 * button. The button's text comes from payment and order state. Its click either posts a
 * cancel-booking event on the default EventBus or opens the fee detail screen with the trace. Rows
 * are recycled through a cached ViewHolder, so getView rewrites each view from the trace at the
 * given position, and the list can be replaced through the two-argument notifyDataSetChanged.
 */
package com.evmetix.parking.zhangzhou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.entities.Trace87202013;
import com.evmetix.parking.zhangzhou.ui.parkingfee.ParkingFeeDetailActivity;
import com.evmetix.parking.zhangzhou.util.AppUtil;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 停车缴费当前泊位--正在停车列表
 */

public class MyCarParkRecordingListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Trace87202013> list;
    // 格式化double
    private DecimalFormat df;

    public MyCarParkRecordingListAdapter(Context mContext, List<Trace87202013> list) {
        this.mContext = mContext;
        this.list = list;
        // Two fixed decimals with at least one integer digit: an amount of "12.5" displays as
        // 12.50 and "3" as 3.00.
        df = new DecimalFormat("0.00");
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
        String parkNumber = list.get(position).getCar_id();
        String parkName = list.get(position).getParkname();
        String parkAddress = list.get(position).getAddress();
        String parkIntime = list.get(position).getIntime();
        String parktime = list.get(position).getParktime();
        // A fresh row is inflated and its child views are cached in a ViewHolder stored as the
        // tag; recycled rows read that holder back in the else branch.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_main_fee_recording, parent, false);
            viewHolder.parkingItemNameTv = (TextView) convertView.findViewById(R.id.item_main_fee_parking_name);
            viewHolder.parkingItemAddressTv = (TextView) convertView.findViewById(R.id.item_main_fee_parking_address);
            viewHolder.parkingItemCarNumberTv = (TextView) convertView.findViewById(R.id.item_main_fee_car_number);
            viewHolder.parkingItemCarInTimeTv = (TextView) convertView.findViewById(R.id.item_main_fee_intime);
            viewHolder.parkTimeNotice = (TextView) convertView.findViewById(R.id.item_main_fee_parkingtime_notice);
            viewHolder.parkingItemCarOutTimeTv = (TextView) convertView.findViewById(R.id.item_main_fee_parkingtime);
            viewHolder.parkingItemCarparkingBtn = (Button) convertView.findViewById(R.id.item_main_fee_parking_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        /*按钮文字：已缴金额、取消预订或在线缴费*/
        if (list.get(position).getTradeorderid() != null && !"0".equals(list.get(position).getTradeorderid())) {
            // Precondition: whenever a trade order id is set, the trade amount must be a numeric
            // string, since Double.parseDouble throws on null or unparsable text.
            String payed = df.format(Double.parseDouble(list.get(position).getTradeamount()));
            viewHolder.parkingItemCarparkingBtn.setText("已缴费" + payed + "元");
        } else {
            if ("31".equals(list.get(position).getOrderstate())) {
                viewHolder.parkingItemCarparkingBtn.setText("取消预订");
            } else {
                viewHolder.parkingItemCarparkingBtn.setText("在线缴费");
            }

        }

        /*填充数据*/
        if ("3".equals(list.get(position).getTracetype())) {
            //预订跟踪
            viewHolder.parkingItemNameTv.setText(parkName);
            viewHolder.parkingItemAddressTv.setText(parkAddress);
            viewHolder.parkingItemCarNumberTv.setText(parkNumber);
            // Trace type "3" takes this booking layout. Within it, state "31" shows the
            // not-yet-entered text in place of a formatted entry time.
            if ("31".equals(list.get(position).getOrderstate())) {
                viewHolder.parkingItemCarInTimeTv.setText("未入场");
            } else {
                viewHolder.parkingItemCarInTimeTv.setText(AppUtil.pareTimeToDateHistory(parkIntime));
            }
            viewHolder.parkTimeNotice.setText("租用截止时间：");
            // Booking rows label the second time as the rental end and fill it from be_outtime.
            viewHolder.parkingItemCarOutTimeTv.setText(AppUtil.pareTimeToDateHistory(list.get(position).getBe_outtime()));
        } else {
            //到离场 --- 体验跟踪
            viewHolder.parkingItemNameTv.setText(parkName);
            viewHolder.parkingItemAddressTv.setText(parkAddress);
            viewHolder.parkingItemCarNumberTv.setText(parkNumber);
            viewHolder.parkingItemCarInTimeTv.setText(AppUtil.pareTimeToDateHistory(parkIntime));
            viewHolder.parkTimeNotice.setText("停车时长：");
            // Every other trace type labels the second time as parking duration and hands parktime
            // to AppUtil.pareMinuteToDate for display.
            viewHolder.parkingItemCarOutTimeTv.setText(AppUtil.pareMinuteToDate(parktime));
        }
        // A listener is set on every bind, so the captured position matches the trace now in this
        // row.
        viewHolder.parkingItemCarparkingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("parking_trace", list.get(position));
                // The click branches only on order state, not on the trade order id that chose the
                // button text. The event string carries the row index after '#', so position 2
                // posts "event_order_cancle#2", and a subscriber must resolve that index against
                // this same list.
                if ("31".equals(list.get(position).getOrderstate())) {
                    // EventBus 发布事件，取消预订
                    EventBus.getDefault().post("event_order_cancle#" + position);
                } else {
                    // Every state other than "31" opens the fee detail screen with the trace under
                    // the key "parking_trace". The intent and extra are built before the branch
                    // but go unused on the cancel path.
                    intent.setClass(mContext, ParkingFeeDetailActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        private TextView parkingItemNameTv;
        private TextView parkingItemAddressTv;
        private TextView parkingItemCarNumberTv;
        private TextView parkingItemCarInTimeTv;
        private TextView parkingItemCarOutTimeTv;
        private TextView parkTimeNotice;
        private Button parkingItemCarparkingBtn;
    }

    /**
     * Replaces the context and the list by reference, then redraws all rows. Later clicks read
     * list.get(position) from the new list.
     */
    public void notifyDataSetChanged(Context mContext, List<Trace87202013> list) {
        this.mContext = mContext;
        this.list = list;
        notifyDataSetChanged();
    }
}
