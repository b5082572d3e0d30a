/*
 * Holds one system parameter as a name/value string pair, passed through getters and setters with
 * no conversion.
 */
package com.evmetix.parking.zhangzhou.entities;

/**
 * 系统参数（81102002 查询系统参数）
 */
public class SysParameter81102002 {
	private String param_name_en;// 参数英文名
	private String cval;// 参数值
	public String getParam_name_en() {
		return param_name_en;
	}
	public void setParam_name_en(String param_name_en) {
		this.param_name_en = param_name_en;
	}
	public String getCval() {
		return cval;
	}
	public void setCval(String cval) {
		this.cval = cval;
	}
}
