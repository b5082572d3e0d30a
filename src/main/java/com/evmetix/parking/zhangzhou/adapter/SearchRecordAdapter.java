/*
 * Rows are bound in getView from the record at each position, with the icon chosen by whether the
 * record has a non-empty park code. A delete tap first calls the host's callback with the
 * position, then removes the record from SearchRecordTable: by park code when one is set,
 * otherwise by park name with an empty first argument. The row only leaves the screen once the
 * host updates the list and refreshes the adapter.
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
import com.evmetix.parking.zhangzhou.database.SearchRecordTable;
import com.evmetix.parking.zhangzhou.entities.SearchRecord;

import java.util.List;

/**
 * Same row layout as RentParkSearchRecordAdapter, but the delete also drops the record from
 * SearchRecordTable, and the icon depends on the park code, not on the parking type.
 */
public class SearchRecordAdapter extends BaseAdapter{
	
	private List<SearchRecord> list;
	private Context mContext;
	private DeleteRecordCallBack callback;
	
	public SearchRecordAdapter(Context mContext, List<SearchRecord> list, DeleteRecordCallBack callback) {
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
		// Read before binding so the delete listener can capture it as a final local.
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

			// Only the piece after the first "区-" is shown, e.g. "A区-North Gate" shows "North
			// Gate"; a name without the marker is shown whole.
			if (recode.getParking_name().contains("区-")) {

				holder.parkName.setText(recode.getParking_name().split("区-")[1]);

			} else {

				holder.parkName.setText(recode.getParking_name());
			}
			holder.parkAddress.setText(recode.getParking_address());

			// A non-empty park code marks a car park and gets the parking icon; a null or "" code
			// gets the address icon.
			if (recode.getPark_code()!=null &&  !"".equals(recode.getPark_code())) {
				holder.icon.setImageResource(R.drawable.search_parking_icon);
			} else {
				holder.icon.setImageResource(R.drawable.search_address_icon);
			}
		}
		
		// Reassigned on every bind so a recycled row never reports the position or record it
		// showed earlier.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null && recode != null) {
					// The callback runs before the table delete, so anything the host reads from
					// SearchRecordTable inside deleteRecord still contains this record.
					callback.deleteRecord(position);

					// A null or empty code means a plain address and goes to the delete by park name.
					if(recode.getPark_code() == null || "".equals(recode.getPark_code())) {

						// Passes the full stored parking name, not the trimmed text shown in the
						// row.
						SearchRecordTable.getInstance().deleteRecordByParkName("", recode.getParking_name());

					}else{

						SearchRecordTable.getInstance().deleteRecordByParkCode(recode.getPark_code());

					}
				}
			}
		});
		
		return convertView;
		
	}
	
	/**
	 * Implemented by the host; it gets only the row index, while the table delete is done here.
	 */
	public interface DeleteRecordCallBack {
		void deleteRecord(int position);
	}
	
	public static class ViewHolder {
		TextView parkName;
		TextView parkAddress;
		ImageButton delete;
		ImageView icon;
	}

}
