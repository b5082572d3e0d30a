/*
 * Shows the user's parking records in two tabs, in progress and completed, as two fragments
 * stacked in one container that are toggled by hide/show instead of replace. onCreate inflates the
 * layout, finds the two switch labels, attaches the first tab through initTab and wires the label
 * clicks. Each click restyles both labels and then goes through addOrShowFragment, which keeps
 * currentFragment pointing at the visible fragment. Fragments are added under fixed tags so a
 * recreated activity can find them again with findFragmentByTag. onResume and onPause forward to
 * MobclickAgent for analytics.
 */
package com.evmetix.parking.zhangzhou.ui.my;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的停车记录，切换进行中和已完成两个Fragment
 */

public class MyCarParkingReCordActivity extends FragmentActivity{
	
	 /**
	  * 进行中的停车记录
	 */
	private TextView myCarParking;
	/**
	  * 已完成的停车记录
	 */
	private TextView myCarParked;
	
	 /**
	  * 进行中的停车记录Fragment
	 */
	private Fragment carParkRecordingFragment;
	 /**
	  * 已完成的停车记录Fragment
	 */
	private Fragment carParkRecordedListFragment;
	 /**
	  * 当前显示的Fragment
	 */
	private Fragment currentFragment;
	/**
	 * Tags under which each fragment is added; initTab looks them up so that instances restored by
	 * the fragment manager are reused.
	 */
	private static final String TAG_RECORDING = "tab_recording";
	private static final String TAG_RECORDED = "tab_recorded";
	/**
	 * 初始化控件
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_car_parking_record);
		initView();
		setListener();
	}

    public void onResume() {
        super.onResume();
        // Reports the resume to the Umeng analytics SDK; it is paired with the
        // MobclickAgent.onPause call in onPause.
        MobclickAgent.onResume(this);
    }
    
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
	
	private void initView(){
		myCarParking = (TextView) findViewById(R.id.tv_my_car_parking);
		myCarParked = (TextView) findViewById(R.id.tv_my_car_parked);
		initTab();
		setListener();
	}
	public void btnBakOnClick(View view){
		finish();
	}
	private void initTab(){
		if (carParkRecordingFragment == null) {
			// Picks up a fragment instance the fragment manager restored, if there is one, before
			// any new one is made.
			carParkRecordingFragment = getSupportFragmentManager().findFragmentByTag(TAG_RECORDING);
		}
		if (carParkRecordedListFragment == null) {
			carParkRecordedListFragment = getSupportFragmentManager().findFragmentByTag(TAG_RECORDED);
		}
		// Only the in-progress tab is created here; the completed tab is only looked up, and
		// clickTab2Layout creates it on its first click.
		if (carParkRecordingFragment == null) {
			carParkRecordingFragment = new CarParkRecordingFragment();
		}
		// Adds the fragment only when it is not yet attached. A recreated screen finds both tabs
		// again by tag and comes back on the first one, as its labels show.
		if (!carParkRecordingFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().add(R.id.my_car_parking_record_content, carParkRecordingFragment, TAG_RECORDING).commit();
		} else if (carParkRecordedListFragment != null) {
			getSupportFragmentManager().beginTransaction().hide(carParkRecordedListFragment).show(carParkRecordingFragment).commit();
		}
		// addOrShowFragment hides currentFragment, so it must point at the fragment that is
		// actually visible at this point.
		currentFragment = carParkRecordingFragment;
	}
	/**
	 * 进行中的停车记录Fragment
	 */
	private void clickTab1Layout() {
		if (carParkRecordingFragment == null) {
			carParkRecordingFragment = new CarParkRecordingFragment();
		}
		addOrShowFragment(getSupportFragmentManager().beginTransaction(), carParkRecordingFragment);
	}

	/**
	 * 已完成的停车记录Fragment
	 */
	private void clickTab2Layout() {
		if (carParkRecordedListFragment == null) {
			carParkRecordedListFragment = new CarParkRecordedListFragment();
		}
		addOrShowFragment(getSupportFragmentManager().beginTransaction(), carParkRecordedListFragment);
	}
	/**
	 * 控制Fragment显示
	 * @param transaction
	 * @param fragment
	 */
	private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
		// Clicking the tab that is already shown returns early, so no transaction is started on
		// the fragment or committed.
		if (currentFragment == fragment)
			return;
		// The tag is chosen by comparing the fragment with the stored in-progress instance, so
		// each fragment keeps the tag initTab searches for.
		if (!fragment.isAdded()) { // 如果当前fragment未被添加，则添加到
			transaction
		    .hide(currentFragment).add(R.id.my_car_parking_record_content, fragment,
		    		fragment == carParkRecordingFragment ? TAG_RECORDING : TAG_RECORDED).commit();
		} else {
			transaction
		    .hide(currentFragment).show(fragment).commit();
		}
		// Updated after the commit so the next switch hides this fragment.
		currentFragment = fragment;
	}
	private void setListener(){
		myCarParked.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				myCarParked.setTextColor(getResources().getColor(R.color.parking_blue));
				myCarParked.setBackgroundResource(R.drawable.switch_button_right_checked);
				// 0xffffffff is opaque white, used for the label that is not selected.
				myCarParking.setTextColor(0xffffffff);
				myCarParking.setBackgroundResource(R.drawable.switch_button_left);
				// The labels are restyled first, then the content is switched, then the click is
				// logged as an analytics event.
				clickTab2Layout();	
				MobclickAgent.onEvent(MyCarParkingReCordActivity.this, "carParkRecordedFragment");
			}	
		});
		myCarParking.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0){
				myCarParking.setTextColor(getResources().getColor(R.color.parking_blue));
				myCarParking.setBackgroundResource(R.drawable.switch_button_left_checked);
				myCarParked.setTextColor(0xffffffff);
				myCarParked.setBackgroundResource(R.drawable.switch_button_right);
				clickTab1Layout();
				MobclickAgent.onEvent(MyCarParkingReCordActivity.this, "carParkRecordingFragment");
			}
		});
	}
}
