/*
 * Holds the common header fields of a backend reply (the message code, its text and the session
 * id), plus known message code values.
 */
package com.evmetix.parking.zhangzhou.http;

/**
 * 返回的公共参数
 *
 */
public class CommonEntity {
	public static final String MSG_CODE_SESSION_INVALID = "988001";
	public static final String MSG_CODE_TIMEOUT = "-2";
	public static final String MSG_CODE_OK = "0";
	/**
	 * 错误代码，"0"表示正常
	 */
	public String MSG_CODE;
	/**
	 * msg_text 返回信息
	 */
	public String MSG_TEXT;
	/**
	 * session_id
	 */
	public String SESSION;

	@Override
	public String toString() {
		return "CommonEntity [MSG_CODE=" + MSG_CODE + ", MSG_TEXT=" + MSG_TEXT
				+ ", SESSION=" + SESSION + "]";
	}
}
