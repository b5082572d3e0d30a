/*
 * Lists device images newest first in a grid, optionally preceded by a camera cell, and returns
 * chosen paths through finishWith. Single mode (0) returns the tapped image at once; multi mode
 * (1) toggles entries in the selected list up to maxCount and returns them from the commit button.
 * A camera photo is written to a cache file whose path survives activity recreation through the
 * saved state, and on success is returned alone in single mode or appended to the selection in
 * multi mode.
 */
package com.evmetix.parking.zhangzhou.widget.imageselector;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择（AppUtil.starImageSelector）：列出设备存储上的图片（MediaStore），第一格可拍照；
 * 单选（select_count_mode 0）点一张即返回，多选（1）最多 max_select_count 张，点“完成”返回。
 * 结果在 "select_result"（图片路径）。
 */
public class MultiImageSelectorActivity extends BaseActivity {

	private static final int REQUEST_CAMERA = 100;

	private boolean showCamera;
	private int maxCount;
	private int mode;
	private ArrayList<String> selected;
	private List<String> images = new ArrayList<String>();
	private String cameraPath;
	private Button commit;
	private ImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_fragment_multi_image);
		settitle("选择图片");
		Intent intent = getIntent();
		showCamera = intent.getBooleanExtra(AppUtil.EXTRA_SELECT_SHOW_CAMERA, true);
		// Counts below 1, including a missing extra, become 1.
		maxCount = Math.max(1, intent.getIntExtra(AppUtil.EXTRA_SELECT_MAX_COUNT, 1));
		mode = intent.getIntExtra(AppUtil.EXTRA_SELECT_MODE, 0);
		selected = intent.getStringArrayListExtra(AppUtil.EXTRA_SELECT_DEFAULT_LIST);
		if (selected == null) {
			selected = new ArrayList<String>();
		}
		// Restores the pending photo path when the activity was recreated while the camera app was
		// in front, so onActivityResult can still find the file.
		if (savedInstanceState != null) {
			cameraPath = savedInstanceState.getString("camera_path");
		}

		commit = (Button) findViewById(R.id.commit);
		commit.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWith(selected);
			}
		});
		updateCommit();

		loadImages();
		GridView grid = (GridView) findViewById(R.id.grid);
		adapter = new ImageAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With the camera cell on, grid position 0 is the camera and the adapter maps
				// later positions to images one index lower.
				if (showCamera && position == 0) {
					openCamera();
					return;
				}
				String path = adapter.getItem(position);
				if (mode == 0) {
					ArrayList<String> one = new ArrayList<String>();
					one.add(path);
					finishWith(one);
				} else if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= maxCount) {
					ViewUtil.showToast(MultiImageSelectorActivity.this, "最多只能选择" + maxCount + "张图片");
				} else {
					selected.add(path);
				}
				adapter.notifyDataSetChanged();
				updateCommit();
			}
		});
	}

	/** 设备上的图片，新的在前；已不存在的文件略去 */
	private void loadImages() {
		// Reads only the file path column sorted by date added descending; null paths and paths
		// that are no longer regular files are skipped, and the cursor is closed even if the
		// column lookup throws.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				String path = cursor.getString(column);
				if (path != null && new File(path).isFile()) {
					images.add(path);
				}
			}
		} finally {
			cursor.close();
		}
	}

	private void updateCommit() {
		commit.setText("完成(" + selected.size() + "/" + maxCount + ")");
		// Commit stays disabled until at least one image is chosen; the label reads like 完成(2/9).
		commit.setEnabled(selected.size() > 0);
	}

	private void openCamera() {
		// Refuses to start the camera in multi mode when the selection is full, since the captured
		// photo would be appended past maxCount.
		if (mode == 1 && selected.size() >= maxCount) {
			ViewUtil.showToast(this, "最多只能选择" + maxCount + "张图片");
			return;
		}
		// Prefers the external cache and falls back to the internal one; the millisecond timestamp
		// gives each capture its own file name.
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		cameraPath = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("camera_path", cameraPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A capture counts only if the expected file exists; a cancelled or failed capture leaves
		// the screen open.
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraPath != null
				&& new File(cameraPath).isFile()) {
			// Multi mode appends to the selected list itself, returning all picks plus the photo.
			ArrayList<String> result = mode == 0 ? new ArrayList<String>() : selected;
			result.add(cameraPath);
			finishWith(result);
		}
	}

	private void finishWith(ArrayList<String> result) {
		Intent data = new Intent();
		data.putStringArrayListExtra(AppUtil.EXTRA_SELECT_RESULT, result);
		setResult(RESULT_OK, data);
		finish();
	}

	private class ImageAdapter extends BaseAdapter {

		/**
		 * 1 when the camera cell occupies position 0, else 0; with the camera shown, position 3
		 * maps to images.get(2).
		 */
		private int offset() {
			return showCamera ? 1 : 0;
		}

		@Override
		public int getCount() {
			return images.size() + offset();
		}

		@Override
		public String getItem(int position) {
			return position < offset() ? null : images.get(position - offset());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep a recycled camera cell from being reused as an image cell and
			// vice versa.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return position < offset() ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(MultiImageSelectorActivity.this);
			if (getItemViewType(position) == 0) {
				return convertView != null ? convertView : inflater.inflate(R.layout.widget_item_camera, parent, false);
			}
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.widget_item_image, parent, false);
			}
			String path = getItem(position);
			// Selection is looked up by path on every bind, so a preset default list shows as
			// checked when its paths match.
			boolean checked = selected.contains(path);
			AppUtil.ImageLoader(path, (ImageView) convertView.findViewById(R.id.image), 2);
			ImageView checkmark = (ImageView) convertView.findViewById(R.id.checkmark);
			checkmark.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
			checkmark.setImageResource(checked ? R.drawable.btn_selected : R.drawable.btn_unselected);
			convertView.findViewById(R.id.mask).setVisibility(checked ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
