/*
 * Fetches a UnionPay transaction number (tn) for one order id off the main thread, then either
 * opens the UnionPay payment with it or posts a failure event on the main thread. doInBackground
 * posts the qid as a form and reads respCode and tn from the JSON reply into a map. onPostExecute
 * then branches on that map.
 */
package com.evmetix.parking.zhangzhou.external.unionpay;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.evmetix.parking.zhangzhou.Contants;
import com.evmetix.parking.zhangzhou.http.HttpRequestClient;
import com.evmetix.parking.zhangzhou.http.HttpUtils;
import com.unionpay.UnionPay;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GetTnTask extends AsyncTask<String, Void, Map<String,String>> {
    private static String mode = "00";
    private Context context = null;
    private Dialog dialog = null;

    private String qid;
    private final static String LOG_TAG = GetTnTask.class.getSimpleName();

    public GetTnTask(String qid, Context context, Dialog dialog) {
        this.qid = qid;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    protected Map<String, String> doInBackground(String... params) {
        String tn = null;
        Map<String, String> env = new HashMap<>();
        
        // Preset to a code other than "00" so that a failed request or an unparsable reply falls
        // through to the failure event.
        env.put("respCode", "01");
        try {
            // 订单 qid 的交易流水号(tn)
            Map<String, String> form = new HashMap<>();
            form.put("qid", qid);
            JSONObject js = new JSONObject(HttpUtils.executePostByForm(HttpRequestClient.UNION_PAY_URL, form));
            env.put("respCode", js.optString("respCode"));
            // optString yields an empty string when a key is missing, so a reply without respCode
            // also ends in failure.
            tn = js.optString("tn");
        } catch (Exception e) {
            Log.w(LOG_TAG, "no tn for " + qid, e);
        }
		env.put("respMsg", tn);
        return env;
    }

    @Override
    protected void onPostExecute(Map<String, String> result) {
        if ("00".equals(result.get("respCode"))) {
            UnionPay.startPay(context, result.get("respMsg"), mode);
        } else {
            EventBus.getDefault().post(Contants.UNION_PAY_RECHARGE_FAIL);
        }
    }


    @Override
    protected void onCancelled() {
    }


    @Override

    protected void onPreExecute() {

    }
}
