/*
 * Holds one recharge record row as sixteen String fields, each with a plain getter and setter and
 * no conversion. Amounts such as fee_amt and trade_amt and times such as create_time stay as text
 * until a caller parses them. The class is not Serializable. Its toString builds a single-line
 * dump of all sixteen fields.
 */
package com.evmetix.parking.zhangzhou.entities;

/**
 * 充值记录返回实体类
 */
public class Result83601041 {
	private String account_info; // 账户信息
	private String create_time; // 创建时间
	private String cust_id; // 用户id
	private String fee_amt; // 金额
	private String id; // id字段
	private String login_name; // 登陆名称
	private String node_id; // 扣款来源
	private String oper_cust_id; // 操作员编号
	private String oper_cust_name; // 操作员名称
	private String oper_time; // 操作时间
	private String remark; // 备注
	private String row_no; // 序号
	private String trade_amt; // 交易金额
	private String trade_flag; // 交易标识
	private String trade_type; // 交易方式
	private String version; // 版本
	/**
	 * Accessors keep the underscore field names, so JavaBeans-style introspection reports this
	 * property as account_info, not accountInfo.
	 */
	public String getAccount_info() {
		return account_info;
	}
	public void setAccount_info(String account_info) {
		this.account_info = account_info;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getCust_id() {
		return cust_id;
	}
	public void setCust_id(String cust_id) {
		this.cust_id = cust_id;
	}
	public String getFee_amt() {
		return fee_amt;
	}
	public void setFee_amt(String fee_amt) {
		this.fee_amt = fee_amt;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLogin_name() {
		return login_name;
	}
	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}
	public String getNode_id() {
		return node_id;
	}
	public void setNode_id(String node_id) {
		this.node_id = node_id;
	}
	public String getOper_cust_id() {
		return oper_cust_id;
	}
	public void setOper_cust_id(String oper_cust_id) {
		this.oper_cust_id = oper_cust_id;
	}
	public String getOper_cust_name() {
		return oper_cust_name;
	}
	public void setOper_cust_name(String oper_cust_name) {
		this.oper_cust_name = oper_cust_name;
	}
	public String getOper_time() {
		return oper_time;
	}
	public void setOper_time(String oper_time) {
		this.oper_time = oper_time;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getRow_no() {
		return row_no;
	}
	public void setRow_no(String row_no) {
		this.row_no = row_no;
	}
	public String getTrade_amt() {
		return trade_amt;
	}
	public void setTrade_amt(String trade_amt) {
		this.trade_amt = trade_amt;
	}
	public String getTrade_flag() {
		return trade_flag;
	}
	public void setTrade_flag(String trade_flag) {
		this.trade_flag = trade_flag;
	}
	public String getTrade_type() {
		return trade_type;
	}
	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	@Override
	public String toString() {
		// Prints every field in declaration order as name=value pairs inside "Result83601041
		// [...]". A null field prints as the text null, so a row with only id set to 7 gives
		// "Result83601041 [account_info=null, ..., id=7, login_name=null, ...]". A newly added
		// field must be added here by hand or it will not appear.
		return "Result83601041 [account_info=" + account_info
				+ ", create_time=" + create_time + ", cust_id=" + cust_id
				+ ", fee_amt=" + fee_amt + ", id=" + id + ", login_name="
				+ login_name + ", node_id=" + node_id + ", oper_cust_id="
				+ oper_cust_id + ", oper_cust_name=" + oper_cust_name
				+ ", oper_time=" + oper_time + ", remark=" + remark
				+ ", row_no=" + row_no + ", trade_amt=" + trade_amt
				+ ", trade_flag=" + trade_flag + ", trade_type=" + trade_type
				+ ", version=" + version + "]";
	}
	
	
}
