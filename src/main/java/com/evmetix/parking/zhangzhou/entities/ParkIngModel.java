/*
 * Carries one current parking record as eleven String fields: mobile, car_id, using_cnt,
 * share_seat_code, entry and leave times, prepaid amount, lot code and name, overtime_flag and
 * photokey. Each value passes straight through its getter and setter, and every field starts null.
 * Nothing here parses the times or the amount or interprets the flag. It implements neither
 * Serializable nor Parcelable, so it cannot go into Java object streams or Android Bundles without
 * extra code.
 */
package com.evmetix.parking.zhangzhou.entities;

public class ParkIngModel {
    private String mobile;
    private String car_id;
    private String using_cnt;
    private String share_seat_code;
    private String intime;
    private String leave_time;
    private String preamt;
    private String park_code;
    private String park_name;
    /**
     * The flag is stored as text, so any check a caller makes on it is a string comparison, not a
     * boolean test.
     */
    private String overtime_flag;
    private String photokey;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getUsing_cnt() {
        return using_cnt;
    }

    public void setUsing_cnt(String using_cnt) {
        this.using_cnt = using_cnt;
    }

    public String getShare_seat_code() {
        return share_seat_code;
    }

    public void setShare_seat_code(String share_seat_code) {
        this.share_seat_code = share_seat_code;
    }

    public String getIntime() {
        return intime;
    }

    public void setIntime(String intime) {
        this.intime = intime;
    }

    public String getLeave_time() {
        return leave_time;
    }

    public void setLeave_time(String leave_time) {
        this.leave_time = leave_time;
    }

    public String getPreamt() {
        return preamt;
    }

    public void setPreamt(String preamt) {
        this.preamt = preamt;
    }

    public String getPark_code() {
        return park_code;
    }

    public void setPark_code(String park_code) {
        this.park_code = park_code;
    }

    public String getPark_name() {
        return park_name;
    }

    public void setPark_name(String park_name) {
        this.park_name = park_name;
    }

    public String getOvertime_flag() {
        return overtime_flag;
    }

    public void setOvertime_flag(String overtime_flag) {
        this.overtime_flag = overtime_flag;
    }

    public String getPhotokey() {
        return photokey;
    }

    public void setPhotokey(String photokey) {
        this.photokey = photokey;
    }
}
