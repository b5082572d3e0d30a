/*
 * Stand-in backend (see Backend): the services the app calls at start-up.
 * 81102002 system parameters, 81001004 dictionary, 6002603 version check, 81101003 regions.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

public class StartServices {

	public static void register(final Backend backend) {
		final State state = backend.state;

		// 查询系统参数: param_code / param_name_en filter when not empty
		backend.register("81102002", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) {
				String code = Backend.str(req, "param_code");
				String name = Backend.str(req, "param_name_en");
				JsonArray out = new JsonArray();
				if (!code.isEmpty() && !"app".equals(code)) {
					return out;
				}
				for (Map.Entry<String, String> p : state.sysParams.entrySet()) {
					if (name.isEmpty() || name.equals(p.getKey())) {
						JsonObject row = new JsonObject();
						row.addProperty("param_code", "app");
						row.addProperty("param_name_en", p.getKey());
						row.addProperty("cval", p.getValue());
						out.add(row);
					}
				}
				return out;
			}
		});

		// 数据字典: all rows; a "dict_type" in the request narrows them
		backend.register("81001004", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) {
				String type = Backend.str(req, "dict_type");
				return Backend.rows(type.isEmpty() ? state.table(State.DICTIONARY)
						: state.findAll(State.DICTIONARY, "dict_type", type));
			}
		});

		// 版本检查: the newest version of the platform when it is newer than the one sent
		backend.register("6002603", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) throws Backend.Fail {
				JsonObject newest = state.getNewestVersion();
				String platform = Backend.str(req, "platform_type");
				int current = Backend.num(req, "version_num", 0);
				if (newest == null || !(platform.isEmpty() || platform.equals(Backend.str(newest, "platform_type")))
						|| Backend.num(newest, "version_num", 0) <= current) {
					throw new Backend.Fail("1", "未查找到对应版本信息");
				}
				return Backend.rows(newest);
			}
		});

		// 行政区域: region_code / parent_region_code filter when given
		backend.register("81101003", new Backend.Service() {
			@Override
			public JsonArray call(JsonObject req) {
				JsonArray out = new JsonArray();
				for (JsonObject r : state.table(State.REGIONS)) {
					if (matches(req, r, "region_code") && matches(req, r, "parent_region_code")) {
						out.add(r.deepCopy());
					}
				}
				return out;
			}
		});
	}

	static boolean matches(JsonObject req, JsonObject row, String key) {
		String want = Backend.str(req, key);
		return want.isEmpty() || want.equals(Backend.str(row, key));
	}
}
