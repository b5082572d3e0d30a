package com.amap.api.location;

/**
 * Stand-in for the AMap SDK interface AMapLocationListener (location device): hears each position fix.
 */
public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
