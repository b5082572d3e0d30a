/*
 * Serializable pairing of a CarModel with an int verification tag. Its codes differ from
 * AuthentionModel's audit_flag codes, and a new instance starts at 0, which reads as verified
 * until it is set.
 */
package com.evmetix.parking.zhangzhou.entities;

import java.io.Serializable;

/**
 * 选中的车辆及其认证状态
 */
public class CarAuthentionTag implements Serializable {
	private static final long serialVersionUID = 1L;
	private CarModel model;// 车辆
	private int tag;// 0:已认证 1:认证中 2:未认证
	public CarModel getModel() {
		return model;
	}
	public void setModel(CarModel model) {
		this.model = model;
	}
	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
}
