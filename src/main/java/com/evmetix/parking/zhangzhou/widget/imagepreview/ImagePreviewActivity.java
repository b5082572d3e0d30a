/*
 * Shows the string list from the launching intent as swipeable full-size pages, starting at the
 * requested position, with a current/total indicator kept in step by the page listener. When
 * deletion is enabled, removing a page shrinks the list, rebuilds the pager and refreshes the
 * RESULT_OK intent, so the caller gets back whatever list remains. Deleting the last image
 * finishes the screen.
 */
package com.evmetix.parking.zhangzhou.widget.imagepreview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.util.AppUtil;

import java.util.ArrayList;

/**
 * 图片预览（AppUtil.starImagePreview）：image_list 的图片左右滑动查看，从 position 开始；
 * image_type 1 为服务器图片，2 为本地图片；show_delete 时可删除当前图片。
 * 返回 RESULT_OK，"image_list" 为剩下的图片。
 */
public class ImagePreviewActivity extends BaseActivity {

	private ArrayList<String> images;
	private int type;
	private ViewPager pager;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_activity_image_preview);
		settitle("查看图片");
		Intent intent = getIntent();
		images = intent.getStringArrayListExtra(AppUtil.EXTRA_PREVIEW_LIST);
		if (images == null) {
			images = new ArrayList<String>();
		}
		// The type is handed unchanged to the loader for every page and defaults to 1 when absent.
		type = intent.getIntExtra(AppUtil.EXTRA_PREVIEW_TYPE, 1);
		indicator = (TextView) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.image_preview);
		pager.setAdapter(new PreviewAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator();
			}
		});
		int position = intent.getIntExtra(AppUtil.EXTRA_PREVIEW_POSITION, 0);
		// Clamps the start page into range; with an empty list min gives -1 and max lifts it to 0,
		// and an extra of 9 for three images opens page index 2.
		pager.setCurrentItem(Math.max(0, Math.min(position, images.size() - 1)), false);
		showIndicator();

		View delete = findViewById(R.id.tv_is_del);
		delete.setVisibility(intent.getBooleanExtra(AppUtil.EXTRA_PREVIEW_DELETE, false) ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (images.isEmpty()) {
					return;
				}
				// Removes the image on the current page; because the adapter returns
				// POSITION_NONE, notifyDataSetChanged below recreates every page instead of
				// keeping a view for the removed entry.
				images.remove(pager.getCurrentItem());
				setResultList();
				if (images.isEmpty()) {
					finish();
					return;
				}
				pager.getAdapter().notifyDataSetChanged();
				showIndicator();
			}
		});
		// Sets the result up front so backing out without deleting still returns RESULT_OK with
		// the original list.
		setResultList();
	}

	private void setResultList() {
		Intent data = new Intent();
		data.putStringArrayListExtra(AppUtil.EXTRA_PREVIEW_LIST, images);
		setResult(RESULT_OK, data);
	}

	private void showIndicator() {
		// Blank for an empty list, otherwise 1-based, e.g. page index 1 of 4 shows 2/4.
		indicator.setText(images.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + images.size());
	}

	private class PreviewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(ImagePreviewActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			AppUtil.ImageLoaderForBigImage(images.get(position), image, type);
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
