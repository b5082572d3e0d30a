/*
 * Collects one license plate number and binds it to the current customer. The plate is entered
 * through a CarnoInputDialog, which opens on create and again whenever the plate text is tapped.
 * The dialog writes its result into carManageAddNewNumberEt. Tapping the row checks that the text
 * is non-empty and passes AppUtil.checkIsCarNumber, then sends addAccountCarInfo. A non-empty
 * "82202016" response returns the plate under "newNumberCar" with result code 1201 and finishes,
 * which MyCarManageActivity reads in onActivityResult.
 */
package com.evmetix.parking.zhangzhou.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.StringUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.CarnoInputDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;

public class MyCarManageAddNewActivity extends BaseActivity implements
		View.OnClickListener, NetCallBack {
	private TextView title;

	private RelativeLayout carManageAddNewNumberRl;
	private TextView carManageAddNewNumberEt;
	private CarnoInputDialog carnoInputDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_car_manage_add_new);
		initView();
		setListener();
		// The plate keyboard opens at once, so the user can type without tapping first.
		showInputKey();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.view_common_bar_title);
		title.setText("新增车牌号");

		carManageAddNewNumberRl = (RelativeLayout) findViewById(R.id.activity_my_car_manage_add_new_rl);
		carManageAddNewNumberEt = (TextView) findViewById(R.id.activity_my_car_manage_add_new_number_et);
	}

	private void setListener() {
		carManageAddNewNumberRl.setOnClickListener(this);
		carManageAddNewNumberEt.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.activity_my_car_manage_add_new_number_et:
			showInputKey();
			break;
		case R.id.activity_my_car_manage_add_new_rl:
			String custID = XaParkingApplication.getInstance().getUser_2()
					.getCustid();
			// An empty plate and an invalid plate get different toasts, and no request is sent for
			// either.
			if (!StringUtil
					.isEmpty(carManageAddNewNumberEt.getText().toString())) {
				if (AppUtil.checkIsCarNumber(carManageAddNewNumberEt.getText()
						.toString())) {
					HttpRequestClient.addAccountCarInfo(
							MyCarManageAddNewActivity.this,
							MyCarManageAddNewActivity.this, custID,
							carManageAddNewNumberEt.getText().toString(), "1");
				} else {
					ViewUtil.showToast(this, "请输入正确的车牌号");
				}
			} else {
				ViewUtil.showToast(this, "请输入车牌号");
			}
			break;
		}
	}

	private void showInputKey() {
		// Each call builds a new dialog seeded with the current text, so reopening it edits the
		// existing plate instead of starting over. The callback also turns the text orange.
		carnoInputDialog = new CarnoInputDialog(this,
				new CarnoInputDialog.OnCarnoInputListener() {
					@Override
					public void back(String content) {
						carManageAddNewNumberEt.setTextColor(getResources()
								.getColor(R.color.parking_orange));
						carManageAddNewNumberEt.setText(content);
					}
				}, carManageAddNewNumberEt.getText().toString());
		carnoInputDialog.builder().show();

	}

	@Override
	public void onSuccess(String requestid, String result) {
		if ("82202016".equals(requestid)) {
			JSONArray jAddAccountCarInfoDatas = new JSONArray();
			jAddAccountCarInfoDatas = NetDataParser
					.parseANS_COMM_DATA(result);
			if (jAddAccountCarInfoDatas != null
					&& jAddAccountCarInfoDatas.length() > 0) {
				// The plate sent back is read from the text view when the response arrives. A null
				// or empty data array leaves the screen open with no message.
				Intent intent = new Intent();
				intent.putExtra("newNumberCar", carManageAddNewNumberEt.getText().toString());
				setResult(1201, intent);
				finish();
		
				MobclickAgent.onEvent(this, "activityMyCarManageAddNewCarNumberCommitRl");
			}
		}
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
