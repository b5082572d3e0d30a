/*
 * Holds one parking entry record as String fields behind plain accessors, combining the car, the
 * park, timing, fee and order state with the entry photos. Unlike the other records beside it,
 * this class does not implement Serializable, so writing an instance with Java object streams
 * throws NotSerializableException. Status codes listed on fields, such as orderstate and
 * problem_flag, are conventions that the setters do not enforce. toString prints every field for
 * logging.
 */
package com.evmetix.parking.zhangzhou.entities;

public class EntryRecordCarModel {
	private String id;
	private String address;// 地址
	/**
	 * be_outtime and in_endtime are stored text; nothing here compares them with intime or the
	 * current time.
	 */
	private String be_outtime;// 预离场时间
	private String car_id;// 车id
	private String cartype;// 车类型
	private String cust_id;
	private String feedesc;// 资费说明描述
	private String in_endtime;// 入场有效截止时间
	private String intime;// 入场时间
	private String ismember;// 是否是会员0非会员1为会员
	/**
	 * isovertime is set from outside; this class does not compute it from be_outtime or the fee
	 * description.
	 */
	private String isovertime;// 是否已超时(预离场超过停车费描述的最小时间，为超时状态)
	/**
	 * lat and lng are strings and are neither parsed nor range checked.
	 */
	private String lat;
	private String lng;
	private String orderid;// 订单编号
	/**
	 * Any string is accepted; the four codes in the comment are not validated, and unknown values
	 * pass through.
	 */
	private String orderstate;//0 预约停车 1 停车时间过长 2 在离场 3 离场无需支付
	private String park_code;// 停车编码
	/**
	 * park_time and parkamt are kept as given, and neither is derived here from intime or feedesc.
	 */
	private String park_time;// 停车时长
	private String parkamt;// 停车费用
	private String parkname;// 停车名称
	/**
	 * problem_flag is independent of orderstate, and no combination of the two is rejected.
	 */
	private String problem_flag;// 问题标记（0:正常/1:未同步/2:超时未离场）
	private String region_code;
	private String seat_code;
	/**
	 * serialno, orderid and id are separate identifiers, and none drives equality, because equals
	 * and hashCode are not overridden and stay object identity.
	 */
	private String serialno;
	private String tracetype;// 查询类型
	private String inphoto;// 入场照片
	private String insmallphoto;// 入场截图
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getBe_outtime() {
		return be_outtime;
	}
	public void setBe_outtime(String be_outtime) {
		this.be_outtime = be_outtime;
	}
	public String getCar_id() {
		return car_id;
	}
	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}
	public String getCartype() {
		return cartype;
	}
	public void setCartype(String cartype) {
		this.cartype = cartype;
	}
	public String getCust_id() {
		return cust_id;
	}
	public void setCust_id(String cust_id) {
		this.cust_id = cust_id;
	}
	public String getFeedesc() {
		return feedesc;
	}
	public void setFeedesc(String feedesc) {
		this.feedesc = feedesc;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * inphoto and insmallphoto are returned as stored; this class does not load or check the image
	 * they refer to.
	 */
	public String getInphoto() {
		return inphoto;
	}
	public void setInphoto(String inphoto) {
		this.inphoto = inphoto;
	}
	public String getInsmallphoto() {
		return insmallphoto;
	}
	public void setInsmallphoto(String insmallphoto) {
		this.insmallphoto = insmallphoto;
	}
	public String getIn_endtime() {
		return in_endtime;
	}
	public void setIn_endtime(String in_endtime) {
		this.in_endtime = in_endtime;
	}
	public String getIntime() {
		return intime;
	}
	public void setIntime(String intime) {
		this.intime = intime;
	}
	public String getIsmember() {
		return ismember;
	}
	public void setIsmember(String ismember) {
		this.ismember = ismember;
	}
	public String getIsovertime() {
		return isovertime;
	}
	public void setIsovertime(String isovertime) {
		this.isovertime = isovertime;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getOrderstate() {
		return orderstate;
	}
	public void setOrderstate(String orderstate) {
		this.orderstate = orderstate;
	}
	public String getPark_code() {
		return park_code;
	}
	public void setPark_code(String park_code) {
		this.park_code = park_code;
	}
	public String getPark_time() {
		return park_time;
	}
	public void setPark_time(String park_time) {
		this.park_time = park_time;
	}
	public String getParkamt() {
		return parkamt;
	}
	public void setParkamt(String parkamt) {
		this.parkamt = parkamt;
	}
	public String getParkname() {
		return parkname;
	}
	public void setParkname(String parkname) {
		this.parkname = parkname;
	}
	public String getProblem_flag() {
		return problem_flag;
	}
	public void setProblem_flag(String problem_flag) {
		this.problem_flag = problem_flag;
	}
	public String getRegion_code() {
		return region_code;
	}
	public void setRegion_code(String region_code) {
		this.region_code = region_code;
	}
	public String getSeat_code() {
		return seat_code;
	}
	public void setSeat_code(String seat_code) {
		this.seat_code = seat_code;
	}
	public String getSerialno() {
		return serialno;
	}
	public void setSerialno(String serialno) {
		this.serialno = serialno;
	}
	public String getTracetype() {
		return tracetype;
	}
	public void setTracetype(String tracetype) {
		this.tracetype = tracetype;
	}
	/**
	 * Lists all 26 fields in alphabetical order rather than declaration order, printing null for
	 * any field that was never set.
	 */
	@Override
	public String toString() {
		return "EntryRecordCarModel [address=" + address + ", be_outtime=" + be_outtime + ", car_id=" + car_id + ", cartype=" + cartype + ", cust_id=" + cust_id + ", feedesc=" + feedesc + ", id=" + id
				+ ", in_endtime=" + in_endtime + ", inphoto=" + inphoto + ", insmallphoto=" + insmallphoto + ", intime=" + intime + ", ismember=" + ismember + ", isovertime=" + isovertime + ", lat=" + lat
				+ ", lng=" + lng + ", orderid=" + orderid + ", orderstate=" + orderstate + ", park_code=" + park_code + ", park_time=" + park_time + ", parkamt=" + parkamt + ", parkname=" + parkname
				+ ", problem_flag=" + problem_flag + ", region_code=" + region_code + ", seat_code=" + seat_code + ", serialno=" + serialno + ", tracetype=" + tracetype + "]";
	}
	
	
	
	
}
