/*
 * Holds one exclusive-seat record as nine String fields: order id, id, photo key, lot name and
 * code, seat status, seat code, rowcount and rownum. It is Parcelable so it can travel in Android
 * Intents and Bundles. writeToParcel writes the nine strings in a fixed order, and the private
 * Parcel constructor, reached through CREATOR, reads them back in that same order, so the two
 * lists must stay aligned. The public no-arg constructor leaves every field null.
 */
package com.evmetix.parking.zhangzhou.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 独享车位Model
 */

public class ShortShareModel implements Parcelable {
    private String orderid;
    private String id;

    private String photokey;
    private String park_name;
    private String park_code;

    private String seat_status;//车位状态
    private String seat_share_code;//车位编号
    private String rowcount;
    private String rownum;


    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getPhotokey() {
        return photokey;
    }

    public void setPhotokey(String photokey) {
        this.photokey = photokey;
    }

    public String getSeat_share_code() {
        return seat_share_code;
    }

    public void setSeat_share_code(String seat_share_code) {
        this.seat_share_code = seat_share_code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getSeat_status() {
        return seat_status;
    }

    public void setSeat_status(String seat_status) {
        this.seat_status = seat_status;
    }

    public String getRowcount() {
        return rowcount;
    }

    public void setRowcount(String rowcount) {
        this.rowcount = rowcount;
    }

    public String getRownum() {
        return rownum;
    }

    public void setRownum(String rownum) {
        this.rownum = rownum;
    }

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // The write order is orderid, id, photokey, park_name, park_code, seat_status,
        // seat_share_code, rowcount, rownum. Suppose a field is inserted after id here but not in
        // the constructor. The constructor would then read that new value into photokey, and every
        // later field would land one slot off.
        dest.writeString(this.orderid);
        dest.writeString(this.id);
        dest.writeString(this.photokey);
        dest.writeString(this.park_name);
        dest.writeString(this.park_code);
        dest.writeString(this.seat_status);
        dest.writeString(this.seat_share_code);
        dest.writeString(this.rowcount);
        dest.writeString(this.rownum);
    }

    /**
     * Android finds this public static final field by its exact name, CREATOR, to rebuild
     * instances from a Parcel. Renaming it breaks unparceling.
     */
    public static final Parcelable.Creator<ShortShareModel> CREATOR = new Creator<ShortShareModel>() {
        @Override
        public ShortShareModel createFromParcel(Parcel parcel) {
            return new ShortShareModel(parcel);
        }

        @Override
        public ShortShareModel[] newArray(int i) {
            // Returns an array of length i whose elements are all null; the framework fills the
            // slots afterwards.
            return new ShortShareModel[i];
        }
    };

    private ShortShareModel(Parcel parcel){
        this.orderid = parcel.readString();
        this.id = parcel.readString();
        this.photokey = parcel.readString();
        this.park_name = parcel.readString();
        this.park_code = parcel.readString();
        this.seat_status = parcel.readString();
        this.seat_share_code = parcel.readString();
        this.rowcount = parcel.readString();
        this.rownum = parcel.readString();
    }

    public ShortShareModel() {

    }
}
