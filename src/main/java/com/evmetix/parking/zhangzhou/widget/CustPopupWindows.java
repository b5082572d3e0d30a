/*
 * Shows a list of strings in a drop-down popup anchored below a given view, and dims the host
 * activity while the popup is open. The constructor does all the work. initPop inflates the list
 * layout and builds an inner PopupWindow as wide as the anchor. It then lowers the activity
 * window's alpha to 0.5 and shows the popup at once. Closing the popup, through onDismiss or by
 * touching outside it, runs setBg, which restores alpha to 1. Item clicks go straight to the
 * caller's listener.
 */
package com.evmetix.parking.zhangzhou.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.adapter.ProMyCarParkRecordedListAdapter;

import java.util.List;

/**
 * @describe popupWindows显示的控件
 */

public class CustPopupWindows extends PopupWindow {

    private Activity mContext;
    private List<String> list;
    private View view;
    private ListView listview;
    private AdapterView.OnItemClickListener onItemClickListener;
    private PopupWindow popupWindow;

    public CustPopupWindows(Activity context, List<String> list, View view, AdapterView.OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.list = list;
        this.view = view;
        this.onItemClickListener = onItemClickListener;
        initPop();
    }


    private void initPop() {

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_my_car_park_recorded_list, null);
        listview = (ListView) contentView.findViewById(R.id.lv_ff);
        listview.setAdapter(new ProMyCarParkRecordedListAdapter(list));
        // Width is the anchor's current width, so the anchor should already be laid out; the final
        // true makes the popup focusable.
        popupWindow = new PopupWindow(contentView, view.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // Dimming applies to the whole activity window and stays until the dismiss listener calls
        // setBg.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 0.5f;
        mContext.getWindow().setAttributes(lp);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false leaves every touch to the popup's normal handling.
                return false;
            }
        });
        // A non-null background lets the popup close on outside touches and the back key on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources()));
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBg();
            }
        });

        listview.setOnItemClickListener(onItemClickListener);

        popupWindow.showAsDropDown(view);
    }

    /**
     * Closes the popup only if it is showing; the dismiss listener then restores the window alpha.
     */
    public void onDismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void setBg() {//设置背景色
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 1f;
        mContext.getWindow().setAttributes(lp);
    }

}
