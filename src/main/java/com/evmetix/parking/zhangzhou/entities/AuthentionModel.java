/*
 * Plain holder for one car's verification record: its plate number and an audit_flag kept as a
 * string code.
 */
package com.evmetix.parking.zhangzhou.entities;

/**
 * 车辆认证信息
 */
public class AuthentionModel {
	private String car_id;// 车牌号
	private String audit_flag;// 审核状态 1:已认证 2:认证中
	public String getCar_id() {
		return car_id;
	}
	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}
	public String getAudit_flag() {
		return audit_flag;
	}
	public void setAudit_flag(String audit_flag) {
		this.audit_flag = audit_flag;
	}
}
