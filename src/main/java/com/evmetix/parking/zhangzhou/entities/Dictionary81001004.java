/*
 * Holder for one dictionary entry from service 81001004: the dictionary type it belongs to, its
 * display and English names, and its value.
 */
package com.evmetix.parking.zhangzhou.entities;

/**
 * 数据字典（81001004 查询字典）
 */
public class Dictionary81001004 {
	private String dict_type;// 字典类型，如 selfpay（收费类型）、distance（距离）
	private String item;// 显示名称
	private String item_en;// 英文名称
	/**
	 * Kept as a string even when the value is numeric, so comparisons against it are textual.
	 */
	private String ival;// 取值
	public String getDict_type() {
		return dict_type;
	}
	public void setDict_type(String dict_type) {
		this.dict_type = dict_type;
	}
	public String getItem() {
		return item;
	}
	public void setItem(String item) {
		this.item = item;
	}
	public String getItem_en() {
		return item_en;
	}
	public void setItem_en(String item_en) {
		this.item_en = item_en;
	}
	public String getIval() {
		return ival;
	}
	public void setIval(String ival) {
		this.ival = ival;
	}
}
