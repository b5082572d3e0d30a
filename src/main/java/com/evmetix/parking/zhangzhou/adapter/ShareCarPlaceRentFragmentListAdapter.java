/*
 * Lists shared parking seats for rent, binding each SeatRentalInfo83900001 to a row with a
 * picture, title, area, price, distance and release time. The adapter holds the caller's list and
 * a context. notifyDataSetChanged(Context, List) replaces both and then triggers a redraw. Row
 * views are inflated once and reused through a ViewHolder tag.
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
import com.evmetix.parking.zhangzhou.entities.SeatRentalInfo83900001;
import com.evmetix.parking.zhangzhou.util.AppUtil;

import java.util.List;

public class ShareCarPlaceRentFragmentListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference as given. getCount reads its size directly, so it must be non-null before
     * the list view asks for rows.
     */
    private List<SeatRentalInfo83900001> list;

    public ShareCarPlaceRentFragmentListAdapter(Context context, List<SeatRentalInfo83900001> datas) {
        mContext = context;
        list = datas;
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
        ViewHolder vh = null;
        // The row is inflated against parent with attachToRoot false, which applies the parent's
        // layout params and leaves attaching the row to the list view.
        if (convertView == null) {
            vh = new ViewHolder();
            //获取视图
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fragment_share_rent, parent, false);
            //与xml文件的绑定
            vh.item_fragment_share_img = (ImageView) convertView.findViewById(R.id.item_fragment_share_img);
            vh.item_fragment_share_name_tv = (TextView) convertView.findViewById(R.id.item_fragment_share_name_tv);
            vh.item_fragment_share_qy_tv = (TextView) convertView.findViewById(R.id.item_fragment_share_qy_tv);
            vh.item_fragment_share_money_tv = (TextView) convertView.findViewById(R.id.item_fragment_share_money_tv);
            vh.item_fragment_share_jl_tv = (TextView) convertView.findViewById(R.id.item_fragment_share_jl_tv);
            vh.item_fragment_share_time_tv = (TextView) convertView.findViewById(R.id.item_fragment_share_time_tv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // This check skips binding only for a null or empty list. position itself is not
        // range-checked, so it relies on getCount matching the list size.
        if (list != null && list.size() > 0) {
            AppUtil.ImageLoader(list.get(position).getPicture2(), vh.item_fragment_share_img, 1);
            //名称
            vh.item_fragment_share_name_tv.setText(list.get(position).getSeat_title());
            //地址
            vh.item_fragment_share_qy_tv.setText(list.get(position).getSeat_area());
            //价格
            vh.item_fragment_share_money_tv.setText(list.get(position).getSeat_price());
            //距离
            String jl = list.get(position).getDistance()+"";
            // The distance is first made into text by string concatenation, then parsed back with
            // Double.valueOf and passed to AppUtil.trans with the argument 1. The text must parse
            // as a number or Double.valueOf throws NumberFormatException.
            jl = AppUtil.trans(Double.valueOf(jl),1);
            vh.item_fragment_share_jl_tv.setText(jl);
            //时间
            vh.item_fragment_share_time_tv.setText(AppUtil.getTime2Muti(list.get(position).getRelease_time()));
        }

        return convertView;
    }

    /**
     *  刷新数据
     * @param list
     */
    public void notifyDataSetChanged(Context context,List<SeatRentalInfo83900001> list) {
        // Replaces both the context and the list, so later inflation uses the new context, then
        // refreshes through the base notifyDataSetChanged.
        mContext = context;
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById. The fields are private yet
     * usable by the adapter because it encloses this nested class.
     */
    public static class ViewHolder{
        //图片
        private ImageView item_fragment_share_img;
        //名称
        private TextView item_fragment_share_name_tv;
        //区域
        private TextView item_fragment_share_qy_tv;
        //时间单价
        private TextView item_fragment_share_money_tv;
        //距离
        private TextView item_fragment_share_jl_tv;
        //发布时间
        private TextView item_fragment_share_time_tv;
    }
}
