/*
 * Binds the user's saved car parks to rows with a photo, a name, an address and a cancel control.
 * The hosting Context must implement CarParkManageListAdapter.MyCallBack. The constructor casts
 * the context once, and every cancel tap reports only the row position through setUpdateRequest,
 * so the host decides what that position means.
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
import com.evmetix.parking.zhangzhou.entities.Collections87104003;
import com.evmetix.parking.zhangzhou.util.AppUtil;

import java.util.List;

public class MyCollectionsListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Collections87104003> list;
    /**
     * Taken from the constructor's context and never reassigned. Callbacks keep going to that
     * context even after notifyDataSetChanged swaps mContext.
     */
    private CarParkManageListAdapter.MyCallBack myCallBack;

    public MyCollectionsListAdapter(Context mContext, List<Collections87104003> list) {
        this.mContext = mContext;
        this.list = list;
        // Fails fast: a context without MyCallBack raises a ClassCastException naming the context
        // at construction, not on the first tap.
        try {
            myCallBack = (CarParkManageListAdapter.MyCallBack) mContext;
        } catch (ClassCastException e) {
            throw new ClassCastException(mContext.toString() + " must implement MyCallBack");
        }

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
        String parkName = list.get(position).getName();
        String parkAddress = list.get(position).getAddress();
        String parkPhotokey = list.get(position).getFile_url();
        // A fresh row is inflated and its child views are cached in a ViewHolder tag; recycled
        // rows reuse that holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_collections, parent, false);
            viewHolder.myCollectionsIv = (ImageView) convertView.findViewById(R.id.item_my_collections_iv);
            viewHolder.myCollectionsTitleTv = (TextView) convertView.findViewById(R.id.item_my_collections_title_tv);
            viewHolder.myCollectionsContentTv = (TextView) convertView.findViewById(R.id.item_my_collections_content_tv);
            viewHolder.myCollectionsCancleTv = (TextView) convertView.findViewById(R.id.item_my_collections_canclec_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        /*填充数据*/
        AppUtil.ImageLoader(parkPhotokey, viewHolder.myCollectionsIv, 1);
        viewHolder.myCollectionsTitleTv.setText(parkName);
        viewHolder.myCollectionsContentTv.setText(parkAddress);
        // The listener is rebound each time, so the reported position is this row's current index
        // in the list.
        viewHolder.myCollectionsCancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myCallBack.setUpdateRequest(position);
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        private ImageView myCollectionsIv;
        private TextView myCollectionsTitleTv;
        private TextView myCollectionsContentTv;
        private TextView myCollectionsCancleTv;
    }

    /**
     * Like the other adapters this swaps the list and then redraws.
     */
    public void notifyDataSetChanged(Context mContext, List<Collections87104003> list) {
        // Only mContext and list change here; myCallBack stays bound to the constructor's context.
        this.mContext = mContext;
        this.list = list;
        notifyDataSetChanged();
    }
}
