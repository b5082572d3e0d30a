/*
 * Sends requests to the backend. commRequest wraps the JSON data and service code in the request
 * envelope and posts it, and UploadImageByForm passes an image upload to HttpUtils.
 */
package com.evmetix.parking.zhangzhou.http;

import com.evmetix.parking.zhangzhou.util.LogUtil;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * app提交到bsu的接口集合
 *
 */
public class HttpHelper {

	/** 网络数据传输格式UTF-8 */
	static final String ENCODE = "UTF-8";
	/**
	 * 普通的网络请求
	 * @param josn
	 * @param requsetcode
	 * @return
	 * @throws JSONException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static String commRequest(JSONObject josn,String requsetcode) throws JSONException, ClientProtocolException, IOException{		
		String response=HttpUtils.executePostByClient("http://api.example:81/kesb_req", HttpParameters.makeRequestParam(josn, requsetcode));
		// The envelope is built a second time here only for the log line; the posted body is the
		// one built on the line above.
		LogUtil.d("requestData","requestData"+HttpParameters.makeRequestParam(josn, requsetcode));
		return response;	
	}

    public static String UploadImageByForm(String filePath,String fileName,String savepath)throws ClientProtocolException, IOException{
        return HttpUtils.uplaogImagesByForm(HttpRequestClient.OSS_PATH, filePath, fileName, savepath);
    }
	
}
