/*
 * Lets the user pick one of the account's cars and returns it to the calling screen as a
 * CarAuthentionTag. onCreate reads the park and the previously chosen car from the intent.
 * initData then asks for the account's cars, with this activity as the callback, so onSuccess
 * fills SelectCarAdapter and re-checks the previously chosen row. When car_id passes
 * AppUtil.checkIsCarNumber, QryParkInnerCarInfo loads verification records into carVerifieds, a
 * list shared with the adapter for row labels. Pull-down refresh and returning from the add-car
 * screen both rerun initData, and tapping a row derives a verification tag and finishes with
 * result code 1034.
 */
package com.evmetix.parking.zhangzhou.ui.my.carplaceorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.entities.AuthentionModel;
import com.evmetix.parking.zhangzhou.entities.CarAuthentionTag;
import com.evmetix.parking.zhangzhou.entities.CarModel;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.ui.my.MyCarManageAddNewActivity;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;
import com.evmetix.parking.zhangzhou.widget.PullToRefreshView;
import com.evmetix.parking.zhangzhou.widget.QListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SelectVehicleActivity extends BaseActivity implements
		NetCallBack {
	private TextView title;
	private PullToRefreshView pullToRefresh;
	private QListView vlistSelectCar;
	private SelectCarAdapter mSelectCarAdapter;
	private String cust_id;
	private String park_code;
	private String park_name;
	private String car_id; // 上一个页面已选车辆
	
	private String open_flag;
	/**
	 * Holds only records whose audit_flag is "1" or "2"; the same list object is handed to the
	 * adapter, so row labels and the click handler read the same data.
	 */
	private List<AuthentionModel> carVerifieds=new ArrayList<>();
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_select_vehicle);
		park_code = getIntent().getStringExtra("park_code");
		park_name = getIntent().getStringExtra("park_name");
		car_id = getIntent().getStringExtra("car_id");
		open_flag=getIntent().getStringExtra("open_flag");
		// The customer id comes from the logged-in user held by the application and is the key for
		// the car query.
		cust_id = XaParkingApplication.getInstance().getUser_2().getCustid();
		initView();
		initData();
	}

	private void initData() {
		// Results arrive in this activity's onSuccess, onFail or onError, because it passes itself
		// as the callback.
		HttpRequestClient.queryAccountCarInfo(this, this, cust_id, "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1021 is the request code used when opening the add-car screen; the list is reloaded
		// whatever the result code, so a car added there shows up on return.
		if (1021 == requestCode) {
			initData();
		}
	}

	protected void initView() {
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pulltorefresh);
		// Only the header refresh is enabled, and each refresh reloads the list through initData.
		pullToRefresh.setFootRefresh(false);
		title = (TextView) findViewById(R.id.view_common_bar_title);
		title.setText("选择车辆");
		vlistSelectCar = (QListView) findViewById(R.id.select_lsv);
		View vTvAddCar = findViewById(R.id.vTvAddCar);

		pullToRefresh
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						initData();
					}
				});
		vTvAddCar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myintent = new Intent(SelectVehicleActivity.this,
						MyCarManageAddNewActivity.class);
				startActivityForResult(myintent,
						1021);
			}
		});
		
		// Single choice lets getCheckedItemPosition track one row, which onSuccess sets and
		// getView reads to show the check icon.
		vlistSelectCar.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		mSelectCarAdapter = new SelectCarAdapter(this);
		vlistSelectCar.setAdapter(mSelectCarAdapter);

		vlistSelectCar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mSelectCarAdapter.notifyDataSetChanged();
				// Click positions count header views, so the header count is subtracted to index
				// the adapter; with one header, a tap at position 3 selects the car at index 2.
				CarModel model = mSelectCarAdapter.getItem(position
						- vlistSelectCar.getHeaderViewsCount());
				CarAuthentionTag carAuthentionTag=new CarAuthentionTag();
				carAuthentionTag.setModel(model);
				// Tag 0 means a record for this car has audit_flag "1", tag 1 means one has "2",
				// and tag 2 means neither; the "1" scan runs first, so a car with both kinds of
				// record gets 0.
				if (carVerifieds!=null) {
					boolean flag=false;
					for (int i = 0; i < carVerifieds.size(); i++) {
						if (carVerifieds.get(i).getCar_id().equals(model.getCar_id())&&carVerifieds.get(i).getAudit_flag().equals("1")) {
							flag=true;
							carAuthentionTag.setTag(0);
							break;
						}
					}
					if (!flag) {
						boolean flagVerifiedding=false;
						for (int i = 0; i < carVerifieds.size(); i++) {
							if (carVerifieds.get(i).getCar_id().equals(model.getCar_id())&&carVerifieds.get(i).getAudit_flag().equals("2")) {
								flagVerifiedding=true;
								carAuthentionTag.setTag(1);
								break;
							}
						}
						if (!flagVerifiedding) {
							carAuthentionTag.setTag(2);
						}
					}
				} else {
					carAuthentionTag.setTag(2);
				}
				
				Intent intent = new Intent();
				intent.putExtra("datas", carAuthentionTag);
				// The caller reads the tag from the "datas" extra under result code 1034.
				setResult(1034, intent);
				finish();
			}
		});
	}
	
	/**
	 * Asks for in-park car records for this park, passing "1" and "10" as the last two arguments,
	 * and adds those with audit_flag "1" or "2" to carVerifieds; the adapter is redrawn only when
	 * the response holds at least one record.
	 */
	private void QryParkInnerCarInfo(){
		HttpRequestClient.qryParkInnerCarInfo(this, new NetCallBack() {
			
			@Override
			public void onSuccess(String cmdCode, String responseText) {
				JSONArray list=NetDataParser
						.parseANS_COMM_DATA(responseText);
				if (list!=null&&list.length()>0) {
					for (int i = 0; i < list
							.length(); i++) {
						try {
							AuthentionModel model = new Gson()
									.fromJson(
											list.get(i)
													.toString(),
											AuthentionModel.class);
							// Records with any other audit flag are dropped, so the adapter and
							// click handler see only verified or in-progress cars.
							if (model.getAudit_flag().equals("1")||model.getAudit_flag().equals("2")) {
								carVerifieds.add(model);
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					mSelectCarAdapter
					.setCarVerifieds(carVerifieds);
					
					mSelectCarAdapter
							.notifyDataSetChanged();
				}
			}
			
			@Override
			public void onFail(String cmdCode, CommonEntity commonEntity) {
				ViewUtil.showToast(
						SelectVehicleActivity.this,
						commonEntity.MSG_TEXT);
			}
			
			@Override
			public void onError(String cmdCode, String errMsg) {
				ViewUtil.showToast(
						SelectVehicleActivity.this, errMsg);
			}
		}, "", park_code, park_name, "", "1", "10");
	}

	@Override
	public void onSuccess(String cmdCode, String responseText) {
		// An empty or missing list leaves the adapter's previous data in place, and only the
		// refresh indicator is closed.
		JSONArray list = NetDataParser.parseANS_COMM_DATA(responseText);
		if (list!=null&&list.length() > 0) {
			List<CarModel> carModelList = new ArrayList<CarModel>();
			for (int i = 0; i < list.length(); i++) {
				try {
					CarModel carModel = new Gson().fromJson(list.get(i)
							.toString(), CarModel.class);
					carModelList.add(carModel);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			mSelectCarAdapter.setData(carModelList);
			
			int nCount = carModelList != null ? carModelList.size() : 0;
			// Starts from the row already checked, so that selection is kept when car_id matches
			// no loaded car.
			int nIndex = vlistSelectCar.getCheckedItemPosition();
			
			for (int i = 0; i < nCount; i++) {
				CarModel t = carModelList.get(i);
				if (t.getCar_id().equals(car_id)) {
					// Adds the header count to turn the adapter index into a list position; car_id
					// matching index 2 with one header checks position 3.
					nIndex = i + vlistSelectCar.getHeaderViewsCount();
					break;
				}
			}
			vlistSelectCar.setItemChecked(nIndex, true);
			
			//刷新车辆认证信息
			if (AppUtil.checkIsCarNumber(car_id)) {
				// Verification labels are fetched only when the previously chosen car_id is a
				// valid plate as judged by AppUtil.checkIsCarNumber.
				QryParkInnerCarInfo();
			}
		}
		// The refresh indicator closes whether or not any cars came back.
		AppUtil.closeRefresh(pullToRefresh);
	}

	@Override
	public void onFail(String cmdCode, CommonEntity commonEntity) {
		// Both failure paths close the refresh indicator before showing the message, so a
		// pull-down does not stay open on error.
		AppUtil.closeRefresh(pullToRefresh);
		ViewUtil.showToast(SelectVehicleActivity.this,
				commonEntity.MSG_TEXT);
	}

	@Override
	public void onError(String cmdCode, String errMsg) {
		AppUtil.closeRefresh(pullToRefresh);
		ViewUtil.showToast(SelectVehicleActivity.this, errMsg);
	}

	/**
	 * Renders each CarModel as its car id, a verification label taken from carVerifieds, and a
	 * check icon on the row the ListView reports as checked. cars and carVerifieds start null and
	 * are filled by setData and setCarVerifieds, and getCount returns 0 until cars is set.
	 */
	private class SelectCarAdapter extends BaseAdapter {
		private Context mContex;
		private List<CarModel> cars;
		private List<AuthentionModel> carVerifieds;
		public void setCarVerifieds(List<AuthentionModel> carVerifieds) {
			this.carVerifieds=carVerifieds;
		}
		public SelectCarAdapter(Context context) {
			this.mContex = context;
		}

		public void setData(List<CarModel> data) {
			this.cars = data;
		}

		@Override
		public int getCount() {
			return this.cars != null ? this.cars.size() : 0;
		}

		@Override
		public CarModel getItem(int position) {
			return cars.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the ViewHolder stored in its tag, so the child views are
			// looked up only once per inflated row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContex).inflate(
						R.layout.item_select_vehicle, null);
				holder.vTvParkNum = (TextView) convertView
						.findViewById(R.id.vTvParkNum);
				holder.vTvCarVerified=(TextView) convertView
						.findViewById(R.id.vTvCarVerified);
				holder.vIvSelectIcon = (ImageView) convertView
						.findViewById(R.id.vIvSelectIcon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CarModel t = cars.get(position);
			
			holder.vTvParkNum.setText(t.getCar_id());
			//车辆认证
			if (carVerifieds!=null) {
				for (int i = 0; i < carVerifieds.size(); i++) {
					boolean same = carVerifieds.get(i).getCar_id().equals(t.getCar_id());
					holder.vTvCarVerified.setVisibility(same ? View.VISIBLE
							: View.INVISIBLE);
					if (carVerifieds.get(i).getAudit_flag().equals("1")) {
						holder.vTvCarVerified.setText("此车辆已认证");
					}else if (carVerifieds.get(i).getAudit_flag().equals("2")) {
						holder.vTvCarVerified.setText("此车辆在认证中");
					}
					if (same) {
						break;
					}
				}
			}
			// The checked position counts header views, so they are removed before comparing with
			// the adapter position; with one header and position 4 checked, adapter row 3 shows
			// the icon.
			int checkedItem = vlistSelectCar.getCheckedItemPosition()
					- vlistSelectCar.getHeaderViewsCount();
			holder.vIvSelectIcon
					.setVisibility(position == checkedItem ? View.VISIBLE
							: View.INVISIBLE);
			return convertView;
		}
	}

	/**
	 * Caches the three row views found when a row is inflated.
	 */
	private class ViewHolder {
		public TextView vTvParkNum;
		public TextView vTvCarVerified;
		public ImageView vIvSelectIcon;
	}

}
