/*
 * Hosts two fragments for publishing a parking space, time-share and long-term, switched by two
 * tab buttons in one container. Fragments are tagged with their class name, so initTab can find
 * them again after the activity is recreated. It then restores whichever tab was visible.
 * Switching tabs hides the current fragment and adds or shows the other one, while currentFragment
 * tracks which one is visible.
 */
package com.evmetix.parking.zhangzhou.ui.sharecarplace;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.entities.PubShortModel;

public class PublishCarPlaceActivity extends FragmentActivity {
	private Fragment publishCarPlaceByTimeFragment;// 分时出租
	private Fragment publishCarPlaceByLongTimeFragment;// 长期出租
	private TextView shareCarPlace, shareRent, title;
	private Fragment currentFragment;
	/**
	 * Optional data from the intent's "datas" extra. When present, it goes only to the time-share
	 * fragment as its arguments.
	 */
	private PubShortModel mPubShortModel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_carplace);
		mPubShortModel = (PubShortModel) getIntent().getSerializableExtra("datas");
		initView();
		setListener();
		initTab();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.view_common_bar_title);
		title.setText("发布车位");
		shareCarPlace = (TextView) findViewById(R.id.publish_bytime);
		shareRent = (TextView) findViewById(R.id.publish_bylongtime);
	}

	public void btnBakOnClick(View v) {
		this.finish();
	}

	/** 第一次初始化 **/
	private void initTab() {
		// After recreation the fragment manager already holds the fragment under its class-name
		// tag, so it is reused instead of creating a second copy.
		if (publishCarPlaceByTimeFragment == null) {
			publishCarPlaceByTimeFragment = getSupportFragmentManager()
					.findFragmentByTag(PublishShareByTimeFragment.class.getName());
		}
		if (publishCarPlaceByTimeFragment == null) {
			publishCarPlaceByTimeFragment = new PublishShareByTimeFragment();
		}
		// Arguments are set only while the fragment is not yet added, because a fragment that is
		// already attached should not have its arguments replaced.
		if (mPubShortModel != null && !publishCarPlaceByTimeFragment.isAdded()) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("datas", mPubShortModel);
			publishCarPlaceByTimeFragment.setArguments(bundle);
		}

		// On a fresh start the time-share tab is added and becomes current. After recreation it is
		// only marked current.
		if (!publishCarPlaceByTimeFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_share_rent_content, publishCarPlaceByTimeFragment,
							publishCarPlaceByTimeFragment.getClass().getName())
					.commit();
			currentFragment = publishCarPlaceByTimeFragment;
		} else {
			currentFragment = publishCarPlaceByTimeFragment;
			publishCarPlaceByLongTimeFragment = getSupportFragmentManager()
					.findFragmentByTag(PublishLongRentFragment.class.getName());
			// If the restored long-term fragment is visible, switching to tab 2 hides the
			// time-share fragment and applies the tab 2 colours, since the views start in their
			// layout default.
			if (publishCarPlaceByLongTimeFragment != null
					&& !publishCarPlaceByLongTimeFragment.isHidden()) {
				clickTab2Layout();
			}
		}
	}

	/** 分时出租 **/
	private void clickTab1Layout() {
		if (publishCarPlaceByTimeFragment == null) {
			publishCarPlaceByTimeFragment = new PublishShareByTimeFragment();
		}
		shareCarPlace.setTextColor(Color.WHITE);
		shareCarPlace.setBackgroundResource(R.drawable.switch_rentbtn_left_checked);
		shareRent.setTextColor(getResources().getColor(R.color.parking_blue));
		shareRent.setBackgroundResource(R.drawable.switch_rentbtn_right);
		addOrShowFragment(getSupportFragmentManager().beginTransaction(),
				publishCarPlaceByTimeFragment);
	}

	/** 长期出租 **/
	private void clickTab2Layout() {
		if (publishCarPlaceByLongTimeFragment == null) {
			publishCarPlaceByLongTimeFragment = new PublishLongRentFragment();
		}
		shareCarPlace.setTextColor(getResources().getColor(R.color.parking_blue));
		shareCarPlace.setBackgroundResource(R.drawable.switch_rentbtn_left);
		shareRent.setTextColor(Color.WHITE);
		shareRent.setBackgroundResource(R.drawable.switch_rentbtn_right_checked);
		addOrShowFragment(getSupportFragmentManager().beginTransaction(),
				publishCarPlaceByLongTimeFragment);
	}

	/**
	 * 动态加载或显示fragment
	 * 
	 * @param transaction
	 * @param fragment
	 */
	private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {
		// Tapping the tab that is already shown does nothing, so no transaction is committed.
		if (currentFragment == fragment)
			return;

		// The first switch to a fragment adds it under its class-name tag, and later switches only
		// show it. Either way the previous fragment is hidden, so its state is kept.
		if (!fragment.isAdded()) { // 如果没有被add
			// 隐藏当前的fragment，add下一个到Activity中
			transaction.hide(currentFragment)
					.add(R.id.fragment_share_rent_content, fragment,
							fragment.getClass().getName()).commit();
		} else {
			transaction.hide(currentFragment).show(fragment).commit();
		}
		// Updated right after the commit, so the next switch hides the right fragment.
		currentFragment = fragment;
	}

	private void setListener() {
		shareCarPlace.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickTab1Layout();
			}
		});

		shareRent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickTab2Layout();
			}
		});
	}
}
