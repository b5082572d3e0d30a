/*
 * Feeds an expandable list in which each group is a parking entry showing its number and deadline,
 * and each child is an image-and-text row under it. The adapter holds the group list and a
 * selected group index, position. That index decides both the group's arrow icon and whether the
 * children show the select icon. notifyDataSetChanged(List, int) replaces the list and the index
 * together and then redraws. Rows are recycled through GroupHolder and ChildHolder tags, so
 * findViewById runs only when a row is first inflated.
 */
package com.evmetix.parking.zhangzhou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.ICEDate;

import java.util.ArrayList;
import java.util.List;

public class SelectParkingAdapter extends BaseExpandableListAdapter{
	
	private Context context;
	private List<GroupItem> group;
	/**
	 * Index of the selected group. It decides which group shows the upward arrow while expanded
	 * and whose children show the select icon. A value that matches no group index leaves every
	 * child's select icon hidden.
	 */
	private int position;
	
	public SelectParkingAdapter(Context context, List<GroupItem> group,int position) {
		this.context = context;
		this.group = group;
		this.position = position;
	}
	
	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return group.get(groupPosition).child.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return group.get(groupPosition).child.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, and hasStableIds returns false, so ids change whenever groups
		// are reordered.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) {
		GroupHolder holder;
		// A new row is inflated and its views are cached in a GroupHolder tag. A recycled row
		// reads the holder back instead of searching the view tree again.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.group_select_parking, null);
			holder = new GroupHolder();
			holder.vTvParkNum = (TextView) convertView.findViewById(R.id.vTvParkNum);
			holder.vTvDeadline = (TextView) convertView.findViewById(R.id.vTvDeadline);
			holder.vIvArrowIcon = (ImageView) convertView.findViewById(R.id.vIvArrowIcon);
			convertView.setTag(holder);
		}else {
			holder = (GroupHolder) convertView.getTag();
		}
		// Only the selected group gets the up arrow, and only while it is expanded; any collapsed
		// group gets the down arrow. An expanded group that is not the selected one matches
		// neither branch, so its icon is not set here.
		if (position == groupPosition && isExpanded) {
			holder.vIvArrowIcon.setBackgroundResource(R.drawable.arrow_top);
		}else if(!isExpanded){
			holder.vIvArrowIcon.setBackgroundResource(R.drawable.arrow_down);
		}		
		holder.vTvParkNum.setText(group.get(groupPosition).parkNum);
		// The stored deadline goes to ICEDate with the yyyyMMddHHmmss pattern and is displayed in
		// the 截止时间:M月d日HH:mm form, so deadline is expected as 14-digit text.
		holder.vTvDeadline.setText(new ICEDate(group.get(groupPosition).deadline,"yyyyMMddHHmmss").getDateToFormat("截止时间:M月d日HH:mm"));
		return convertView;
	}

	
	

	@Override
	public View getChildView(int groupPosition, int childPosition,	boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.child_select_parking, null);
			holder = new ChildHolder();
			holder.vIvSelectIcon = (ImageView) convertView.findViewById(R.id.vIvSelectIcon);
			holder.vTvTxt = (TextView) convertView.findViewById(R.id.vTvTxt);
			holder.vIvImg = (ImageView) convertView.findViewById(R.id.vIvImg);
			convertView.setTag(holder);
		}else {
			holder = (ChildHolder) convertView.getTag();
		}
		// A child's item is found through both indices. Its image is handed to AppUtil.ImageLoader
		// with the argument 1, the same call the other list adapters here make.
		ChildItem item = group.get(groupPosition).child.get(childPosition);
		AppUtil.ImageLoader(item.imgUrl,holder.vIvImg,1);
		holder.vTvTxt.setText(item.txt);
		// Every child of the selected group shows the select icon and children of other groups
		// hide it. GONE is set explicitly because a recycled row may still be VISIBLE.
		if (position == groupPosition) {
			holder.vIvSelectIcon.setVisibility(View.VISIBLE);
		}else {
			holder.vIvSelectIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Swaps the list and the selected index together, then calls the base notifyDataSetChanged so
	 * visible group and child rows are rebound against the new selection.
	 */
	public void notifyDataSetChanged(List<GroupItem> group,int position) {
		this.position = position;
		this.group = group;
		super.notifyDataSetChanged();
	}
	
	/**
	 * parkNum and deadline feed the group row. child starts as an empty list, so a group with no
	 * children reports a count of 0 and expands to nothing.
	 */
	public static class GroupItem {
		public String parkNum;
		public String startline;
		public String deadline;
		public List<ChildItem> child = new ArrayList<ChildItem>();
	}
	
	public static class ChildItem {
		public String imgUrl;
		public String txt;
	}
	
	public static class GroupHolder {
		public TextView vTvParkNum,vTvDeadline;
		public ImageView vIvArrowIcon;
	}
	
	public static class ChildHolder {
		public ImageView vIvSelectIcon,vIvImg;
		public TextView vTvTxt;
	}
}
