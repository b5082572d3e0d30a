package com.amap.api.services.core;

/**
 * Stand-in for the AMap SDK class PoiItem (search server): one place of a POI search answer, its name
 * (title), address (snippet), point and district (adName with its adCode).
 */
public class PoiItem {
	private final String title;
	private final String snippet;
	private final LatLonPoint point;
	private final String adName;
	private final String adCode;

	PoiItem(String title, String snippet, LatLonPoint point, String adName, String adCode) {
		this.title = title;
		this.snippet = snippet;
		this.point = point;
		this.adName = adName;
		this.adCode = adCode;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public LatLonPoint getLatLonPoint() {
		return point;
	}

	public String getAdName() {
		return adName;
	}

	public String getAdCode() {
		return adCode;
	}

	@Override
	public String toString() {
		return title;
	}
}
