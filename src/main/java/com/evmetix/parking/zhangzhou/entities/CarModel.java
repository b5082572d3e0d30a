/*
 * Holds one vehicle entry as a serializable bean: plate, licence, user label and parking status
 * are Strings with plain accessors and no checks.
 */
package com.evmetix.parking.zhangzhou.entities;

import java.io.Serializable;

public class CarModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * carId and car_id are distinct properties with their own accessors, so mixing them up links
	 * the wrong value.
	 */
	private String carId;// 车ID
	private String car_id;// 车牌号
	private String driving_license;// 行驶证
	private String car_remark;// 用户自定义名称
	/**
	 * status accepts any text; the 0 and 1 codes in its comment are not checked.
	 */
	private String status;// 停车状态0为在场，1为离场
	public String getCarId() {
		return carId;
	}
	public void setCarId(String carId) {
		this.carId = carId;
	}
	public String getCar_id() {
		return car_id;
	}
	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}
	public String getDriving_license() {
		return driving_license;
	}
	public void setDriving_license(String driving_license) {
		this.driving_license = driving_license;
	}
	public String getCar_remark() {
		return car_remark;
	}
	public void setCar_remark(String car_remark) {
		this.car_remark = car_remark;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	
}
