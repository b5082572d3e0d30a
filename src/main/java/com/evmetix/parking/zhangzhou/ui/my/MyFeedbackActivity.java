/*
 * Lets the user type feedback and send it to the server. A text watcher keeps the character
 * counter in step with the field. The submit button trims the text and either warns about empty
 * input or sends it with the logged-in user's mobile number. The NetCallBack methods then handle
 * the reply: success thanks the user and closes the page, while failure and error show the
 * message.
 */
package com.evmetix.parking.zhangzhou.ui.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.BaseActivity;
import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.XaParkingApplication;
import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.util.StringUtil;
import com.evmetix.parking.zhangzhou.util.ViewUtil;

/**
 * 意见反馈：从设置页打开，提交 81706001
 */
public class MyFeedbackActivity extends BaseActivity implements NetCallBack {
	private EditText content;
	private TextView wordlimit;
	private Button submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_set_feedback);
		settitle(getString(R.string.my_set_main_feedback));
		content = (EditText) findViewById(R.id.set_feedback_et);
		wordlimit = (TextView) findViewById(R.id.set_feedback_wordlimit_tv);
		submit = (Button) findViewById(R.id.set_feedback_submit_btn);
		content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Redrawn on every change, so the counter tracks characters as typed; for example,
				// 57 characters shows "57/200".
				wordlimit.setText(s.length() + "/200");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means input of only spaces or line breaks counts as empty, so it
				// shows the hint instead of being sent.
				String myContent = content.getText().toString().trim();
				if (StringUtil.isEmpty(myContent)) {
					ViewUtil.showToast(MyFeedbackActivity.this, getString(R.string.set_feedback_hint));
				} else {
					// This activity is both the context and the callback, so the server reply
					// comes back to onSuccess, onFail or onError below.
					HttpRequestClient.systemAddSuggest(MyFeedbackActivity.this, MyFeedbackActivity.this, "1", myContent,
							XaParkingApplication.getInstance().getUser_2().getMobile());
				}
			}
		});
	}

	@Override
	public void onSuccess(String requestid, String result) {
		ViewUtil.showToast(this, getString(R.string.thanks_for_feedback));
		finish();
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
