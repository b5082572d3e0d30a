/*
 * Holds one asset record as a serializable bean of String fields, with accessors that store and
 * return values unchanged. Identity is narrowed to assets_code: equals and hashCode both use only
 * that field, so hash-based collections treat two records with the same code as one entry even
 * when balances or dates differ. Conditional rules written on fields, such as maxamt depending on
 * is_change, are not enforced here, and the setters accept any combination of values. toString
 * builds a long one-line field listing for logging.
 */
package com.evmetix.parking.zhangzhou.entities;

import java.io.Serializable;

public class AssetsDetail82202026 implements Serializable {
	/**
	 * A fixed value keeps the stream identifier stable when fields are added, and objects written
	 * earlier then deserialize with the new fields left null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * activity_title and activity_introduce print near the end of toString, after the settlement
	 * fields, not in declaration order.
	 */
	private String activity_title;
	private String activity_introduce;
	private String assets_code;
	private String assets_cust_id;
	/**
	 * assets_id and assets_number are separate from assets_code, which alone decides equality, so
	 * two records with the same assets_id but different codes are not equal.
	 */
	private String assets_id;
	private String assets_number;
	private String assets_source_code;
	private String assets_state;
	private String assets_type;
	private String assets_use_range;
	/**
	 * cashbal, fundavl, fundbal and fundfrz are kept as text, and this class computes no relation
	 * between them.
	 */
	private String cashbal;
	private String cust_id;
	/**
	 * expriation_date, get_date and start_date are stored as text, with no parsing and no check on
	 * their order.
	 */
	private String expriation_date;
	private String fundavl;
	private String fundbal;
	private String fundfrz;
	private String get_date;
	/**
	 * id sits beside assets_id and cust_id, and none of these takes part in equality.
	 */
	private String id;
	private String related_assets_number;
	/**
	 * rowcount and rownum are carried on each record like any other field; nothing here uses them
	 * to order or count records.
	 */
	private String rowcount;
	private String rownum;
	private String security_account_code;
	private String security_image_path;
	/**
	 * settle_cycle, settle_ratio and settle_type are independent strings, and the ratio text is
	 * never parsed into a number.
	 */
	private String settle_cycle;
	private String settle_ratio;
	private String settle_type;
	private String start_date;
	/**
	 * assets_total is not derived from one_price or any count field; it only holds what was set.
	 */
	private String assets_total;
	//是否能转增(1:能;2:不能,如果assets_source_code为hydzk019那么is_change为1)
	private String is_change;
	//能转增多少(在is_change为1的情况,才能读取maxamt的值)
	private String maxamt;
	//限制转让范围
	private String assets_usefor;
	//合并使用类型(2:手续费非预留币[如果和use_roletype为0的情况assets_conssubject参与方全部是assets_useregion子类,那么此合并使用类型值不存在])
	private String combined_use_type;
	//消费金额
	private String assets_conssubject;
	//转入比率
	private String transfer_in_ratio;
	//可转让类型(0:可转让,1:不可转让)
	private String transferable_type;
	//消费参与方范围
	private String assets_useregion;
	//最低消费比例
	private String use_lowpercent;
	//最低消费额
	private String use_lowprice;
	//最大使用次数
	private String use_maxnumber;
	//最大使用额度
	private String use_maxprice;
	//使用范围主体（0：企业，1：会员/员工）如果为0,那么assets_conssubject的消费对象皆为assets_useregion的子类
	private String use_roletype;
	//体育类型(如果assets_use_range为yjt那么不会存在此字段)
	private String sports_type;
	//assets_type为hydzk，assets_use_range为khzhyj时，有usefor_custname和usefor_regionname
	private String usefor_custname;
	/**
	 * The pairing of usefor_custname and usefor_regionname under the assets_type and
	 * assets_use_range rule above is not enforced, so either can be set or left null.
	 */
	private String usefor_regionname;
	
