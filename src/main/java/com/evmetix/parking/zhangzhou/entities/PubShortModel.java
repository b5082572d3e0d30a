/*
 * Serializable holder for a shared parking space's published details, used to refill a form for
 * verification or editing. It holds the park, space code and type, the owner's name and phone, a
 * description, the failure reason and up to six image addresses.
 */
package com.evmetix.parking.zhangzhou.entities;

import java.io.Serializable;

/**
 * 车位共享的发布信息（认证/编辑时回填）
 */
public class PubShortModel implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String park_code;// 停车场编号
	private String park_name;// 停车场名称
	private String seat_share_code;// 车位编号
	/**
	 * A string code, so code that branches on the type compares it with 1 or 2 as text.
	 */
	private String seat_type;// 车位类型 1:地上 2:地下
	private String cust_name;// 车主姓名
	private String mobile;// 车主手机号
	private String description;// 车位描述
	private String remark;// 认证失败原因
	/**
	 * The images sit in six fixed fields, url1 to url6, rather than a list, so code that walks
	 * them names each field in turn, and an unused slot stays null.
	 */
	private String url1;// 图片1
	private String url2;// 图片2
	private String url3;// 图片3
	private String url4;// 图片4
	private String url5;// 图片5
	private String url6;// 图片6
	public String getPark_code() {
		return park_code;
	}
	public void setPark_code(String park_code) {
		this.park_code = park_code;
	}
	public String getPark_name() {
		return park_name;
	}
	public void setPark_name(String park_name) {
		this.park_name = park_name;
	}
	public String getSeat_share_code() {
		return seat_share_code;
	}
	public void setSeat_share_code(String seat_share_code) {
		this.seat_share_code = seat_share_code;
	}
	public String getSeat_type() {
		return seat_type;
	}
	public void setSeat_type(String seat_type) {
		this.seat_type = seat_type;
	}
	public String getCust_name() {
		return cust_name;
	}
	public void setCust_name(String cust_name) {
		this.cust_name = cust_name;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getUrl1() {
		return url1;
	}
	public void setUrl1(String url1) {
		this.url1 = url1;
	}
	public String getUrl2() {
		return url2;
	}
	public void setUrl2(String url2) {
		this.url2 = url2;
	}
	public String getUrl3() {
		return url3;
	}
	public void setUrl3(String url3) {
		this.url3 = url3;
	}
	public String getUrl4() {
		return url4;
	}
	public void setUrl4(String url4) {
		this.url4 = url4;
	}
	public String getUrl5() {
		return url5;
	}
	public void setUrl5(String url5) {
		this.url5 = url5;
	}
	public String getUrl6() {
		return url6;
	}
	public void setUrl6(String url6) {
		this.url6 = url6;
	}
}
