/*
 * Stand-in backend (see Backend): the customer account services.
 * 82203044 check token, 82203043 send the SMS code, 82101030 verify the code and register, 82101003 log in,
 * 82101012 region code and push device, 82101010 log out, 81706001 feedback, 87103006/87103002/87103001 member
 * messages, 87104003 favourites, 82202019/82202016/82202018 cars.
 * A customer row (table users): cust_id, mobile, pwd (the password the app keeps), name, push_android_deviceid.
 * The SMS carrier is not rebuilt: the code the backend "sent" stays in table sms_codes, read with smsCodeSentTo.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class AccountServices {

	/** The salt the app adds to the mobile for the "key" of 82203043 (HttpRequestClient.acctSendSMSCode). */
	static final String SMS_KEY_SALT = "MD5_SALT_PLACEHOLDER";
	/** Minutes an SMS code stays valid. */
	static final int SMS_VALID_MINUTES = 5;
	/** Plates one customer may bind. */
	static final int MAX_CARS = 5;
	public static final String SUGGESTIONS = "suggestions";

	private static final SecureRandom RANDOM = new SecureRandom();

	public static void register(final Backend backend) {
		final State state = backend.state;

		// 短信校验令牌: a new token for the mobile (an earlier unsent one is dropped)
		backend.register("82203044", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				String mobile = Backend.str(req, "mobile");
				if (mobile.isEmpty()) {
					throw new Backend.Fail("1", "手机号不能为空");
				}
				JsonObject sms = smsRow(state, mobile);
				sms.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
				JsonObject row = new JsonObject();
				row.addProperty("token", Backend.str(sms, "token"));
				return Backend.rows(row);
			}
		});

		// 发送短信验证码: the token of 82203044 (once), key = MD5(mobile + salt); the carrier gets a 6-digit code
		backend.register("82203043", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				String mobile = Backend.str(req, "mobileno");
				JsonObject sms = state.find(State.SMS_CODES, "mobile", mobile);
				String token = Backend.str(req, "token");
				if (sms == null || token.isEmpty() || !token.equals(Backend.str(sms, "token"))) {
					throw new Backend.Fail("1", "校验令牌无效，请重新获取验证码");
				}
				if (!md5(mobile + SMS_KEY_SALT).equals(Backend.str(req, "key"))) {
					throw new Backend.Fail("1", "短信校验失败");
				}
				sms.addProperty("token", "");
				sms.addProperty("datatype", Backend.str(req, "datatype"));
				sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
				sms.addProperty("checktoken", UUID.randomUUID().toString().replace("-", ""));
				sms.addProperty("datavalid", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
						.format(new Date(System.currentTimeMillis() + SMS_VALID_MINUTES * 60000L)));
				JsonObject row = new JsonObject();
				row.addProperty("checktoken", Backend.str(sms, "checktoken"));
				row.addProperty("datavalid", Backend.str(sms, "datavalid"));
				return Backend.rows(row);
			}
		});

		// 验证并注册: the code sent to the mobile; a new mobile gets a new customer, a known one stays the same
		backend.register("82101030", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				String mobile = Backend.str(req, "mobileno");
				JsonObject sms = state.find(State.SMS_CODES, "mobile", mobile);
				String code = sms == null ? "" : Backend.str(sms, "code");
				if (code.isEmpty() || !Backend.str(sms, "checktoken").equals(Backend.str(req, "checktoken"))
						|| !Backend.str(sms, "datavalid").equals(Backend.str(req, "datavalid"))) {
					throw new Backend.Fail("1", "请先获取验证码");
				}
				if (now("yyyyMMddHHmmss").compareTo(Backend.str(sms, "datavalid")) > 0) {
					throw new Backend.Fail("1", "验证码已过期，请重新获取");
				}
				if (!code.equals(Backend.str(req, "datas").trim())) {
					throw new Backend.Fail("1", "验证码错误");
				}
				sms.addProperty("code", "");
				JsonObject user = state.find(State.USERS, "mobile", mobile);
				if (user == null) {
					String pwd = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
					user = addCustomer(state, mobile, pwd, "车主" + mobile.substring(Math.max(0, mobile.length() - 4)));
					state.message(Backend.str(user, "cust_id"), "9", "注册成功", "欢迎使用漳州停车，您的账号已注册成功。");
				}
				JsonObject row = new JsonObject();
				row.addProperty("cust_id", Backend.str(user, "cust_id"));
				row.addProperty("pwd", Backend.str(user, "pwd"));
				return Backend.rows(row);
			}
		});

		// 登录: usr_code is the mobile, trade_pwd is MD5(MD5(pwd)) (AppUtil.MD5Secone)
		backend.register("82101003", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				JsonObject user = state.find(State.USERS, "mobile", Backend.str(req, "usr_code"));
				if (user == null || !md5(md5(Backend.str(user, "pwd"))).equals(Backend.str(req, "trade_pwd"))) {
					throw new Backend.Fail("1", "用户名或密码错误");
				}
				String custId = Backend.str(user, "cust_id");
				// the auto login sends no device id: the one of the last screen login stays
				if (!Backend.str(req, "push_android_deviceid").isEmpty()) {
					user.addProperty("push_android_deviceid", Backend.str(req, "push_android_deviceid"));
				}
				JsonObject row = new JsonObject();
				row.addProperty("session", state.openSession(custId));
				row.addProperty("cust_id", custId);
				row.addProperty("mobile", Backend.str(user, "mobile"));
				row.addProperty("name", Backend.str(user, "name"));
				return Backend.rows(row);
			}
		});

		// 更新用户区域码: the customer's region code and push device (an empty device id keeps the old one)
		backend.register("82101012", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				JsonObject user = state.find(State.USERS, "cust_id", custOf(backend, req));
				for (String key : new String[] { "region_code", "push_android_deviceid", "push_android_userid" }) {
					if (!Backend.str(req, key).isEmpty()) {
						user.addProperty(key, Backend.str(req, key));
					}
				}
				JsonObject row = new JsonObject();
				row.addProperty("cust_id", Backend.str(user, "cust_id"));
				row.addProperty("region_code", Backend.str(user, "region_code"));
				return Backend.rows(row);
			}
		});

		// 退出登录: the session ends
		backend.register("82101010", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				String custId = custOf(backend, req);
				state.closeSession(custId);
				JsonObject row = new JsonObject();
				row.addProperty("cust_id", custId);
				return Backend.rows(row);
			}
		});

		// 意见反馈: kept with the customer; an empty content is refused. A report on a trace (obj_id) marks it: its
		// renter's "can't park" sets problem_flag to the type, the seat owner's overtime complaint sets overtime_flag 1
		backend.register("81706001", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				String custId = custOf(backend, req);
				if (Backend.str(req, "content").trim().isEmpty()) {
					throw new Backend.Fail("1", "反馈内容不能为空");
				}
				JsonObject row = new JsonObject();
				row.addProperty("cust_id", custId);
				for (String key : new String[] { "type", "content", "phone", "park_name", "park_code", "obj_id",
						"photo_type", "photo_url" }) {
					if (req.has(key)) {
						row.addProperty(key, Backend.str(req, key));
					}
				}
				row.addProperty("addtime", now("yyyy-MM-dd HH:mm:ss"));
				JsonObject trace = state.find(State.TRACES, "id", Backend.str(req, "obj_id"));
				if (trace != null && custId.equals(Backend.str(trace, "cust_id"))) {
					trace.addProperty("problem_flag", Backend.str(req, "type"));
				} else if (trace != null && custId.equals(Backend.str(trace, "seat_owner"))) {
					trace.addProperty("overtime_flag", "1");
				}
				return Backend.rows(state.insert(SUGGESTIONS, row));
			}
		});

		// 会员消息: one row per message type, the newest message and the unread count, newest type first
		backend.register("87103006", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				Map<String, JsonObject> byType = new LinkedHashMap<String, JsonObject>();
				for (JsonObject m : newestFirst(state.findAll(State.MESSAGES, "cust_id", custOf(backend, req)))) {
					String type = Backend.str(m, "messagetype");
					JsonObject row = byType.get(type);
					if (row == null) {
						row = new JsonObject();
						row.addProperty("messagetype", type);
						row.addProperty("title", Backend.str(m, "title"));
						row.addProperty("content", Backend.str(m, "content"));
						row.addProperty("addtime", Backend.str(m, "addtime"));
						row.addProperty("unreadcount", "0");
						byType.put(type, row);
					}
					if (!"1".equals(Backend.str(m, "isread"))) {
						row.addProperty("unreadcount", String.valueOf(Backend.num(row, "unreadcount", 0) + 1));
					}
				}
				JsonArray out = new JsonArray();
				for (JsonObject row : byType.values()) {
					out.add(row);
				}
				return out;
			}
		});

		// 消息设为已读: one message (id) or, with id "0"/empty, every message of the type
		backend.register("87103002", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				String id = Backend.str(req, "id");
				String type = Backend.str(req, "messagetype");
				int count = 0;
				for (JsonObject m : state.findAll(State.MESSAGES, "cust_id", custOf(backend, req))) {
					boolean hit = id.isEmpty() || "0".equals(id) ? type.equals(Backend.str(m, "messagetype"))
							: id.equals(Backend.str(m, "id"));
					if (hit && !"1".equals(Backend.str(m, "isread"))) {
						m.addProperty("isread", "1");
						count++;
					}
				}
				JsonObject row = new JsonObject();
				row.addProperty("messagetype", type);
				row.addProperty("readcount", String.valueOf(count));
				return Backend.rows(row);
			}
		});

		// 消息明细: the messages of one type, newest first, paged
		backend.register("87103001", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				List<JsonObject> mine = new ArrayList<JsonObject>();
				for (JsonObject m : newestFirst(state.findAll(State.MESSAGES, "cust_id", custOf(backend, req)))) {
					if (Backend.str(req, "messagetype").equals(Backend.str(m, "messagetype"))) {
						mine.add(m);
					}
				}
				return Backend.page(mine, Backend.num(req, "pageno", 1), Backend.num(req, "pagecount", 10));
			}
		});

		// 收藏列表: the customer's favourites (collecttype "0"/empty = all), newest first, with the parking's data
		backend.register("87104003", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				String type = Backend.str(req, "collecttype");
				String collectId = Backend.str(req, "collect_id");
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject f : newestFirst(state.findAll(State.FAVOURITES, "cust_id", custOf(backend, req)))) {
					if ((type.isEmpty() || "0".equals(type) || type.equals(Backend.str(f, "collecttype")))
							&& (collectId.isEmpty() || collectId.equals(Backend.str(f, "collect_id")))) {
						rows.add(favouriteWithParking(state, f));
					}
				}
				return Backend.page(rows, Backend.num(req, "pageno", 1), Backend.num(req, "pagecount", 10));
			}
		});

		// 车辆列表: the customer's plates (car_id narrows when given)
		backend.register("82202019", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				String plate = Backend.str(req, "car_id");
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject car : state.findAll(State.CARS, "cust_id", custOf(backend, req))) {
					if (plate.isEmpty() || plate.equals(Backend.str(car, "car_id"))) {
						rows.add(car);
					}
				}
				return Backend.rows(rows);
			}
		});

		// 绑定车辆: a plate of another customer, a plate bound twice or a sixth plate is refused
		backend.register("82202016", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				String custId = custOf(backend, req);
				String plate = Backend.str(req, "car_id").trim().toUpperCase(Locale.US);
				if (plate.isEmpty()) {
					throw new Backend.Fail("1", "请输入车牌号");
				}
				JsonObject bound = state.find(State.CARS, "car_id", plate);
				if (bound != null) {
					throw new Backend.Fail("1", custId.equals(Backend.str(bound, "cust_id")) ? "该车牌已绑定"
							: "该车牌已被其他用户绑定");
				}
				if (state.findAll(State.CARS, "cust_id", custId).size() >= MAX_CARS) {
					throw new Backend.Fail("1", "最多绑定" + MAX_CARS + "个车牌号");
				}
				JsonObject car = new JsonObject();
				car.addProperty("id", state.nextId());
				car.addProperty("carId", Backend.str(car, "id"));
				car.addProperty("cust_id", custId);
				car.addProperty("car_id", plate);
				car.addProperty("car_type", Backend.str(req, "car_type"));
				car.addProperty("driving_license", "");
				car.addProperty("car_remark", "");
				car.addProperty("status", "1");
				car.addProperty("addtime", now("yyyy-MM-dd HH:mm:ss"));
				state.insert(State.CARS, car);
				state.message(custId, "9", "车辆绑定", "您已成功绑定车牌" + plate + "。");
				return Backend.rows(car);
			}
		});

		// 解绑车辆: the customer's plate
		backend.register("82202018", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				String custId = custOf(backend, req);
				for (JsonObject car : state.findAll(State.CARS, "car_id", Backend.str(req, "car_id"))) {
					if (custId.equals(Backend.str(car, "cust_id"))) {
						state.remove(State.CARS, car);
						state.message(custId, "9", "车辆解绑", "您已解绑车牌" + Backend.str(car, "car_id") + "。");
						return Backend.rows(car);
					}
				}
				throw new Backend.Fail("1", "未绑定该车牌");
			}
		});
	}

	/** The SMS carrier's part: the code last sent to the mobile (null when none is pending). */
	public static String smsCodeSentTo(State state, String mobile) {
		JsonObject sms = state.find(State.SMS_CODES, "mobile", mobile);
		return sms == null || Backend.str(sms, "code").isEmpty() ? null : Backend.str(sms, "code");
	}

	/** A customer with an RMB wallet (assets type 1), as registration makes one. */
	public static JsonObject addCustomer(State state, String mobile, String pwd, String name) {
		JsonObject user = new JsonObject();
		user.addProperty("cust_id", state.nextId());
		user.addProperty("mobile", mobile);
		user.addProperty("pwd", pwd);
		user.addProperty("name", name);
		state.insert(State.USERS, user);
		JsonObject wallet = new JsonObject();
		wallet.addProperty("cust_id", Backend.str(user, "cust_id"));
		wallet.addProperty("assets_type", "1");
		wallet.addProperty("assets_code", "01");
		wallet.addProperty("fundavl", "0.00");
		wallet.addProperty("fundbal", "0.00");
		state.insert(State.WALLETS, wallet);
		return user;
	}

	/** The logged-in customer of the request (its header), or the session answer. */
	static String custOf(Backend backend, JsonObject req) throws Backend.Fail {
		backend.needSession(req);
		return Backend.str(req, State.HEAD_CUST);
	}

	static JsonObject smsRow(State state, String mobile) {
		JsonObject sms = state.find(State.SMS_CODES, "mobile", mobile);
		if (sms == null) {
			sms = new JsonObject();
			sms.addProperty("mobile", mobile);
			state.insert(State.SMS_CODES, sms);
		}
		return sms;
	}

	static JsonObject favouriteWithParking(State state, JsonObject favourite) {
		JsonObject row = favourite.deepCopy();
		JsonObject park = state.find(State.PARKINGS, "id", Backend.str(favourite, "collect_id"));
		if (park != null) {
			for (String key : new String[] { "name", "address", "park_code", "capacity_num", "free_num", "freetime" }) {
				row.addProperty(key, Backend.str(park, key));
			}
			row.addProperty("feelevel", Backend.str(park, "feeamt"));
			String photo = Backend.str(park, "photokey");
			row.addProperty("file_url", photo.isEmpty() ? "" : state.sysParams.get("oss_download_url") + photo);
		}
		return row;
	}

	/** Rows in reverse order of insertion (ids grow), newest first. */
	static List<JsonObject> newestFirst(List<JsonObject> rows) {
		List<JsonObject> out = new ArrayList<JsonObject>(rows);
		Collections.reverse(out);
		return out;
	}

	static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
