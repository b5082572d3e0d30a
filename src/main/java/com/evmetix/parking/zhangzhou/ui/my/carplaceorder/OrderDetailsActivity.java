/*
 * Shows the details of one account capital record passed in the launching Intent under "datas".
 * onCreate reads the record, initView binds the title bar and the ten detail TextViews, and
 * initDatas then fills them. initDatas must run after initView, because it writes to the views
 * that initView assigns.
 */
package com.evmetix.parking.zhangzhou.ui.my.carplaceorder;

import android.os.Bundle;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.entities.AccountCapitalSerial82202101;

public class OrderDetailsActivity extends BaseActivity{
	private AccountCapitalSerial82202101 accountCapital;
	private TextView orderDetailsTitle,orderDetailsMoney,orderDetailsCarid,
	orderDetailsNumber,orderDetailsIntime,orderDetailsOuttime,orderDetailsParktime,
	orderDetailsParkname,orderDetailsOrderid,orderDetailsOrdertime;
	private TextView title;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);	
		// getSerializableExtra returns null when no "datas" extra is present, and initDatas then
		// leaves every detail view untouched.
		accountCapital = (AccountCapitalSerial82202101) getIntent().getSerializableExtra("datas");
		initView();
		initDatas();
	}

	private void initView() {
		title=(TextView) findViewById(R.id.view_common_bar_title);
		title.setText("订单详情");
		orderDetailsTitle=(TextView) findViewById(R.id.order_details_title);
		orderDetailsMoney=(TextView) findViewById(R.id.order_details_money);
		orderDetailsCarid=(TextView) findViewById(R.id.order_details_carid);
		orderDetailsNumber=(TextView) findViewById(R.id.order_details_number);
		orderDetailsIntime=(TextView) findViewById(R.id.order_details_intime);
		orderDetailsOuttime=(TextView) findViewById(R.id.order_details_outtime);
		orderDetailsParktime=(TextView) findViewById(R.id.order_details_parktime);
		orderDetailsParkname=(TextView) findViewById(R.id.order_details_parkname);
		orderDetailsOrderid=(TextView) findViewById(R.id.order_details_orderid);
		orderDetailsOrdertime=(TextView) findViewById(R.id.order_details_ordertime);
	}

	private void initDatas() {
		if (accountCapital!=null) {
			orderDetailsTitle.setText(accountCapital.getDigest_name());
			
			// Only a trade_obj_type of exactly "1" gets a leading plus: an amount of "5.00" shows
			// as "+5.00". Any other type, including null, shows the amount unchanged.
			if ("1".equals(accountCapital.getTrade_obj_type())) {
				orderDetailsMoney.setText("+"+accountCapital.getTrade_amt());
			} else {
				orderDetailsMoney.setText(accountCapital.getTrade_amt());
			}
			
			// The record holds no car id, number or park times: those fields show the digest name.
			orderDetailsCarid.setText(accountCapital.getDigest_name());
			orderDetailsNumber.setText(accountCapital.getDigest_name());
			
			orderDetailsIntime.setText(accountCapital.getDigest_name());
			orderDetailsOuttime.setText(accountCapital.getDigest_name());
			orderDetailsParktime.setText(accountCapital.getDigest_name());
					
			// The park name, the trade object id (shown as the order id) and the transaction time
			// are the only fields taken from their own properties.
			orderDetailsParkname.setText(accountCapital.getPark_name());
			orderDetailsOrderid.setText(accountCapital.getTrade_obj_id());
			orderDetailsOrdertime.setText(accountCapital.getTrans_datetime());
		}
	}
	
}
