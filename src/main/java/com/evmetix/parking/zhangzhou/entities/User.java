/*
 * Holds the logged-in customer as plain strings: id, password, session, mobile and login name.
 * Each field only has a getter and setter, and nothing here checks, formats or clears them, so
 * keeping this object in step with the login state is up to its callers.
 */
package com.evmetix.parking.zhangzhou.entities;

/**
 * 当前登录用户
 */
public class User {
	private String custid;// 客户ID
	private String password;// 密码
	private String cust_session;// 登录session
	private String mobile;// 手机号
	private String login_name;// 用户名
	public String getCustid() {
		return custid;
	}
	public void setCustid(String custid) {
		this.custid = custid;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getCust_session() {
		return cust_session;
	}
	public void setCust_session(String cust_session) {
		this.cust_session = cust_session;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getLogin_name() {
		return login_name;
	}
	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}
}
