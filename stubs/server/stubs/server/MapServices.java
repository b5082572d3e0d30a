/*
 * Stand-in backend (see Backend): the services of finding a parking.
 * 85101005 parkings around a centre (both overloads of HttpRequestClient.queryParkingInfoByRegion),
 * 85101006 parkings by name, 85101015 one parking by code, 82303022 files (photos) of an object,
 * 87103007 comments, 87104001 / 87104002 / 87104004 favourites (add, remove, state),
 * Tables: parkings (seed.json), photos and comments (seed-map.json), favourites.
 * A parking row answers with two more keys: distance (metres from my position, positionlat/positionlng;
 * "0" when no position is sent) and dt_position (metres from the centre lat/lng).
 * A photo row: id, object_id, filetype (6 = parking photo), file_url (a file of the OSS server).
 * A comment row: id, objtype, objid (the commented parking's cust_id), comment_objid (the order), cust_id,
 * cust_name, mobile, content, score, comment_time (yyyyMMddHHmmss); answers carry rowcount (the total).
 * A favourite row: id, cust_id, collecttype (1 = parking), collect_id (the parking's id), remark, collecttime.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MapServices {

	public static final String PHOTOS = "photos";

	public static void register(final Backend backend) {
		final State state = backend.state;

		// 按区域/半径查停车场 (两个重载): 半径内、筛选后按离中心点的距离排序, 分页
		backend.register("85101005", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) {
				double lat = State.coord(Backend.str(req, "lat"));
				double lng = State.coord(Backend.str(req, "lng"));
				int radius = Backend.num(req, "radius", 0);
				String region = Backend.str(req, "region_code");
				String name = Backend.str(req, "name");
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject p : state.table(State.PARKINGS)) {
					if (!filter(req, p, "status", "0") || !filter(req, p, "park_pattern", "0")
							|| !filter(req, p, "issupport", "2") || !filter(req, p, "share_state", "0")
							|| !filter(req, p, "open_flag", "0")) {
						continue;
					}
					if (!region.isEmpty() && !Backend.str(p, "region_code").startsWith(region.replaceAll("(00)+$", ""))) {
						continue;
					}
					if (!name.isEmpty() && !Backend.str(p, "name").contains(name)) {
						continue;
					}
					JsonObject row = withDistances(p, req);
					if (radius > 0 && Double.parseDouble(Backend.str(row, "dt_position")) > radius) {
						continue;
					}
					found.add(row);
				}
				if (Double.isNaN(lat) || Double.isNaN(lng)) {
					return Backend.page(found, Backend.num(req, "pageno", 1), Backend.num(req, "pagecount", 10));
				}
				return Backend.page(byDistance(found, "dt_position"), Backend.num(req, "pageno", 1),
						Backend.num(req, "pagecount", 10));
			}
		});

		// 按名称查停车场: 名称含 name 的, 按离 lat/lng 的距离排序, 分页
		backend.register("85101006", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) {
				String name = Backend.str(req, "name").trim();
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject p : state.table(State.PARKINGS)) {
					if (!name.isEmpty() && Backend.str(p, "name").contains(name)) {
						found.add(withDistances(p, req));
					}
				}
				return Backend.page(byDistance(found, "dt_position"), Backend.num(req, "pageno", 1),
						Backend.num(req, "pagecount", 20));
			}
		});

		// 按编号查一个停车场, 带离 lat/lng 的距离
		backend.register("85101015", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) {
				JsonObject p = state.find(State.PARKINGS, "park_code", Backend.str(req, "park_code"));
				if (p == null) {
					return new JsonArray();
				}
				JsonObject at = new JsonObject();
				at.addProperty("lat", Backend.str(req, "lat"));
				at.addProperty("lng", Backend.str(req, "lng"));
				at.addProperty("positionlat", Backend.str(req, "lat"));
				at.addProperty("positionlng", Backend.str(req, "lng"));
				return Backend.rows(withDistances(p, at));
			}
		});

		// 对象的附件(照片): object_id, filetype
		backend.register("82303022", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) {
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (JsonObject f : state.findAll(PHOTOS, "object_id", Backend.str(req, "object_id"))) {
					if (StartServices.matches(req, f, "filetype")) {
						storeSeedFile(state, Backend.str(f, "file_url"));
						out.add(f);
					}
				}
				return Backend.rows(out);
			}
		});

		// 评论: objid (停车场) 或 comment_objid (订单), objtype; 新的在前, 每行带总数 rowcount
		backend.register("87103007", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) {
				String objid = Backend.str(req, "objid");
				String orderId = Backend.str(req, "comment_objid");
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject c : state.table(State.COMMENTS)) {
					String rowOrder = c.has("comment_objid") ? Backend.str(c, "comment_objid") : Backend.str(c, "objid");
					if (StartServices.matches(req, c, "objtype") && (objid.isEmpty() || objid.equals(Backend.str(c, "objid")))
							&& (orderId.isEmpty() || orderId.equals(rowOrder))) {
						found.add(c);
					}
				}
				if (objid.isEmpty() && orderId.isEmpty()) {
					found.clear();
				}
				Collections.sort(found, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						return Backend.str(b, "comment_time").compareTo(Backend.str(a, "comment_time"));
					}
				});
				JsonArray page = Backend.page(found, Backend.num(req, "pageno", 1), Backend.num(req, "pagecount", 10));
				for (int i = 0; i < page.size(); i++) {
					JsonObject c = page.get(i).getAsJsonObject();
					c.addProperty("rowcount", String.valueOf(found.size()));
					if (Backend.str(c, "cust_name").isEmpty()) {
						JsonObject user = state.find(State.USERS, "cust_id", Backend.str(c, "cust_id"));
						c.addProperty("cust_name", user == null ? "" : Backend.str(user, "name"));
					}
				}
				return page;
			}
		});

		// 收藏停车场: 已收藏时答那一条
		backend.register("87104001", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				String custId = Backend.str(req, State.HEAD_CUST);
				JsonObject fav = favourite(state, custId, Backend.str(req, "collecttype"), Backend.str(req, "collect_id"));
				if (fav == null) {
					if (state.find(State.PARKINGS, "id", Backend.str(req, "collect_id")) == null) {
						throw new Backend.Fail("1", "停车场不存在");
					}
					fav = new JsonObject();
					fav.addProperty("cust_id", custId);
					fav.addProperty("collecttype", Backend.str(req, "collecttype"));
					fav.addProperty("collect_id", Backend.str(req, "collect_id"));
					fav.addProperty("remark", Backend.str(req, "remark"));
					fav.addProperty("collecttime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()));
					state.insert(State.FAVOURITES, fav);
				}
				return Backend.rows(fav);
			}
		});

		// 取消收藏: 按收藏记录 id, 只能取消自己的
		backend.register("87104002", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				JsonObject fav = state.find(State.FAVOURITES, "id", Backend.str(req, "id"));
				if (fav == null || !Backend.str(fav, "cust_id").equals(Backend.str(req, State.HEAD_CUST))) {
					throw new Backend.Fail("1", "收藏记录不存在");
				}
				state.remove(State.FAVOURITES, fav);
				return Backend.rows(fav);
			}
		});

		// 是否已收藏: iscollect 1/0, id 为收藏记录 id (未收藏时 0)
		backend.register("87104004", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				JsonObject fav = favourite(state, Backend.str(req, State.HEAD_CUST), Backend.str(req, "collecttype"),
						Backend.str(req, "collect_id"));
				JsonObject row = new JsonObject();
				row.addProperty("iscollect", fav == null ? "0" : "1");
				row.addProperty("id", fav == null ? "0" : Backend.str(fav, "id"));
				return Backend.rows(row);
			}
		});

	}

	/** A filter of the request applies when it is sent and is not its "all" value. */
	static boolean filter(JsonObject req, JsonObject row, String key, String all) {
		String want = Backend.str(req, key);
		return want.isEmpty() || all.equals(want) || want.equals(Backend.str(row, key));
	}

	/** A copy of the parking with distance (from positionlat/lng, "0" without one) and dt_position (from lat/lng). */
	static JsonObject withDistances(JsonObject parking, JsonObject req) {
		JsonObject row = parking.deepCopy();
		double plat = State.coord(Backend.str(parking, "lat"));
		double plng = State.coord(Backend.str(parking, "lng"));
		row.addProperty("distance", metres(plat, plng, Backend.str(req, "positionlat"), Backend.str(req, "positionlng")));
		row.addProperty("dt_position", metres(plat, plng, Backend.str(req, "lat"), Backend.str(req, "lng")));
		return row;
	}

	private static String metres(double plat, double plng, String lat, String lng) {
		double la = State.coord(lat), ln = State.coord(lng);
		if (Double.isNaN(la) || Double.isNaN(ln) || (la == 0 && ln == 0)) {
			return "0";
		}
		return String.valueOf(Math.round(State.distance(plat, plng, la, ln)));
	}

	static List<JsonObject> byDistance(List<JsonObject> rows, final String key) {
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(Double.parseDouble(Backend.str(a, key)), Double.parseDouble(Backend.str(b, key)));
			}
		});
		return rows;
	}

	static JsonObject favourite(State state, String custId, String type, String collectId) {
		for (JsonObject f : state.findAll(State.FAVOURITES, "cust_id", custId)) {
			if (type.equals(Backend.str(f, "collecttype")) && collectId.equals(Backend.str(f, "collect_id"))) {
				return f;
			}
		}
		return null;
	}

	/** A seeded photo's or floor plan's file (stubs/server/stubs/server/photos/NAME) is put on the OSS server when it is not there. */
	static void storeSeedFile(State state, String url) {
		String prefix = Backend.OSS + "/oss/files/";
		if (!url.startsWith(prefix) || state.ossFiles.containsKey(url.substring(prefix.length()))) {
			return;
		}
		String key = url.substring(prefix.length());
		InputStream in = MapServices.class.getResourceAsStream("photos/" + key.substring(key.lastIndexOf('/') + 1));
		if (in == null) {
			return;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			state.ossFiles.put(key, out.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
