/*
 * Lets the user write a comment on the seat rental entry received as the "datas" extra and send it
 * to the server. onCreate reads the entry, initDatas shows its first picture and title, and
 * setListener wires a live character counter and the submit button. A non-empty reply posts the
 * "event_rent_comment" string on EventBus and closes the screen; failures and errors only show a
 * toast and leave the screen open.
 */
package com.evmetix.parking.zhangzhou.ui.sharecarplace;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.entities.SeatRentalInfo83900001;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;
import com.evmetix.parking.zhangzhou.util.AppUtil;
import com.evmetix.parking.zhangzhou.util.StringUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class RentCommentActivity extends BaseActivity implements
		NetCallBack {
	/**
	 * Read once in onCreate from the "datas" extra; initDatas leaves the picture and title unset
	 * when it is null.
	 */
	private SeatRentalInfo83900001 seatRentalInfo;
	private TextView title;
	private ImageView img;
	private TextView name;
	private EditText content;
	private TextView wordlimit;
	private Button submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rent_feedback);
		seatRentalInfo = (SeatRentalInfo83900001) getIntent()
				.getSerializableExtra("datas");
		initView();
		initDatas();
		setListener();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.view_common_bar_title);
		title.setText("添加评论");
		img = (ImageView) findViewById(R.id.activity_rent_feedback_img);
		name = (TextView) findViewById(R.id.activity_rent_feedback_name);
		content = (EditText) findViewById(R.id.activity_rent_feedback_et);
		wordlimit = (TextView) findViewById(R.id.activity_rent_feedback_wordlimit);
		submit = (Button) findViewById(R.id.activity_rent_feedback_submit_btn);
	}

	private void initDatas() {
		if (seatRentalInfo != null) {
			AppUtil.ImageLoader(seatRentalInfo.getPicture1(), img, 1);
			name.setText(seatRentalInfo.getSeat_title());
		}
	}

	private void setListener() {
		content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

				// Shows the current length over 100, so 37 typed characters read "37/100"; this
				// listener only reports the count and does not limit input.
				wordlimit.setText(arg0.length() + "/100");

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String myContent = content.getText().toString();
				// The checks run in order. Empty text and text with emoji get a toast. Text that
				// passes isConCharacters, or failing that isContainsSpeCharacters, is sent. Any
				// other text gets the special-symbol toast.
				if (StringUtil.isEmpty(myContent)) {
					ViewUtil.showToast(RentCommentActivity.this, "请先添加评论内容！");
				}else if (AppUtil.containsEmoji(myContent)) {
					ViewUtil.showToast(RentCommentActivity.this, "请不要输入表情");
				}else if (AppUtil.isConCharacters(myContent)) {
					// The custid comes from the user held by XaParkingApplication; the reply comes
					// back to this activity's NetCallBack methods.
					String custID = XaParkingApplication.getInstance().getUser_2().getCustid();
					HttpRequestClient.submitSeatRentalComment(RentCommentActivity.this,RentCommentActivity.this, custID, seatRentalInfo.getId(), myContent);
				}else if (AppUtil.isContainsSpeCharacters(myContent)) {
					String custID = XaParkingApplication.getInstance().getUser_2().getCustid();
					HttpRequestClient.submitSeatRentalComment(RentCommentActivity.this,RentCommentActivity.this, custID, seatRentalInfo.getId(), myContent);
				}else {
					ViewUtil.showToast(RentCommentActivity.this, "请不要输入特殊符号");
				}
			}
		});
	}

	@Override
	public void onSuccess(String requestid, String result) {
		JSONArray data = NetDataParser.parseANS_COMM_DATA(result);
		// Only a non-empty data array counts as success; the event is posted before finish so any
		// subscriber can react while this screen closes.
		if (data != null && data.length() > 0) {
			ViewUtil.showToast(RentCommentActivity.this, "评论成功！");
			EventBus.getDefault().post("event_rent_comment");
			finish();
		}
	}

	@Override
	public void onFail(String requestid, CommonEntity entity) {
		// Shows the server's MSG_TEXT; the screen stays open with the typed text, so the user can
		// send again.
		ViewUtil.showToast(RentCommentActivity.this, entity.MSG_TEXT);
	}

	@Override
	public void onError(String requestid, String error) {
		ViewUtil.showToast(RentCommentActivity.this, error);
	}
}
