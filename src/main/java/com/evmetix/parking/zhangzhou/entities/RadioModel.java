/*
 * Holder for one single-choice row: its display text and a selected flag, each with a plain getter
 * and setter.
 */
package com.evmetix.parking.zhangzhou.entities;

/**
 * 单选列表的一项：显示的文字和是否选中
 */
public class RadioModel<T> {
	private String content;// 显示的文字
	private boolean select;// 是否选中
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
}
