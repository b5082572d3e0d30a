package com.evmetix.parking.zhangzhou.entities;

import java.util.HashMap;
import java.util.Map;

/**
 * 停车软件事件
 */
public class ParkingEvents {
	private String msgId = null;
	private String funcId = null;
	private Map<String, Object> msgData = new HashMap<String, Object>();
	private String pubTag = null;// 发件员
	private String subTag = null;// 订阅员

	/**
	 * 构造方法(给出命令和数据)
	 * 
	 * @param cmd
	 *            命令
	 * @param data
	 *            数据
	 */
	public ParkingEvents(String cmd, Map<String, Object> data) {
		// A null command leaves msgId null. A non-null command is trimmed, so " pay " is stored as
		// "pay".
		if (cmd != null) {
			this.msgId = cmd.trim();
		}
		// The data entries are copied into this event's own map, so later changes to the caller's
		// map do not affect this event. A null map leaves the data empty.
		if (data != null) {
			this.msgData.putAll(data);
		}
	}

	/**
	 * 构造方法(未给出命令)
	 */
	public ParkingEvents() {
		this(null);
	}

	/**
	 * 构造方法(给出命令，未给出数据)
	 * 
	 * @param cmd
	 *            命令
	 */
	public ParkingEvents(String cmd) {
		this(cmd, null);
	}

	/**
	 * 构造方法(给出命令、数据、发件员，订阅员)
	 * 
	 * @param cmd
	 *            命令
	 * @param data
	 *            数据
	 * @param pubTag
	 * @param subTag
	 */
	public ParkingEvents(String cmd, Map<String, Object> data, String pubTag,
			String subTag) {
		this(cmd, data);
		this.pubTag = pubTag;
		this.subTag = subTag;
	}

	/**
	 * 获取命令
	 * 
	 * @return
	 */
	public String getCmd() {
		return msgId;
	}

	/**
	 * 设置命令
	 * 
	 * @param cmd
	 */
	public void setCmd(String cmd) {
		// Unlike the constructor, this setter stores the command without trimming.
		this.msgId = cmd;
	}

	public String getFuncId() {
		return funcId;
	}

	public void setFuncId(String funcId) {
		this.funcId = funcId;
	}

	/**
	 * 获取数据map
	 * 
	 * @return
	 */
	public Map<String, Object> getData() {
		// Returns the live map, not a copy, so changes made by the caller alter this event's data.
		return msgData;
	}

	/**
	 * 设置数据map
	 */
	public void setData(Map<String, Object> data) {
		// Replaces the map reference outright. If null is set here, later addData calls and
		// getData users will see null.
		this.msgData = data;
	}

	/**
	 * 获取发件员
	 * 
	 * @return
	 */
	public String getPubTag() {
		return pubTag;
	}

	/**
	 * 设置发件员
	 * 
	 * @param tag
	 */
	public void setPubTag(String tag) {
		this.pubTag = tag;
	}

	/**
	 * 获取订阅员
	 * 
	 * @return
	 */
	public String getSubTag() {
		return subTag;
	}

	/**
	 * 设置订阅员
	 * 
	 * @param tag
	 */
	public void setSubTag(String tag) {
		this.subTag = tag;
	}

	/**
	 * 加入数据(单个)
	 * 
	 * @param key
	 *            名
	 * @param value
	 *            值
	 * @return
	 */
	public ParkingEvents addData(String key, Object value) {
		// The key must be non-null because it is trimmed first. " a " and "a" map to the same
		// entry, and the later value wins.
		this.msgData.put(key.trim(), value);

		return this;
	}

	/**
	 * 加入数据(多个)
	 * 
	 * @param data
	 *            数据Map
	 * @return
	 */
	public ParkingEvents addData(Map<String, Object> data) {
		// The argument must be non-null. Entries with existing keys overwrite old values, and keys
		// are not trimmed on this path.
		this.msgData.putAll(data);

		return this;
	}
}
