/*
 * Loads the logged-in user's withdrawal records once, when the screen is created, and shows them
 * through WithdrawalsRecordAdapter. initView must run before the query, because the network
 * callback writes into the adapter that initView creates. Gson turns each element of the reply's
 * data array into a Result83601041, and the resulting list replaces the adapter's data. A separate
 * click handler opens the phone dialer.
 */
package com.evmetix.parking.zhangzhou.ui.my.carplaceorder;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.adapter.WithdrawalsRecordAdapter;
import com.evmetix.parking.zhangzhou.entities.Result83601041;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.widget.QListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows the current user's withdrawal records in a list, filled by queryWithdrawRecords when the
 * screen opens.
 */
public class WithdrawalsRecordActivity extends BaseActivity {
	private TextView title;
	private QListView recordListView;
	private WithdrawalsRecordAdapter mWithdrawalsRecordAdapter;
	private final static String MAXCOUNT = "20";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawals_record);
		initView();
		// Requests one batch with maxid "1". No other call in this class asks for more records.
		queryWithdrawRecords("1");
	}
	
	protected void initView() {
		title = (TextView) findViewById(R.id.view_common_bar_title);
		title.setText("提现记录");
		recordListView = (QListView) findViewById(R.id.record_lsv);
		mWithdrawalsRecordAdapter = new WithdrawalsRecordAdapter(this);
		recordListView.setAdapter(mWithdrawalsRecordAdapter);
	}
	
	public void onDialClick(View view){
		// ACTION_DIAL only fills the number into the dialer; the user still places the call, so
		// the app needs no call permission.
		Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:400-0000-000"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	private void queryWithdrawRecords(String maxid) {
		// getUser_2() is dereferenced directly, so a current user object must exist whenever this
		// screen opens.
		String login_name = XaParkingApplication.getInstance().getUser_2().getLogin_name();
		String trade_flag = "";
		HttpRequestClient.qryAssetsWithDrawRecord(
				WithdrawalsRecordActivity.this, new NetCallBack() {

					@Override
					public void onSuccess(String responseid, String results) {
						JSONArray datas = NetDataParser.parseANS_COMM_DATA(results);
						// A null or empty array leaves the adapter untouched, so on this first
						// load the list just stays empty.
						if (datas != null && datas.length() > 0) {
							List<Result83601041> rets = new ArrayList<Result83601041>();
							for (int i = 0; i < datas.length(); i++) {
								// Each element is parsed in its own try block, so one malformed
								// record is logged and skipped while the rest still show. For
								// example, five elements with a bad third one yield four rows.
								try {
									Gson gson = new Gson();
									Result83601041 myresult = gson.fromJson(
											datas.get(i).toString(),
											Result83601041.class);
									rets.add(myresult);
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Replaces rather than appends, so the adapter holds only this reply's
							// records.
							mWithdrawalsRecordAdapter.setData(rets);
							mWithdrawalsRecordAdapter.notifyDataSetChanged();
						}
					}

					// Failures and errors are ignored: no message is shown and the list keeps what
					// it had.
					@Override
					public void onFail(String responseid, CommonEntity response) {
					}

					@Override
					public void onError(String responseid, String msg) {
					}
				}, login_name,
				trade_flag,maxid,"10");
	}
	
}
