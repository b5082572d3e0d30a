/*
 * Stand-in for the payment gateway (the Alipay / WeChat / UnionPay-CCB order servers the app posts forms to:
 * HttpRequestClient.ALI_PAY_URL, WXPAY_PAY_URL, UNION_PAY_URL and their *_THREE_ variants, set from the
 * system parameters). POST /gateway/<alipay|weixin|unionpay>/<recharge|pay>.
 * Every form becomes an order in State.PAY_ORDERS (status "0" unpaid). Billing answers UNPAID: an Alipay / WeChat
 * order is paid only when a test sets Backend.paidForTest or calls settle(order_no); paying runs the form's
 * lbm_param envelope (the app's own 82202001 / 82202111 request) through the backend.
 * UnionPay / CCB: the order's answer "00" + qid means created; a form with qid asks the order's transaction
 * number (tn); the bank (the SDK stand-in com.unionpay.UnionPay) then posts tn and paid=1|0 to
 * /gateway/unionpay/bank, which settles the order when paid and answers the app's return address
 * <appSchema>://pay?result=success|fail.
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

public class PayGateway implements HttpHandler {

	private final Backend backend;

	PayGateway(Backend backend) {
		this.backend = backend;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String[] path = ex.getRequestURI().getPath().split("/"); // "", "gateway", channel, kind
		String channel = path.length > 2 ? path[2] : "";
		String kind = path.length > 3 ? path[3] : "";
		if (!"POST".equals(ex.getRequestMethod())
				|| !("alipay".equals(channel) || "weixin".equals(channel) || "unionpay".equals(channel))) {
			Backend.reply(ex, 404, "text/plain;charset=UTF-8", "no such gateway".getBytes("UTF-8"));
			return;
		}
		Map<String, String> form = Backend.parseForm(new String(Backend.readBody(ex), "UTF-8"));
		if ("unionpay".equals(channel) && (form.containsKey("qid") || "bank".equals(kind))) {
			bank(ex, kind, form);
			return;
		}
		String id = backend.state.nextId();
		JsonObject order = new JsonObject();
		order.addProperty("id", id);
		order.addProperty("order_no", "GW" + id);
		order.addProperty("channel", channel);
		order.addProperty("kind", kind);
		order.addProperty("amount", first(form, "total_fee", "amt", "orderAmount"));
		order.addProperty("subject", first(form, "order_name", "body"));
		order.addProperty("lbm_code", first(form, "lbm_code"));
		order.addProperty("lbm_param", first(form, "lbm_param"));
		order.addProperty("status", "0");
		order.addProperty("tn", "TN" + id);
		order.addProperty("app_schema", first(form, "appSchema"));
		backend.state.insert(State.PAY_ORDERS, order);
		boolean paid = !"unionpay".equals(channel) && Backend.paidForTest && settle(Backend.str(order, "order_no"));
		String no = Backend.str(order, "order_no");

		String answer;
		if ("alipay".equals(channel)) {
			// the signed order string the Alipay SDK is given; the SDK stand-in decides what the payer does
			answer = "service=\"mobile.securitypay.pay\"&partner=\"stand-in\"&out_trade_no=\"" + no
					+ "\"&subject=\"" + Backend.str(order, "subject") + "\"&total_fee=\""
					+ Backend.str(order, "amount") + "\"&trade_status=\"" + (paid ? "TRADE_SUCCESS" : "WAIT_BUYER_PAY")
					+ "\"&sign_type=\"RSA\"&sign=\"stand-in\"";
		} else if ("weixin".equals(channel)) {
			JsonObject js = new JsonObject();
			js.addProperty("id", "wx" + no);
			js.addProperty("mchId", "stand-in");
			js.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
			js.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			js.addProperty("sign", "stand-in");
			js.addProperty("out_trade_no", no);
			js.addProperty("trade_state", paid ? "SUCCESS" : "NOTPAY");
			answer = js.toString();
		} else {
			JsonObject js = new JsonObject();
			js.addProperty("respCode", "00");
			js.addProperty("respMsg", "订单已创建");
			js.addProperty("qid", no);
			answer = js.toString();
		}
		Backend.reply(ex, 200, "alipay".equals(channel) ? "text/plain;charset=UTF-8" : "application/json;charset=UTF-8",
				answer.getBytes("UTF-8"));
	}

	/** UnionPay after the order: the transaction number of order qid, or (kind "bank") the bank's payment of tn. */
	private void bank(HttpExchange ex, String kind, Map<String, String> form) throws IOException {
		boolean pays = "bank".equals(kind);
		JsonObject order = backend.state.find(State.PAY_ORDERS, pays ? "tn" : "order_no", first(form, pays ? "tn" : "qid"));
		if (order == null) {
			Backend.reply(ex, 404, "text/plain;charset=UTF-8", "no such order".getBytes("UTF-8"));
			return;
		}
		String answer;
		if (pays) {
			boolean paid = "1".equals(first(form, "paid")) && settle(Backend.str(order, "order_no"));
			answer = Backend.str(order, "app_schema") + "://pay?result=" + (paid ? "success" : "fail");
		} else {
			JsonObject js = new JsonObject();
			js.addProperty("respCode", "00");
			js.addProperty("tn", Backend.str(order, "tn"));
			answer = js.toString();
		}
		Backend.reply(ex, 200, (pays ? "text/plain" : "application/json") + ";charset=UTF-8", answer.getBytes("UTF-8"));
	}

	/**
	 * A test's call, or the bank's payment: the order is paid. Runs its lbm_param envelope through the backend;
	 * the order turns paid ("1") when that answers MSG_CODE "0" (or when there is none). Returns whether it is paid.
	 */
	public boolean settle(String orderNo) {
		JsonObject order = backend.state.find(State.PAY_ORDERS, "order_no", orderNo);
		if (order == null) {
			return false;
		}
		if ("1".equals(Backend.str(order, "status"))) {
			return true;
		}
		String param = Backend.str(order, "lbm_param");
		if (!param.isEmpty()) {
			String answer = backend.handleEnvelope(param);
			order.addProperty("lbm_answer", answer);
			String code = JsonParser.parseString(answer).getAsJsonObject().getAsJsonArray("ANSWERS")
					.get(0).getAsJsonObject().getAsJsonObject("ANS_MSG_HDR").get("MSG_CODE").getAsString();
			if (!"0".equals(code)) {
				return false;
			}
		}
		order.addProperty("status", "1");
		return true;
	}

	private static String first(Map<String, String> form, String... keys) {
		for (String k : keys) {
			if (form.containsKey(k)) {
				return form.get(k);
			}
		}
		return "";
	}
}
