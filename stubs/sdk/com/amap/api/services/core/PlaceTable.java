package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the AMap search server (no SDK class of this name): the small table of places
 * around Zhangzhou that the stand-in POI search answers from and the stand-in location client takes its
 * address and district code from.
 */
public class PlaceTable {
	public static final String PROVINCE = "福建省";
	public static final String CITY = "漳州市";

	// 名称, 地址, 区县, 区县代码, 纬度, 经度
	private static final Object[][] PLACES = {
		{"中山公园", "新华西路与延安北路交叉口", "芗城区", "350602", 24.5128, 117.6498},
		{"漳州古城历史街区", "香港路与台湾路交汇处", "芗城区", "350602", 24.5093, 117.6472},
		{"芝山公园", "大同路芝山", "芗城区", "350602", 24.5238, 117.6437},
		{"漳州市医院", "胜利西路59号", "芗城区", "350602", 24.5158, 117.6398},
		{"漳州市中医院", "新浦路53号", "芗城区", "350602", 24.5195, 117.6552},
		{"闽南师范大学", "县前直街36号", "芗城区", "350602", 24.5186, 117.6563},
		{"漳州宾馆", "延安北路6号", "芗城区", "350602", 24.5162, 117.6508},
		{"南山寺", "九龙江南岸丹霞路", "芗城区", "350602", 24.4992, 117.6519},
		{"漳州汽车站", "胜利东路188号", "芗城区", "350602", 24.5147, 117.6618},
		{"碧湖生态园", "江滨路碧湖", "龙文区", "350603", 24.5098, 117.6896},
		{"漳州万达广场", "水仙大街与建元东路交叉口", "龙文区", "350603", 24.5176, 117.6829},
		{"大润发(龙文店)", "建元路与湖滨路交叉口", "龙文区", "350603", 24.5129, 117.6777},
		{"龙文区人民政府", "龙文北路1号", "龙文区", "350603", 24.5083, 117.7081},
		{"漳州站", "蓝田镇龙江路", "龙文区", "350603", 24.5052, 117.7236},
	};

	private static PoiItem item(Object[] row) {
		return new PoiItem((String) row[0], (String) row[1],
				new LatLonPoint((Double) row[4], (Double) row[5]), (String) row[2], (String) row[3]);
	}

	/** Places whose name, address or district holds the keyword, in table order; none for an empty keyword. */
	public static List<PoiItem> search(String keyword) {
		List<PoiItem> found = new ArrayList<PoiItem>();
		if (keyword == null || keyword.trim().length() == 0)
			return found;
		String key = keyword.trim();
		for (Object[] row : PLACES) {
			if (((String) row[0]).contains(key) || ((String) row[1]).contains(key) || ((String) row[2]).contains(key))
				found.add(item(row));
		}
		return found;
	}

	/** The place nearest to the point if it lies within maxMetres, else null. */
	public static PoiItem nearest(double lat, double lng, double maxMetres) {
		Object[] best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Object[] row : PLACES) {
			double d = distance(lat, lng, (Double) row[4], (Double) row[5]);
			if (d < bestDistance) {
				bestDistance = d;
				best = row;
			}
		}
		return best != null && bestDistance <= maxMetres ? item(best) : null;
	}

	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 2 * 6371008.8 * Math.asin(Math.min(1.0, Math.sqrt(h)));
	}
}
