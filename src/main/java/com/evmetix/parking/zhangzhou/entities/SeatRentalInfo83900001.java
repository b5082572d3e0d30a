/*
 * Serializable holder for one long-term rental post from service 83900001, either an offer to rent
 * a space out or a request to rent one, as rental_type says. It carries publisher and contact data
 * and the review status with its failure remark. It also holds the location as region, area, site
 * and coordinates, the price and up to six picture addresses, all as strings.
 */
package com.evmetix.parking.zhangzhou.entities;

import java.io.Serializable;

/**
 * 车位长租信息（83900001 查询出租/求租信息）
 */
public class SeatRentalInfo83900001 implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String id;// 记录ID
	private String node_id;// 节点ID
	/**
	 * The publisher's customer id, separate from id, which is this post's own record id.
	 */
	private String cust_id;// 发布人客户ID
	/**
	 * rental_type, check_status and seat_type are all string codes, so comparisons must use text
	 * values such as 1, 2 or 3 rather than ints.
	 */
	private String rental_type;// 类型 1:出租 2:求租
	private String seat_status;// 车位状态
	private String check_status;// 审核状态 1:待审核 2:审核通过 3:审核未通过
	private String seat_type;// 车位类型 1:地上 2:地下
	private String region_code;// 行政区域码
	private String seat_area;// 区域
	private String seat_title;// 标题
	private String seat_site;// 车位位置
	private String seat_desc;// 描述
	/**
	 * The price is text, so sorting or summing posts by price needs parsing first.
	 */
	private String seat_price;// 价格
	private String seat_share_code;// 车位编号
	private String phone_number;// 联系电话
	private String contact_name;// 联系人
	/**
	 * The coordinates are strings and must be parsed before they are used on a map or for distance
	 * work.
	 */
	private String lng;// 经度
	private String lat;// 纬度
	/**
	 * The distance is a plain string, and this class states no unit for it.
	 */
	private String distance;// 距离
	private String release_time;// 发布时间
	private String remark;// 备注（审核未通过原因）
	/**
	 * Six fixed picture slots, as in PubShortModel's url1 to url6. Code that walks them names each
	 * field in turn, and an empty slot stays null.
	 */
	private String picture1;// 图片1
	private String picture2;// 图片2
	private String picture3;// 图片3
	private String picture4;// 图片4
	private String picture5;// 图片5
	private String picture6;// 图片6
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getNode_id() {
		return node_id;
	}
	public void setNode_id(String node_id) {
		this.node_id = node_id;
	}
	public String getCust_id() {
		return cust_id;
	}
	public void setCust_id(String cust_id) {
		this.cust_id = cust_id;
	}
	public String getRental_type() {
		return rental_type;
	}
	public void setRental_type(String rental_type) {
		this.rental_type = rental_type;
	}
	public String getSeat_status() {
		return seat_status;
	}
	public void setSeat_status(String seat_status) {
		this.seat_status = seat_status;
	}
	public String getCheck_status() {
		return check_status;
	}
	public void setCheck_status(String check_status) {
		this.check_status = check_status;
	}
	public String getSeat_type() {
		return seat_type;
	}
	public void setSeat_type(String seat_type) {
		this.seat_type = seat_type;
	}
	public String getRegion_code() {
		return region_code;
	}
	public void setRegion_code(String region_code) {
		this.region_code = region_code;
	}
	public String getSeat_area() {
		return seat_area;
	}
	public void setSeat_area(String seat_area) {
		this.seat_area = seat_area;
	}
	public String getSeat_title() {
		return seat_title;
	}
	public void setSeat_title(String seat_title) {
		this.seat_title = seat_title;
	}
	public String getSeat_site() {
		return seat_site;
	}
	public void setSeat_site(String seat_site) {
		this.seat_site = seat_site;
	}
	public String getSeat_desc() {
		return seat_desc;
	}
	public void setSeat_desc(String seat_desc) {
		this.seat_desc = seat_desc;
	}
	public String getSeat_price() {
		return seat_price;
	}
	public void setSeat_price(String seat_price) {
		this.seat_price = seat_price;
	}
	public String getSeat_share_code() {
		return seat_share_code;
	}
	public void setSeat_share_code(String seat_share_code) {
		this.seat_share_code = seat_share_code;
	}
	public String getPhone_number() {
		return phone_number;
	}
	public void setPhone_number(String phone_number) {
		this.phone_number = phone_number;
	}
	public String getContact_name() {
		return contact_name;
	}
	public void setContact_name(String contact_name) {
		this.contact_name = contact_name;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getRelease_time() {
		return release_time;
	}
	public void setRelease_time(String release_time) {
		this.release_time = release_time;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getPicture1() {
		return picture1;
	}
	public void setPicture1(String picture1) {
		this.picture1 = picture1;
	}
	public String getPicture2() {
		return picture2;
	}
	public void setPicture2(String picture2) {
		this.picture2 = picture2;
	}
	public String getPicture3() {
		return picture3;
	}
	public void setPicture3(String picture3) {
		this.picture3 = picture3;
	}
	public String getPicture4() {
		return picture4;
	}
	public void setPicture4(String picture4) {
		this.picture4 = picture4;
	}
	public String getPicture5() {
		return picture5;
	}
	public void setPicture5(String picture5) {
		this.picture5 = picture5;
	}
	public String getPicture6() {
		return picture6;
	}
	public void setPicture6(String picture6) {
		this.picture6 = picture6;
	}
}
