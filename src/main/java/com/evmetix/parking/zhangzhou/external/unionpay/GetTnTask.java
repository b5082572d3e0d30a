package com.evmetix.parking.zhangzhou.external.unionpay;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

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
        
        env.put("respCode", "01");
		env.put("respMsg", tn);
        return env;
    }

    @Override
    protected void onPostExecute(Map<String, String> result) {
    }


    @Override
    protected void onCancelled() {
    }


    @Override

    protected void onPreExecute() {

    }
}
