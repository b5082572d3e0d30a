/*
 * Holds one recharge result as seven Strings: id, cust_id, thirdtype, thirdname, thirdcode,
 * thirdstatus and add_custid. Each starts null and passes through a plain getter and setter.
 */
package com.evmetix.parking.zhangzhou.entities;

import java.io.Serializable;

/**
 * 充值返回实体类
 */
public class RechargePay84204004 implements Serializable{

	/**
	 * No serialVersionUID is declared, so Java derives the serialization id from the class
	 * structure. Adding, removing or renaming a field changes that id, and previously serialized
	 * instances then fail to read back.
	 */
	private String id;
	private String cust_id;
	private String thirdtype;
	private String thirdname;
	private String thirdcode;
	private String thirdstatus;
	private String add_custid;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCust_id() {
		return cust_id;
	}
	public void setCust_id(String cust_id) {
		this.cust_id = cust_id;
	}
	public String getThirdtype() {
		return thirdtype;
	}
	public void setThirdtype(String thirdtype) {
		this.thirdtype = thirdtype;
	}
	public String getThirdname() {
		return thirdname;
	}
	public void setThirdname(String thirdname) {
		this.thirdname = thirdname;
	}
	
	public String getThirdcode() {
		return thirdcode;
	}
	public void setThirdcode(String thirdcode) {
		this.thirdcode = thirdcode;
	}
	public String getThirdstatus() {
		return thirdstatus;
	}
	public void setThirdstatus(String thirdstatus) {
		this.thirdstatus = thirdstatus;
	}
	public String getAdd_custid() {
		return add_custid;
	}
	public void setAdd_custid(String add_custid) {
		this.add_custid = add_custid;
	}
}
