package com.amap.api.location;

/**
 * Stand-in for the AMap SDK class AMapLocationClientOption (location device): how the client locates.
 * High accuracy asks both the GPS and the network provider of Android's LocationManager.
 */
public class AMapLocationClientOption {
	long interval = 2000; // 毫秒
	AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		this.locationMode = mode;
		return this;
	}

	public enum AMapLocationMode {
		Hight_Accuracy
	}
}
