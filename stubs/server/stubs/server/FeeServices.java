/*
 * Stand-in backend (see Backend): parking fees, the wallet and the parking gate.
 * 87202113 the open sessions (traces) of a customer, 87202006 the fee of a session, 87202005 pay a session
 * from the balance, 70102001 the paid order of a car, 87202007 finished sessions, 87103003 rate a finished
 * session, 82202026 wallet detail, 82202025 wallet summary of an assets type, 82202101 wallet transactions,
 * 82202001 recharge and 82202111 a session paid through a third party (both run by the payment gateway when
 * an order is paid), 83601041 withdraw shared-seat income (assets type 21), 83601043 the withdrawals,
 * 84204004 the quick-pay accounts a customer has signed (table State.SIGN_ACCOUNTS, RechargePay84204004 fields).
 *
 * The parking gate is outside the app: carEnters / carLeaves are the gate's part, called by a run.
 * A trace (table State.TRACES) has the Trace87202013 field names plus, once closed, the HistoryOrder87202007
 * ones (payflag, payflag_name, iscomment, outphoto). Amounts are text with two decimals, times yyyyMMddHHmmss.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;

public class FeeServices {

	/** Wallet transactions (AccountCapitalSerial82202101 field names). */
	public static final String SERIALS = "capital_serials";
	/** Withdrawals of shared-seat income (Result83601041 field names). */
	public static final String WITHDRAWALS = "withdrawals";

	/** Assets types: the RMB wallet, the income of shared seats. */
	public static final String RMB = "1";
	public static final String INCOME = "21";

	public static void register(final Backend backend) {
		final State state = backend.state;

		// 查询最新的订单（含共享车位预订）: open traces of the customer's plates, cancelled reservations left out
		backend.register("87202113", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				String custId = custOf(req);
				Set<String> plates = plates(state, custId);
				List<JsonObject> open = new ArrayList<JsonObject>();
				for (JsonObject t : state.table(State.TRACES)) {
					if (Backend.str(t, "outtime").isEmpty() && belongs(t, custId, plates)
							&& !"32".equals(Backend.str(t, "orderstate"))) {
						open.add(t);
					}
				}
				if (open.isEmpty() && plates.isEmpty()) {
					throw new Backend.Fail("1", "您还未绑定车牌");
				}
				sortDesc(open, "intime");
				JsonArray out = new JsonArray();
				long now = System.currentTimeMillis();
				for (JsonObject t : open) {
					JsonObject row = t.deepCopy();
					if (!Backend.str(t, "intime").isEmpty()) {
						row.addProperty("parktime", String.valueOf(minutes(Backend.str(t, "intime"), now)));
					}
					out.add(row);
				}
				return out;
			}
		});

		// 计算订单费用: the fee of the open trace from its time in and the parking's fee
		backend.register("87202006", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				JsonObject trace = openTrace(state, Backend.str(req, "serialno"));
				JsonObject parking = state.find(State.PARKINGS, "park_code", Backend.str(trace, "park_code"));
				long minutes = minutes(Backend.str(trace, "intime"), System.currentTimeMillis());
				JsonObject row = new JsonObject();
				row.addProperty("serialno", Backend.str(trace, "serialno"));
				row.addProperty("car_id", Backend.str(trace, "car_id"));
				row.addProperty("park_code", Backend.str(trace, "park_code"));
				row.addProperty("park_time", String.valueOf(minutes));
				row.addProperty("parkamt", money(parking == null ? 0 : fee(parking, minutes)));
				// isonline: the parking's system is connected; status: 1 pays online, 2 cash only
				row.addProperty("isonline", parking == null ? "0" : "1");
				row.addProperty("status", parking == null ? "" : Backend.str(parking, "status"));
				return Backend.rows(row);
			}
		});

		// 支付停车费用（余额）: debits the RMB wallet, marks the trace paid
		backend.register("87202005", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				String custId = custOf(req);
				JsonObject trace = openTrace(state, Backend.str(req, "serialno"));
				double amount = amount(Backend.str(req, "payamt"));
				if (amount <= 0) {
					throw new Backend.Fail("1", "支付金额有误");
				}
				JsonObject wallet = wallet(state, custId, RMB);
				if (dbl(wallet, "fundavl") < amount) {
					throw new Backend.Fail("1", "余额不足");
				}
				changeBalance(wallet, -amount);
				payTrace(state, trace, custId, amount, "余额缴费", wallet, true);
				return Backend.rows(trace);
			}
		});

		// 第三方支付停车费（支付网关在订单付款后执行）
		backend.register("82202111", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				String custId = custOf(req);
				JsonObject trace = openTrace(state, Backend.str(req, "trace_index"));
				double amount = amount(Backend.str(req, "transamt"));
				if (amount <= 0) {
					throw new Backend.Fail("1", "支付金额有误");
				}
				payTrace(state, trace, custId, amount, methodName(Backend.str(req, "payment_method")) + "缴费",
						wallet(state, custId, RMB), false);
				return Backend.rows(trace);
			}
		});

		// 资产充值（支付网关在订单付款后执行）: credits the RMB wallet
		backend.register("82202001", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				String custId = custOf(req);
				double amount = amount(Backend.str(req, "transamount"));
				if (amount <= 0) {
					throw new Backend.Fail("1", "充值金额有误");
				}
				JsonObject wallet = credit(state, custId, RMB, amount,
						methodName(Backend.str(req, "payment_method")) + "充值");
				state.message(custId, "4", "充值成功", "您的账户充值" + money(amount) + "元已到账，当前余额"
						+ Backend.str(wallet, "fundbal") + "元");
				return Backend.rows(wallet);
			}
		});

		// 获取订单时间: the newest paid order of the car (an open trace that has a trade order)
		backend.register("70102001", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				String carId = Backend.str(req, "car_id");
				List<JsonObject> paid = new ArrayList<JsonObject>();
				for (JsonObject t : state.findAll(State.TRACES, "car_id", carId)) {
					if (isPaid(t) && Backend.str(t, "outtime").isEmpty()) {
						paid.add(t);
					}
				}
				JsonArray out = new JsonArray();
				if (!paid.isEmpty()) {
					sortDesc(paid, "ordertime");
					JsonObject t = paid.get(0);
					JsonObject row = new JsonObject();
					row.addProperty("serialno", Backend.str(t, "serialno"));
					row.addProperty("car_id", carId);
					row.addProperty("ordertime", Backend.str(t, "ordertime"));
					row.addProperty("payamt", Backend.str(t, "tradeamount"));
					row.addProperty("park_time",
							String.valueOf(minutes(Backend.str(t, "intime"), System.currentTimeMillis())));
					row.addProperty("inphoto", Backend.str(t, "inphoto"));
					out.add(row);
				}
				return out;
			}
		});

		// 消费明细 / 历史停车: finished traces, plate and month (outtime between stime and etime), paged
		backend.register("87202007", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				String custId = custOf(req);
				Set<String> plates = plates(state, custId);
				String carId = Backend.str(req, "car_id");
				String from = Backend.str(req, "stime");
				String to = Backend.str(req, "etime");
				List<JsonObject> done = new ArrayList<JsonObject>();
				for (JsonObject t : state.table(State.TRACES)) {
					String out = Backend.str(t, "outtime");
					if (!out.isEmpty() && belongs(t, custId, plates)
							&& (carId.isEmpty() || carId.equals(Backend.str(t, "car_id")))
							&& (from.isEmpty() || out.compareTo(from) >= 0) && (to.isEmpty() || out.compareTo(to) <= 0)) {
						done.add(t);
					}
				}
				sortDesc(done, "outtime");
				JsonArray page = Backend.page(done, Backend.num(req, "pageno", 1), Backend.num(req, "pagecount", 10));
				for (int i = 0; i < page.size(); i++) {
					JsonObject row = page.get(i).getAsJsonObject();
					row.addProperty("parkname", Backend.str(row, "park_name"));
					row.addProperty("rowcount", String.valueOf(done.size()));
				}
				return page;
			}
		});

		// 添加评论（订单）: objtype 1 rates a finished trace of the customer, once
		backend.register("87103003", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				String custId = custOf(req);
				String content = Backend.str(req, "content").trim();
				double score = amount(Backend.str(req, "score"));
				if (content.isEmpty()) {
					throw new Backend.Fail("1", "请输入评价内容");
				}
				if (score < 0 || score > 5) {
					throw new Backend.Fail("1", "评分有误");
				}
				JsonObject trace = state.find(State.TRACES, "id", Backend.str(req, "objid"));
				if (trace == null || Backend.str(trace, "outtime").isEmpty()
						|| !belongs(trace, custId, plates(state, custId))) {
					throw new Backend.Fail("1", "未找到停车订单");
				}
				if (!"1".equals(Backend.str(trace, "iscomment"))) {
					throw new Backend.Fail("1", "该订单已评价");
				}
				JsonObject user = state.find(State.USERS, "cust_id", custId);
				JsonObject parking = state.find(State.PARKINGS, "park_code", Backend.str(trace, "park_code"));
				JsonObject comment = new JsonObject();
				comment.addProperty("cust_id", custId);
				comment.addProperty("cust_name", user == null ? "" : Backend.str(user, "name"));
				comment.addProperty("mobile", user == null ? "" : Backend.str(user, "mobile"));
				comment.addProperty("content", content);
				comment.addProperty("comment_time", time(System.currentTimeMillis()));
				comment.addProperty("score", Backend.str(req, "score"));
				comment.addProperty("objtype", Backend.str(req, "objtype"));
				comment.addProperty("objid", parking == null ? "" : Backend.str(parking, "cust_id"));
				comment.addProperty("comment_objid", Backend.str(trace, "id"));
				comment.addProperty("park_code", Backend.str(trace, "park_code"));
				comment.addProperty("park_id", parking == null ? "" : Backend.str(parking, "id"));
				comment.addProperty("park_cust_id", parking == null ? "" : Backend.str(parking, "cust_id"));
				state.insert(State.COMMENTS, comment);
				trace.addProperty("iscomment", "2");
				return Backend.rows(comment);
			}
		});

		// 查询指定资产账户资产详情列表: the customer's wallets of the assets type (compared as numbers)
		backend.register("82202026", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				String custId = custOf(req);
				String type = Backend.str(req, "assets_type");
				String sec = Backend.str(req, "security_account_code");
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject w : state.findAll(State.WALLETS, "cust_id", custId)) {
					complete(w);
					if ((isAll(type) || sameType(type, Backend.str(w, "assets_type")))
							&& (isAll(sec) || sec.equals(Backend.str(w, "security_account_code")))) {
						rows.add(w);
					}
				}
				JsonArray page = Backend.page(rows, Backend.num(req, "pageno", 1), Backend.num(req, "pagecount", 10));
				for (int i = 0; i < page.size(); i++) {
					page.get(i).getAsJsonObject().addProperty("rowcount", String.valueOf(rows.size()));
				}
				return page;
			}
		});

		// 查询签约账号列表: the customer's signed quick-pay accounts
		backend.register("84204004", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				return Backend.rows(state.findAll(State.SIGN_ACCOUNTS, "cust_id", custOf(req)));
			}
		});

		// 查询指定类型所有资产和总汇总: one row, the sums of the customer's wallets of that type
		backend.register("82202025", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				String custId = custOf(req);
				String type = Backend.str(req, "assets_type");
				double avl = 0, bal = 0, frz = 0;
				for (JsonObject w : state.findAll(State.WALLETS, "cust_id", custId)) {
					if (sameType(type, Backend.str(w, "assets_type"))) {
						avl += dbl(w, "fundavl");
						bal += dbl(w, "fundbal");
						frz += dbl(w, "fundfrz");
					}
				}
				JsonObject row = new JsonObject();
				row.addProperty("cust_id", custId);
				row.addProperty("assets_type", type);
				row.addProperty("fundavl", money(avl));
				row.addProperty("fundbal", money(bal));
				row.addProperty("fundfrz", money(frz));
				return Backend.rows(row);
			}
		});

		// 查询账户资金流水: the customer's transactions in [starttime, endtime], newest first, paged
		backend.register("82202101", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				String from = Backend.str(req, "starttime");
				String to = Backend.str(req, "endtime");
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject s : state.findAll(SERIALS, "cust_id", custOf(req))) {
					String t = Backend.str(s, "trans_datetime");
					if ((from.isEmpty() || t.compareTo(from) >= 0) && (to.isEmpty() || t.compareTo(to) <= 0)) {
						rows.add(s);
					}
				}
				sortDesc(rows, "trans_datetime");
				JsonArray page = Backend.page(rows, Backend.num(req, "pageno", 1), Backend.num(req, "pagecount", 10));
				for (int i = 0; i < page.size(); i++) {
					page.get(i).getAsJsonObject().addProperty("rowcount", String.valueOf(rows.size()));
				}
				return page;
			}
		});

		// 分享车位提现申请: records the withdrawal and lowers the income balance by the amount
		backend.register("83601041", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				String custId = custOf(req);
				double amount = amount(Backend.str(req, "trade_amt"));
				if (amount <= 0) {
					throw new Backend.Fail("1", "提现金额有误");
				}
				JsonObject income = wallet(state, custId, INCOME);
				if (dbl(income, "fundavl") < amount) {
					throw new Backend.Fail("1", "可提现余额不足");
				}
				changeBalance(income, -amount);
				JsonObject row = new JsonObject();
				row.addProperty("login_name", Backend.str(req, "login_name"));
				row.addProperty("cust_id", custId);
				row.addProperty("trade_amt", money(amount));
				row.addProperty("fee_amt", money(amount(Backend.str(req, "fee_amt"))));
				row.addProperty("trade_type", Backend.str(req, "trade_type"));
				row.addProperty("trade_flag", "1");
				row.addProperty("account_info", Backend.str(req, "account_info"));
				row.addProperty("create_time", time(System.currentTimeMillis()));
				state.insert(WITHDRAWALS, row);
				return Backend.rows(row);
			}
		});

		// 查询提现申请记录: the logged-in customer's withdrawals, trade_flag when given, newest first, paged
		backend.register("83601043", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				String flag = Backend.str(req, "trade_flag");
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject w : state.findAll(WITHDRAWALS, "cust_id", Backend.str(req, State.HEAD_CUST))) {
					if (flag.isEmpty() || flag.equals(Backend.str(w, "trade_flag"))) {
						rows.add(w);
					}
				}
				sortDesc(rows, "create_time");
				return Backend.page(rows, Backend.num(req, "pageno", 1), Backend.num(req, "pagecount", 10));
			}
		});
	}

	// ---- the parking gate (a device outside the app; a run calls these) ----

	/** A car drives in at the gate of the parking now. See {@link #carEnters(State, String, String, long)}. */
	public static JsonObject carEnters(State state, String parkCode, String carId) {
		return carEnters(state, parkCode, carId, System.currentTimeMillis());
	}

	/**
	 * The gate of parking parkCode lets car carId in at atMillis (the gate's clock): opens a trace for the
	 * customer who bound that plate (State.CARS), with the gate camera's photo, and writes that customer an
	 * in/out message. Returns the trace row.
	 */
	public static JsonObject carEnters(State state, String parkCode, String carId, long atMillis) {
		synchronized (state) {
			JsonObject parking = state.find(State.PARKINGS, "park_code", parkCode);
			if (parking == null) {
				throw new IllegalArgumentException("no parking " + parkCode);
			}
			for (JsonObject t : state.findAll(State.TRACES, "car_id", carId)) {
				if (Backend.str(t, "outtime").isEmpty() && !"3".equals(Backend.str(t, "tracetype"))) {
					throw new IllegalStateException(carId + " is already in " + Backend.str(t, "park_name"));
				}
			}
			JsonObject car = state.find(State.CARS, "car_id", carId);
			JsonObject reserved = null;
			for (JsonObject t : state.findAll(State.TRACES, "car_id", carId)) {
				if (parkCode.equals(Backend.str(t, "park_code")) && "31".equals(Backend.str(t, "orderstate"))) {
					reserved = t;
				}
			}
			if (reserved != null) {
				// the car takes the seat of its newest shared-seat reservation here (ShareServices)
				reserved.addProperty("orderstate", "33");
				reserved.addProperty("intime", time(atMillis));
				reserved.addProperty("inphoto", photo(state, Backend.str(reserved, "serialno") + "-in", new Color(0x3a, 0x7b, 0xd5)));
				state.message(Backend.str(reserved, "cust_id"), "1", "车辆入场", "您的车辆" + carId + "于" + shown(atMillis)
						+ "驶入" + Backend.str(parking, "name") + "预订的共享车位");
				return reserved;
			}
			String custId = car == null ? "" : Backend.str(car, "cust_id");
			String id = state.nextId();
			String serialno = "ZZ" + time(atMillis) + id;
			JsonObject t = new JsonObject();
			t.addProperty("id", id);
			t.addProperty("serialno", serialno);
			t.addProperty("cust_id", custId);
			t.addProperty("car_id", carId);
			t.addProperty("cartype", "1");
			t.addProperty("tracetype", "1");
			t.addProperty("park_code", parkCode);
			t.addProperty("park_name", Backend.str(parking, "name"));
			t.addProperty("parkaddress", Backend.str(parking, "address"));
			t.addProperty("region_code", Backend.str(parking, "region_code"));
			t.addProperty("lat", Backend.str(parking, "lat"));
			t.addProperty("lng", Backend.str(parking, "lng"));
			t.addProperty("feedesc", Backend.str(parking, "feedesc"));
			t.addProperty("paysupport", "1".equals(Backend.str(parking, "status")) ? "1" : "0");
			t.addProperty("intime", time(atMillis));
			t.addProperty("outtime", "");
			t.addProperty("parktime", "0");
			t.addProperty("preamt", "0.00");
			t.addProperty("parkamt", "0.00");
			t.addProperty("chargeamt", "0.00");
			t.addProperty("paystate", "0");
			t.addProperty("tradeorderid", "0");
			t.addProperty("tradeamount", "0.00");
			t.addProperty("ordertime", "0");
			t.addProperty("orderid", "");
			t.addProperty("orderstate", "");
			String photo = photo(state, serialno + "-in", new Color(0x3a, 0x7b, 0xd5));
			t.addProperty("inphoto", photo);
			t.addProperty("insmallphoto", photo);
			state.insert(State.TRACES, t);
			if (car != null) {
				car.addProperty("status", "0");
			}
			if (!custId.isEmpty()) {
				state.message(custId, "1", "车辆入场", "您的车辆" + carId + "于" + shown(atMillis) + "驶入"
						+ Backend.str(parking, "name"));
			}
			return t;
		}
	}

	/** A car drives out at the gate of the parking now. See {@link #carLeaves(State, String, String, long)}. */
	public static JsonObject carLeaves(State state, String parkCode, String carId) {
		return carLeaves(state, parkCode, carId, System.currentTimeMillis());
	}

	/**
	 * The gate of parking parkCode lets car carId out at atMillis (the gate's clock): closes its open trace
	 * there (time out, minutes, fee; payflag 2 when paid online, else 1 cash / free), with the gate camera's
	 * photo, and writes the customer an in/out message. Returns the trace row.
	 */
	public static JsonObject carLeaves(State state, String parkCode, String carId, long atMillis) {
		synchronized (state) {
			JsonObject trace = null;
			for (JsonObject t : state.findAll(State.TRACES, "car_id", carId)) {
				if (parkCode.equals(Backend.str(t, "park_code")) && Backend.str(t, "outtime").isEmpty()
						&& !Backend.str(t, "intime").isEmpty()) {
					trace = t;
				}
			}
			if (trace == null) {
				throw new IllegalStateException(carId + " is not in " + parkCode);
			}
			long now = atMillis;
			long minutes = minutes(Backend.str(trace, "intime"), now);
			JsonObject parking = state.find(State.PARKINGS, "park_code", parkCode);
			double fee = parking == null ? 0 : fee(parking, minutes);
			trace.addProperty("outtime", time(now));
			trace.addProperty("parktime", String.valueOf(minutes));
			trace.addProperty("parkamt", money(fee));
			trace.addProperty("chargeamt", money(fee));
			trace.addProperty("paystate", "1");
			if ("3".equals(Backend.str(trace, "tracetype"))) {
				// a shared seat: the renter pays from the balance, the seat's owner earns the fee
				if (fee > 0) {
					JsonObject w = wallet(state, Backend.str(trace, "cust_id"), RMB);
					changeBalance(w, -fee);
					payTrace(state, trace, Backend.str(trace, "cust_id"), fee, "共享车位停车费", w, true);
				}
				ShareServices.reservationLeft(state, trace, fee);
			}
			if (isPaid(trace)) {
				trace.addProperty("payflag", "2");
				trace.addProperty("payflag_name", "在线支付");
			} else {
				trace.addProperty("payflag", "1");
				trace.addProperty("payflag_name", fee == 0 ? "免费离场" : "现金支付");
			}
			trace.addProperty("iscomment", "1");
			trace.addProperty("outphoto", photo(state, Backend.str(trace, "serialno") + "-out", new Color(0xe0, 0x8a, 0x1e)));
			JsonObject car = state.find(State.CARS, "car_id", carId);
			if (car != null) {
				car.addProperty("status", "1");
			}
			String custId = Backend.str(trace, "cust_id");
			if (!custId.isEmpty()) {
				state.message(custId, "1", "车辆离场", "您的车辆" + carId + "于" + shown(now) + "驶离"
						+ Backend.str(trace, "park_name") + "，停车" + minutes + "分钟，费用" + money(fee) + "元");
			}
			return trace;
		}
	}

	// ---- wallet helpers (other areas may call them, e.g. a rental crediting shared-seat income) ----

	/** The customer's wallet of the assets type; made (empty) when there is none. */
	public static JsonObject wallet(State state, String custId, String assetsType) {
		synchronized (state) {
			for (JsonObject w : state.findAll(State.WALLETS, "cust_id", custId)) {
				if (sameType(assetsType, Backend.str(w, "assets_type"))) {
					return complete(w);
				}
			}
			JsonObject w = new JsonObject();
			w.addProperty("cust_id", custId);
			w.addProperty("assets_type", assetsType);
			w.addProperty("assets_code", RMB.equals(assetsType) ? "01" : assetsType);
			w.addProperty("fundavl", "0.00");
			w.addProperty("fundbal", "0.00");
			state.insert(State.WALLETS, w);
			return complete(w);
		}
	}

	/** Credits amount to the customer's wallet of the type and writes the transaction. Returns the wallet. */
	public static JsonObject credit(State state, String custId, String assetsType, double amount, String digest) {
		synchronized (state) {
			JsonObject w = wallet(state, custId, assetsType);
			double start = dbl(w, "fundbal");
			changeBalance(w, amount);
			addSerial(state, w, "1", digest, "", "", amount, start);
			return w;
		}
	}

	/** A wallet transaction (82202101): tradeObjType 1 money in, 2 money out; amount signed. */
	static JsonObject addSerial(State state, JsonObject wallet, String tradeObjType, String digest, String parkName,
			String objId, double amount, double startBal) {
		JsonObject s = new JsonObject();
		s.addProperty("cust_id", Backend.str(wallet, "cust_id"));
		s.addProperty("serialno", "SN" + state.nextId());
		s.addProperty("security_account_code", Backend.str(wallet, "security_account_code"));
		s.addProperty("assets_type", Backend.str(wallet, "assets_type"));
		s.addProperty("assets_code", Backend.str(wallet, "assets_code"));
		s.addProperty("trade_obj_type", tradeObjType);
		s.addProperty("trade_obj_id", objId);
		s.addProperty("digest_name", digest);
		s.addProperty("description", digest);
		s.addProperty("park_name", parkName);
		s.addProperty("trade_amt", money(amount));
		s.addProperty("start_bal", money(startBal));
		s.addProperty("end_bal", Backend.str(wallet, "fundbal"));
		s.addProperty("trans_datetime", time(System.currentTimeMillis()));
		return state.insert(SERIALS, s);
	}

	// ---- helpers ----

	/** Marks the open trace paid (adds to what was paid before), writes the transaction and a pay message. */
	private static void payTrace(State state, JsonObject trace, String custId, double amount, String digest,
			JsonObject wallet, boolean fromBalance) {
		double paid = isPaid(trace) ? dbl(trace, "tradeamount") : 0;
		String orderNo = "PO" + state.nextId();
		trace.addProperty("tradeorderid", orderNo);
		trace.addProperty("tradeamount", money(paid + amount));
		trace.addProperty("ordertime", time(System.currentTimeMillis()));
		trace.addProperty("paystate", "1");
		double end = dbl(wallet, "fundbal");
		addSerial(state, wallet, "2", digest, Backend.str(trace, "park_name"), orderNo, -amount,
				fromBalance ? end + amount : end);
		state.message(custId, "8", "缴费成功", "您的车辆" + Backend.str(trace, "car_id") + "在"
				+ Backend.str(trace, "park_name") + "缴费" + money(amount) + "元（" + digest + "）");
	}

	private static JsonObject openTrace(State state, String serialno) throws Backend.Fail {
		JsonObject trace = state.find(State.TRACES, "serialno", serialno);
		if (trace == null) {
			throw new Backend.Fail("1", "未找到停车记录");
		}
		if (!Backend.str(trace, "outtime").isEmpty()) {
			throw new Backend.Fail("1", "该车辆已离场");
		}
		return trace;
	}

	private static boolean isPaid(JsonObject trace) {
		String order = Backend.str(trace, "tradeorderid");
		return !order.isEmpty() && !"0".equals(order);
	}

	/** The trace is the customer's: opened for it, or opened for nobody on a plate it has bound since. */
	private static boolean belongs(JsonObject trace, String custId, Set<String> plates) {
		String owner = Backend.str(trace, "cust_id");
		return custId.equals(owner) || owner.isEmpty() && plates.contains(Backend.str(trace, "car_id"));
	}

	private static Set<String> plates(State state, String custId) {
		Set<String> plates = new HashSet<String>();
		for (JsonObject car : state.findAll(State.CARS, "cust_id", custId)) {
			plates.add(Backend.str(car, "car_id"));
		}
		return plates;
	}

	/** The request's customer: the logged-in one of the header (checked by needSession), else cust_id. */
	private static String custOf(JsonObject req) {
		String custId = Backend.str(req, State.HEAD_CUST);
		return custId.isEmpty() ? Backend.str(req, "cust_id") : custId;
	}

	/** The fee of a stay: free minutes cost nothing, then each started hour costs feeamt. */
	static double fee(JsonObject parking, long minutes) {
		long free = Backend.num(parking, "freetime", 0);
		if (minutes <= free) {
			return 0;
		}
		return ((minutes + 59) / 60) * amount(Backend.str(parking, "feeamt"));
	}

	private static JsonObject complete(JsonObject wallet) {
		if (Backend.str(wallet, "security_account_code").isEmpty()) {
			wallet.addProperty("security_account_code", "SA" + Backend.str(wallet, "cust_id"));
		}
		if (Backend.str(wallet, "fundfrz").isEmpty()) {
			wallet.addProperty("fundfrz", "0.00");
		}
		if (Backend.str(wallet, "cashbal").isEmpty()) {
			wallet.addProperty("cashbal", Backend.str(wallet, "fundbal"));
		}
		return wallet;
	}

	static void changeBalance(JsonObject wallet, double delta) {
		wallet.addProperty("fundavl", money(dbl(wallet, "fundavl") + delta));
		wallet.addProperty("fundbal", money(dbl(wallet, "fundbal") + delta));
		wallet.addProperty("cashbal", Backend.str(wallet, "fundbal"));
	}

	/** "0", "00" or empty: no filter. */
	private static boolean isAll(String value) {
		return value.isEmpty() || value.matches("0+");
	}

	/** Assets types compared as numbers ("01" is type 1). */
	private static boolean sameType(String a, String b) {
		try {
			return Integer.parseInt(a.trim()) == Integer.parseInt(b.trim());
		} catch (NumberFormatException e) {
			return a.equals(b);
		}
	}

	private static String methodName(String paymentMethod) {
		if ("1".equals(paymentMethod) || "7".equals(paymentMethod)) {
			return "支付宝";
		} else if ("2".equals(paymentMethod) || "8".equals(paymentMethod)) {
			return "微信";
		} else if ("9".equals(paymentMethod)) {
			return "建行";
		} else if ("10".equals(paymentMethod)) {
			return "银联";
		}
		return "在线";
	}

	private static void sortDesc(List<JsonObject> rows, final String key) {
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Backend.str(b, key).compareTo(Backend.str(a, key));
			}
		});
	}

	static double amount(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static double dbl(JsonObject row, String key) {
		double d = amount(Backend.str(row, key));
		return d < 0 ? 0 : d;
	}

	static String money(double d) {
		return String.format(Locale.ROOT, "%.2f", Math.round(d * 100) / 100.0);
	}

	static String time(long millis) {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(millis));
	}

	private static String shown(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
	}

	/** Whole minutes from the time (yyyyMMddHHmmss) to now; 0 when unreadable. */
	static long minutes(String from, long now) {
		try {
			long start = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(from).getTime();
			return Math.max(0, (now - start) / 60000);
		} catch (java.text.ParseException e) {
			return 0;
		}
	}

	/** The gate camera's photo: a small PNG stored as an OSS file; returns its URL. */
	private static String photo(State state, String name, Color color) {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 64, 48);
		g.setColor(Color.WHITE);
		g.fillRect(16, 30, 32, 10);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		String key = "gate/" + name + ".png";
		state.ossFiles.put(key, out.toByteArray());
		return Backend.OSS + "/oss/files/" + key;
	}
}
