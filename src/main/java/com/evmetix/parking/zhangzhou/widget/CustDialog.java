/*
 * Dialog with an optional title, a message and two buttons, built from
 * view_update_version_info_dialog with the AlertDialogStyle theme. The constructor installs the
 * view first because the text setters that follow need the views setCustView looks up. Click
 * listeners are attached afterwards through the two setters.
 */
package com.evmetix.parking.zhangzhou.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;

public class CustDialog extends Dialog{
	private TextView title_tv;
	private TextView message_tv;
	private Button cancle_bt;
	private Button ok_bt;
	private String title;
	private String message;
	private String okString;
	private String cancelString;
	public CustDialog(Context context,String title,String message,String cancel,String ok) {
		super(context,R.style.AlertDialogStyle);
		setCustView();
		
		// A null or empty title hides the title view instead of leaving blank space.
		if(title==null||"".equals(title)){
			title_tv.setVisibility(View.GONE);
		}else
			title_tv.setText(title);
		message_tv.setText(message);
		// The buttons do not dismiss the dialog on their own; any dismissal has to happen in the
		// listeners given to the two setters.
		cancle_bt.setText(cancel);
		ok_bt.setText(ok);
		
	}
    /*
     * view_update_version_info_dialog.xml
     */
    public void setCustView() {  
        View customView = getLayoutInflater().inflate(R.layout.view_update_version_info_dialog,null);
       
        
        title_tv=(TextView) customView.findViewById(R.id.view_update_version_info_title);
        message_tv=(TextView) customView.findViewById(R.id.view_update_version_info_tv);
        cancle_bt=(Button) customView.findViewById(R.id.view_update_version_info_cancel);
        ok_bt=(Button) customView.findViewById(R.id.view_update_version_info_ok);
        super.setContentView(customView);  
    }  
    public void setOnPositiveListener(View.OnClickListener listener) { 
        ok_bt.setOnClickListener(listener);  
    }  
    public void setOnNegativeListener(View.OnClickListener listener) { 
        cancle_bt.setOnClickListener(listener);  
    }  


}
