/*
 * Holds one lot search result: code, region, name, address, capacity, fee, longitude, latitude,
 * type and distance, all kept as text. Every field except id starts as an empty string, so a fresh
 * record returns "" rather than null from those getters until a setter runs. id alone starts null.
 * The class implements Serializable with an explicit id.
 */
package com.evmetix.parking.zhangzhou.entities;

import java.io.Serializable;

public class SearchRecord implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;
	private String park_code = "";//停车场编号
	private String region_code = "";//停车场区域编号
	private String parking_name = "";//停车场名称
	private String parking_address = "";//停车场地址
	private String capacity_num = "";//总车位数
	private String parking_feeamt = "";//泊位费
	/**
	 * Longitude and latitude are plain text and nothing here parses them. A caller that computes
	 * distance must parse them itself and handle the "" default.
	 */
	private String parking_lng = "";//小区经度
	private String parking_lat = "";//小区纬度
	private String parking_type = "";//停车场类型
	/**
	 * The distance is stored as given, not derived from the coordinates in this class.
	 */
	private String parking_distence = "";// 距离
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPark_code() {
		return park_code;
	}
	/**
	 * Setters accept null, which replaces the "" default. The non-null default therefore holds
	 * only until a caller passes null.
	 */
	public void setPark_code(String park_code) {
		this.park_code = park_code;
	}
	public String getParking_name() {
		return parking_name;
	}
	public void setParking_name(String parking_name) {
		this.parking_name = parking_name;
	}
	public String getParking_address() {
		return parking_address;
	}
	public void setParking_address(String parking_address) {
		this.parking_address = parking_address;
	}
	public String getCapacity_num() {
		return capacity_num;
	}
	public void setCapacity_num(String capacity_num) {
		this.capacity_num = capacity_num;
	}
	public String getParking_feeamt() {
		return parking_feeamt;
	}
	public void setParking_feeamt(String parking_feeamt) {
		this.parking_feeamt = parking_feeamt;
	}
	public String getParking_lng() {
		return parking_lng;
	}
	public void setParking_lng(String parking_lng) {
		this.parking_lng = parking_lng;
	}
	public String getParking_lat() {
		return parking_lat;
	}
	public void setParking_lat(String parking_lat) {
		this.parking_lat = parking_lat;
	}
	public String getParking_type() {
		return parking_type;
	}
	public void setParking_type(String parking_type) {
		this.parking_type = parking_type;
	}
	public String getParking_distence() {
		return parking_distence;
	}
	public void setParking_distence(String parking_distence) {
		this.parking_distence = parking_distence;
	}
	public String getRegion_code() {
		return region_code;
	}
	public void setRegion_code(String region_code) {
		this.region_code = region_code;
	}


	
	
	
}
