/*
 * Hosts two list tabs, a ShareByTimeListFragment and a LongRentListFragment, in one container and
 * switches by hiding one and adding or showing the other. currentFragment tracks the visible tab
 * and must be set before any switch, since addOrShowFragment hides it. Each fragment is tagged so
 * that, after the activity is recreated, initTab finds the restored instances instead of adding
 * duplicates.
 */
package com.evmetix.parking.zhangzhou.ui.my.carplace;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.PublishCarPlaceActivity;

public class MyCarPlaceActivity extends FragmentActivity {
	private TextView publishtv, title;
	private TextView shareCarPlace;
	private TextView shareRent;
	private Fragment publishCarPlaceByTimeFragment;
	private Fragment publishCarPlaceByLongTimeFragment;
	private Fragment currentFragment;
	private static final String TAG_BY_TIME = "tab_by_time";
	private static final String TAG_BY_LONG_TIME = "tab_by_long_time";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_carplace);
		initView();
		setListener();
		initTab();
	}

	private void initView() {
		publishtv = (TextView) findViewById(R.id.publish_tv);
		shareCarPlace = (TextView) findViewById(R.id.publish_bytime);
		shareRent = (TextView) findViewById(R.id.publish_bylongtime);
	}

    /**
     * Public with a single View parameter, the form an android:onClick layout attribute needs; it
     * just closes the screen.
     */
    public void btnBakOnClick(View v) {
    	finish();
    }
	
	/**
	 * Reuses tagged fragments the manager already holds, otherwise creates the by-time tab and
	 * adds it as the first one shown. If a restored long-rent tab is added and visible, it becomes
	 * current, and clickTab2Layout then only restyles the buttons because addOrShowFragment
	 * returns early for the current fragment.
	 */
	private void initTab() {
		if (publishCarPlaceByTimeFragment == null) {
			publishCarPlaceByTimeFragment = getSupportFragmentManager().findFragmentByTag(TAG_BY_TIME);
		}
		if (publishCarPlaceByLongTimeFragment == null) {
			publishCarPlaceByLongTimeFragment = getSupportFragmentManager().findFragmentByTag(TAG_BY_LONG_TIME);
		}
		if (publishCarPlaceByTimeFragment == null) {
			publishCarPlaceByTimeFragment = new ShareByTimeListFragment();
		}
		if (!publishCarPlaceByTimeFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_share_rent_content, publishCarPlaceByTimeFragment, TAG_BY_TIME)
					.commit();
			currentFragment = publishCarPlaceByTimeFragment;
		} else if (publishCarPlaceByLongTimeFragment != null && publishCarPlaceByLongTimeFragment.isAdded()
				&& !publishCarPlaceByLongTimeFragment.isHidden()) {
			currentFragment = publishCarPlaceByLongTimeFragment;
			clickTab2Layout();
		} else {
			currentFragment = publishCarPlaceByTimeFragment;
		}
	}

	/**
	 * Creates the by-time tab lazily, marks the left switch checked and the right unchecked, then
	 * switches to it.
	 */
	private void clickTab1Layout() {
		if (publishCarPlaceByTimeFragment == null) {
			publishCarPlaceByTimeFragment = new ShareByTimeListFragment();
		}
		shareCarPlace.setTextColor(getResources().getColor(R.color.parking_blue));
		shareCarPlace.setBackgroundResource(R.drawable.switch_button_left_checked);
		shareRent.setTextColor(0xFFFFFFFF);
		shareRent.setBackgroundResource(R.drawable.switch_button_right);
		addOrShowFragment(getSupportFragmentManager().beginTransaction(), publishCarPlaceByTimeFragment);
	}

	private void clickTab2Layout() {
		if (publishCarPlaceByLongTimeFragment == null) {
			publishCarPlaceByLongTimeFragment = new LongRentListFragment();
		}
		shareCarPlace.setTextColor(0xFFFFFFFF);
		shareCarPlace.setBackgroundResource(R.drawable.switch_button_left);
		shareRent.setTextColor(getResources().getColor(R.color.parking_blue));
		shareRent.setBackgroundResource(R.drawable.switch_button_right_checked);
		addOrShowFragment(getSupportFragmentManager().beginTransaction(), publishCarPlaceByLongTimeFragment);
	}

	/**
	 * Does nothing when the target is already current. Otherwise it hides the current tab and, in
	 * one commit, either adds the target under the tag matching its field or shows it if it is
	 * already added.
	 */
	private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
		if (currentFragment == fragment)
			return;
		if (!fragment.isAdded()) {
			// 如果当前Fragment未被添加，则添加到Fragment管理器中
			transaction.hide(currentFragment).add(R.id.fragment_share_rent_content, fragment,
					fragment == publishCarPlaceByTimeFragment ? TAG_BY_TIME : TAG_BY_LONG_TIME).commit();
		} else {
			transaction.hide(currentFragment).show(fragment).commit();
		}
		currentFragment = fragment;
	}
	private void setListener() {
		publishtv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyCarPlaceActivity.this, PublishCarPlaceActivity.class);
				startActivity(intent);
			}
		});

		shareCarPlace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickTab1Layout();
			}
		});

		shareRent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickTab2Layout();
			}
		});
	}
}
