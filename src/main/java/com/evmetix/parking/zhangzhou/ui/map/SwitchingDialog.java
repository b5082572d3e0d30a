/*
 * Shows a dialog where the user chooses which of two parking kinds (road-in and roadside) to show
 * and one of three payment filters. The constructor stores the current choices, then setCustView
 * inflates the layout, wires the click listeners, and marks the buttons from those stored values.
 * Clicks update the int fields. OK reports the fields through SwitchingDialogCallBack and closes
 * the dialog.
 */
package com.evmetix.parking.zhangzhou.ui.map;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.evmetix.parking.zhangzhou.R;

/**
 * 地图切换
 */
public class SwitchingDialog extends Dialog {

	private ImageButton raodinParking, roadsideParking;

	private RadioButton payALL, payOnline, payCash;

	private Button ok, cancel;

	/**
	 * 0 means road-in parking is selected and 1 means it is not. isCheckRoadSide uses the same
	 * encoding.
	 */
	private int isCheckedRoadIn = 0;

	private int isCheckRoadSide = 0;

	/**
	 * 0 is all, 1 is online, 2 is cash, matching the branches of switchPayMode.
	 */
	private int payMode = 0;

	private SwitchingDialogCallBack dialogCallBack;

	public SwitchingDialog(Context context, int isRoadin, int isRoadSide, int paymode, SwitchingDialogCallBack call) {
		super(context, R.style.AlertDialogStyle);
		this.isCheckedRoadIn = isRoadin;
		this.isCheckRoadSide = isRoadSide;
		this.payMode = paymode;
		this.dialogCallBack = call;
		// The fields must be assigned before this call, because setCustView reads them to set the
		// initial selection.
		setCustView();
	}

	public interface SwitchingDialogCallBack {
		public void dialogCallBack(int roadIn, int roadSide, int payMode);
	}

	@SuppressLint("InflateParams")
	private void setCustView() {
		View custview = getLayoutInflater().inflate(R.layout.view_main_map_dialog, null);

		raodinParking = (ImageButton) custview.findViewById(R.id.view_map_dialog_roadin);
		roadsideParking = (ImageButton) custview.findViewById(R.id.view_map_dialog_roadside);
		payALL = (RadioButton) custview.findViewById(R.id.view_main_map_pay_all);
		payOnline = (RadioButton) custview.findViewById(R.id.view_main_map_pay_online);
		payCash = (RadioButton) custview.findViewById(R.id.view_main_map_pay_cash);
		ok = (Button) custview.findViewById(R.id.view_main_map_ok);
		cancel = (Button) custview.findViewById(R.id.view_main_map_cancel);

		raodinParking.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Keeps at least one parking kind selected. Road-in can be turned off only while
				// roadside is selected; otherwise a click can only turn it on.
				if (roadsideParking.isSelected()) {
					if (raodinParking.isSelected()) {
						raodinParking.setSelected(false);
						isCheckedRoadIn = 1;
					} else {
						raodinParking.setSelected(true);
						isCheckedRoadIn = 0;
					}
				} else {
					if (!raodinParking.isSelected()) {
						raodinParking.setSelected(true);
						isCheckedRoadIn = 0;
					}
				}
			}
		});

		roadsideParking.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirrors the road-in listener: roadside can be cleared only while road-in is
				// still selected.
				if (raodinParking.isSelected()) {
					if (roadsideParking.isSelected()) {
						roadsideParking.setSelected(false);
						isCheckRoadSide = 1;
					} else {
						roadsideParking.setSelected(true);
						isCheckRoadSide = 0;
					}
				} else {
					if (!roadsideParking.isSelected()) {
						roadsideParking.setSelected(true);
						isCheckRoadSide = 0;
					}
				}
			}
		});

		payALL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchPayMode(0);
			}
		});

		payOnline.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchPayMode(1);
			}
		});

		payCash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switchPayMode(2);
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (dialogCallBack != null) {
					// Reports the values in their 0 = selected / 1 = not selected form, not as
					// booleans.
					dialogCallBack.dialogCallBack(isCheckedRoadIn, isCheckRoadSide, payMode);
				}
				dismiss();

			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes without calling the callback, so choices made in the dialog are not
				// reported.
				dismiss();
			}
		});

		// The initial state comes only from the constructor values. If both are 1, both buttons
		// start cleared, and the first click on either one selects it.
		if (isCheckedRoadIn == 0) {
			raodinParking.setSelected(true);
		} else {
			raodinParking.setSelected(false);
		}

		if (isCheckRoadSide == 0) {
			roadsideParking.setSelected(true);
		} else {
			roadsideParking.setSelected(false);
		}

		switchPayMode(payMode);

		super.setContentView(custview);
	}

	/**
	 * Stores the mode and marks exactly one pay button selected. A value outside 0..2 is still
	 * stored but leaves the buttons unchanged.
	 */
	private void switchPayMode(int paymode) {
		payMode = paymode;
		if (paymode == 0) {
			payALL.setSelected(true);
			payOnline.setSelected(false);
			payCash.setSelected(false);
		} else if (paymode == 1) {
			payALL.setSelected(false);
			payOnline.setSelected(true);
			payCash.setSelected(false);
		} else if (paymode == 2) {
			payALL.setSelected(false);
			payOnline.setSelected(false);
			payCash.setSelected(true);
		}
	}

}
