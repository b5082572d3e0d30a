/*
 * Parses responses shaped as {"ANSWERS":[{"ANS_MSG_HDR":{...},"ANS_COMM_DATA":[...]}]}, always
 * using the first ANSWERS entry. parseCommonEntity reads the header into a CommonEntity. The
 * parseData overloads map the first ANS_COMM_DATA object through JsonMapUtils, and
 * parseAnsCommDataValiData handles data nested one array deeper. Each method returns null when the
 * structure is missing or parsing fails.
 */
package com.evmetix.parking.zhangzhou.http;

import java.util.HashMap;

import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONObject;

public class NetDataParser {
	
	public static JSONArray parseANS_COMM_DATA(String jsonStr){
		JSONArray jsonArr=null;
		try {
			JSONObject jsonObj =new JSONObject(jsonStr); 
			jsonArr=jsonObj.getJSONArray("ANSWERS").getJSONObject(0).getJSONArray("ANS_COMM_DATA");
		} catch (Exception e) {}
		return jsonArr;
	}
	
	public static CommonEntity parseCommonEntity(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject jsonMsgHdr = jsonObject.getJSONArray("ANSWERS").getJSONObject(0).getJSONObject("ANS_MSG_HDR");
			CommonEntity entity = new CommonEntity();
			// optString gives an empty string for absent header fields, so only a missing header
			// makes the result null.
			entity.MSG_CODE = jsonMsgHdr.optString("MSG_CODE");
			entity.MSG_TEXT = jsonMsgHdr.optString("MSG_TEXT");
			entity.SESSION = jsonMsgHdr.optString("SESSION_ID");
			return entity;
		} catch (Exception e) {
			// Callers get null rather than an exception and must check for it.
			return null;
		}
	}
	
	/**
	 * 解析返回json.ANSWERS数组，取出第一次个对象，对应json转entity
	 * @param response
	 * @param cls
	 * @return
	 */
	public static <T> T parseData(String response,Class<T> cls) {
		JSONArray jsonArr = parseANS_COMM_DATA(response);
		if (jsonArr!=null) {
			try {
				// An empty ANS_COMM_DATA array also returns null.
				if (jsonArr.length()>0) {
					JSONObject data = jsonArr.getJSONObject(0);
					return JsonMapUtils.readValue(data.toString(), cls);
				}
			} catch ( Exception e) {
				e.printStackTrace();
			} 
		}
		return null;
	}
	
	/**
	 * 解析返回json.ANSWERS数组，取出第一次个对象，对应json转entity
	 * @param response
	 * @return
	 */
	public static HashMap<String, String> parseData(String response) {
		JSONArray jsonArr = parseANS_COMM_DATA(response);
		if (jsonArr!=null) {
			try {
				if (jsonArr.length()>0) {
					JSONObject data = jsonArr.getJSONObject(0);
					// The anonymous subclass carries the generic type, so each field of the first
					// data object becomes a string map entry.
					TypeReference<HashMap<String, String>> typeReference = new TypeReference<HashMap<String, String>>() {};
					return JsonMapUtils.readValue(data.toString(), typeReference);
				}
			} catch ( Exception e) {
				e.printStackTrace();
			} 
		}
		return null;
	}
	
	/***
	 * 解析会员验证接口
	 * json ANSWERS第一项数据解析，取出第一个ANS_COMM_DATA的第一个数据项
	 * @param response
	 * @return
	 */
	public static <T> T parseAnsCommDataValiData(String response,Class<T> cls) {
		try {
			// Here ANS_COMM_DATA's first element is itself an array, e.g.
			// "ANS_COMM_DATA":[[{...}]], and the first object of that inner array is mapped to
			// cls.
			JSONArray jsonArrCommData = new JSONObject(response).getJSONArray("ANSWERS").getJSONObject(0).getJSONArray("ANS_COMM_DATA").getJSONArray(0);
			if (jsonArrCommData!=null && jsonArrCommData.length()>0) {
				JSONObject data = jsonArrCommData.getJSONObject(0);
				return JsonMapUtils.readValue(data.toString(), cls);
			}
		} catch ( Exception e) {
			e.printStackTrace();
		} 
		return null;
	}
	
}
