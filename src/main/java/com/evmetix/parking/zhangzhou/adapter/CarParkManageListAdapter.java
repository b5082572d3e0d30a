/*
 * Shows a list of strings, each with an unbind button whose tap passes the row position back to
 * the hosting context through MyCallBack. The context given to the constructor must implement
 * MyCallBack, and the notifyDataSetChanged overload swaps the context and list before redrawing.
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

/**
 * 泊位绑定管理列表数据适配器
 * 
 * @filename: CarParkManageListAdapter.java
 */
public class CarParkManageListAdapter extends BaseAdapter {

	public static class ViewHolder {
		private TextView hintNumber;
		private Button hintUnBind;
	}

	private Context mContext;
	private List<String> list;
	private MyCallBack myCallBack;

	// 回调函数传递点击的位置
	public interface MyCallBack {
		public abstract void setUpdateRequest(int pos);
	}

	public CarParkManageListAdapter(Context mContext, List<String> list) {
		this.mContext = mContext;
		this.list = list;
		try {
			// A context that doesn't implement MyCallBack fails here with a ClassCastException
			// naming that context.
			myCallBack = (MyCallBack) mContext;
		} catch (ClassCastException e) {
			throw new ClassCastException(mContext.toString()
					+ " must implement MyCallBack");
		}
	}

	@Override
	public int getCount() {
		// The list must be non-null; an empty list shows no rows.
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		String carNumber = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_car_park_hint_list, parent, false);
			holder.hintNumber = (TextView) convertView.findViewById(R.id.item_my_car_park_hint_number);
			holder.hintUnBind = (Button) convertView.findViewById(R.id.item_my_car_park_hint_unbind);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.hintNumber.setText(carNumber);
		// 解绑事件
		holder.hintUnBind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myCallBack.setUpdateRequest(position);
			}
		});
		return convertView;
	}

	/**
	 * This overload swaps the context and the list, then calls the base
	 * notifyDataSetChanged so the list redraws.
	 */
	public void notifyDataSetChanged(Context context, List<String> nlist) {
		// myCallBack is not reassigned here, so unbind taps still go to the context passed to the
		// constructor.
		this.mContext = context;
		this.list = nlist;
		notifyDataSetChanged();
	}

}
