/*
 * Holds one record that ties a customer and a collect entry to a park and its details: location,
 * capacity and free counts, fee level, times and a file link. All fields are Strings with
 * accessors that store and return values unchanged.
 */
package com.evmetix.parking.zhangzhou.entities;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing a
 * field changes it, and earlier serialized copies will then fail to deserialize.
 */
public class Collections87104003 implements Serializable {
	private String address;
	/**
	 * capacity_num and free_num are text and nothing compares them, so free_num can exceed
	 * capacity_num if the source sends that.
	 */
	private String capacity_num;
	private String collect_id;
	private String collecttime;
	private String collecttype;
	private String cust_id;
	private String feelevel;
	private String free_num;
	private String freetime;
	private String id;
	private String name;
	private String park_code;
	/**
	 * file_url is returned as stored, and no URL form is checked.
	 */
	private String file_url;
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCapacity_num() {
		return capacity_num;
	}
	public void setCapacity_num(String capacity_num) {
		this.capacity_num = capacity_num;
	}
	public String getCollect_id() {
		return collect_id;
	}
	public void setCollect_id(String collect_id) {
		this.collect_id = collect_id;
	}
	public String getCollecttime() {
		return collecttime;
	}
	public void setCollecttime(String collecttime) {
		this.collecttime = collecttime;
	}
	public String getCollecttype() {
		return collecttype;
	}
	public void setCollecttype(String collecttype) {
		this.collecttype = collecttype;
	}
	public String getCust_id() {
		return cust_id;
	}
	public void setCust_id(String cust_id) {
		this.cust_id = cust_id;
	}
	public String getFeelevel() {
		return feelevel;
	}
	public void setFeelevel(String feelevel) {
		this.feelevel = feelevel;
	}
	public String getFree_num() {
		return free_num;
	}
	public void setFree_num(String free_num) {
		this.free_num = free_num;
	}
	public String getFreetime() {
		return freetime;
	}
	public void setFreetime(String freetime) {
		this.freetime = freetime;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPark_code() {
		return park_code;
	}
	public void setPark_code(String park_code) {
		this.park_code = park_code;
	}
	public String getFile_url() {
		return file_url;
	}
	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}
	
	
}
