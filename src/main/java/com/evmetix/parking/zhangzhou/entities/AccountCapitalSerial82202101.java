/*
 * Carries one account ledger entry as a plain bean. Every field is a String that starts as null
 * and is set and read through matching accessors, with no parsing, checking or derived value. The
 * park fields say where the entry belongs, the serial, amounts and balances describe the movement,
 * and the trade object and type fields tie it to the business record behind it. It implements
 * Serializable without declaring serialVersionUID, so Java derives the stream identifier from the
 * class shape, and adding or removing a field changes it.
 */
package com.evmetix.parking.zhangzhou.entities;

import java.io.Serializable;

/**
 * 资金数据
 */
public class AccountCapitalSerial82202101 implements Serializable {
	/**
	 * 业务编号
	 */
	private String id;
	private String park_address;
	private String park_name;
	private String node_id;
	private String digital_code;
	private String security_account_code;
	//账户流水号
	private String serialno;
	private String assets_type;
	/**
	 * Amounts stay as text and nothing here parses trade_amt, start_bal or end_bal, so any check
	 * that a balance moved by the traded amount, and any rounding, must happen in the caller.
	 */
	private String trade_amt;
	private String assets_code;
	private String assets_subtype;
	private String start_bal;
	/**
	 * No date format is imposed and the text is kept as sent, so ordering records by this string
	 * only works if the sender uses one fixed, zero-padded layout.
	 */
	private String trans_datetime;
	private String end_bal;
	//交易类型
	private String trade_obj_type;
	//业务单号
	private String trade_obj_id;
	private String description;
	private String remark;
	private String biz_type;
	/**
	 * tradetype is separate from trade_obj_type and biz_type; each has its own accessor pair and
	 * none is derived from another.
	 */
	private String tradetype;
	private String digest_name;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPark_address() {
		return park_address;
	}
	public void setPark_address(String park_address) {
		this.park_address = park_address;
	}
	public String getPark_name() {
		return park_name;
	}
	public void setPark_name(String park_name) {
		this.park_name = park_name;
	}
	public String getNode_id() {
		return node_id;
	}
	public void setNode_id(String node_id) {
		this.node_id = node_id;
	}
	public String getDigital_code() {
		return digital_code;
	}
	public void setDigital_code(String digital_code) {
		this.digital_code = digital_code;
	}
	public String getSecurity_account_code() {
		return security_account_code;
	}
	
	public String getTradetype() {
		return tradetype;
	}
	public void setTradetype(String tradetype) {
		this.tradetype = tradetype;
	}
	public String getDigest_name() {
		return digest_name;
	}
	public void setDigest_name(String digest_name) {
		this.digest_name = digest_name;
	}
	/**
	 * This setter sits apart from getSecurity_account_code, but bean tools pair accessors by name,
	 * so the order of methods has no effect.
	 */
	public void setSecurity_account_code(String security_account_code) {
		this.security_account_code = security_account_code;
	}
	public String getAssets_type() {
		return assets_type;
	}
	public void setAssets_type(String assets_type) {
		this.assets_type = assets_type;
	}
	public String getAssets_code() {
		return assets_code;
	}
	public void setAssets_code(String assets_code) {
		this.assets_code = assets_code;
	}
	public String getAssets_subtype() {
		return assets_subtype;
	}
	public void setAssets_subtype(String assets_subtype) {
		this.assets_subtype = assets_subtype;
	}
	public String getTrans_datetime() {
		return trans_datetime;
	}
	public void setTrans_datetime(String trans_datetime) {
		this.trans_datetime = trans_datetime;
	}
	
	public String getTrade_amt() {
		return trade_amt;
	}
	public void setTrade_amt(String trade_amt) {
		this.trade_amt = trade_amt;
	}
	public String getStart_bal() {
		return start_bal;
	}
	public void setStart_bal(String start_bal) {
		this.start_bal = start_bal;
	}
	public String getEnd_bal() {
		return end_bal;
	}
	public void setEnd_bal(String end_bal) {
		this.end_bal = end_bal;
	}
	
	
	public String getTrade_obj_type() {
		return trade_obj_type;
	}
	public void setTrade_obj_type(String trade_obj_type) {
		this.trade_obj_type = trade_obj_type;
	}
	public String getTrade_obj_id() {
		return trade_obj_id;
	}
	public void setTrade_obj_id(String trade_obj_id) {
		this.trade_obj_id = trade_obj_id;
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
	public String getBiz_type() {
		return biz_type;
	}
	public void setBiz_type(String biz_type) {
		this.biz_type = biz_type;
	}
	
	public String getSerialno() {
		return serialno;
	}
	public void setSerialno(String serialno) {
		this.serialno = serialno;
	}

}
