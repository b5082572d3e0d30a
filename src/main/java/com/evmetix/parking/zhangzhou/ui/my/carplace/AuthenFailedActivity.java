/*
 * Shows the server's remark for a parking seat share record and lets the user either reopen the
 * share editor or dial the displayed phone number. initView reads a ShortShareModel from the
 * "share_model" extra and uses its park code and seat share code to query the server. The first
 * returned record is kept as mPubShortModel, and its remark fills the reason text. The retry
 * button opens PublishCarPlaceActivity with that record when one was loaded. When the editor
 * returns, for any result, a "event_share_carplace" string is posted on the default EventBus and
 * this screen finishes.
 */
package com.evmetix.parking.zhangzhou.ui.my.carplace;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.entities.PubShortModel;
import com.evmetix.parking.zhangzhou.entities.ShortShareModel;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.ui.sharecarplace.PublishCarPlaceActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;

public class AuthenFailedActivity extends BaseActivity {

	private TextView title;
	private LinearLayout mMakePhone;
	private TextView phoneTv;
	private ImageView phoneIv;
	private TextView mFailedReason;
	private TextView mRefreshBtn;
	private PubShortModel mPubShortModel;
	private ShortShareModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authen_failed);
		initView();
	}

	protected void initView() {
		// queryShortShareInfo reads park and seat codes from this model a few lines later, so the
		// intent must carry the "share_model" extra.
		model = (ShortShareModel) getIntent().getParcelableExtra("share_model");
		title = (TextView) findViewById(R.id.view_common_bar_title);
		phoneTv = (TextView) findViewById(R.id.phone_container_tv);
		phoneIv = (ImageView) findViewById(R.id.phone_container_iv);
		title.setText("车位认证");
		mFailedReason = (TextView) findViewById(R.id.auth_ing_tips2);
		mRefreshBtn = (TextView) findViewById(R.id.refresh_authen_btn);
		mMakePhone = (LinearLayout) findViewById(R.id.phone_container);
		// The query is asynchronous, and listeners are attached right after it. A retry tap that
		// comes before the response opens the editor without any record.
		queryShortShareInfo();
		initListener();
	}

	private void initListener() {
		mRefreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startShortShareEdit();
			}
		});

		phoneIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL);
				// ACTION_DIAL only opens the dialer with the shown number prefilled; it does not
				// place the call.
				intent.setData(Uri.parse("tel:" + phoneTv.getText().toString()));
				startActivity(intent);
			}
		});

	}

	private void queryShortShareInfo() {
		// The park code and seat share code come from the intent model; the remaining arguments
		// are fixed values passed as they stand.
		HttpRequestClient.qryParkShareOwnerSeatInfo(this, new NetCallBack() {

			@Override
			public void onSuccess(String requestid, String result) {
				// There are three outcomes. A non-empty array parses only its first element, and
				// any further records are ignored. An empty array shows the "empty" toast. A null
				// result shows the failure toast.
				JSONArray datas = NetDataParser.parseANS_COMM_DATA(result);
				if (datas != null && datas.length() > 0) {
					try {
						Gson gson = new Gson();
						// If parsing throws, mPubShortModel stays null and the retry button opens
						// the editor with no extras.
						mPubShortModel = gson.fromJson(datas.get(0).toString(), PubShortModel.class);
						mFailedReason.setText(mPubShortModel.getRemark());
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(datas!=null&&datas.length()==0){
					Toast.makeText(AuthenFailedActivity.this, "获取认证信息为空", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(AuthenFailedActivity.this, "获取认证信息失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFail(String requestid, CommonEntity entity) {
				Toast.makeText(AuthenFailedActivity.this, entity.MSG_TEXT, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(String requestid, String error) {
				Toast.makeText(AuthenFailedActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		}, model.getPark_code(), model.getSeat_share_code(), "", "", "1", "2");
	}
	
	/** 启动车位共享编辑界面 */
	private void startShortShareEdit() {
		Intent intent = new Intent(AuthenFailedActivity.this, PublishCarPlaceActivity.class);
		// "from_page" 3 and "datas" are always sent together, and only when a record was loaded.
		if (mPubShortModel != null) {
			intent.putExtra("from_page", 3);
			intent.putExtra("datas", mPubShortModel);
		}
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The requestCode and resultCode are not checked, so even backing out of the editor posts
		// the event and closes this screen.
		EventBus.getDefault().post("event_share_carplace");
		finish();
	}
}
