/*
 * Shows stored search records as rows with a name, an address and an icon, and passes taps on each
 * row's delete button to a DeleteRecordCallBack supplied by the host. getView trims a district
 * prefix from the shown name and picks the icon from the record's parking type. The adapter itself
 * never removes anything from its list, so for a row to disappear the host has to change the list
 * and call notifyDataSetChanged after the callback.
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
import com.evmetix.parking.zhangzhou.entities.SearchRecord;

import java.util.List;

/**
 * Search history list. The delete button asks the host, through the callback, to drop the row and
 * its record.
 */
public class RentParkSearchRecordAdapter extends BaseAdapter {

    private List<SearchRecord> list;
    private Context mContext;
    private DeleteRecordCallBack callback;

    public RentParkSearchRecordAdapter(Context mContext, List<SearchRecord> list, DeleteRecordCallBack callback) {
        this.mContext = mContext;
        this.list = list;
        this.callback = callback;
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
        ViewHolder holder;
        // Read before binding so the click listener below can capture the record as a final local.
        final SearchRecord recode = list.get(position);

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_for_record, parent, false);
            holder.parkName = (TextView) convertView.findViewById(R.id.item_search_for_record_name);
            holder.parkAddress = (TextView) convertView.findViewById(R.id.item_search_for_record_address);
            holder.delete = (ImageButton) convertView.findViewById(R.id.item_search_for_record_delete);
            holder.icon=(ImageView) convertView.findViewById(R.id.item_search_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (recode != null) {

            // A name holding the marker shows only the piece after the first "区-", e.g. "A区-North
            // Gate" shows "North Gate"; a name without it is shown whole.
            if (recode.getParking_name().contains("区-")) {

                holder.parkName.setText(recode.getParking_name().split("区-")[1]);

            } else {

                holder.parkName.setText(recode.getParking_name());
            }
            holder.parkAddress.setText(recode.getParking_address());

            // type 2 is an address
            if (recode.getParking_type().equals("2")) {
                holder.icon.setImageResource(R.drawable.search_address_icon);
            } else {
                // Every parking type other than "2" gets the parking icon.
                holder.icon.setImageResource(R.drawable.search_parking_icon);
            }
        }

        // Set on every bind because a recycled row's button would otherwise still report the
        // position that row showed before.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback, or no record at this position, the tap does nothing.
                if (callback != null && recode != null) {
                    // The host gets only the position.
                    callback.deleteRecord(position);
                }
            }
        });

        return convertView;
    }

    public static class ViewHolder {
        TextView parkName;
        TextView parkAddress;
        ImageButton delete;
        ImageView icon;
    }

    /**
     * Implemented by the host; it gets only the row index, so it must find the record in its own
     * list.
     */
    public interface DeleteRecordCallBack {
        void deleteRecord(int position);
    }
}
