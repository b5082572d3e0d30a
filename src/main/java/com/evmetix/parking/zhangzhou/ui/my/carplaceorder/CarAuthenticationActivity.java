/*
 * Lets the user submit an authentication request that links the car passed in the intent to a
 * parking lot, under a real name and an optional note. onCreate reads the car and an optional
 * preset lot code and name from the intent. initView and initviewData then wire the views and show
 * that single car in the list. A lot can be picked on a search screen, whose answer arrives in
 * onActivityResult. The submit button checks the inputs and sends the request with this activity
 * as the callback; a non-empty reply returns a tag to the caller and closes the page.
 */
package com.evmetix.parking.zhangzhou.ui.my.carplaceorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.adapter.CarAuthenAdapter;
import com.evmetix.parking.zhangzhou.entities.CarAuthentionTag;
import com.evmetix.parking.zhangzhou.entities.CarModel;
import com.evmetix.parking.zhangzhou.entities.ParkInfo85101004;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.ui.my.MyCarManageAddNewActivity;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.RentParkSearchActivity;
import com.evmetix.parking.zhangzhou.util.StringUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CarAuthenticationActivity extends BaseActivity implements View.OnClickListener, NetCallBack {
	private CarAuthenAdapter adapter;
	private ListView authenticationListView;
	private EditText mName;
	private EditText mAssistant;
	private EditText mAuthenInfo;
	private Button authenticationBtn;
	private CarModel carmodel;
	private TextView title;
	
	private TextView selected_park;
	private ParkInfo85101004 model;
	/**
	 * Lot code and name come either preset from the intent or from the search result; a non-empty
	 * park_name both blocks another selection and is required before submitting.
	 */
	private String park_code;
	private String park_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_car_authen_activity);
		
		// This car is the only list item and is also the car returned in the result tag on
		// success.
		carmodel = (CarModel) getIntent().getSerializableExtra("CarModel");
		
		park_code = getIntent().getStringExtra("park_code");
		park_name = getIntent().getStringExtra("park_name");
		
		initView();
	}
	
	protected void initView() {
		title =  (TextView) findViewById(R.id.view_common_bar_title);
		title.setText("车辆认证");
		
		mName =  (EditText) findViewById(R.id.car_id_value);
		mAssistant =  (EditText) findViewById(R.id.car_info_value);
		authenticationBtn =  (Button) findViewById(R.id.btnPay);
		authenticationListView =  (ListView) findViewById(R.id.car_authentication_listview);
		LayoutInflater  inflater =  LayoutInflater.from(this);
		//为列表添加 footer.
		View footview = inflater.inflate(R.layout.authen_footer,authenticationListView,false);
		((TextView) footview.findViewById(R.id.authen_car_footer)).setText("添加车辆");
		((TextView) footview.findViewById(R.id.authen_car_footer)).setOnClickListener(this);
		
		selected_park =  (TextView) findViewById(R.id.selected_park);
		// Only a non-empty preset name replaces the layout's default lot text.
		if(!StringUtil.isEmpty(park_name)){
			selected_park.setText(park_name);
		}
		
		footview.findViewById(R.id.yellow_right_arrow).setVisibility(View.GONE);
		initviewData();
	}
	
	private void initviewData(){
		authenticationBtn.setOnClickListener(this);
		selected_park.setOnClickListener(this);
		
		// The list always holds exactly one entry, the car from the intent.
		List<CarModel> models = new ArrayList<>();
		models.add(carmodel);
		adapter = new CarAuthenAdapter(models);
		authenticationListView.setAdapter(adapter);
	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.authen_car_footer://添加车辆
				Intent intent = new Intent(this, MyCarManageAddNewActivity.class);
				startActivity(intent);
				
				break;
			
			case R.id.selected_park://选择所在停车场
				// Once park_name is non-empty, whether it was preset or set by an earlier search
				// result, tapping the lot field does nothing.
				if(StringUtil.isEmpty(park_name)){
					intent = new Intent(this, RentParkSearchActivity.class);
					intent.putExtra("from_page", "1");
					// The result is matched by its result code 1016 in onActivityResult, not by
					// this request code.
					startActivityForResult(intent, 1031);
				}
				
				break;
			case R.id.btnPay://认证车辆
				authenticationCar();	
				break;

		default:
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//停车场名称
		if (resultCode == 1016) {
			String adcode = data.getStringExtra("adcode");
			String address = data.getStringExtra("address");
			selected_park.setText(address);
			
			model = new ParkInfo85101004();
			model.setPark_code(adcode);
			model.setName(address);
			park_code = data.getStringExtra("park_code");
			park_name = data.getStringExtra("title");
		}
	}
	
	private void authenticationCar(){
		
		// The real name is checked before the lot; either failure shows a toast and sends nothing.
		if(TextUtils.isEmpty(mName.getText().toString())){
			Toast.makeText(CarAuthenticationActivity.this, "请填写真实姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		if(StringUtil.isEmpty(park_name)){
			Toast.makeText(CarAuthenticationActivity.this, "请选择停车场", Toast.LENGTH_SHORT).show();
			return;
		}

		// Customer id and mobile number come from the logged-in user held by the application
		// object.
		String cust_id = XaParkingApplication.getInstance().getUser_2().getCustid();
		String login_name = XaParkingApplication.getInstance().getUser_2().getMobile();
		String alias_id = "";
		
		// The plate id is read from the adapter rather than from carmodel.
		String plate_id = adapter.getCarid();
		String auth_name = mName.getText().toString();
		String note = mAssistant.getText().toString();
		
		// The reply arrives in onSuccess, onFail or onError below.
		HttpRequestClient.addParkInnerCarInfo(this, this,login_name, cust_id, auth_name,
				park_code, park_name, plate_id, note, alias_id);
	}

	@Override
	public void onSuccess(String requestid, String result) {
		// Only a non-empty data array counts as success; a null or empty one leaves the page open
		// with no message.
		JSONArray listDatas = NetDataParser.parseANS_COMM_DATA(result);
		if(listDatas!=null && listDatas.length()>0){
			ViewUtil.showToast(this, "认证成功");
			CarAuthentionTag tag = new CarAuthentionTag();
		    tag.setModel(carmodel);
		    tag.setTag(1);
            Intent intent =new Intent();
            intent.putExtra("datas", tag);
            // The caller gets result code 1312 with a CarAuthentionTag under "datas" that carries
            // this car and tag value 1.
            setResult(1312, intent);  
            finish();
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
