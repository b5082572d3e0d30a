package com.evmetix.parking.zhangzhou.entities;

/**
 * 图片（82303022 查询图片）
 */
public class ParkingImage82303022 {
	/**
	 * id identifies the image record; file_url is the address the image is loaded from.
	 */
	private String id;// 图片ID
	private String file_url;// 图片地址
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFile_url() {
		return file_url;
	}
	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}
}
