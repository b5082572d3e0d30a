/*
 * Holds a lot's name, code and id as three independent String fields. All three are null until
 * set, and there is no validation and no serialization support.
 */
package com.evmetix.parking.zhangzhou.entities;

public class NoParkingBaseModel {
    private String park_name;
    private String park_code;
    private String id;

    public String getPark_name() {
        return park_name;
    }
    public void setPark_name(String park_name) {
        this.park_name = park_name;
    }
    public String getPark_code() {
        return park_code;
    }
    public void setPark_code(String park_code) {
        this.park_code = park_code;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

}
