/*
 * Shows a list of RadioModel<String> choices, one text row each, and colours the selected entry
 * renewal_bg and the others back. The radois list and mInflater come from RadioAdapter. Rows are
 * reused through a ViewHolder tag.
 */
package com.evmetix.parking.zhangzhou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.entities.RadioModel;

import java.util.List;

public class ShortShareRadioAdapter extends RadioAdapter<String> {

    public ShortShareRadioAdapter(Context context, List<RadioModel<String>> radois) {
        super(context, radois);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ShortShareRadioAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.short_share_state_item, parent, false);
            holder = new ShortShareRadioAdapter.ViewHolder();
            holder.state = (TextView) convertView.findViewById(R.id.state);
            convertView.setTag(holder);
        } else {
            holder = (ShortShareRadioAdapter.ViewHolder) convertView.getTag();
        }

        RadioModel<String> model = radois.get(position);
        holder.state.setText(model.getContent());
        // The colour is set in both branches so a recycled row never keeps the selection colour of
        // the item it showed before.
        if (model.isSelect()) {
            holder.state.setTextColor(parent.getContext().getResources().getColor(R.color.renewal_bg));
        } else {
            holder.state.setTextColor(parent.getContext().getResources().getColor(R.color.back));
        }

        return convertView;
    }

    private class ViewHolder {
        TextView state;
    }

}
