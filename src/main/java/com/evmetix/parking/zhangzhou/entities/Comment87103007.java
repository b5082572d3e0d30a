/*
 * Holder for one comment record from service 87103007: commenter, phone, text, time, score and row
 * count, each a String with a plain getter and setter.
 */
package com.evmetix.parking.zhangzhou.entities;

/**
 * 评论（87103007 查询评论）
 */
public class Comment87103007 {
	private String cust_name;// 评论人
	private String mobile;// 评论人手机号
	private String content;// 评论内容
	private String comment_time;// 评论时间
	private String score;// 评分
	/**
	 * The total count sits on every record, so any row in a result can supply it.
	 */
	private String rowcount;// 评论总数
	public String getCust_name() {
		return cust_name;
	}
	public void setCust_name(String cust_name) {
		this.cust_name = cust_name;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getComment_time() {
		return comment_time;
	}
	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getRowcount() {
		return rowcount;
	}
	public void setRowcount(String rowcount) {
		this.rowcount = rowcount;
	}
}
