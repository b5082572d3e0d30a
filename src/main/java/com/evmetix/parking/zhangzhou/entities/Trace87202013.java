/*
 * A serializable record that holds one parking trace as plain String fields: ids, park and region,
 * entry and exit times, amounts, car, payment and order state, photos, seat, overtime and feedback
 * flags, and coordinates. Each field has a getter and a setter. Some fields have two accessor
 * pairs under different names. Ordering looks only at serialno, so sorting a list of these moves
 * records with a serial number ahead of those without.
 */
package com.evmetix.parking.zhangzhou.entities;

import java.io.Serializable;

public class Trace87202013 implements Serializable, Comparable<Trace87202013> {
    private String id;
    /**
     * The only field that compareTo reads.
     */
    private String serialno;
    private String cust_id;
    private String park_code;
    /**
     * Two accessor pairs read and write this field: getParkname/setParkname and
     * getPark_name/setPark_name. A value set through either pair is seen by both.
     */
    private String park_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSerialno() {
        return serialno;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    public String getCust_id() {
        return cust_id;
    }

    public void setCust_id(String cust_id) {
        this.cust_id = cust_id;
    }

    public String getPark_code() {
        return park_code;
    }

    public void setPark_code(String park_code) {
        this.park_code = park_code;
    }

    /**
     * Alias of getPark_name; both return park_name.
     */
    public String getParkname() {
        return park_name;
    }

    public void setParkname(String parkname) {
        this.park_name = parkname;
    }

    public String getRegion_code() {
        return region_code;
    }

    public void setRegion_code(String region_code) {
        this.region_code = region_code;
    }

    public String getIntime() {
        return intime;
    }

    public void setIntime(String intime) {
        this.intime = intime;
    }

    public String getOuttime() {
        return outtime;
    }

    public void setOuttime(String outtime) {
        this.outtime = outtime;
    }

    public String getParktime() {
        return parktime;
    }

    public void setParktime(String parktime) {
        this.parktime = parktime;
    }

    public String getPreamt() {
        return preamt;
    }

    public void setPreamt(String preamt) {
        this.preamt = preamt;
    }

    public String getParkamt() {
        return parkamt;
    }

    public void setParkamt(String parkamt) {
        this.parkamt = parkamt;
    }

    public String getChargeamt() {
        return chargeamt;
    }

    public void setChargeamt(String chargeamt) {
        this.chargeamt = chargeamt;
    }

    public String getCartype() {
        return cartype;
    }

    public void setCartype(String cartype) {
        this.cartype = cartype;
    }

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getPaystate() {
        return paystate;
    }

    public void setPaystate(String paystate) {
        this.paystate = paystate;
    }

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

    public String getPaysupport() {
        return paysupport;
    }

    public void setPaysupport(String paysupport) {
        this.paysupport = paysupport;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public void setOrdertime(String ordertime) {
        this.ordertime = ordertime;
    }

    public String getTradeamount() {
        return tradeamount;
    }

    public void setTradeamount(String tradeamount) {
        this.tradeamount = tradeamount;
    }

    /**
     * getAddress and setAddress act on parkaddress, the same field as getParkaddress and
     * setParkaddress, so the two pairs always agree.
     */
    public String getAddress() {
        return parkaddress;
    }

    public void setAddress(String address) {
        this.parkaddress = address;
    }

    public String getTradeorderid() {
        return tradeorderid;
    }

    public void setTradeorderid(String tradeorderid) {
        this.tradeorderid = tradeorderid;
    }

    public String getTracetype() {
        return tracetype;
    }

    public void setTracetype(String tracetype) {
        this.tracetype = tracetype;
    }

    public String getParkaddress() {
        return parkaddress;
    }

    public void setParkaddress(String parkaddress) {
        this.parkaddress = parkaddress;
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


    public String getSeat_code() {
        return seat_code;
    }

    public void setSeat_code(String seat_code) {
        this.seat_code = seat_code;
    }

    public String getIn_endtime() {
        return in_endtime;
    }

    public void setIn_endtime(String in_endtime) {
        this.in_endtime = in_endtime;
    }


    public String getBe_outtime() {
        return be_outtime;
    }

    public void setBe_outtime(String be_outtime) {
        this.be_outtime = be_outtime;
    }

    public String getIsovertime() {
        return isovertime;
    }

    public void setIsovertime(String isovertime) {
        this.isovertime = isovertime;
    }

    public String getPark_name() {
        return park_name;
    }

    public void setPark_name(String park_name) {
        this.park_name = park_name;
    }
    public String getProblem_flag() {
        return problem_flag;
    }

    public void setProblem_flag(String problem_flag) {
        this.problem_flag = problem_flag;
    }

    /**
     * Despite the shorter name, this pair shares feedesc with getFeedesc and setFeedesc.
     */
    public String getFeeddes() {
        return feedesc;
    }

    public void setFeeddes(String feeddes) {
        this.feedesc = feeddes;
    }

    public String getFeedesc() {
        return feedesc;
    }

    public void setFeedesc(String feedesc) {
        this.feedesc = feedesc;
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

    /**
     * The remaining fields are declared here, after their accessors. All of them are Strings,
     * including amounts, times and coordinates. Nothing in this class parses or checks their
     * format, and each field stays null until its setter is called.
     */
    private String region_code;
    private String intime;
    private String outtime;
    private String parktime;
    private String preamt;
    private String parkamt;
    private String chargeamt;
    private String cartype;
    private String car_id;
    private String paystate;
    private String inphoto;
    private String insmallphoto;
    private String paysupport;
    private String ordertime;
    private String tradeamount;
    private String parkaddress;
    private String tradeorderid;
    private String tracetype;
    private String orderid;
    private String orderstate;
    private String seat_code;
    private String in_endtime;
    private String be_outtime;
    private String isovertime;
    private String problem_flag;
    private String feedesc;
    private String lat;
    private String lng;

    /**
     * Ordering looks only at whether serialno is null or empty: a record with a serialno sorts
     * before one without, and two records on the same side compare equal, so most pairs compare
     * equal.
     */
    @Override
    public int compareTo(Trace87202013 another) {
        // Null and "" count the same, so a record whose serialno was never set sorts like one set
        // to "".
        boolean thisEmpty = getSerialno() == null || "".equals(getSerialno());
        boolean otherEmpty = another.getSerialno() == null || "".equals(another.getSerialno());
        // Boolean.compare puts false before true. For this = "A1" and another = null the call is
        // compare(false, true), which is -1, so this record comes first; the reverse pair gives 1.
        // Passing a null another throws NullPointerException at the line above.
        return Boolean.compare(thisEmpty, otherEmpty);
    }
}
