/*
 * Plain holder for one parking-space sharing setup. Every field is a String with a matching getter
 * and setter and no checks, so the type code, the time format and the weekday list encoding are up
 * to whoever fills and reads it.
 */
package com.evmetix.parking.zhangzhou.entities;

/**
 * 车位共享的出租设置
 */
public class ShortShareInfoModel {
	private String share_type;// 共享类型 1:只租一次 2:重复
	private String start_time;// 开始时间
	private String end_time;// 结束时间
	private String share_day_array;// 重复的星期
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
	public String getShare_day_array() {
		return share_day_array;
	}
	public void setShare_day_array(String share_day_array) {
		this.share_day_array = share_day_array;
	}
}
