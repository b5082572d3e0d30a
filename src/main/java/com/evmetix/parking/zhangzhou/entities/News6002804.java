/*
 * Serializable holder for one news item from service 6002804: title, summary, link, image address
 * and publish time, all as strings.
 */
package com.evmetix.parking.zhangzhou.entities;

import java.io.Serializable;

/**
 * 停车资讯（6002804 查询资讯列表）
 */
public class News6002804 implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String news_title;// 标题
	private String news_msg;// 摘要
	private String news_link;// 资讯链接
	private String file_url;// 图片地址
	private String add_datetime;// 发布时间
	public String getNews_title() {
		return news_title;
	}
	public void setNews_title(String news_title) {
		this.news_title = news_title;
	}
	public String getNews_msg() {
		return news_msg;
	}
	public void setNews_msg(String news_msg) {
		this.news_msg = news_msg;
	}
	public String getNews_link() {
		return news_link;
	}
	public void setNews_link(String news_link) {
		this.news_link = news_link;
	}
	public String getFile_url() {
		return file_url;
	}
	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}
	public String getAdd_datetime() {
		return add_datetime;
	}
	public void setAdd_datetime(String add_datetime) {
		this.add_datetime = add_datetime;
	}
}
