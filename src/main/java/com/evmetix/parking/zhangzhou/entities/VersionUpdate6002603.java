/*
 * Holds the latest-version answer: an int version number, the package URL, the change text, a
 * display name and a force flag kept as a string. Fields only pass through getters and setters;
 * comparing the number with the installed build and acting on the flag happen in callers.
 */
package com.evmetix.parking.zhangzhou.entities;

/**
 * 最新版本信息（6002603 查询最新版本）
 */
public class VersionUpdate6002603 {
	private int version_num;// 版本号（versionCode）
	private String version_url;// 安装包下载地址
	private String version_msg;// 更新内容
	private String remark;// 版本名（对话框标题中显示）
	private String isforce;// 是否强制更新 1:强制
	public int getVersion_num() {
		return version_num;
	}
	public void setVersion_num(int version_num) {
		this.version_num = version_num;
	}
	public String getVersion_url() {
		return version_url;
	}
	public void setVersion_url(String version_url) {
		this.version_url = version_url;
	}
	public String getVersion_msg() {
		return version_msg;
	}
	public void setVersion_msg(String version_msg) {
		this.version_msg = version_msg;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getIsforce() {
		return isforce;
	}
	public void setIsforce(String isforce) {
		this.isforce = isforce;
	}
}
