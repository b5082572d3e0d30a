/*
 * Stand-in backend (see Backend): long-term seat rental ads and their comments.
 * 83900001 query ads (filters, distance from lng/lat, sorts, paging; query_type 5 = the customer's own ads),
 * 83900002 publish an ad, 83900003 update an ad by id, 83910003 delete an ad, 83900007 comment on an ad,
 * 83900008 the comments of an ad. The operator's review (outside the app) is review(..), a call a run makes.
 * An ad row (table rental_ads): the fields of SeatRentalInfo83900001; rental_type 1 出租 / 2 求租,
 * seat_status 1 listed / 2 taken down, check_status 1 待审核 / 2 审核通过 / 3 审核未通过 (remark = reason).
 * A comment row (table rental_comments): id, order_id (the ad), cust_id, cust_name, mobile, content, comment_time.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class RentServices {

	public static final String COMMENTS = "rental_comments";

	/** Fields of an ad that its owner writes (83900002 / 83900003). */
	static final String[] AD_FIELDS = { "seat_type", "region_code", "park_code", "seat_area", "seat_title",
			"seat_site", "seat_desc", "seat_price", "seat_share_code", "phone_number", "contact_name", "lng", "lat" };
	static final String[] PICTURES = { "picture1", "picture2", "picture3", "picture4", "picture5", "picture6" };

	public static void register(final Backend backend) {
		final State state = backend.state;

		// 查询车位租赁信息
		backend.register("83900001", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				final String queryType = Backend.str(req, "query_type");
				boolean mine = "5".equals(queryType);
				if (mine) {
					backend.needSession(req);
				}
				String rentalType = Backend.str(req, "rental_type");
				String keyWord = Backend.str(req, "key_word").trim();
				double min = price(Backend.str(req, "price_min"), Double.NEGATIVE_INFINITY);
				double max = price(Backend.str(req, "price_max"), Double.POSITIVE_INFINITY);
				double lat = State.coord(Backend.str(req, "lat"));
				double lng = State.coord(Backend.str(req, "lng"));
				boolean located = !Double.isNaN(lat) && !Double.isNaN(lng) && (lat != 0 || lng != 0);
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject ad : state.table(State.RENTAL_ADS)) {
					if (!(rentalType.isEmpty() || "0".equals(rentalType) || rentalType.equals(Backend.str(ad, "rental_type")))
							|| !StartServices.matches(req, ad, "region_code") || !StartServices.matches(req, ad, "seat_status")
							|| (mine ? !Backend.str(req, "cust_id").equals(Backend.str(ad, "cust_id"))
									: !"2".equals(Backend.str(ad, "check_status")))
							|| !(keyWord.isEmpty() || Backend.str(ad, "seat_title").contains(keyWord)
									|| Backend.str(ad, "seat_area").contains(keyWord) || Backend.str(ad, "seat_site").contains(keyWord))) {
						continue;
					}
					double p = price(Backend.str(ad, "seat_price"), 0);
					if (p < min || p > max) {
						continue;
					}
					JsonObject row = ad.deepCopy();
					double d = located ? State.distance(lat, lng, State.coord(Backend.str(ad, "lat")), State.coord(Backend.str(ad, "lng"))) : 0;
					row.addProperty("distance", String.valueOf(Double.isNaN(d) ? 0 : Math.round(d)));
					found.add(row);
				}
				Collections.sort(found, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						if ("2".equals(queryType)) {
							return Double.compare(price(Backend.str(a, "distance"), 0), price(Backend.str(b, "distance"), 0));
						} else if ("3".equals(queryType) || "4".equals(queryType)) {
							int c = Double.compare(price(Backend.str(a, "seat_price"), 0), price(Backend.str(b, "seat_price"), 0));
							return "3".equals(queryType) ? -c : c;
						}
						return newestFirst(a, b, "release_time");
					}
				});
				for (JsonObject row : found) {
					row.addProperty("rowcount", String.valueOf(found.size()));
				}
				return Backend.page(found, Backend.num(req, "pageno", 1), Backend.num(req, "pagecount", 10));
			}
		});

		// 发布车位出租 / 求租：新的信息待审核
		backend.register("83900002", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				String type = Backend.str(req, "rental_type");
				if (!"1".equals(type) && !"2".equals(type)) {
					throw new Backend.Fail("1", "租赁类型不正确");
				}
				needFilled(req);
				JsonObject ad = new JsonObject();
				ad.addProperty("node_id", "1");
				ad.addProperty("cust_id", Backend.str(req, State.HEAD_CUST));
				ad.addProperty("rental_type", type);
				ad.addProperty("seat_status", Backend.str(req, "seat_status").isEmpty() ? "1" : Backend.str(req, "seat_status"));
				ad.addProperty("check_status", "1");
				for (String f : AD_FIELDS) {
					ad.addProperty(f, Backend.str(req, f));
				}
				for (String f : PICTURES) {
					ad.addProperty(f, Backend.str(req, f));
				}
				ad.addProperty("release_time", now());
				ad.addProperty("remark", "");
				return Backend.rows(state.insert(State.RENTAL_ADS, ad));
			}
		});

		// 按id修改车位信息：内容有变时重新待审核；只改 seat_status 为下架 / 重新上架
		backend.register("83900003", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				JsonObject ad = ownAd(backend, req);
				needFilled(req);
				boolean changed = false;
				for (String f : AD_FIELDS) {
					if (req.has(f) && !Backend.str(req, f).equals(Backend.str(ad, f))) {
						ad.addProperty(f, Backend.str(req, f));
						changed = true;
					}
				}
				for (String f : PICTURES) {
					if (!Backend.str(req, f).equals(Backend.str(ad, f))) {
						ad.addProperty(f, Backend.str(req, f));
						changed = true;
					}
				}
				String status = Backend.str(req, "seat_status");
				if ("1".equals(status) || "2".equals(status)) {
					ad.addProperty("seat_status", status);
				}
				if (changed) {
					ad.addProperty("check_status", "1");
					ad.addProperty("remark", "");
				}
				return Backend.rows(ad);
			}
		});

		// 删除车位信息
		backend.register("83910003", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				JsonObject ad = ownAd(backend, req);
				state.remove(State.RENTAL_ADS, ad);
				return Backend.rows(ad);
			}
		});

		// 提交评论
		backend.register("83900007", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				if (state.find(State.RENTAL_ADS, "id", Backend.str(req, "order_id")) == null) {
					throw new Backend.Fail("1", "车位信息不存在");
				}
				if (Backend.str(req, "content").trim().isEmpty()) {
					throw new Backend.Fail("1", "评论内容不能为空");
				}
				JsonObject user = state.find(State.USERS, "cust_id", Backend.str(req, State.HEAD_CUST));
				JsonObject c = new JsonObject();
				c.addProperty("order_id", Backend.str(req, "order_id"));
				c.addProperty("cust_id", Backend.str(req, State.HEAD_CUST));
				c.addProperty("cust_name", Backend.str(user, "name"));
				c.addProperty("mobile", Backend.str(user, "mobile"));
				c.addProperty("content", Backend.str(req, "content").trim());
				c.addProperty("comment_time", now());
				return Backend.rows(state.insert(COMMENTS, c));
			}
		});

		// 查询评论：最新在前，分页，rowcount 为总数
		backend.register("83900008", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) {
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject c : state.findAll(COMMENTS, "order_id", Backend.str(req, "order_id"))) {
					found.add(c.deepCopy());
				}
				Collections.sort(found, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						return newestFirst(a, b, "comment_time");
					}
				});
				for (JsonObject c : found) {
					c.addProperty("rowcount", String.valueOf(found.size()));
				}
				return Backend.page(found, Backend.num(req, "pageno", 1), Backend.num(req, "pagecount", 10));
			}
		});
	}

	/**
	 * The operator's review of an ad (outside the app): pass, or reject with a reason (check_status 2 / 3, the
	 * reason in remark). Returns a copy of the ad.
	 */
	public static JsonObject review(Backend backend, String adId, boolean pass, String reason) {
		synchronized (backend.state) {
			JsonObject ad = backend.state.find(State.RENTAL_ADS, "id", adId);
			if (ad == null) {
				throw new IllegalArgumentException("no rental ad " + adId);
			}
			ad.addProperty("check_status", pass ? "2" : "3");
			ad.addProperty("remark", pass ? "" : reason);
			return ad.deepCopy();
		}
	}

	/** The ad of the request's id, owned by the logged-in customer. */
	static JsonObject ownAd(Backend backend, JsonObject req) throws Backend.Fail {
		JsonObject ad = backend.state.find(State.RENTAL_ADS, "id", Backend.str(req, "id"));
		if (ad == null) {
			throw new Backend.Fail("1", "车位信息不存在");
		}
		if (!Backend.str(ad, "cust_id").equals(Backend.str(req, State.HEAD_CUST))) {
			throw new Backend.Fail("1", "只能修改自己发布的车位信息");
		}
		return ad;
	}

	static void needFilled(JsonObject req) throws Backend.Fail {
		if (Backend.str(req, "seat_title").trim().isEmpty()) {
			throw new Backend.Fail("1", "标题不能为空");
		}
		if (Double.isNaN(price(Backend.str(req, "seat_price"), Double.NaN))) {
			throw new Backend.Fail("1", "租金不正确");
		}
	}

	static double price(String s, double dflt) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	/** Newer time first ("yyyy-MM-dd HH:mm:ss" sorts as text), then the larger id. */
	static int newestFirst(JsonObject a, JsonObject b, String timeKey) {
		int c = Backend.str(b, timeKey).compareTo(Backend.str(a, timeKey));
		return c != 0 ? c : Double.compare(price(Backend.str(b, "id"), 0), price(Backend.str(a, "id"), 0));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
