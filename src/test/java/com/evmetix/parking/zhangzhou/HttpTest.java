package com.evmetix.parking.zhangzhou;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evmetix.parking.zhangzhou.http.CommonEntity;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.NetCallBack;
import com.evmetix.parking.zhangzhou.http.NetDataParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.State;

/** One kesb request from HttpRequestClient through HttpReqHelper and HttpUtils to the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {

	@Test
	public void kesbRequestCallsBackOnSuccessAndOnFail() throws Exception {
		AppRun.backend();
		Context app = RuntimeEnvironment.getApplication();
		final List<String> calls = new ArrayList<String>();
		NetCallBack callBack = new NetCallBack() {
			@Override
			public void onSuccess(String requestid, String result) {
				calls.add("success " + requestid + " " + result);
			}

			@Override
			public void onFail(String requestid, CommonEntity entity) {
				calls.add("fail " + requestid + " " + entity.MSG_CODE + " " + entity.MSG_TEXT);
			}

			@Override
			public void onError(String requestid, String error) {
				calls.add("error " + requestid + " " + error);
			}
		};

		// the backend knows a version newer than 99: success with the version row
		HttpRequestClient.checkVersionUpdate(app, callBack, "1", String.valueOf(State.APP_VERSION - 1));
		// The callbacks arrive through the main looper, so until() idles it until one is recorded.
		AppRun.until(() -> calls.size() == 1);
		// Strips the callback prefix with request id 6002603, leaving the raw answer string to
		// parse.
		String answer = calls.get(0).substring("success 6002603 ".length());
		assertEquals(State.APP_VERSION, NetDataParser.parseANS_COMM_DATA(answer).getJSONObject(0).getInt("version_num"));

		// none newer than the current one: the error answer reaches onFail with its MSG_TEXT
		HttpRequestClient.checkVersionUpdate(app, callBack, "1", String.valueOf(State.APP_VERSION));
		AppRun.until(() -> calls.size() == 2);
		// The error answer's MSG_CODE 1 and MSG_TEXT reach onFail unchanged.
		assertEquals("fail 6002603 1 未查找到对应版本信息", calls.get(1));
	}
}
