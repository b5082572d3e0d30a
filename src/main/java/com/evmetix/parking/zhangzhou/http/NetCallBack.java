/*
 * Reports a request's outcome by its id: raw result, parsed message header, or error text.
 */
package com.evmetix.parking.zhangzhou.http;

public interface NetCallBack {
	public void onSuccess(String requestid,String result);
	public void onFail(String requestid,CommonEntity entity);
	public void onError(String requestid,String error);
}
