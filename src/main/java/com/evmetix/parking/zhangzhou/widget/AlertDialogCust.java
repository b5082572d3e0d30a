/*
 * A confirm dialog built from widget_alert_dialog_layout, with a message and OK and cancel text
 * buttons, configured by chained setters that each return this. Every constructor calls init,
 * which inflates the view and looks up its children. show(Context) displays the dialog, then
 * installs that view and sizes the window to two thirds of the screen width with a 50% dim. The
 * setters only touch views that init already holds, so they work before or after show.
 */
package com.evmetix.parking.zhangzhou.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.util.DisplayUtil;

public class AlertDialogCust extends AlertDialog{
	private TextView tvMsg;
	private TextView tvBtnOk;
	private TextView tvBtnCancel;
	private View view;
	private View verticalLine;
	public AlertDialogCust(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context,cancelable,cancelListener,0);
		
	}

	public AlertDialogCust(Context context,int theme) {
		super(context, theme);
		init(context, true, null,theme);
	}

	public AlertDialogCust(Context context) {
		super(context);
		init(context, true, null,0);
	}

	private void init(Context context,boolean cancelable,
			DialogInterface.OnCancelListener cancelListener,int theme) {
		// Inflated with a null parent because the view is attached to the window only later, in
		// show.
		view=LayoutInflater.from(context).inflate(R.layout.widget_alert_dialog_layout, null);
		tvMsg=(TextView) view.findViewById(R.id.tv_msg);
		tvBtnOk=(TextView) view.findViewById(R.id.btn_ok);
		tvBtnCancel=(TextView) view.findViewById(R.id.btn_cancel);
		verticalLine = view.findViewById(R.id.vertical_line);
		
		// color holds the resource id R.color.white, not an ARGB value; 10 is the radius argument
		// passed with it.
		int color=R.color.white;
		
		//弹窗圆角
		DisplayUtil.setShapeBgColor(view, context, color,10);
		
	}
	public AlertDialogCust show(Context context){
		
		// show() has to come first: AlertDialog sets up its own layout when shown, and the
		// setContentView that follows replaces it with the custom view.
		this.show();
		this.setContentView(view);
		Window window = getWindow();
		
		int widthTemp = DisplayUtil.getScreenWidth(context);
		WindowManager.LayoutParams lp= this.getWindow().getAttributes();
		lp.dimAmount=0.5f;
		// For example, a 1080 px wide screen gives a dialog 1080 * 2 / 3 = 720 px wide.
		lp.width = widthTemp * 2 / 3;
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		window.setAttributes(lp);
		return this;
	}
	public AlertDialogCust setMsg(String msg){
		tvMsg.setText(msg);
		return this;
	}
	
	/**
	 * Hiding either button also hides the divider line between them, leaving only the other
	 * button.
	 */
	public AlertDialogCust hideNavBtn(){
		tvBtnCancel.setVisibility(View.GONE);
		verticalLine.setVisibility(View.GONE);
		return this;
	}
	
	public AlertDialogCust hidePosBtn(){
		tvBtnOk.setVisibility(View.GONE);
		verticalLine.setVisibility(View.GONE);
		return this;
	}
	
	/**
	 * A null or empty text keeps the layout's label; the listener is set either way, and passing
	 * null clears the previous one.
	 */
	public AlertDialogCust setOnPosClickListener(String text, View.OnClickListener clickListener){
		if(!TextUtils.isEmpty(text))
			tvBtnOk.setText(text);
		
		tvBtnOk.setOnClickListener(clickListener);
		return this;
	}
	public AlertDialogCust setOnNavClickListener(String text, View.OnClickListener clickListener){
		if(!TextUtils.isEmpty(text))
			tvBtnCancel.setText(text);
		tvBtnCancel.setOnClickListener(clickListener);
		return this;
	}


}
