/*
 * Shows car models as rows with id and remark and marks one selected row with a visible tag;
 * tapping a row moves the selection and redraws the list, and getCarid and getRemark read the
 * selected model.
 */
package com.evmetix.parking.zhangzhou.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.entities.CarModel;

import java.util.List;

public class CarAuthenAdapter extends BaseAdapter {  
	
	private List<CarModel> models;
	
	/**
	 * Static, so the selection is shared by every instance of this adapter and survives a new
	 * adapter whose list still contains it; setSelected or a row click changes it.
	 */
	private static int selected_position = 0;
	   
	public static void setSelected(int position) {
		selected_position = position;
	}
	
	public CarAuthenAdapter(List<CarModel> models) {  		        
		this.models = models;  
		// Resets a stale selection: a selection of 3 with a new list of 2 cars becomes 0; a null
		// list also gives 0.
		if (models == null || selected_position >= models.size()) {
			selected_position = 0;
		}
	}  
	   
	@Override  
	public int getCount() {  
		return models == null ? 0 : models.size();  
	}  
   
	@Override  
	public CarModel getItem(int i) {  
		return models.get(i);  
	}  
   
	@Override  
	public long getItemId(int i) {  
		return i;  
	}  
   
	@Override  
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is built only when a row is inflated; recycled rows reuse the one in their
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_authen_item1, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.carName = (TextView) convertView.findViewById(R.id.car_id);
			holder.carDesc = (TextView) convertView.findViewById(R.id.car_desc);
			holder.selectedTag  = convertView.findViewById(R.id.selected_tag);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		CarModel model = models.get(position);  
		holder.carName.setText(model.getCar_id());
		holder.carDesc.setText(model.getCar_remark());
		
		if (selected_position == position) {
			// INVISIBLE keeps the tag's space, so rows don't shift when the selection moves.
			holder.selectedTag.setVisibility(View.VISIBLE);  
		} else {
			holder.selectedTag.setVisibility(View.INVISIBLE);  
		}
	   
		// The listener is set on every bind because a recycled view now shows a different
		// position, which this closure captures.
		convertView.setOnClickListener(new View.OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				selected_position = position;  
				notifyDataSetChanged();  
			}  
		});  
		return convertView;  
	}  
   
	private class ViewHolder {  
		TextView carName;  
		TextView carDesc;  
		View selectedTag;  
	}
	
	public String getCarid(){
		// Throws if the list is empty or the shared selection is beyond its size.
		return models.get(selected_position).getCar_id();
	}
	
	public String getRemark(){
		// Same precondition as getCarid: throws on an empty list or an out-of-range selection.
		return models.get(selected_position).getCar_remark();
	}
	
}
