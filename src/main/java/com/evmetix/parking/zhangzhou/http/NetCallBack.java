package com.evmetix.parking.zhangzhou.http;

/**
 * onFail carries the parsed message header; onError carries a message for requests that did not
 * yield a usable reply.
 */
public interface NetCallBack {
	public void onSuccess(String jsonString,String errorCode);
	public void onFail(String jsonString,CommonEntity commonEntity);
	public void onError(String message,String jsonString);
}
