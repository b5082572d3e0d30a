package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the AMap SDK class AMapLocation (location device): an Android position fix with the
 * address and district code the stand-in client could find for it (empty strings when none).
 */
public class AMapLocation extends Location {
	private String address = "";
	private String adCode = "";

	AMapLocation(Location fix) {
		super(fix);
	}

	public String getAddress() {
		return address;
	}

	public String getAdCode() {
		return adCode;
	}

	/** 0: the stand-in hands on only the fixes that Android's LocationManager gives, none of them failed. */
	public int getErrorCode() {
		return 0;
	}

	void setAddress(String address, String adCode) {
		this.address = address;
		this.adCode = adCode;
	}
}
