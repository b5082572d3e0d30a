/*
 * Lets the user pick photos for a rental listing and returns them as one ordered list of paths.
 * mSelectPathForPark is the list the grid shows: slot 0 is the property-rights photo, slot 1 the
 * parking-space photo, later slots the extra photos also kept in gridList, and an empty string
 * marks a slot still to be filled. Grid clicks open an image selector for the clicked slot,
 * onActivityResult writes the picked paths back, and delete events from EventBus clear or drop a
 * slot; each change ends with setAdapter. The done button returns the list only once slots 0 and 1
 * are filled.
 */
package com.evmetix.parking.zhangzhou.ui.sharecarplace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.adapter.RentPicAdapter;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.StringUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.QGridView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 分租 上传车位图片
 */
public class RentPicUploadActivity extends BaseActivity {
	/**
	 * After initDatas or a delete, each of these holds one path or one empty string; they are
	 * handed to the selector and copied back into mSelectPathForPark when the extra photos are
	 * rebuilt.
	 */
	private ArrayList<String> mSelectPathForPark1 = new ArrayList<String>();	//第一个产权照片
	private ArrayList<String> mSelectPathForPark2 = new ArrayList<String>();	//第二个车位照片
	/**
	 * The combined list shown in the grid and returned to the caller; an empty placeholder is
	 * appended only while it has fewer than 6 entries.
	 */
	private ArrayList<String> mSelectPathForPark=new ArrayList<String>();
	/**
	 * Request codes tell onActivityResult which slot a selector result belongs to.
	 */
	private static final int IMAGEFORPARKCODE1 = 1011;
	private static final int IMAGEFORPARKCODE2 = 1012;
	private static final int IMAGEFORPARKCODE3 = 1013;
	private QGridView gview;//照片
	private RentPicAdapter rentPicAdapter;
	private TextView title;
	private TextView shorttitle;
	private ArrayList<String> gridList = new ArrayList<String>();
	private ArrayList<String> picdatas = new ArrayList<String>();
	/**
	 * Each flag blocks reopening its slot's selector until a cancel, a delete event or, for
	 * extras, a pick of fewer than 4 sets it back to true.
	 */
	private boolean isclickable1 = true;
	private boolean isclickable2 = true;
	private boolean isclickable3 = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rentpic_upload);
		EventBus.getDefault().register(this);
		// Null when the caller sends no list; initDatas then fills placeholders.
		picdatas = getIntent().getStringArrayListExtra("picdatas");
		initView();
		initDatas();
		setAdapter();
		setListener();
	}
	private void initView(){
		title=(TextView)findViewById(R.id.view_common_bar_title);
		title.setText("上传车位照片");
		shorttitle = (TextView)findViewById(R.id.tv_short_title);
		shorttitle.setText("完成");
		//照片九宫格
		gview=(QGridView) findViewById(R.id.gview);
	}


	private void setAdapter(){
		if (rentPicAdapter==null) {
			rentPicAdapter=new RentPicAdapter(this, mSelectPathForPark);
			gview.setAdapter(rentPicAdapter);
		}
		else{
			gview.setAdapter(rentPicAdapter);
			rentPicAdapter.notifyDataSetChanged(this,mSelectPathForPark);

		}
	}
	private void initDatas(){
		// Example: incoming [a, b, c] gives mSelectPathForPark [a, b, c, ""], slot lists [a] and
		// [b], and gridList [c].
		if(picdatas!=null &&picdatas.size()>0){
			mSelectPathForPark.addAll(picdatas);
			mSelectPathForPark1.add(picdatas.get(0));
			if (picdatas!=null && picdatas.size()>1) {
				mSelectPathForPark2.add(picdatas.get(1));
			}else{
				// With a single incoming path, slot 1 gets a placeholder in both lists so the
				// extras still start at index 2.
				mSelectPathForPark2.add("");
				mSelectPathForPark.add("");
			}
			if(picdatas.size()>2){
				for(int i=2;i<picdatas.size();i++){
					gridList.add(picdatas.get(i));
				}
			}
			if(picdatas.size()<6){
				mSelectPathForPark.add("");
			}
		}
		else{
			// No incoming paths: two required slots plus one empty add slot.
			mSelectPathForPark1.add("");
			mSelectPathForPark2.add("");
			mSelectPathForPark.add("");
			mSelectPathForPark.add("");
			mSelectPathForPark.add("");
		}
		setAdapter();
	}
	/**
	 * 删除照片
	 * @param eventType
	 */
	@Subscribe
	public void onEventMainThread(String eventType){
		// Expected form is "event_rent_pic#<grid index>"; other first parts are ignored.
		String[] s=eventType.split("#");
		if("event_rent_pic".equals(s[0])){
			if("0".equals(s[1])){
				isclickable1 = true;
				// Removing and reinserting an empty string at the same index keeps slots 0 and 1
				// at fixed positions.
				mSelectPathForPark.remove(Integer.parseInt(s[1]));
				mSelectPathForPark1.clear();
				mSelectPathForPark1.add("");
				mSelectPathForPark.add(Integer.parseInt(s[1]), "");
			}else if("1".equals(s[1])){
				isclickable2 = true;
				mSelectPathForPark.remove(Integer.parseInt(s[1]));
				mSelectPathForPark2.clear();
				mSelectPathForPark2.add("");
				mSelectPathForPark.add(Integer.parseInt(s[1]), "");
			}else{
				isclickable3= true;
				// Grid index minus 2 gives the gridList index; deleting grid item 3 removes
				// gridList item 1.
				gridList.remove(Integer.parseInt(s[1])-2);
				mSelectPathForPark.remove(Integer.parseInt(s[1]));
				// Example: deleting one of six filled items leaves 5 with a path last, so an empty
				// add slot is appended.
				if(mSelectPathForPark.size()<6&&mSelectPathForPark.size()!=3)
					if(!StringUtil.isEmpty(mSelectPathForPark.get(mSelectPathForPark.size()-1)))
					{
						mSelectPathForPark.add("");
					}
			}
			setAdapter();
		}
	}
	private void setListener(){
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				// The flag is cleared when the selector opens, so repeated taps do not start it
				// twice.
				if(position==0 && isclickable1){
					AppUtil.starImageSelector(RentPicUploadActivity.this,true,1,0,mSelectPathForPark1,IMAGEFORPARKCODE1);
					isclickable1 = false;
				}
				else if(1==position && isclickable2){
					AppUtil.starImageSelector(RentPicUploadActivity.this,true,1,0,mSelectPathForPark2, IMAGEFORPARKCODE2);
					isclickable2 = false;
				}
				else if(position>1 && isclickable3){
					// Extras share gridList, so the selector gets all current extras at once.
					AppUtil.starImageSelector(RentPicUploadActivity.this,true,4,1,gridList, IMAGEFORPARKCODE3);
					isclickable3 = false;
				}
			}


		});

		shorttitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//用于返回 图片到 发布分租信息
				//mSelectPathForPark图片路径 依次为产权照片和车位照片
				if(StringUtil.isEmpty(mSelectPathForPark.get(0))){
					ViewUtil.showToast(RentPicUploadActivity.this, "请添加产权照片！");
				}else if(StringUtil.isEmpty(mSelectPathForPark.get(1))){
					ViewUtil.showToast(RentPicUploadActivity.this, "请添加车位照片！");
				}else{
					Intent data=new Intent();
					data.putStringArrayListExtra("pictures", mSelectPathForPark);
					// The returned list can still end with the empty add slot.
					setResult(1012,data);
					finish();
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_CANCELED only re-enables the slot and leaves the paths unchanged.
		if(IMAGEFORPARKCODE1==requestCode && RESULT_CANCELED==resultCode){
			isclickable1 = true;
			return;
		}
		if(IMAGEFORPARKCODE2==requestCode && RESULT_CANCELED==resultCode){
			isclickable2 = true;
			return;
		}
		if(IMAGEFORPARKCODE3==requestCode && RESULT_CANCELED==resultCode){
			isclickable3 = true;
			return;
		}
		// isclickable1 stays false after a successful pick, so slot 0 reopens only after a delete
		// event.
		if(IMAGEFORPARKCODE1==requestCode && RESULT_OK==resultCode){
			// 图片选择结果回调
			mSelectPathForPark1 = data.getStringArrayListExtra("select_result");
			if(null!=mSelectPathForPark1 && mSelectPathForPark1.size()>0){
				mSelectPathForPark.remove(0);
				mSelectPathForPark.add(0, mSelectPathForPark1.get(0));
				setAdapter();
			}
			return;
		}
		if(IMAGEFORPARKCODE2==requestCode && RESULT_OK==resultCode){
			// 图片选择结果回调
			mSelectPathForPark2 = data.getStringArrayListExtra("select_result");
			if(null!=mSelectPathForPark2 && mSelectPathForPark2.size()>0 ){
				mSelectPathForPark.remove(1);
				mSelectPathForPark.add(1, mSelectPathForPark2.get(0));
				setAdapter();
			}
			return;
		}
		if(IMAGEFORPARKCODE3==requestCode && RESULT_OK==resultCode){
			// The combined list is rebuilt in slot order; with slot lists [a] and [""] and picked
			// [x, y], it becomes [a, "", x, y, ""].
			gridList = data.getStringArrayListExtra("select_result");
			if(gridList!=null && gridList.size()>0){
				// Fewer than 4 extras leaves room to add more, so the selector may be reopened.
				if(gridList.size()<4)
					isclickable3 = true;
				mSelectPathForPark.clear();
				mSelectPathForPark.addAll(mSelectPathForPark1);
				mSelectPathForPark.addAll(mSelectPathForPark2);
				mSelectPathForPark.addAll(gridList);
				if(mSelectPathForPark.size()<6){
					if(!StringUtil.isEmpty(mSelectPathForPark.get(mSelectPathForPark.size()-1)))
					{
						mSelectPathForPark.add("");
					}
				}
				setAdapter();
			}
			return;
		}

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the register in onCreate so events stop reaching a destroyed activity.
		EventBus.getDefault().unregister(this);
	}
}
