/*
 * Carries one past parking order with every field of HistoryOrder plus five more: the lot address,
 * an exit photo, the payment method code and name, and a commented flag. Each field is a String
 * that starts null and changes only through its setter. Nothing converts the times or amounts, so
 * callers own any parsing or arithmetic. It implements Serializable with an explicit serialization
 * id, so compatible field additions keep older streams readable.
 */
package com.evmetix.parking.zhangzhou.entities;

import java.io.Serializable;

public class HistoryOrder87202007  implements Serializable{
	/**
	 * This is the same number HistoryOrder uses. Java resolves a stream by class name before
	 * comparing the id, so the two classes do not clash. An incompatible field change here still
	 * calls for a new id.
	 */
	private static final long serialVersionUID = 4241204417376733176L;
	/**
	 * id
	 */
	private String id;
	/**
	 * 流水号
	 */
	private String serialno;
	/**
	 * 停车场地址
	 */
	private String parkaddress;
	/**
	 * 出场图片
	 */
	private String outphoto;
	/**
	 * 订单时间
	 */
	private String ordertime;
	/**
	 * 用户号
	 */
	private String cust_id;
	/**
	 * 车辆编码
	 */
	private String car_id;
	/**
	 * 车辆类型
	 */
	private String cartype;
	/**
	 * 停车场编号
	 */
	private String park_code;
	/**
	 * 区域编号
	 */
	private String region_code;
	/**
	 * 停车场名称
	 */
	private String parkname;
	/**
	 * 入场时间
	 */
	private String intime;
	/**
	 * 出场时间
	 */
	private String outtime;
	/**
	 * 停车时长
	 */
	private String parktime;
	/**
	 * 预付金额
	 */
	private String preamt;
	/**
	 * 停车费用
	 */
	private String parkamt;
	/**
	 * 优惠金额
	 */
	private String chargeamt;
	/**
	 * 交易金额
	 */
	private String tradeamount;
	/**
	 * 是否支付
	 */
	private String paystate;
	/**
	 * 支付方式
	 */
	private String payflag;
	/**
	 * 支付方式名称
	 */
	private String payflag_name;
	/**
	 * 是否评价
	 */
	private String iscomment;
	
	/**
	 * 进入图片
	 */
	private String inphoto;
	/**
	 * 进入小图片
	 */
	private String insmallphoto;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSerialno() {
		return serialno;
	}
	public String getParkaddress() {
		return parkaddress;
	}
	public void setParkaddress(String parkaddress) {
		this.parkaddress = parkaddress;
	}
	/**
	 * Only this order type has an exit photo next to inphoto and insmallphoto. HistoryOrder has no
	 * outphoto field, so copying between the two drops this value.
	 */
	public String getOutphoto() {
		return outphoto;
	}
	public void setOutphoto(String outphoto) {
		this.outphoto = outphoto;
	}
	public void setSerialno(String serialno) {
		this.serialno = serialno;
	}
	
	public String getCust_id() {
		return cust_id;
	}
	public void setCust_id(String cust_id) {
		this.cust_id = cust_id;
	}
	public String getPark_code() {
		return park_code;
	}
	public void setPark_code(String park_code) {
		this.park_code = park_code;
	}
	public String getParkname() {
		return parkname;
	}
	public void setParkname(String parkname) {
		this.parkname = parkname;
	}
	/**
	 * payflag and payflag_name are set independently. Nothing here keeps the name in step with the
	 * code, so a caller that changes one must also set the other.
	 */
	public String getPayflag() {
		return payflag;
	}
	public void setPayflag(String payflag) {
		this.payflag = payflag;
	}
	public String getPayflag_name() {
		return payflag_name;
	}
	public void setPayflag_name(String payflag_name) {
		this.payflag_name = payflag_name;
	}
	/**
	 * iscomment is kept as whatever text is given. There is no boolean conversion, so callers
	 * compare it as a string.
	 */
	public String getIscomment() {
		return iscomment;
	}
	public void setIscomment(String iscomment) {
		this.iscomment = iscomment;
	}
	public String getRegion_code() {
		return region_code;
	}
	public void setRegion_code(String region_code) {
		this.region_code = region_code;
	}
	public String getIntime() {
		return intime;
	}
	public void setIntime(String intime) {
		this.intime = intime;
	}
	public String getOuttime() {
		return outtime;
	}
	public void setOuttime(String outtime) {
		this.outtime = outtime;
	}
	public String getParktime() {
		return parktime;
	}
	public void setParktime(String parktime) {
		this.parktime = parktime;
	}
	public String getPreamt() {
		return preamt;
	}
	public void setPreamt(String preamt) {
		this.preamt = preamt;
	}
	
	

	public String getParkamt() {
		return parkamt;
	}
	public void setParkamt(String parkamt) {
		this.parkamt = parkamt;
	}
	public String getChargeamt() {
		return chargeamt;
	}
	public void setChargeamt(String chargeamt) {
		this.chargeamt = chargeamt;
	}
	public String getCartype() {
		return cartype;
	}
	public void setCartype(String cartype) {
		this.cartype = cartype;
	}
	public String getCar_id() {
		return car_id;
	}
	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}
	public String getPaystate() {
		return paystate;
	}
	public void setPaystate(String paystate) {
		this.paystate = paystate;
	}
	public String getInphoto() {
		return inphoto;
	}
	public void setInphoto(String inphoto) {
		this.inphoto = inphoto;
	}

	public String getInsmallphoto() {
		return insmallphoto;
	}
	public void setInsmallphoto(String insmallphoto) {
		this.insmallphoto = insmallphoto;
	}
	public String getOrdertime() {
		return ordertime;
	}
	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
	}
	
	public String getTradeamount() {
		return tradeamount;
	}
	public void setTradeamount(String tradeamount) {
		this.tradeamount = tradeamount;
	}
	
	
}
