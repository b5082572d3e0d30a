/*
 * Collects a photo and, for some tags, a written remark for a parking complaint, then hands them
 * to a listener. The fragment's tag drives it: it becomes the title, decides whether the text
 * field shows, and picks the problem code in parserTag. Tapping the image starts the camera, which
 * writes to a timestamped file in the cache directory. onActivityResult either previews that file
 * or clears the path. Confirm sends the model's ids, the user's session values and the photo path
 * to the listener and dismisses, but only once a photo exists.
 */
package com.evmetix.parking.zhangzhou.ui.my.carplace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.entities.NoParkingBaseModel;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.DiscCache;

import java.io.File;

/**
 * 无法停车的原因的对话框
 */
@SuppressLint("NewApi")
public class NoParkingFragment extends DialogFragment {
	/**
	 * Passed to startActivityForResult, but onActivityResult switches only on the result code and
	 * never compares it.
	 */
	private static final int CODE_CAMERA_REQUEST = 0;

	private TextView mCancelBtn;
	private TextView mSureBtn;
	private TextView tvTitle;
	private EditText mQuestion;
	private ImageView mPhoto;// 照片
	private View view;
	/**
	 * Set to a new timestamped path each time the camera is launched and cleared when the camera
	 * is cancelled; callBackData refuses to submit while it is empty.
	 */
	private String CAMERAPICPATH;// 拍照保存路径
	
	/**
	 * If no listener is set, confirm still dismisses the dialog and the collected values are
	 * dropped.
	 */
	private OnDismisListener mListener;// 对话框的取消监听
	
	/**
	 * Supplies the id, park name and park code for the callback; while it is null those three are
	 * passed as null.
	 */
	private NoParkingBaseModel mModel;// 数据model

	public void setmListener(OnDismisListener mListener) {
		this.mListener = mListener;
	}

	BaseActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Casts the host activity, so showing this dialog from an activity that is not a
		// BaseActivity throws ClassCastException here.
		mActivity = (BaseActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Drops the title bar and gives the window an empty drawable background, so only the
		// inflated layout is visible.
		this.getDialog().requestWindowFeature(
				Window.FEATURE_NO_TITLE);
		this.getDialog().getWindow()
				.setBackgroundDrawable(new BitmapDrawable());

		view = inflater.inflate(R.layout.no_parking_question_dialog,
				container, false);

		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		mCancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
		mSureBtn = (TextView) view.findViewById(R.id.sure_btn);
		mQuestion = (EditText) view.findViewById(R.id.no_parking_question);
		mPhoto = (ImageView) view.findViewById(R.id.pubimageunit);

		// 意见的内容显示
		tvTitle.setText(this.getTag());

		// 判断填写意见的显示情况
		if (this.getTag().equals("无法停车")) {
			mQuestion.setVisibility(View.VISIBLE);
		} else if (this.getTag().equals("超时停车取证投诉")) {
			mQuestion.setVisibility(View.VISIBLE);
			mQuestion.setHint("填写超时停车的详情");
		}else if(this.getTag().equals("其它原因")){
			mQuestion.setVisibility(View.VISIBLE);
		}
		else {
			// For any other tag the field is hidden, and callBackData then sends the tag text
			// itself as the remark.
			mQuestion.setVisibility(View.GONE);
		}
		initListener();
		return view;
	}

	/**
	 * 初始化监听事件
	 */
	private void initListener() {
		// 点击取消的事件
		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NoParkingFragment.this.dismiss();
			}
		});
		// 确认按钮
		mSureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBackData();
			}
		});
		// 拍摄照片
		mPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getImageFromCamera();
			}
		});
	}

	/**
	 * 判断图片是否已拍摄，回调数据给Activity
	 */
	private void callBackData() {
		String id = null;
		String g_custid = null;
		String park_name = null;
		String park_code = null;

		// A null or empty path shows a toast and leaves the dialog open, so nothing is sent until
		// a photo has been taken.
		if (TextUtils.isEmpty(CAMERAPICPATH)) {
			Toast.makeText(mActivity, "请先上传相关图片",
					Toast.LENGTH_SHORT).show();
		} else {
			if (mModel != null) {
				id = mModel.getId();
				park_name = mModel.getPark_name();
				park_code = mModel.getPark_code();
			}

			String cust_id = XaParkingApplication.getInstance().getUser_2().getCustid();
			String g_custsession = XaParkingApplication.getInstance()
					.getUser_2().getCust_session();
			String problem_flag = parserTag();
			String photo_url = CAMERAPICPATH;
			String file_type = "20";
			String remark;
			// A visible field supplies the remark even when it is left empty. With tag "超时停车取证投诉"
			// the field is shown, so the remark is whatever was typed.
			if (mQuestion.getVisibility() == View.VISIBLE) {
				remark = mQuestion.getText().toString();
			} else {
				remark = this.getTag();
			}

			if (mListener != null) {
				mListener.onDismiss(id, g_custid, cust_id, g_custsession,
						problem_flag, photo_url, file_type, remark,
						park_name, park_code, mModel);
			}
			// Runs only on the path where a photo exists, whether or not a listener received the
			// data.
			this.dismiss();
		}

	}

	/**
	 * 启动相机来获得取相机中的图片
	 */
	private void getImageFromCamera() {
		// 调用相机
		Intent getImageByCamera = new Intent(
				"android.media.action.IMAGE_CAPTURE");
		// The path is recorded before the camera runs; onActivityResult clears it when the camera
		// is cancelled.
		CAMERAPICPATH = DiscCache.getCacheDirectory(getActivity())
				.getAbsolutePath()
				+ "/"
				+ System.currentTimeMillis()
				+ ".jpg";

		File vFile = new File(CAMERAPICPATH);
		Uri picuri = Uri.fromFile(vFile);
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, picuri);
		startActivityForResult(getImageByCamera, CODE_CAMERA_REQUEST);
	}

	public void setModel(NoParkingBaseModel model) {
		this.mModel = model;
	}

	/**
	 * 解析Tag，返回tag代表的问题代码
	 */
	private String parserTag() {
		// Tags not listed keep "0". For example, "其它原因" gives "6", and both "车位被占" and "未找到此车位"
		// give "4".
		String problem = "0";
		final String tag = this.getTag();
		if (tag.equals("车位被占")) {
			problem = "4";
		} else if (tag.equals("未找到此车位")) {
			problem = "4";
		}else if(tag.equals("其它原因")){
			problem="6";
		} else if (tag.equals("超时未离场") || tag.equals("超时停车取证投诉") ) {
			problem = "5";
		}
		return problem;
	}

	/**
	 * Implemented by the host to receive the submitted complaint. The photo path is a local file
	 * path, not an uploaded URL.
	 */
	public interface OnDismisListener {
		public void onDismiss(String id, String g_custid, String cust_id,
				String g_custsession, String problem_flag, String photo_url,
				String file_type, String remark, String park_name,
				String park_code, NoParkingBaseModel model);
	}

	/**
	 * 获取摄像头的回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			AppUtil.ImageLoader("file://" + CAMERAPICPATH, mPhoto,
					2);
			break;
		default:
			CAMERAPICPATH = null;
			mPhoto.setImageDrawable(null);
			break;
		}
	};

}
