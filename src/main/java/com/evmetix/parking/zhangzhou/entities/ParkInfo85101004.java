/*
 * Serializable holder for one car park record from service 85101004. SearchParkingAdapter shows
 * its name and address in the search list. Every field, including coordinates, counts, fees and
 * distances, is a String, so each must be parsed before any arithmetic or map use.
 */
package com.evmetix.parking.zhangzhou.entities;

import java.io.Serializable;

/**
 * 停车场信息（85101004 查询停车场）
 */
public class ParkInfo85101004 implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * id is the record's own key and park_code the park's number; the two are stored separately
	 * and need not match.
	 */
	private String id;// 停车场记录ID
	private String park_code;// 停车场编号
	private String name;// 停车场名称
	private String address;// 地址
	private String region_code;// 行政区域码
	private String region_name;// 行政区域名称
	/**
	 * Latitude and longitude are strings and have to be parsed to numbers before they can place a
	 * marker or compute a distance.
	 */
	private String lat;// 纬度（服务器坐标）
	private String lng;// 经度（服务器坐标）
	private String distance;// 距离，"0"时改用 dt_position
	private String dt_position;// 距离当前位置
	/**
	 * Total and free spaces are separate strings, and nothing in this class requires free_num to
	 * be at most capacity_num.
	 */
	private String capacity_num;// 总车位数
	private String free_num;// 剩余车位数
	private String status;// 停车场状态
	/**
	 * The fee, free time and required balance are text, so comparing them with amounts needs
	 * parsing first.
	 */
	private String feeamt;// 收费（元/小时）
	private String feedesc;// 收费说明
	private String freetime;// 免费时长（分钟）
	/**
	 * A code kept as text, so checks must compare it with the strings 1 or 2, not with ints.
	 */
	private String open_flag;// 1:线下 2:线上（需车辆认证）
	private String margin;// 租用车位需要的余额（元）
	private String score;// 评分
	/**
	 * This customer id names the park as the target of comments and is separate from id and
	 * park_code.
	 */
	private String cust_id;// 停车场的客户ID（评论对象）
	private String photokey;// 图片地址
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPark_code() {
		return park_code;
	}
	public void setPark_code(String park_code) {
		this.park_code = park_code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getRegion_code() {
		return region_code;
	}
	public void setRegion_code(String region_code) {
		this.region_code = region_code;
	}
	public String getRegion_name() {
		return region_name;
	}
	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getDt_position() {
		return dt_position;
	}
	public void setDt_position(String dt_position) {
		this.dt_position = dt_position;
	}
	public String getCapacity_num() {
		return capacity_num;
	}
	public void setCapacity_num(String capacity_num) {
		this.capacity_num = capacity_num;
	}
	public String getFree_num() {
		return free_num;
	}
	public void setFree_num(String free_num) {
		this.free_num = free_num;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getFeeamt() {
		return feeamt;
	}
	public void setFeeamt(String feeamt) {
		this.feeamt = feeamt;
	}
	public String getFeedesc() {
		return feedesc;
	}
	public void setFeedesc(String feedesc) {
		this.feedesc = feedesc;
	}
	public String getFreetime() {
		return freetime;
	}
	public void setFreetime(String freetime) {
		this.freetime = freetime;
	}
	public String getOpen_flag() {
		return open_flag;
	}
	public void setOpen_flag(String open_flag) {
		this.open_flag = open_flag;
	}
	public String getMargin() {
		return margin;
	}
	public void setMargin(String margin) {
		this.margin = margin;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getCust_id() {
		return cust_id;
	}
	public void setCust_id(String cust_id) {
		this.cust_id = cust_id;
	}
	public String getPhotokey() {
		return photokey;
	}
	public void setPhotokey(String photokey) {
		this.photokey = photokey;
	}
}
