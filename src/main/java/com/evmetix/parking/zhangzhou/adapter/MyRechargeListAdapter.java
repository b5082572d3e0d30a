/*
 * Fills a list of payment-account rows whose count follows the string list, though getView never
 * reads the strings, so every row shows the same fixed texts. Each bind sets the account label,
 * hides the account number view, marks the account as not bound, labels the button to bind now and
 * shows the notice view. The ViewHolder tag lets recycled rows skip findViewById.
 */
package com.evmetix.parking.zhangzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;

import java.util.List;

public class MyRechargeListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Only its size shapes the rows: getCount uses it and getItem returns its entries, but getView
     * ignores them.
     */
    private List<String> list;

    public MyRechargeListAdapter(Context mContext, List<String> list) {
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
        // A fresh row is inflated and its child views are cached in a ViewHolder stored as the
        // tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_recharge_list, parent, false);
            viewHolder.itemMyRechargeNumberTv = (TextView) convertView.findViewById(R.id.item_my_recharge_number_tv);
            viewHolder.itemMyRechargeContentTv = (TextView) convertView.findViewById(R.id.item_my_recharge_number_content_tv);
            viewHolder.itemMyRechargeShowTv = (TextView) convertView.findViewById(R.id.item_my_recharge_show_tv);
            viewHolder.itemMyRechargeNoticeTv = (TextView) convertView.findViewById(R.id.item_my_recharge_notice_tv);
            viewHolder.itemMyRechargeUnbindBtn = (Button) convertView.findViewById(R.id.item_my_recharge_unbind_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        /*填充数据*/
        viewHolder.itemMyRechargeNumberTv.setText("支付宝账号");
        // The content text is set and then hidden on the next line, so it never shows in this
        // adapter.
        viewHolder.itemMyRechargeContentTv.setText("130****0000");
        viewHolder.itemMyRechargeContentTv.setVisibility(View.GONE);
        viewHolder.itemMyRechargeShowTv.setText("未绑定");
        // Only the button's text is set; this adapter attaches no click listener to it.
        viewHolder.itemMyRechargeUnbindBtn.setText("立即绑定");
        viewHolder.itemMyRechargeNoticeTv.setVisibility(View.VISIBLE);
        return convertView;
    }

    public static class ViewHolder {
        private TextView itemMyRechargeNumberTv;
        private TextView itemMyRechargeContentTv;
        private TextView itemMyRechargeNoticeTv;
        private TextView itemMyRechargeShowTv;
        /**
         * Declared as TextView though a Button is stored here. Button extends TextView, so the
         * assignment holds and setText works.
         */
        private TextView itemMyRechargeUnbindBtn;
    }
}
