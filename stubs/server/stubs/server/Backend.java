/*
 * Stand-in for the app's backend ("kesb", JSON envelopes posted to http://api.example:81/kesb_req) and the
 * servers beside it: the OSS upload server, the payment gateway, the agreement/help pages and the app download.
 * One HttpServer on 127.0.0.1:81; the hosts file stubs/hosts points api.example, parking-api.example and
 * parking-oss.example at this machine. State is in memory (see State), seeded from seed.json.
 *
 * Services are grouped per area in classes named in AREAS; each has a static register(Backend) that adds its
 * handlers with backend.register(SERVICE_ID, service). A missing area class is skipped.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Backend {

	public static final int PORT = 81;
	public static final String API = "http://api.example:81";
	public static final String OSS = "http://parking-oss.example:81";

	/** Area classes (same package) that register services; missing ones are skipped. */
	static final String[] AREAS = { "StartServices", "MapServices", "AccountServices", "FeeServices",
			"ShareServices", "RentServices" };

	/** Payment gateway switch: only a test sets it; when true gateway orders are paid at once. */
	public static volatile boolean paidForTest = false;

	/** One service of the envelope: takes REQ_COMM_DATA, gives ANS_COMM_DATA, or throws Fail. */
	public interface Service {
		JsonArray call(JsonObject req) throws Fail;
	}

	/** An error answer: MSG_CODE other than "0" with a MSG_TEXT. */
	public static class Fail extends Exception {
		public final String code;

		public Fail(String code, String text) {
			super(text);
			this.code = code;
		}
	}

	public final State state = new State();
	private final Map<String, Service> services = new LinkedHashMap<String, Service>();
	private final PayGateway gateway = new PayGateway(this);
	private final FileServers files = new FileServers(this);
	private HttpServer server;
	private ExecutorService executor;

	private static Backend shared;

	public Backend() {
		for (String area : AREAS) {
			try {
				Class.forName(Backend.class.getPackage().getName() + "." + area)
						.getMethod("register", Backend.class).invoke(null, this);
			} catch (ClassNotFoundException e) {
				// no such area class: skipped
			} catch (Exception e) {
				throw new IllegalStateException("area " + area + " failed to register", e);
			}
		}
	}

	/** One backend per JVM for runs and tests: started once, state reset on every call. */
	public static synchronized Backend startShared() throws IOException {
		if (shared == null) {
			Backend backend = new Backend();
			// the port may still be held by another run on this machine: wait for it (up to 2 minutes)
			for (long end = System.currentTimeMillis() + 120000;; ) {
				try {
					backend.start();
					break;
				} catch (BindException e) {
					if (System.currentTimeMillis() > end) {
						throw e;
					}
					try {
						Thread.sleep(200);
					} catch (InterruptedException ie) {
						throw new IOException(ie);
					}
				}
			}
			shared = backend;
		}
		shared.reset();
		return shared;
	}

	public void register(String serviceId, Service service) {
		services.put(serviceId, service);
	}

	public synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stand-in-backend");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.createContext("/kesb_req", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				String body = new String(readBody(ex), "UTF-8");
				reply(ex, 200, "application/json;charset=UTF-8", handleEnvelope(envelopeOf(body)).getBytes("UTF-8"));
			}
		});
		server.createContext("/gateway/", gateway);
		server.createContext("/", files);
		server.start();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** A test's call: the gateway order (State.PAY_ORDERS order_no) is paid; see PayGateway.settle. */
	public boolean settlePayment(String orderNo) {
		return gateway.settle(orderNo);
	}

	/** State back to the seed; the paid switch back to unpaid. */
	public void reset() {
		paidForTest = false;
		state.reset();
	}

	/** Answers one envelope {"REQUESTS":[{"REQ_COMM_DATA":{..},"REQ_MSG_HDR":{"SERVICE_ID":".."}}]}. */
	public String handleEnvelope(String envelope) {
		String serviceId = "";
		JsonObject req;
		try {
			JsonObject first = JsonParser.parseString(envelope).getAsJsonObject().getAsJsonArray("REQUESTS")
					.get(0).getAsJsonObject();
			serviceId = first.getAsJsonObject("REQ_MSG_HDR").get("SERVICE_ID").getAsString();
			JsonElement data = first.get("REQ_COMM_DATA");
			req = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
		} catch (Exception e) {
			return answer("-1", "请求格式错误", new JsonArray());
		}
		Service service = services.get(serviceId);
		if (service == null) {
			return answer("-1", "未知的服务号 " + serviceId, new JsonArray());
		}
		synchronized (state) {
			state.logRequest(serviceId, req);
			try {
				JsonArray rows = service.call(req);
				return answer("0", "成功", rows == null ? new JsonArray() : rows);
			} catch (Fail f) {
				return answer(f.code, f.getMessage(), new JsonArray());
			} catch (RuntimeException e) {
				e.printStackTrace();
				return answer("-1", "服务异常：" + e, new JsonArray());
			}
		}
	}

	static String answer(String code, String text, JsonArray rows) {
		JsonObject hdr = new JsonObject();
		hdr.addProperty("MSG_CODE", code);
		hdr.addProperty("MSG_TEXT", text);
		JsonObject ans = new JsonObject();
		ans.add("ANS_MSG_HDR", hdr);
		ans.add("ANS_COMM_DATA", rows);
		JsonArray answers = new JsonArray();
		answers.add(ans);
		JsonObject all = new JsonObject();
		all.add("ANSWERS", answers);
		return all.toString();
	}

	/** The body is the envelope itself, or a form whose one value is the envelope. */
	static String envelopeOf(String body) {
		String trimmed = body.trim();
		if (trimmed.startsWith("{")) {
			return trimmed;
		}
		for (String value : parseForm(trimmed).values()) {
			if (value.trim().startsWith("{")) {
				return value.trim();
			}
		}
		return trimmed;
	}

	// ---- helpers for the services ----

	/**
	 * Services that need a logged-in customer call this first: the header's customer and session must match
	 * (-99998 when the customer has since logged in elsewhere, -99999 otherwise).
	 */
	public void needSession(JsonObject req) throws Fail {
		if (!state.checkSession(str(req, State.HEAD_CUST), str(req, State.HEAD_SESSION))) {
			if (!str(req, State.HEAD_SESSION).isEmpty() && state.find(State.SESSIONS, "cust_id", str(req, State.HEAD_CUST)) != null) {
				throw new Fail("-99998", "该账号在其他设备登录");
			}
			throw new Fail("-99999", "登录已失效，请重新登录");
		}
	}

	public static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	public static int num(JsonObject o, String key, int dflt) {
		try {
			return (int) Double.parseDouble(str(o, key).trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** One page (1-based pageno, pagecount rows) of the rows, copied. */
	public static JsonArray page(List<JsonObject> rows, int pageno, int pagecount) {
		JsonArray out = new JsonArray();
		int from = Math.max(0, (Math.max(1, pageno) - 1) * Math.max(1, pagecount));
		for (int i = from; i < rows.size() && i < from + Math.max(1, pagecount); i++) {
			out.add(rows.get(i).deepCopy());
		}
		return out;
	}

	public static JsonArray rows(List<JsonObject> rows) {
		return page(rows, 1, Integer.MAX_VALUE);
	}

	public static JsonArray rows(JsonObject row) {
		JsonArray out = new JsonArray();
		out.add(row.deepCopy());
		return out;
	}

	// ---- HTTP helpers ----

	static byte[] readBody(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static Map<String, String> parseForm(String form) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			try {
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				map.put(pair, "");
			}
		}
		return map;
	}

	/** Runs the stand-in alone: java stubs.server.Backend (Ctrl-C stops it). */
	public static void main(String[] args) throws Exception {
		Backend backend = new Backend();
		backend.reset();
		backend.start();
		System.out.println("stand-in backend on 127.0.0.1:" + PORT + ", services " + backend.services.keySet());
		Thread.currentThread().join();
	}
}
