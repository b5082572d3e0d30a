/*
 * Builds a bottom sheet menu in steps that must run in order. builder inflates the layout, finds
 * its views and creates the Dialog, so setTitle, setCancelable and setCanceledOnTouchOutside work
 * only after it. addSheetItem only records items in a list. show turns that list into views
 * through setSheetItems and then displays the dialog. Clicking an item passes its one-based
 * position to that item's listener and dismisses the sheet; the cancel text also dismisses it.
 */
package com.evmetix.parking.zhangzhou.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 底部弹出的选项菜单：builder()后设置标题、添加选项，再show()
 */
public class ActionSheetDialog {

	/** 选项超过这个数时，选项区域限高并可滚动 */
	private static final int MAX_ITEMS_WITHOUT_SCROLL = 7;

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_cancel;
	private LinearLayout lLayout_content;
	private ScrollView sLayout_content;
	/**
	 * Set by setTitle; decides whether the first item gets a divider separating it from the title.
	 */
	private boolean showTitle = false;
	/**
	 * Created by the first addSheetItem call, so it stays null for a sheet without items.
	 */
	private List<SheetItem> sheetItemList;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
		// 宽度铺满屏幕
		view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);

		sLayout_content = (ScrollView) view.findViewById(R.id.sLayout_content);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// The dialog is created after the cancel listener is set, which works because the listener
		// reads the dialog field only when clicked.
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Bottom-left gravity with zero offsets and MATCH_PARENT width stretches the sheet
			// along the bottom edge; the transparent window background leaves only the inflated
			// layout's own backgrounds visible.
			window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.x = 0;
			lp.y = 0;
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(lp);
		}
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		showTitle = true;
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * @param strItem  选项文字
	 * @param color    选项文字颜色，null为蓝色
	 * @param listener 点击回调，which从1开始
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
		if (sheetItemList == null) {
			sheetItemList = new ArrayList<SheetItem>();
		}
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	/** 把选项放进布局 */
	private void setSheetItems() {
		// Views are cleared first, so calling show again rebuilds the items instead of adding
		// duplicates.
		lLayout_content.removeAllViews();
		if (sheetItemList == null || sheetItemList.size() <= 0) {
			return;
		}
		int size = sheetItemList.size();
		// With eight or more items the scroll area is fixed at half the screen height; seven or
		// fewer keep the layout's own height.
		if (size > MAX_ITEMS_WITHOUT_SCROLL) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayout_content.getLayoutParams();
			params.height = context.getResources().getDisplayMetrics().heightPixels / 2;
			sLayout_content.setLayoutParams(params);
		}
		// Each row is 45dp; at density 2 that is (int)(90 + 0.5) = 90 pixels.
		int itemHeight = dp(45);
		// i is one-based, so index is the value the listener receives and get(i - 1) reads the
		// matching item.
		for (int i = 1; i <= size; i++) {
			final int index = i;
			final SheetItem sheetItem = sheetItemList.get(i - 1);

			// Dividers go between items and, when a title is shown, also between the title and the
			// first item.
			if (i > 1 || showTitle) {
				// 分隔线
				View line = new View(context);
				line.setBackgroundColor(Color.parseColor("#DDDDDD"));
				lLayout_content.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
			}

			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundColor(Color.WHITE);
			SheetItemColor color = sheetItem.color == null ? SheetItemColor.Blue : sheetItem.color;
			// Color.parseColor reads the hex string that the enum constant holds.
			textView.setTextColor(Color.parseColor(color.getName()));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An item without a listener still dismisses the sheet when clicked.
					if (sheetItem.itemClickListener != null) {
						sheetItem.itemClickListener.onClick(index);
					}
					// The callback runs before dismiss, so it runs while the dialog is still open.
					dialog.dismiss();
				}
			});
			lLayout_content.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		}
	}

	public void show() {
		setSheetItems();
		dialog.show();
	}

	private int dp(int value) {
		// Rounds to the nearest pixel; e.g. 45 at density 1.5 gives (int)(67.5 + 0.5) = 68.
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public interface OnSheetItemClickListener {
		/**
		 * @param which 被点击的选项，从1开始
		 */
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;
		SheetItemColor color;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	/**
	 * Each constant holds its color as a hex string for Color.parseColor; the field is called name
	 * but stores that string.
	 */
	public enum SheetItemColor {
		Blue("#037BFF"), Red("#FD4A2E");

		private String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
