/*
 * Holder for one member-message record from service 87103006. MyMessageListdetailAdapter reads
 * content for the row text and addtime for the time, using addtime's first four characters as the
 * year.
 */
package com.evmetix.parking.zhangzhou.entities;

/**
 * 会员消息分类（87103006 查询会员消息）
 */
public class Message87103006 {
	private String messagetype;// 消息类型
	private String content;// 最新一条消息内容
	private String addtime;// 时间
	private String unreadcount;// 未读数
	public String getMessagetype() {
		return messagetype;
	}
	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * addtime needs at least four characters to reach the current-year formats in
	 * MyMessageListdetailAdapter; shorter values use the fallback format.
	 */
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	public String getUnreadcount() {
		return unreadcount;
	}
	public void setUnreadcount(String unreadcount) {
		this.unreadcount = unreadcount;
	}
}
