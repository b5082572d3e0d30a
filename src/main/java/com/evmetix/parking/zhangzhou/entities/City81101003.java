/*
 * Holder for one region record from service 81101003, carrying only the parent region code.
 */
package com.evmetix.parking.zhangzhou.entities;

/**
 * 行政区域（81101003 获取行政区域信息）
 */
public class City81101003 {
	private String parent_region_code;// 上级区域码
	public String getParent_region_code() {
		return parent_region_code;
	}
	public void setParent_region_code(String parent_region_code) {
		this.parent_region_code = parent_region_code;
	}
}
