/*
 * Holder for one shared-space record from service 83601047: its share code, whether it is rented
 * once or repeatedly, the start and end times, a description and one image address.
 */
package com.evmetix.parking.zhangzhou.entities;

/**
 * 车位共享信息（83601047 查询车位共享信息）
 */
public class Result83601047 {
	private String seat_share_code;// 车位共享记录码
	/**
	 * A string code, so checks compare it with 1 or 2 as text.
	 */
	private String share_type;// 共享类型 1:只租一次 2:重复
	/**
	 * Start and end times are strings, so ordering them or measuring the period between them needs
	 * parsing.
	 */
	private String start_time;// 开始时间
	private String end_time;// 结束时间
	private String seat_desc;// 车位描述
	private String url1;// 车位图片地址1
	public String getSeat_share_code() {
		return seat_share_code;
	}
	public void setSeat_share_code(String seat_share_code) {
		this.seat_share_code = seat_share_code;
	}
	public String getShare_type() {
		return share_type;
	}
	public void setShare_type(String share_type) {
		this.share_type = share_type;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getSeat_desc() {
		return seat_desc;
	}
	public void setSeat_desc(String seat_desc) {
		this.seat_desc = seat_desc;
	}
	public String getUrl1() {
		return url1;
	}
	public void setUrl1(String url1) {
		this.url1 = url1;
	}
}
