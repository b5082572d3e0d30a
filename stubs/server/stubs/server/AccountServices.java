/*
 * Stand-in backend (see Backend): the customer account services.
 * 82101003 log in.
 * A customer row (table users): cust_id, mobile, pwd (the password the app keeps), name.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;

public class AccountServices {

	public static void register(final Backend backend) {
		final State state = backend.state;

		// 登录: usr_code is the mobile, trade_pwd is MD5(MD5(pwd)) (AppUtil.MD5Secone)
		backend.register("82101003", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				JsonObject user = state.find(State.USERS, "mobile", Backend.str(req, "usr_code"));
				if (user == null || !md5(md5(Backend.str(user, "pwd"))).equals(Backend.str(req, "trade_pwd"))) {
					throw new Backend.Fail("1", "用户名或密码错误");
				}
				String custId = Backend.str(user, "cust_id");
				user.addProperty("push_android_deviceid", Backend.str(req, "push_android_deviceid"));
				JsonObject row = new JsonObject();
				row.addProperty("session", state.openSession(custId));
				row.addProperty("cust_id", custId);
				row.addProperty("mobile", Backend.str(user, "mobile"));
				row.addProperty("name", Backend.str(user, "name"));
				return Backend.rows(row);
			}
		});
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

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
