/*
 * Stand-in backend (see Backend): shared parking seats.
 *  83601024 car authentications at a parking, 83601021 apply for one;
 *  83601011 apply a seat for time-sharing, 83601048 re-submit after a rejection, 83601014 the application,
 *  83601052 my seats (status filter), 83601033 a seat's rent window, 83601031 set one, 83601046 change it or withdraw;
 *  83601047 the seats a renter may book at a parking, 83601049 the parking's seat map, 83601036 book (a trace with
 *  tracetype 3 / orderstate 31), 83601053 cancel it, 83601054 the renter of a seat.
 * The operator's audit and the settlement of a reservation are public methods a run calls (approveSeat, rejectSeat,
 * approveCar, reservationLeft), never calls of the app.
 *
 * A seat row (table shared_seats): id, cust_id (owner), cust_name, mobile, login_name, park_code, park_name,
 * seat_share_code, seat_type, description, url1..url6, photokey, seat_status (1 in audit, 2 to set, 3 waiting for
 * renters, 4 rented, 5 rejected), remark (reason of a rejection), share_id (the rent window's id, "" when none),
 * share_state (1 on offer, 5 withdrawn), share_type (1 once, 2 weekly), share_day_array ("0" or "1,3"),
 * start_time / end_time (once: yyyyMMddHHmmss, weekly: HHmmss), orderid (the trace while rented), using_cnt.
 * A car authentication row (table car_auths): id, cust_id, cust_name, park_code, park_name, car_id, assistant_info,
 * remark, audit_flag (2 in audit, 1 approved, 3 rejected).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ShareServices {

	public static final String CAR_AUTHS = "car_auths";
	public static final String FLOOR_PLANS = "floor_plans";

	static final String TIME = "yyyyMMddHHmmss";

	public static void register(final Backend backend) {
		final State state = backend.state;

		// 查询停车场内用户车牌（车辆认证）: the logged-in customer's authentications at the parking
		backend.register("83601024", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (JsonObject a : state.findAll(CAR_AUTHS, "cust_id", Backend.str(req, State.HEAD_CUST))) {
					if (same(req, a, "park_code") && same(req, a, "car_id") && same(req, a, "audit_flag")) {
						out.add(a);
					}
				}
				return pageOf(out, req);
			}
		});

		// 系统内添加用户车牌（申请车辆认证）: in audit until the operator approves it
		backend.register("83601021", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				String cust = Backend.str(req, State.HEAD_CUST);
				String car = Backend.str(req, "car_id").trim().toUpperCase();
				JsonObject park = state.find(State.PARKINGS, "park_code", Backend.str(req, "park_code"));
				if (car.isEmpty()) {
					throw new Backend.Fail("1", "请选择车辆");
				}
				if (park == null) {
					throw new Backend.Fail("1", "请选择停车场");
				}
				for (JsonObject a : state.findAll(CAR_AUTHS, "cust_id", cust)) {
					if (car.equals(Backend.str(a, "car_id")) && Backend.str(park, "park_code").equals(Backend.str(a, "park_code"))
							&& !"3".equals(Backend.str(a, "audit_flag"))) {
						throw new Backend.Fail("1", "该车辆已提交认证");
					}
				}
				JsonObject a = new JsonObject();
				a.addProperty("cust_id", cust);
				a.addProperty("login_name", Backend.str(req, "login_name"));
				a.addProperty("cust_name", Backend.str(req, "cust_name"));
				a.addProperty("park_code", Backend.str(park, "park_code"));
				a.addProperty("park_name", Backend.str(park, "name"));
				a.addProperty("car_id", car);
				a.addProperty("assistant_info", Backend.str(req, "assistant_info"));
				a.addProperty("remark", Backend.str(req, "remark"));
				a.addProperty("audit_flag", "2");
				return Backend.rows(state.insert(CAR_AUTHS, a));
			}
		});

		// 添加车位信息（申请共享车位）: status 1, in audit
		backend.register("83601011", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				String cust = Backend.str(req, State.HEAD_CUST);
				JsonObject park = state.find(State.PARKINGS, "park_code", Backend.str(req, "park_code"));
				checkApplication(park, req);
				for (JsonObject s : state.findAll(State.SHARED_SEATS, "park_code", Backend.str(park, "park_code"))) {
					if (Backend.str(req, "seat_share_code").equalsIgnoreCase(Backend.str(s, "seat_share_code"))
							&& !"5".equals(Backend.str(s, "seat_status"))) {
						throw new Backend.Fail("1", "该泊位已申请共享");
					}
				}
				JsonObject seat = new JsonObject();
				seat.addProperty("cust_id", cust);
				seat.addProperty("using_cnt", "0");
				seat.addProperty("share_id", "");
				seat.addProperty("orderid", "");
				fillApplication(seat, park, req);
				return Backend.rows(state.insert(State.SHARED_SEATS, seat));
			}
		});

		// 重新提交车位信息: the customer's rejected seat at the parking goes back to audit
		backend.register("83601048", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				JsonObject park = state.find(State.PARKINGS, "park_code", Backend.str(req, "park_code"));
				checkApplication(park, req);
				JsonObject seat = null;
				for (JsonObject s : state.findAll(State.SHARED_SEATS, "cust_id", Backend.str(req, State.HEAD_CUST))) {
					if (Backend.str(park, "park_code").equals(Backend.str(s, "park_code"))
							&& "5".equals(Backend.str(s, "seat_status"))
							&& (seat == null || Backend.str(req, "seat_share_code").equals(Backend.str(s, "seat_share_code")))) {
						seat = s;
					}
				}
				if (seat == null) {
					throw new Backend.Fail("1", "没有需要重新提交的车位");
				}
				fillApplication(seat, park, req);
				return Backend.rows(seat);
			}
		});

		// 查询共享车位申请信息（车主）: the customer's applications (with the reason of a rejection)
		backend.register("83601014", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (JsonObject s : state.findAll(State.SHARED_SEATS, "cust_id", Backend.str(req, State.HEAD_CUST))) {
					if (same(req, s, "park_code") && same(req, s, "seat_share_code") && same(req, s, "audit_flag")) {
						out.add(s);
					}
				}
				return pageOf(out, req);
			}
		});

		// 查询我的共享车位: seat_status "0" all, else that status; id is the rent window's id ("0" when none)
		backend.register("83601052", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				String status = Backend.str(req, "seat_status");
				List<JsonObject> mine = new ArrayList<JsonObject>();
				for (JsonObject s : state.findAll(State.SHARED_SEATS, "cust_id", Backend.str(req, State.HEAD_CUST))) {
					if (status.isEmpty() || "0".equals(status) || status.equals(Backend.str(s, "seat_status"))) {
						mine.add(s);
					}
				}
				JsonArray out = new JsonArray();
				int pageno = Math.max(1, Backend.num(req, "pageno", 1)), count = Math.max(1, Backend.num(req, "pagecount", 10));
				for (int i = (pageno - 1) * count; i < mine.size() && i < pageno * count; i++) {
					JsonObject s = mine.get(i);
					JsonObject row = new JsonObject();
					row.addProperty("id", Backend.str(s, "share_id").isEmpty() ? "0" : Backend.str(s, "share_id"));
					row.addProperty("orderid", Backend.str(s, "orderid"));
					row.addProperty("photokey", Backend.str(s, "url1"));
					row.addProperty("park_name", Backend.str(s, "park_name"));
					row.addProperty("park_code", Backend.str(s, "park_code"));
					row.addProperty("seat_status", Backend.str(s, "seat_status"));
					row.addProperty("seat_share_code", Backend.str(s, "seat_share_code"));
					row.addProperty("rowcount", String.valueOf(mine.size()));
					row.addProperty("rownum", String.valueOf(i + 1));
					out.add(row);
				}
				return out;
			}
		});

		// 查询车位共享时间（车主）: the seat's current rent window, none when not set
		backend.register("83601033", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				JsonObject seat = seat(state, Backend.str(req, "park_code"), Backend.str(req, "seat_share_code"));
				JsonArray out = new JsonArray();
				if (seat != null && !Backend.str(seat, "share_id").isEmpty()) {
					out.add(window(seat));
				}
				return out;
			}
		});

		// 发布车位共享（设置出租时间）: an approved seat gets its window and waits for renters
		backend.register("83601031", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				JsonObject seat = seat(state, Backend.str(req, "park_code"), Backend.str(req, "seat_share_code"));
				if (seat == null || !Backend.str(req, State.HEAD_CUST).equals(Backend.str(seat, "cust_id"))) {
					throw new Backend.Fail("1", "未找到该车位");
				}
				if (!"2".equals(Backend.str(seat, "seat_status")) && !"3".equals(Backend.str(seat, "seat_status"))) {
					throw new Backend.Fail("1", "车位当前状态不能设置出租时间");
				}
				setWindow(seat, req);
				seat.addProperty("share_id", state.nextId());
				return Backend.rows(seat);
			}
		});

		// 修改车位共享信息: a new window, or share_state 5 withdraws the seat
		backend.register("83601046", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				JsonObject seat = state.find(State.SHARED_SEATS, "share_id", Backend.str(req, "id"));
				if (Backend.str(req, "id").isEmpty() || seat == null
						|| !Backend.str(req, State.HEAD_CUST).equals(Backend.str(seat, "cust_id"))) {
					throw new Backend.Fail("1", "未找到该车位的出租信息");
				}
				if ("4".equals(Backend.str(seat, "seat_status"))) {
					throw new Backend.Fail("1", "车位租用中，暂不能修改");
				}
				if ("5".equals(Backend.str(req, "share_state"))) {
					seat.addProperty("share_state", "5");
					seat.addProperty("share_id", "");
					seat.addProperty("seat_status", "2");
				} else {
					setWindow(seat, req);
				}
				return Backend.rows(seat);
			}
		});

		// 查询车位共享的列表信息（租用者）: seats on offer at the parking whose window is not over
		backend.register("83601047", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) {
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (JsonObject s : state.findAll(State.SHARED_SEATS, "park_code", Backend.str(req, "park_code"))) {
					if (offered(s, new Date())) {
						JsonObject row = window(s);
						row.addProperty("seat_share_code", Backend.str(s, "seat_share_code"));
						row.addProperty("seat_desc", Backend.str(s, "description"));
						row.addProperty("url1", Backend.str(s, "url1"));
						out.add(row);
					}
				}
				return pageOf(out, req);
			}
		});

		// 查询车位平面图: the plan images are files of the OSS server
		backend.register("83601049", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) {
				List<JsonObject> plans = state.findAll(FLOOR_PLANS, "park_code", Backend.str(req, "park_code"));
				for (JsonObject plan : plans) {
					MapServices.storeSeedFile(state, Backend.str(plan, "url"));
				}
				return Backend.rows(plans);
			}
		});

		// 添加车位停车订单（预订共享车位）
		backend.register("83601036", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				return Backend.rows(book(state, req));
			}
		});

		// 取消共享位停车订单: only a reservation not yet entered
		backend.register("83601053", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				JsonObject trace = state.find(State.TRACES, "id", Backend.str(req, "id"));
				if (trace == null || !Backend.str(req, State.HEAD_CUST).equals(Backend.str(trace, "cust_id"))
						|| !"3".equals(Backend.str(trace, "tracetype"))) {
					throw new Backend.Fail("1", "未找到该订单");
				}
				if (!"31".equals(Backend.str(trace, "orderstate"))) {
					throw new Backend.Fail("1", "车辆已入场，订单不能取消");
				}
				trace.addProperty("orderstate", "32");
				free(state, trace);
				return Backend.rows(trace);
			}
		});

		// 根据车位编号查询出租详情（车主）: the renter of the seat, the times and the owner's income
		backend.register("83601054", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				backend.needSession(req);
				JsonObject seat = seat(state, Backend.str(req, "park_code"), Backend.str(req, "share_seat_code"));
				JsonObject trace = seat == null ? null : state.find(State.TRACES, "id", Backend.str(seat, "orderid"));
				if (trace == null || !Backend.str(req, State.HEAD_CUST).equals(Backend.str(seat, "cust_id"))) {
					return new JsonArray();
				}
				JsonObject renter = state.find(State.USERS, "cust_id", Backend.str(trace, "cust_id"));
				String in = Backend.str(trace, "intime").isEmpty() ? Backend.str(trace, "ordertime") : Backend.str(trace, "intime");
				JsonObject row = new JsonObject();
				row.addProperty("mobile", Backend.str(renter, "mobile"));
				row.addProperty("car_id", Backend.str(trace, "car_id"));
				row.addProperty("using_cnt", Backend.str(seat, "using_cnt"));
				row.addProperty("share_seat_code", Backend.str(seat, "seat_share_code"));
				row.addProperty("intime", in);
				row.addProperty("leave_time", Backend.str(trace, "be_outtime"));
				row.addProperty("preamt", FeeServices.money(fee(state.find(State.PARKINGS, "park_code", Backend.str(seat, "park_code")),
						in, Backend.str(trace, "be_outtime"))));
				row.addProperty("park_code", Backend.str(seat, "park_code"));
				row.addProperty("park_name", Backend.str(seat, "park_name"));
				// 1 complained about (81706001), 2 entered and past its leave time, else 0
				row.addProperty("overtime_flag", "1".equals(Backend.str(trace, "overtime_flag")) ? "1"
						: "33".equals(Backend.str(trace, "orderstate"))
								&& fmt(new Date()).compareTo(Backend.str(trace, "be_outtime")) > 0 ? "2" : "0");
				row.addProperty("photokey", "");
				return Backend.rows(row);
			}
		});

	}

	// ---- the operator's audit and the settlement (called by a run, not by the app) ----

	/** The operator approves the seat application: the owner may now set its rent window (status 2). */
	public static JsonObject approveSeat(State state, String parkCode, String seatShareCode) {
		synchronized (state) {
			JsonObject seat = seat(state, parkCode, seatShareCode);
			seat.addProperty("seat_status", "2");
			seat.addProperty("audit_flag", "1");
			seat.addProperty("remark", "");
			return seat;
		}
	}

	/** The operator rejects the seat application with a reason (status 5; 83601014 answers the reason). */
	public static JsonObject rejectSeat(State state, String parkCode, String seatShareCode, String reason) {
		synchronized (state) {
			JsonObject seat = seat(state, parkCode, seatShareCode);
			seat.addProperty("seat_status", "5");
			seat.addProperty("audit_flag", "2");
			seat.addProperty("remark", reason);
			return seat;
		}
	}

	/** The operator approves the car's authentication at the parking (83601024 then answers audit_flag 1). */
	public static JsonObject approveCar(State state, String parkCode, String carId) {
		synchronized (state) {
			for (JsonObject a : state.findAll(CAR_AUTHS, "park_code", parkCode)) {
				if (carId.equalsIgnoreCase(Backend.str(a, "car_id")) && "2".equals(Backend.str(a, "audit_flag"))) {
					a.addProperty("audit_flag", "1");
					return a;
				}
			}
			return null;
		}
	}

	/**
	 * A reserved car (trace of tracetype 3) has left and paid: the seat is offered again and the owner's shared-seat
	 * income (assets type 21) grows by the amount paid. The parking gate of the fee area calls this.
	 */
	public static void reservationLeft(State state, JsonObject trace, double paid) {
		synchronized (state) {
			JsonObject seat = free(state, trace);
			if (seat != null && paid > 0) {
				FeeServices.changeBalance(FeeServices.wallet(state, Backend.str(seat, "cust_id"), FeeServices.INCOME), paid);
			}
		}
	}

	// ---- helpers ----

	static void checkApplication(JsonObject park, JsonObject req) throws Backend.Fail {
		if (park == null) {
			throw new Backend.Fail("1", "请选择车位所在停车场");
		}
		if (!"1".equals(Backend.str(park, "share_state"))) {
			throw new Backend.Fail("1", "该停车场暂不支持车位共享");
		}
		if (!Backend.str(req, "seat_share_code").matches("[0-9A-Za-z]+")) {
			throw new Backend.Fail("1", "泊位编号只能是字母和数字");
		}
		if (Backend.str(req, "url1").isEmpty() || Backend.str(req, "url2").isEmpty()) {
			throw new Backend.Fail("1", "请上传车位照和产权证明照片");
		}
	}

	static void fillApplication(JsonObject seat, JsonObject park, JsonObject req) {
		for (String key : new String[] { "login_name", "cust_name", "mobile", "seat_share_code", "description" }) {
			seat.addProperty(key, Backend.str(req, key));
		}
		seat.addProperty("seat_type", Backend.str(req, "seat_type").isEmpty() ? "1" : Backend.str(req, "seat_type"));
		for (int i = 1; i <= 6; i++) {
			seat.addProperty("url" + i, Backend.str(req, "url" + i));
		}
		seat.addProperty("photokey", Backend.str(req, "url1"));
		seat.addProperty("park_code", Backend.str(park, "park_code"));
		seat.addProperty("park_name", Backend.str(park, "name"));
		seat.addProperty("seat_status", "1");
		seat.addProperty("audit_flag", "0");
		seat.addProperty("remark", "");
	}

	/** Takes the window of a 83601031 / 83601046 request after checking it; the seat waits for renters (status 3). */
	static void setWindow(JsonObject seat, JsonObject req) throws Backend.Fail {
		String type = Backend.str(req, "share_type"), days = Backend.str(req, "share_day_array");
		String start = Backend.str(req, "start_time"), end = Backend.str(req, "end_time");
		if ("2".equals(type)) {
			if (days.isEmpty() || !days.matches("[1-7](,[1-7])*")) {
				throw new Backend.Fail("1", "请设置租用日期");
			}
			if (!start.matches("\\d{6}") || !end.matches("\\d{6}") || start.compareTo(end) >= 0) {
				throw new Backend.Fail("1", "结束时间须晚于开始时间");
			}
		} else if ("1".equals(type)) {
			if (parse(start) == null || parse(end) == null || start.compareTo(end) >= 0) {
				throw new Backend.Fail("1", "结束时间须晚于开始时间");
			}
			if (end.compareTo(fmt(new Date())) <= 0) {
				throw new Backend.Fail("1", "结束时间须晚于当前时间");
			}
			days = "0";
		} else {
			throw new Backend.Fail("1", "请选择出租方式");
		}
		seat.addProperty("share_type", type);
		seat.addProperty("share_day_array", days);
		seat.addProperty("start_time", start);
		seat.addProperty("end_time", end);
		seat.addProperty("share_state", "1");
		seat.addProperty("seat_status", "3");
	}

	static JsonObject window(JsonObject seat) {
		JsonObject w = new JsonObject();
		w.addProperty("id", Backend.str(seat, "share_id"));
		for (String key : new String[] { "share_type", "start_time", "end_time", "share_day_array", "share_state" }) {
			w.addProperty(key, Backend.str(seat, key));
		}
		return w;
	}

	/** On offer to renters at this moment: waiting for renters, not withdrawn, its window not over. */
	static boolean offered(JsonObject seat, Date now) {
		if (!"3".equals(Backend.str(seat, "seat_status")) || !"1".equals(Backend.str(seat, "share_state"))) {
			return false;
		}
		if ("1".equals(Backend.str(seat, "share_type"))) {
			return Backend.str(seat, "end_time").compareTo(fmt(now)) > 0;
		}
		return onDay(seat, now);
	}

	/** Is the leave time inside the seat's window? */
	static boolean inWindow(JsonObject seat, Date leave) {
		String t = fmt(leave);
		if ("1".equals(Backend.str(seat, "share_type"))) {
			return t.compareTo(Backend.str(seat, "start_time")) >= 0 && t.compareTo(Backend.str(seat, "end_time")) <= 0;
		}
		String time = t.substring(8);
		return onDay(seat, leave) && time.compareTo(Backend.str(seat, "start_time")) >= 0
				&& time.compareTo(Backend.str(seat, "end_time")) <= 0;
	}

	static boolean onDay(JsonObject seat, Date day) {
		Calendar c = Calendar.getInstance();
		c.setTime(day);
		int weekday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // Monday 1 .. Sunday 7
		String days = "," + Backend.str(seat, "share_day_array") + ",";
		return days.equals(",0,") || days.contains("," + weekday + ",");
	}

	/** 83601036: checks the seat, window, car and balance, then opens the reservation trace. */
	static JsonObject book(State state, JsonObject req) throws Backend.Fail {
		String cust = Backend.str(req, State.HEAD_CUST);
		JsonObject park = state.find(State.PARKINGS, "park_code", Backend.str(req, "park_code"));
		JsonObject seat = seat(state, Backend.str(req, "park_code"), Backend.str(req, "seat_share_code"));
		Date leave = parse(Backend.str(req, "leave_time"));
		String car = Backend.str(req, "car_id").trim().toUpperCase();
		if (park == null || seat == null) {
			throw new Backend.Fail("1", "未找到该车位");
		}
		if ("4".equals(Backend.str(seat, "seat_status"))) {
			throw new Backend.Fail("1", "该车位已被预订");
		}
		if (!offered(seat, new Date())) {
			throw new Backend.Fail("1", "该车位暂不出租");
		}
		if (leave == null || !leave.after(new Date())) {
			throw new Backend.Fail("1", "预计出场时间早于当前时间");
		}
		if (!inWindow(seat, leave)) {
			throw new Backend.Fail("1", "预计出场时间不在该车位的出租时间内");
		}
		if (car.isEmpty()) {
			throw new Backend.Fail("1", "未填写车辆");
		}
		if ("2".equals(Backend.str(park, "open_flag"))) {
			boolean approved = false;
			for (JsonObject a : state.findAll(CAR_AUTHS, "cust_id", cust)) {
				approved |= car.equals(Backend.str(a, "car_id")) && "1".equals(Backend.str(a, "audit_flag"))
						&& Backend.str(park, "park_code").equals(Backend.str(a, "park_code"));
			}
			if (!approved) {
				throw new Backend.Fail("1", "车辆未在该停车场认证");
			}
		}
		double balance = 0;
		for (JsonObject w : state.findAll(State.WALLETS, "cust_id", cust)) {
			if (Backend.num(w, "assets_type", -1) == 1) {
				balance = Double.parseDouble(Backend.str(w, "fundavl"));
			}
		}
		String margin = Backend.str(park, "margin").isEmpty() ? "0" : Backend.str(park, "margin");
		if (balance <= Double.parseDouble(margin)) {
			throw new Backend.Fail("1", "余额不足，租用车位余额需大于" + margin + "元");
		}
		Date now = new Date();
		JsonObject t = new JsonObject();
		t.addProperty("id", state.nextId());
		t.addProperty("serialno", "S" + fmt(now) + Backend.str(t, "id"));
		t.addProperty("orderid", Backend.str(t, "id"));
		t.addProperty("cust_id", cust);
		t.addProperty("park_code", Backend.str(park, "park_code"));
		t.addProperty("park_name", Backend.str(park, "name"));
		t.addProperty("address", Backend.str(park, "address"));
		t.addProperty("parkaddress", Backend.str(park, "address"));
		t.addProperty("region_code", Backend.str(park, "region_code"));
		t.addProperty("lat", Backend.str(park, "lat"));
		t.addProperty("lng", Backend.str(park, "lng"));
		t.addProperty("feedesc", Backend.str(park, "feedesc"));
		t.addProperty("car_id", car);
		t.addProperty("cartype", "1");
		t.addProperty("seat_code", Backend.str(seat, "seat_share_code"));
		t.addProperty("tracetype", "3");
		t.addProperty("orderstate", "31");
		t.addProperty("ordertime", fmt(now));
		t.addProperty("in_endtime", fmt(new Date(now.getTime() + 30 * 60 * 1000L)));
		t.addProperty("be_outtime", fmt(leave));
		t.addProperty("intime", "");
		t.addProperty("outtime", "");
		t.addProperty("parktime", "0");
		t.addProperty("parkamt", "0");
		t.addProperty("preamt", "0");
		t.addProperty("chargeamt", "0");
		t.addProperty("paystate", "0");
		t.addProperty("tradeorderid", "0");
		t.addProperty("tradeamount", "0");
		t.addProperty("problem_flag", "0");
		t.addProperty("isovertime", "1");
		t.addProperty("inphoto", "");
		t.addProperty("seat_owner", Backend.str(seat, "cust_id"));
		state.insert(State.TRACES, t);
		seat.addProperty("seat_status", "4");
		seat.addProperty("orderid", Backend.str(t, "id"));
		seat.addProperty("using_cnt", String.valueOf(Backend.num(seat, "using_cnt", 0) + 1));
		return t;
	}

	/** The seat of a reservation trace is offered again (status 3). */
	static JsonObject free(State state, JsonObject trace) {
		JsonObject seat = seat(state, Backend.str(trace, "park_code"), Backend.str(trace, "seat_code"));
		if (seat != null && Backend.str(trace, "id").equals(Backend.str(seat, "orderid"))) {
			seat.addProperty("seat_status", "3");
			seat.addProperty("orderid", "");
		}
		return seat;
	}

	/** The parking's hourly fee for the span (whole hours, at least one). */
	static double fee(JsonObject park, String from, String to) {
		Date a = parse(from), b = parse(to);
		if (park == null || a == null || b == null) {
			return 0;
		}
		long hours = Math.max(1, (b.getTime() - a.getTime() + 3599999L) / 3600000L);
		return hours * Double.parseDouble(Backend.str(park, "feeamt").isEmpty() ? "0" : Backend.str(park, "feeamt"));
	}

	static JsonObject seat(State state, String parkCode, String seatShareCode) {
		for (JsonObject s : state.findAll(State.SHARED_SEATS, "park_code", parkCode)) {
			if (seatShareCode != null && seatShareCode.equalsIgnoreCase(Backend.str(s, "seat_share_code"))
					&& !"5".equals(Backend.str(s, "seat_status"))) {
				return s;
			}
		}
		for (JsonObject s : state.findAll(State.SHARED_SEATS, "park_code", parkCode)) {
			if (seatShareCode != null && seatShareCode.equalsIgnoreCase(Backend.str(s, "seat_share_code"))) {
				return s;
			}
		}
		return null;
	}

	static JsonArray pageOf(List<JsonObject> rows, JsonObject req) {
		return Backend.page(rows, Backend.num(req, "pageno", 1), Backend.num(req, "pagecount", Integer.MAX_VALUE));
	}

	/** A filter value of the request matches the row when it is empty or equal. */
	static boolean same(JsonObject req, JsonObject row, String key) {
		String want = Backend.str(req, key);
		return want.isEmpty() || want.equalsIgnoreCase(Backend.str(row, key));
	}

	static String fmt(Date d) {
		return new SimpleDateFormat(TIME).format(d);
	}

	static Date parse(String s) {
		try {
			SimpleDateFormat f = new SimpleDateFormat(TIME);
			f.setLenient(false);
			return s == null || s.length() != TIME.length() ? null : f.parse(s);
		} catch (ParseException e) {
			return null;
		}
	}
}
