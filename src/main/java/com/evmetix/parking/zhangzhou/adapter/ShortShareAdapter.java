/*
 * Lists the user's short-term shared parking seats. Each row shows a photo, the park name
 * shortened if long, the share code, and a status taken from the seat_status codes 1 to 5. The
 * status decides the colour and text of the time button and whether a separate status label
 * appears. getState turns a code into its Chinese label, and getStateInt maps a label back to a
 * code, giving 0 for 全部 and for unknown labels. Row taps are passed on by position to an optional
 * OnMyItemClickListener.
 */
package com.evmetix.parking.zhangzhou.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.entities.ShortShareModel;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ShortShareAdapter extends BaseAdapter {

    /**
     * Optional: when it is null, row taps do nothing.
     */
    private OnMyItemClickListener mListener;

    public void setmListener(OnMyItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Receives only the tapped index; the caller reads the item itself through getItem.
     */
    public interface OnMyItemClickListener {
        void onItemListener(int position);
    }

    private List<ShortShareModel> models;

    /**
     * Starts with an empty list, so getCount is 0 until setData supplies rows.
     */
    public ShortShareAdapter() {
        models = new ArrayList<ShortShareModel>();
    }

    /**
     * Replaces the list reference and redraws at once, unlike the list constructor, which stores
     * the data without notifying.
     */
    public void setData(List<ShortShareModel> models) {
        this.models = models;
        notifyDataSetChanged();
    }

    public ShortShareAdapter(List<ShortShareModel> models) {
        this.models = models;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public ShortShareModel getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The inflater comes from the parent's context, so this adapter needs no stored
            // Context.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.short_share_item, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.vIvImg);
            holder.parkName = (TextView) convertView.findViewById(R.id.park_name);
            holder.parkCode = (TextView) convertView.findViewById(R.id.park_code);
            holder.timeBtn = (TextView) convertView.findViewById(R.id.time_btn);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ShortShareModel model = models.get(position);

        if (!StringUtil.isEmpty(model.getPark_name())) {
            // A name longer than 12 characters is cut to its first 12 followed by "...", so a
            // 15-character name shows 12 characters and then "...". When StringUtil.isEmpty
            // reports the name empty, the label is not touched.
            if (model.getPark_name().length() > 12) {
                holder.parkName.setText(model.getPark_name().substring(0, 12) + "...");
            } else {
                holder.parkName.setText(model.getPark_name());
            }
        }

        holder.parkCode.setText(model.getSeat_share_code());

        // seat_status is compared by calling equals on the value itself, so it has to be non-null
        // here.
        String state = model.getSeat_status(); // 1:认证中 2:待设置 3:待租用 4:租用中 5:认证失败
        // Codes 5, 1 and 4 put the status label into the time button, in common_red, renewal_bg or
        // renewal1_bg, and hide the separate state label. Codes 2 and 3 turn the button into a
        // prompt to set or change the share time and show the status in the state label instead.
        if (state.equals("5")) {
            holder.timeBtn.setTextColor(parent.getContext().getResources().getColor(R.color.common_red));
            holder.timeBtn.setText(getState(model.getSeat_status()));
            holder.state.setVisibility(View.GONE);

        } else if (state.equals("1")) {
            holder.timeBtn.setTextColor(parent.getContext().getResources().getColor(R.color.renewal_bg));
            holder.timeBtn.setText(getState(model.getSeat_status()));
            holder.state.setVisibility(View.GONE);

        } else if (state.equals("4")) {
            holder.timeBtn.setTextColor(parent.getContext().getResources().getColor(R.color.renewal1_bg));
            holder.timeBtn.setText(getState(model.getSeat_status()));
            holder.state.setVisibility(View.GONE);

        } else {
            // Every code other than 5, 1 and 4 lands in this branch and gets the renewal_bg
            // colour; only 2 and 3 set the button text.
            holder.timeBtn.setTextColor(parent.getContext().getResources().getColor(R.color.renewal_bg));
            if (state.equals("2")) {
                holder.timeBtn.setText("设置共享时间");
            } else if (state.equals("3")) {
                holder.timeBtn.setText("修改共享时间");
            }
            holder.state.setVisibility(View.VISIBLE);
            holder.state.setText(getState(model.getSeat_status()));
        }
        holder.state.setText(getState(model.getSeat_status()));
        final String url = model.getPhotokey();
        AppUtil.ImageLoader(url, holder.img, 1);

        // A new listener on each bind captures the current position, so a recycled row reports the
        // right index.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemListener(position);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        ImageView img;
        TextView parkName;
        TextView parkCode;
        TextView timeBtn;
        TextView state;
    }

    // 1:认证中 2:待设置 3:待租用 4:租用中 5:认证失败
    public static String getState(String state) {
        String string = "";
        if (state.equals("1")) {
            string = "认证中";

        } else if (state.equals("2")) {
            string = "待设置";

        } else if (state.equals("3")) {
            string = "待租用";

        } else if (state.equals("4")) {
            string = "租用中";

        } else if (state.equals("5")) {
            string = "认证失败";
        }

        return string;
    }

    /**
     * Reverse of getState. 全部 and any label it does not know give "0"; for example, 待租用 gives "3".
     * A null label throws from equals.
     */
    public static String getStateInt(String state) {
        String string = "0";
        if (state.equals("全部")) {
            string = "0";

        } else if (state.equals("认证中")) {
            string = "1";

        } else if (state.equals("待设置")) {
            string = "2";

        } else if (state.equals("待租用")) {
            string = "3";

        } else if (state.equals("租用中")) {
            string = "4";

        } else if (state.equals("认证失败")) {
            string = "5";
        }

        return string;
    }
}
