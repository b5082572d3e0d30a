/*
 * Builds the JSON request envelope by string concatenation: one REQUESTS array holding an object
 * with REQ_COMM_DATA and a REQ_MSG_HDR header. The variants differ in which header keys they add.
 * The _Store forms also add fixed OP_WAY and OP_LANGUAGE values of "1" and an empty OP_PROGRAM.
 */
package com.evmetix.parking.zhangzhou.http;

import com.evmetix.parking.zhangzhou.util.LogUtil;

import org.json.JSONObject;

/**
 * 请求参数
 * 
 */
public class HttpParameters {
	
	/**
	 * Private so that the class is used only through its static builders.
	 */
	private HttpParameters() {
	}

	/**
	 * 
	 * @param param
	 *            : 公共请求数据
	 * @param SERVICE_ID
	 *            : 接口编码
	 * @return 网络请求参数
	 */
	public static String makeRequestParam(JSONObject param, String SERVICE_ID) {
		// For param {"A":1} and SERVICE_ID S1 this yields
		// {"REQUESTS":[{"REQ_COMM_DATA":{"A":1},"REQ_MSG_HDR":{"SERVICE_ID":"S1"}}]}. The id is
		// written between quotes unescaped, so it must not hold quotes or backslashes, and a null
		// id becomes the text null.
		StringBuilder sb = new StringBuilder();
		sb.append("{\"REQUESTS\":[");
		sb.append("{\"REQ_COMM_DATA\":").append(param.toString());
		sb.append(",");
		sb.append("\"REQ_MSG_HDR\":{\"SERVICE_ID\":\"").append(SERVICE_ID)
				.append("\"");
		sb.append("}");
		sb.append("}]}");
		
		LogUtil.d("yeqiz","requset ==" + sb.toString());
		
		return sb.toString();
	}

	/**
	 * @param json
	 * @param SERVICE_ID
	 * @param MSG_ID
	 * @return 请求参数
	 */
	public static String makeRequestParam_Store(String json, String SERVICE_ID,
			String MSG_ID) {
		StringBuilder sb = new StringBuilder();
		sb.append("{\"REQUESTS\":[");
		// The json string is copied in as is, so it must already be valid JSON or the whole
		// envelope is invalid.
		sb.append("{\"REQ_COMM_DATA\":").append(json);
		sb.append(",");
		sb.append("\"REQ_MSG_HDR\":{\"SERVICE_ID\":\"").append(SERVICE_ID)
				.append("\",\"MSG_ID\":\"").append(MSG_ID).append("\",")
				.append("\"OP_WAY\":\"1\"").append(",")
				.append("\"OP_LANGUAGE\":\"1\"").append(",")
				.append("\"OP_PROGRAM\":\"\"");
		sb.append("}");
		sb.append("}]}");
		return sb.toString();
	}
	public static String makeRequestParam_Store_4(String jsonCommData, String SERVICE_ID,
			String MSG_ID,String SESSION_ID) {
		StringBuilder sb = new StringBuilder();
		sb.append("{\"REQUESTS\":[");
		sb.append("{\"REQ_COMM_DATA\":").append(jsonCommData);
		sb.append(",");
		// Same fields as the four-argument makeRequestParam_Store, but SESSION_ID comes before
		// MSG_ID in the header.
		sb.append("\"REQ_MSG_HDR\":{\"SERVICE_ID\":\"").append(SERVICE_ID)
				.append("\",\"SESSION_ID\":\"").append(SESSION_ID).append("\",")
				.append("\"MSG_ID\":\"").append(MSG_ID).append("\",")
				.append("\"OP_WAY\":\"1\"").append(",")
				.append("\"OP_LANGUAGE\":\"1\"").append(",")
				.append("\"OP_PROGRAM\":\"\"");
		sb.append("}");
		sb.append("}]}");
		return sb.toString();
	}
	public static String makeRequestParam_Store(String jsonCommData, String SERVICE_ID,
			String MSG_ID,String SESSION_ID) {
		StringBuilder sb = new StringBuilder();
		sb.append("{\"REQUESTS\":[");
		sb.append("{\"REQ_COMM_DATA\":").append(jsonCommData);
		sb.append(",");
		sb.append("\"REQ_MSG_HDR\":{\"SERVICE_ID\":\"").append(SERVICE_ID)
				.append("\",\"MSG_ID\":\"").append(MSG_ID).append("\",")
				.append("\"SESSION_ID\":\"").append(SESSION_ID).append("\",")
				.append("\"OP_WAY\":\"1\"").append(",")
				.append("\"OP_LANGUAGE\":\"1\"").append(",")
				.append("\"OP_PROGRAM\":\"\"");
		sb.append("}");
		sb.append("}]}");
		return sb.toString();
	}
	
}