	/**
	 * These accessors refer to fields declared further down the class; Java resolves members
	 * regardless of declaration order, so moving either block changes nothing.
	 */
	public String getGet_number() {
		return get_number;
	}
	public void setGet_number(String get_number) {
		this.get_number = get_number;
	}
	public String getGiving_number() {
		return giving_number;
	}
	public void setGiving_number(String giving_number) {
		this.giving_number = giving_number;
	}
	public String getHasget_number() {
		return hasget_number;
	}
	public void setHasget_number(String hasget_number) {
		this.hasget_number = hasget_number;
	}
	public String getHasgiving_number() {
		return hasgiving_number;
	}
	public void setHasgiving_number(String hasgiving_number) {
		this.hasgiving_number = hasgiving_number;
	}
	public String getHassend_number() {
		return hassend_number;
	}
	public void setHassend_number(String hassend_number) {
		this.hassend_number = hassend_number;
	}
	/**
	 * one_price, the use time window and the five number fields are plain text with no computed
	 * link, for example between get_number and hasget_number.
	 */
	private String one_price;
	private String use_endtime;
	private String use_starttime;
	private String get_number;
	private String giving_number;
	private String hasget_number;
	private String hasgiving_number;
	private String hassend_number;
	
	public String getOne_price() {
		return one_price;
	}
	public void setOne_price(String one_price) {
		this.one_price = one_price;
	}
	public String getUse_endtime() {
		return use_endtime;
	}
	public void setUse_endtime(String use_endtime) {
		this.use_endtime = use_endtime;
	}
	public String getUse_starttime() {
		return use_starttime;
	}
	public void setUse_starttime(String use_starttime) {
		this.use_starttime = use_starttime;
	}
	public String getAssets_total() {
		return assets_total;
	}
	public void setAssets_total(String assets_total) {
		this.assets_total = assets_total;
	}
	public String getAssets_conssubject() {
		return assets_conssubject;
	}
	public void setAssets_conssubject(String assets_conssubject) {
		this.assets_conssubject = assets_conssubject;
	}
	public String getAssets_usefor() {
		return assets_usefor;
	}
	public void setAssets_usefor(String assets_usefor) {
		this.assets_usefor = assets_usefor;
	}
	public String getAssets_useregion() {
		return assets_useregion;
	}
	public void setAssets_useregion(String assets_useregion) {
		this.assets_useregion = assets_useregion;
	}
	public String getCombined_use_type() {
		return combined_use_type;
	}
	public void setCombined_use_type(String combined_use_type) {
		this.combined_use_type = combined_use_type;
	}
	public String getIs_change() {
		return is_change;
	}
	/**
	 * Any value is accepted; the 1 and 2 meanings in the field comment are a convention, not a
	 * check.
	 */
	public void setIs_change(String is_change) {
		this.is_change = is_change;
	}
	public String getMaxamt() {
		return maxamt;
	}
	/**
	 * maxamt is stored even when is_change is not 1, so callers must test is_change themselves
	 * before trusting maxamt.
	 */
	public void setMaxamt(String maxamt) {
		this.maxamt = maxamt;
	}
	public String getTransfer_in_ratio() {
		return transfer_in_ratio;
	}
	public void setTransfer_in_ratio(String transfer_in_ratio) {
		this.transfer_in_ratio = transfer_in_ratio;
	}
	public String getTransferable_type() {
		return transferable_type;
	}
	public void setTransferable_type(String transferable_type) {
		this.transferable_type = transferable_type;
	}
	public String getUse_lowpercent() {
		return use_lowpercent;
	}
	public void setUse_lowpercent(String use_lowpercent) {
		this.use_lowpercent = use_lowpercent;
	}
	public String getUse_lowprice() {
		return use_lowprice;
	}
	public void setUse_lowprice(String use_lowprice) {
		this.use_lowprice = use_lowprice;
	}
	public String getUse_maxnumber() {
		return use_maxnumber;
	}
	public void setUse_maxnumber(String use_maxnumber) {
		this.use_maxnumber = use_maxnumber;
	}
	public String getUse_maxprice() {
		return use_maxprice;
	}
	public void setUse_maxprice(String use_maxprice) {
		this.use_maxprice = use_maxprice;
	}
	public String getUse_roletype() {
		return use_roletype;
	}
	public void setUse_roletype(String use_roletype) {
		this.use_roletype = use_roletype;
	}
	public String getSports_type() {
		return sports_type;
	}
	public void setSports_type(String sports_type) {
		this.sports_type = sports_type;
	}
	public String getUsefor_custname() {
		return usefor_custname;
	}
	public void setUsefor_custname(String usefor_custname) {
		this.usefor_custname = usefor_custname;
	}
	public String getUsefor_regionname() {
		return usefor_regionname;
	}
	public void setUsefor_regionname(String usefor_regionname) {
		this.usefor_regionname = usefor_regionname;
	}
	/**
	 * Being static, this getter is not exposed as a property by bean introspection; it only
	 * returns the constant 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getActivity_title() {
		return activity_title;
	}
	public void setActivity_title(String activity_title) {
		this.activity_title = activity_title;
	}
	public String getActivity_introduce() {
		return activity_introduce;
	}
	public void setActivity_introduce(String activity_introduce) {
		this.activity_introduce = activity_introduce;
	}
	public String getAssets_code() {
		return assets_code;
	}
	/**
	 * Changing assets_code after the object is in a HashSet or used as a HashMap key changes its
	 * hash, so the entry can no longer be found; set the code before insertion.
	 */
	public void setAssets_code(String assets_code) {
		this.assets_code = assets_code;
	}
	public String getAssets_cust_id() {
		return assets_cust_id;
	}
	public void setAssets_cust_id(String assets_cust_id) {
		this.assets_cust_id = assets_cust_id;
	}
	public String getAssets_id() {
		return assets_id;
	}
	public void setAssets_id(String assets_id) {
		this.assets_id = assets_id;
	}
	public String getAssets_number() {
		return assets_number;
	}
	public void setAssets_number(String assets_number) {
		this.assets_number = assets_number;
	}
	public String getAssets_source_code() {
		return assets_source_code;
	}
	public void setAssets_source_code(String assets_source_code) {
		this.assets_source_code = assets_source_code;
	}
	public String getAssets_state() {
		return assets_state;
	}
	public void setAssets_state(String assets_state) {
		this.assets_state = assets_state;
	}
	public String getAssets_type() {
		return assets_type;
	}
	public void setAssets_type(String assets_type) {
		this.assets_type = assets_type;
	}
	public String getAssets_use_range() {
		return assets_use_range;
	}
	public void setAssets_use_range(String assets_use_range) {
		this.assets_use_range = assets_use_range;
	}
	
	
	
