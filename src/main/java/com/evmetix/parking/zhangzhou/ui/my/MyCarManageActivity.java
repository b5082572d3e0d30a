/*
 * Manages the license plates bound to the current customer, allowing at most 5. onCreate queries
 * them with queryAccountCarInfo, and the "82202019" response appends each CarModel's car id to
 * datas, the list the adapter shows. The add row starts MyCarManageAddNewActivity, and a returned
 * result of 1201 appends the new plate. Unbinding begins with the adapter's setUpdateRequest
 * callback, which stores the index in delposition and shows a confirm dialog. Confirming calls
 * deleteAccountCarInfo, and the "82202018" response removes datas at delposition. datas and
 * delposition are therefore shared between the request and its response.
 */
package com.evmetix.parking.zhangzhou.ui.my;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.adapter.CarParkManageListAdapter;
import com.evmetix.parking.zhangzhou.entities.CarModel;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MyCarManageActivity extends BaseActivity implements
		View.OnClickListener, CarParkManageListAdapter.MyCallBack, NetCallBack {

	private CarParkManageListAdapter carParkManageListAdapter;
	private ListView carParkingRecordBtnListView;
	private TextView title;
	private RelativeLayout carParkingRecordNewHintRl;
	private RelativeLayout carParkingRecordNewHint;
	/**
	 * Plate strings shown by the adapter, in the same order as its rows, so a row position is also
	 * an index here.
	 */
	private List<String> datas = new ArrayList<String>();

	private Dialog dialog4;

	private String custID;
	/**
	 * Row index of the plate being unbound. It is set before the delete request and read again
	 * when the "82202018" response arrives.
	 */
	private int delposition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_car_manage);
		initView();
		initDatas();
		setListener();
	}

	private void initView() {

		title = (TextView) findViewById(R.id.view_common_bar_title);
		title.setText("车辆管理");

		carParkingRecordNewHintRl = (RelativeLayout) findViewById(R.id.activity_my_car_parking_record);
		carParkingRecordNewHint = (RelativeLayout) findViewById(R.id.activity_my_car_parking_record_add_rl);
		carParkingRecordBtnListView = (ListView) findViewById(R.id.activity_my_car_parking_record__lsv);
	}

	private void initDatas() {
		custID = XaParkingApplication.getInstance().getUser_2().getCustid();
		HttpRequestClient.queryAccountCarInfo(MyCarManageActivity.this, this,
				custID, "");
	}

	private void setListener() {
		carParkingRecordNewHint.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_my_car_parking_record_add_rl:
			// The add screen opens only below 5 plates. With 5, a toast is shown instead.
			if (datas.size() < 5) {
				Intent intent = new Intent(this,
						MyCarManageAddNewActivity.class);
				startActivityForResult(intent, 1200);

				MobclickAgent.onEvent(this, "carParkingRecordAddCarNumber");

			} else {
				ViewUtil.showToast(this, "最多绑定5个车牌号");
			}
			break;
		}
	}

	@Override
	public void setUpdateRequest(int position) {
		// Only the position is stored here. The request is sent from the dialog's confirm button,
		// which reads delposition at click time.
		delposition = position;
		showTipsDialog4();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only resultCode is checked. MyCarManageAddNewActivity returns 1201, with the plate under
		// "newNumberCar", after the server accepts the plate. For example, with 4 plates one more
		// makes 5, which hides carParkingRecordNewHintRl.
		if (resultCode == 1201) {
			String newNumberCar = data.getStringExtra("newNumberCar");
			datas.add(newNumberCar);

			if (datas.size() >= 5) {
				carParkingRecordNewHintRl.setVisibility(View.GONE);
			}
			if (carParkManageListAdapter != null) {
				carParkingRecordBtnListView
						.setAdapter(carParkManageListAdapter);
				carParkManageListAdapter.notifyDataSetChanged(this, datas);
			} else {
				carParkManageListAdapter = new CarParkManageListAdapter(this,
						datas);
				carParkingRecordBtnListView
						.setAdapter(carParkManageListAdapter);
			}
		}
	}

	@Override
	public void onSuccess(String requestid, String result) {

		if ("82202019".equals(requestid)) {
			// datas is not cleared before appending; initDatas runs only from onCreate in this
			// class.
			JSONArray jQueryAccountCarInfoDatas = new JSONArray();
			jQueryAccountCarInfoDatas = NetDataParser
					.parseANS_COMM_DATA(result);
			if (jQueryAccountCarInfoDatas != null
					&& jQueryAccountCarInfoDatas.length() > 0) {
				try {

					for (int i = 0; i < jQueryAccountCarInfoDatas.length(); i++) {
						CarModel car = new Gson().fromJson(
								jQueryAccountCarInfoDatas.get(i).toString(),
								CarModel.class);
						datas.add(car.getCar_id());
					}
					if (datas.size() > 0) {
						// Reaching 5 plates on load hides the add row, matching the limit checked
						// in onClick.
						if (datas.size() >= 5) {
							carParkingRecordNewHintRl.setVisibility(View.GONE);
						}
						if (carParkManageListAdapter != null) {
							carParkingRecordBtnListView
									.setAdapter(carParkManageListAdapter);
							carParkManageListAdapter.notifyDataSetChanged(this,
									datas);
						} else {
							carParkManageListAdapter = new CarParkManageListAdapter(
									this, datas);
							carParkingRecordBtnListView
									.setAdapter(carParkManageListAdapter);
							carParkManageListAdapter.notifyDataSetChanged(this,
									datas);
						}
					}
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else if ("82202018".equals(requestid)) {
			JSONArray jDelAccountCarInfoDatas = new JSONArray();
			jDelAccountCarInfoDatas = NetDataParser
					.parseANS_COMM_DATA(result);
			if (jDelAccountCarInfoDatas != null
					&& jDelAccountCarInfoDatas.length() > 0) {
				// The removed entry is chosen by index, not by plate, so datas must not be
				// reordered between the request and this response. Dropping below 5 shows the add
				// row again: 5 plates minus 1 leaves 4 and the row reappears.
				datas.remove(delposition);

				carParkingRecordNewHintRl.setVisibility(View.VISIBLE);
				carParkingRecordBtnListView.setAdapter(carParkManageListAdapter);
				carParkManageListAdapter.notifyDataSetChanged(this, datas);

				MobclickAgent.onEvent(this, "carParkingRecordUnBindCarNumber");
			}
		}
	}

	private void showTipsDialog4() {
		// The dialog and its listeners are built once and reused. The confirm handler still
		// unbinds the current plate because it reads delposition when tapped.
		if (dialog4 == null) {
			dialog4 = new Dialog(this);
			LayoutInflater inflater = LayoutInflater.from(this);
			dialog4.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog4.getWindow().setBackgroundDrawable(new BitmapDrawable());
			View root = inflater.inflate(R.layout.entry_record_dialog4, null);

			root.findViewById(R.id.view1).setVisibility(View.GONE);
			root.findViewById(R.id.tvContent).setVisibility(View.GONE);
			((TextView) root.findViewById(R.id.tvTitle)).setText("是否确定解绑");
			((TextView) root.findViewById(R.id.sure_btn)).setText("确定");

			dialog4.setContentView(root);
			root.findViewById(R.id.sure_btn).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dialog is dismissed right after the request is sent. The list
							// changes only when the "82202018" response arrives.
							HttpRequestClient.deleteAccountCarInfo(
									MyCarManageActivity.this,
									MyCarManageActivity.this, custID,
									datas.get(delposition));
							dialog4.dismiss();
						}
					});
			root.findViewById(R.id.cancel_btn).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog4.dismiss();
						}
					});
		}
		dialog4.show();
	}

	/**
	 * Full-screen bottom popup offering the same unbind action. It stores the position itself
	 * before sending the delete request.
	 */
	private void showUnBindBg(final int position) {

		View exitAppView = LayoutInflater.from(this).inflate(
				R.layout.dialog_del_parkingnews, null);
		final PopupWindow exitAppWindow = new PopupWindow(exitAppView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		exitAppWindow.setFocusable(true);
		exitAppWindow.setOutsideTouchable(true);
		exitAppWindow.setBackgroundDrawable(new BitmapDrawable());
		exitAppWindow.showAtLocation(exitAppView, Gravity.BOTTOM, 0, 0);

		Button btn_cancel = (Button) exitAppView.findViewById(R.id.btn_cancel);
		Button btn_sure = (Button) exitAppView.findViewById(R.id.btn_sure);

		// Tapping anywhere on the popup's root view also dismisses it.
		exitAppView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitAppWindow.dismiss();
				delposition = position;
				HttpRequestClient.deleteAccountCarInfo(MyCarManageActivity.this,
						MyCarManageActivity.this, custID, datas.get(position));
			}
		});
	}

	@Override
	public void onFail(String requestid, CommonEntity entity) {
		ViewUtil.showToast(this, entity.MSG_TEXT);
	}

	@Override
	public void onError(String requestid, String error) {
		ViewUtil.showToast(this, error);
	}

}
