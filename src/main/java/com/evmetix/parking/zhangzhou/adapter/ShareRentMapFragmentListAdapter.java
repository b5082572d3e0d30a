/*
 * Lists car parks as map results, binding each ParkInfo85101004 to a row with photo, name,
 * address, fee, distance and free-space count. A button on the row is shown only for one open flag
 * value. Tapping a row checks the app-wide login flag: if it is set, the order screen opens for
 * that park, otherwise the login screen opens. The adapter keeps the caller's list and context,
 * which notifyDataSetChanged(Context, List) swaps together, and it reuses rows through a
 * ViewHolder tag.
 */
package com.evmetix.parking.zhangzhou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.entities.ParkInfo85101004;
import com.evmetix.parking.zhangzhou.ui.my.MyLoginActivity;
import com.evmetix.parking.zhangzhou.ui.my.carplaceorder.CarPalceOrderActivity;
import com.evmetix.parking.zhangzhou.util.AppUtil;

import java.util.List;

public class ShareRentMapFragmentListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Shared with the caller by reference. Click handlers read from it when the row is tapped, not
     * when it is bound, so replacing the list changes which park a later tap sends.
     */
    private List<ParkInfo85101004> list;

    public ShareRentMapFragmentListAdapter(Context context, List<ParkInfo85101004> datas) {
        mContext = context;
        this.list = datas;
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
        if (convertView == null) {
            vh = new ViewHolder();
            //获取视图
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_map_share_rent, parent, false);
            // The root layout is looked up so the whole row can take the click handler set below.
            vh.root_fragment_share_rl = (RelativeLayout) convertView.findViewById(R.id.root_fragment_share_rl);
            //与xml文件的绑定
            vh.item_fragment_share_img = (ImageView) convertView.findViewById(R.id.item_fragment_share_img);
            vh.item_fragment_share_name_tv = (TextView) convertView.findViewById(R.id.item_fragment_share_name_tv);
            vh.item_fragment_share_qy_tv = (TextView) convertView.findViewById(R.id.item_fragment_share_qy_tv);
            vh.item_fragment_share_money_tv = (TextView) convertView.findViewById(R.id.item_fragment_share_money_tv);
            vh.item_fragment_share_jl_tv = (TextView) convertView.findViewById(R.id.item_fragment_share_jl_tv);
            vh.item_fragment_share_time_tv = (TextView) convertView.findViewById(R.id.item_fragment_share_time_tv);
            vh.btn_type = (Button) convertView.findViewById(R.id.btn_type);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Binding is skipped only for a null or empty list. position relies on getCount matching
        // the list size.
        if (list != null && list.size() > 0) {
            AppUtil.ImageLoader(list.get(position).getPhotokey(), vh.item_fragment_share_img, 1);
            //名称
            vh.item_fragment_share_name_tv.setText(list.get(position).getName());
            //地址
            vh.item_fragment_share_qy_tv.setText(list.get(position).getAddress());
            //价格
            vh.item_fragment_share_money_tv.setText(list.get(position).getFeeamt());
            //距离
            String jl = list.get(position).getDistance()+"";
            // The distance becomes text through concatenation and is parsed back into a double
            // before AppUtil.trans formats it with the argument 1. Its text must parse as a
            // number.
            jl = AppUtil.trans(Double.valueOf(jl),1);
            vh.item_fragment_share_jl_tv.setText(jl);

            // The time field is reused to show the remaining free spaces after 剩余. For example, a
            // free count of 5 shows 剩余  5.
            vh.item_fragment_share_time_tv.setText("剩余  " + list.get(position).getFree_num()+"");
            // The button shows only when open_flag is exactly the string "2". Any other value,
            // including null, hides it, and the explicit GONE clears a state left over on a
            // recycled row.
            if ("2".equals(list.get(position).getOpen_flag())) {
                vh.btn_type.setVisibility(View.VISIBLE);
            } else {
                vh.btn_type.setVisibility(View.GONE);
            }
        }

        // A new listener is set on every bind, so a recycled row always opens the park at its
        // current position.
        vh.root_fragment_share_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // XaParkingApplication.isLogin is read at tap time. Logged-in users get
                // CarPalceOrderActivity with the park under the extra key datas; putExtra accepts
                // the park only because ParkInfo85101004 is Serializable or Parcelable.
                if (XaParkingApplication.isLogin) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, CarPalceOrderActivity.class);
                    intent.putExtra("datas", list.get(position));
                    mContext.startActivity(intent);
                } else {
                    // Without a login, only the login screen is started and the chosen park is not
                    // passed along.
                    Intent intent = new Intent(mContext, MyLoginActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });


        return convertView;
    }

    /**
     *  刷新数据
     * @param list
     */
    public void notifyDataSetChanged(Context context,List<ParkInfo85101004> list) {
        // Replaces the context and the list together, then redraws through the base
        // notifyDataSetChanged.
        mContext = context;
        this.list = list;
        this.notifyDataSetChanged();
    }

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
        //剩余数量
        private TextView item_fragment_share_time_tv;

        private Button btn_type;

        private RelativeLayout root_fragment_share_rl;
    }
}