	public String getCashbal() {
		return cashbal;
	}
	public void setCashbal(String cashbal) {
		this.cashbal = cashbal;
	}
	public String getCust_id() {
		return cust_id;
	}
	public void setCust_id(String cust_id) {
		this.cust_id = cust_id;
	}
	public String getExpriation_date() {
		return expriation_date;
	}
	public void setExpriation_date(String expriation_date) {
		this.expriation_date = expriation_date;
	}
	public String getFundavl() {
		return fundavl;
	}
	public void setFundavl(String fundavl) {
		this.fundavl = fundavl;
	}
	public String getFundbal() {
		return fundbal;
	}
	public void setFundbal(String fundbal) {
		this.fundbal = fundbal;
	}
	public String getFundfrz() {
		return fundfrz;
	}
	public void setFundfrz(String fundfrz) {
		this.fundfrz = fundfrz;
	}
	public String getGet_date() {
		return get_date;
	}
	public void setGet_date(String get_date) {
		this.get_date = get_date;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRelated_assets_number() {
		return related_assets_number;
	}
	public void setRelated_assets_number(String related_assets_number) {
		this.related_assets_number = related_assets_number;
	}
	public String getRowcount() {
		return rowcount;
	}
	public void setRowcount(String rowcount) {
		this.rowcount = rowcount;
	}
	public String getRownum() {
		return rownum;
	}
	public void setRownum(String rownum) {
		this.rownum = rownum;
	}
	public String getSecurity_account_code() {
		return security_account_code;
	}
	public void setSecurity_account_code(String security_account_code) {
		this.security_account_code = security_account_code;
	}
	public String getSecurity_image_path() {
		return security_image_path;
	}
	public void setSecurity_image_path(String security_image_path) {
		this.security_image_path = security_image_path;
	}
	public String getSettle_cycle() {
		return settle_cycle;
	}
	public void setSettle_cycle(String settle_cycle) {
		this.settle_cycle = settle_cycle;
	}
	public String getSettle_ratio() {
		return settle_ratio;
	}
	public void setSettle_ratio(String settle_ratio) {
		this.settle_ratio = settle_ratio;
	}
	public String getSettle_type() {
		return settle_type;
	}
	public void setSettle_type(String settle_type) {
		this.settle_type = settle_type;
	}
	public String getStart_date() {
		return start_date;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	
	/**
	 * Returns true when the argument is an AssetsDetail82202026 or a subclass and its assets_code
	 * equals this one's; every other field is ignored. For example, two records with assets_code
	 * "A1" but fundbal "10" and "20" compare equal, so a HashSet keeps only the first one added. A
	 * null argument or another type fails the instanceof test and yields false.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof AssetsDetail82202026) {
			AssetsDetail82202026 obj = (AssetsDetail82202026) o;
			if (obj.getAssets_code().equals(getAssets_code())) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Mirrors equals by hashing only assets_code, so equal records share a hash; a null code
	 * hashes to 0.
	 */
	@Override
	public int hashCode() {
		return assets_code == null ? 0 : assets_code.hashCode();
	}
	/**
	 * Builds a single line that starts with the label Resp7201502 rather than the class name, so
	 * log searches must use that label; unset fields print as null.
	 */
	@Override
	public String toString() {
		return "Resp7201502 [assets_code=" + assets_code + ", assets_cust_id=" + assets_cust_id + ", assets_id=" + assets_id + ", assets_number=" + assets_number
				+ ", assets_source_code=" + assets_source_code + ", assets_state=" + assets_state + ", assets_type=" + assets_type + ", assets_use_range=" + assets_use_range + ", cashbal=" + cashbal
				+ ", cust_id=" + cust_id + ", expriation_date=" + expriation_date + ", fundavl=" + fundavl + ", fundbal=" + fundbal + ", fundfrz=" + fundfrz + ", get_date=" + get_date
				+ ", id=" + id + ", related_assets_number=" + related_assets_number + ", rowcount=" + rowcount + ", rownum=" + rownum + ", security_account_code=" + security_account_code
				+ ", security_image_path=" + security_image_path + ", settle_cycle=" + settle_cycle + ", settle_ratio=" + settle_ratio + ", settle_type=" + settle_type + ", start_date=" + start_date
				+ ", activity_introduce=" + activity_introduce + ", activity_title=" + activity_title + ", assets_conssubject=" + assets_conssubject + ", assets_usefor=" + assets_usefor
				+ ", assets_useregion=" + assets_useregion + ", combined_use_type=" + combined_use_type + ", is_change=" + is_change + ", maxamt=" + maxamt + ", transfer_in_ratio=" + transfer_in_ratio
				+ ", transferable_type=" + transferable_type + ", use_lowpercent=" + use_lowpercent + ", use_lowprice=" + use_lowprice + ", use_maxnumber=" + use_maxnumber + ", use_maxprice=" + use_maxprice
				+ ", use_roletype=" + use_roletype + ", sports_type=" + sports_type + ", usefor_custname=" + usefor_custname + ", usefor_regionname=" + usefor_regionname + ", assets_total=" + assets_total	
				+ ", one_price=" + one_price + ", use_endtime=" 
				+ use_endtime + ", use_starttime=" + use_starttime+ ", giving_number=" + giving_number+ ", hasget_number=" + hasget_number
				+ ", hasgiving_number=" + hasgiving_number+ ", hassend_number="+hassend_number+"]";
	}

	
	
	

}
