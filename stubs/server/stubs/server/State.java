/*
 * Stand-in backend state (part of the stand-in for the app's backend, see Backend): in-memory tables of flat
 * rows whose keys are the app's entity field names. reset() reloads seed.json (every top-level array there
 * becomes a table) and the system parameters, the newest app version and the OSS files.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class State {

	/** Keys of REQ_COMM_DATA that carry the logged-in customer and its session (AppUtil.commHttpHead). */
	public static final String HEAD_CUST = "login_cust_id";
	public static final String HEAD_SESSION = "session";

	// table names
	public static final String PARKINGS = "parkings";
	public static final String REGIONS = "regions";
	public static final String DICTIONARY = "dictionary";
	public static final String USERS = "users";
	public static final String SESSIONS = "sessions";
	public static final String SMS_CODES = "sms_codes";
	public static final String CARS = "cars";
	public static final String TRACES = "traces";
	public static final String WALLETS = "wallets";
	public static final String MESSAGES = "messages";
	public static final String FAVOURITES = "favourites";
	public static final String COMMENTS = "comments";
	public static final String SHARED_SEATS = "shared_seats";
	public static final String RENTAL_ADS = "rental_ads";
	public static final String PAY_ORDERS = "pay_orders";
	public static final String SIGN_ACCOUNTS = "sign_accounts";

	/** The version code in the manifest; the seed's newest version is this one, so no update is offered. */
	public static final int APP_VERSION = 100;

	private final Map<String, List<JsonObject>> tables = new LinkedHashMap<String, List<JsonObject>>();
	/** System parameters (service 81102002): param_name_en -> cval, param_code "app". */
	public final Map<String, String> sysParams = new LinkedHashMap<String, String>();
	/** Files stored by the OSS upload: key -> bytes. */
	public final Map<String, byte[]> ossFiles = new LinkedHashMap<String, byte[]>();
	/** Every service call received: rows {SERVICE_ID, REQ_COMM_DATA}. */
	public final List<JsonObject> requests = new ArrayList<JsonObject>();
	private JsonObject newestVersion;
	private long seq;

	public synchronized void reset() {
		tables.clear();
		ossFiles.clear();
		requests.clear();
		seq = 1000;
		loadSeed("seed.json");
		for (String area : new String[] { "map", "account", "fee", "share", "rent" }) {
			if (State.class.getResource("seed-" + area + ".json") != null) {
				loadSeed("seed-" + area + ".json");
			}
		}
		sysParams.clear();
		sysParams.put("ali_pay_url", Backend.API + "/gateway/alipay/pay");
		sysParams.put("ali_recharge_url", Backend.API + "/gateway/alipay/recharge");
		sysParams.put("weixin_pay_url", Backend.API + "/gateway/weixin/pay");
		sysParams.put("weixin_recharge_url", Backend.API + "/gateway/weixin/recharge");
		sysParams.put("union_pay_url", Backend.API + "/gateway/unionpay/recharge");
		sysParams.put("union_pay_three_url", Backend.API + "/gateway/unionpay/pay");
		sysParams.put("app_download", Backend.API + "/page/download.html");
		sysParams.put("help_center", Backend.API + "/page/help.html");
		sysParams.put("user_agreement", Backend.API + "/page/agreement.html");
		sysParams.put("oss_upload_url", Backend.OSS + "/oss/upload");
		sysParams.put("oss_download_url", Backend.OSS + "/oss/files/");
		sysParams.put("wechat_appid", "wx0standin0zhangzhou");
		sysParams.put("payment_channel", "0");
		setNewestVersion(APP_VERSION, null, "0", "1.0.0", "当前版本");
	}

	/** Adds the rows of a data file next to this class: every top-level array is appended to the table of its name. */
	public synchronized void loadSeed(String resource) {
		InputStream in = State.class.getResourceAsStream(resource);
		if (in == null) {
			throw new IllegalStateException("stand-in data file missing: " + resource);
		}
		try {
			JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
				if (e.getValue().isJsonArray()) {
					for (JsonElement row : e.getValue().getAsJsonArray()) {
						table(e.getKey()).add(row.getAsJsonObject());
					}
				}
			}
			in.close();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- tables ----

	public synchronized List<JsonObject> table(String name) {
		List<JsonObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JsonObject>();
			tables.put(name, rows);
		}
		return rows;
	}

	public synchronized JsonObject find(String table, String key, String value) {
		List<JsonObject> all = findAll(table, key, value);
		return all.isEmpty() ? null : all.get(0);
	}

	public synchronized List<JsonObject> findAll(String table, String key, String value) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonObject row : table(table)) {
			if (value != null && value.equals(Backend.str(row, key))) {
				out.add(row);
			}
		}
		return out;
	}

	/** Appends the row; a row without "id" gets a new one. Returns the row. */
	public synchronized JsonObject insert(String table, JsonObject row) {
		if (!row.has("id")) {
			row.addProperty("id", nextId());
		}
		table(table).add(row);
		return row;
	}

	public synchronized boolean remove(String table, JsonObject row) {
		return table(table).remove(row);
	}

	public synchronized String nextId() {
		return String.valueOf(++seq);
	}

	public synchronized void logRequest(String serviceId, JsonObject req) {
		JsonObject row = new JsonObject();
		row.addProperty("SERVICE_ID", serviceId);
		row.add("REQ_COMM_DATA", req.deepCopy());
		requests.add(row);
	}

	// ---- sessions ----

	/** Opens a new session for the customer (one per customer: a new login replaces the old one). */
	public synchronized String openSession(String custId) {
		for (JsonObject old : findAll(SESSIONS, "cust_id", custId)) {
			remove(SESSIONS, old);
		}
		String session = UUID.randomUUID().toString().replace("-", "");
		JsonObject row = new JsonObject();
		row.addProperty("cust_id", custId);
		row.addProperty("session", session);
		insert(SESSIONS, row);
		return session;
	}

	public synchronized void closeSession(String custId) {
		for (JsonObject old : findAll(SESSIONS, "cust_id", custId)) {
			remove(SESSIONS, old);
		}
	}

	public synchronized boolean checkSession(String headerCustId, String headerSession) {
		if (headerCustId == null || headerCustId.isEmpty() || headerSession == null || headerSession.isEmpty()) {
			return false;
		}
		for (JsonObject row : findAll(SESSIONS, "cust_id", headerCustId)) {
			if (headerSession.equals(Backend.str(row, "session"))) {
				return true;
			}
		}
		return false;
	}

	// ---- member messages ----

	/**
	 * A member message the backend writes when something happens to the customer (type 1 car in/out, 4 recharge,
	 * 8 payment, 9 system); unread until 87103002. Returns the row.
	 */
	public synchronized JsonObject message(String custId, String type, String title, String content) {
		JsonObject row = new JsonObject();
		row.addProperty("id", nextId());
		row.addProperty("cust_id", custId);
		row.addProperty("messagetype", type);
		row.addProperty("title", title);
		row.addProperty("content", content);
		row.addProperty("addtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
				.format(new java.util.Date()));
		row.addProperty("isread", "0");
		return insert(MESSAGES, row);
	}

	// ---- app version (service 6002603) ----

	/** The newest Android version the backend offers; url null = this server's /download/ file for it. */
	public synchronized void setNewestVersion(int num, String url, String isforce, String remark, String msg) {
		JsonObject v = new JsonObject();
		v.addProperty("platform_type", "1");
		v.addProperty("version_num", num);
		v.addProperty("version_url", url != null ? url : Backend.API + "/download/zhangzhou-parking-" + num + ".apk");
		v.addProperty("isforce", isforce);
		v.addProperty("remark", remark);
		v.addProperty("version_msg", msg);
		newestVersion = v;
	}

	public synchronized JsonObject getNewestVersion() {
		return newestVersion;
	}

	// ---- places ----

	/** A coordinate as the app sends or stores it: degrees, or degrees x 1e6 as an integer. */
	public static double coord(String s) {
		try {
			double d = Double.parseDouble(s.trim());
			return Math.abs(d) > 1000 ? d / 1e6 : d;
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	/** Great-circle distance in metres. */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	/** A copy of the rows as a JsonArray (for a test to look at). */
	public synchronized JsonArray dump(String table) {
		return Backend.rows(table(table));
	}
}
