/* Stand-in backend (see StubServer): coupon detail, coupon and activity orders, vouchers, payment
 * prepay, and the user's coupon codes (list, redeem, delete). An order is settled (paid, its codes
 * issued) when its amount after the voucher is 0; the payment services never pay. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static server.StubServer.fail;
import static server.StubServer.ok;
import static server.StubServer.route;

class OrderRoutes {
	private static final Random RANDOM = new Random();

	static void register() {
		route("/api/coupon/detail", OrderRoutes::detail);
		route("/api/order/create", OrderRoutes::create);
		route("/api/order/activity", OrderRoutes::activity);
		route("/api/order/handle", OrderRoutes::handle);
		route("/api/user/voucher", OrderRoutes::vouchers);
		route("/alipay/prepay", req -> prepay(req, false));
		route("/wxpay/prepay", req -> prepay(req, true));
		route("/api/user/trial", req -> coupons(req, 2));
		route("/api/user/coupon", req -> coupons(req, 1));
		route("/api/user/activity", OrderRoutes::activities);
		route("/api/order/used", req -> use(req, "coupon_code"));
		route("/api/order/activityused", req -> use(req, "activity_code"));
		route("/api/order/delete", req -> delete(req, "coupon_code"));
		route("/api/order/activitydelete", req -> delete(req, "activity_code"));
	}

	static Object detail(Req req) {
		JsonObject c = Db.find("coupons", "coupon_id", req.p("coupon_id"));
		return c == null ? fail("该优惠券不存在") : ok(c.deepCopy());
	}

	/** A coupon order: count within the stock, which goes down; settled at once when free. */
	static Object create(Req req) {
		JsonObject c = Db.find("coupons", "coupon_id", req.p("coupon_id"));
		if (req.uid().isEmpty()) {
			return fail("请先登录");
		}
		if (c == null) {
			return fail("该优惠券不存在");
		}
		int n = req.i("coupon_count", 0);
		synchronized (Db.class) {
			int stock = c.get("coupon_stock").getAsInt();
			if (n < 1 || n > stock) {
				return fail("库存不足");
			}
			c.addProperty("coupon_stock", stock - n);
		}
		return ok("下单成功", order(req, "coupon", Db.s(c, "coupon_id"), n, n * price(c, "sell_price")));
	}

	/** Sign-up for a platform activity (an advise of type 2) at its price. */
	static Object activity(Req req) {
		JsonObject a = Db.find("advises", "advise_id", req.p("activity_id"));
		if (req.uid().isEmpty()) {
			return fail("请先登录");
		}
		if (a == null || !Db.s(a, "advise_type").equals("2")) {
			return fail("该活动不存在");
		}
		return ok("报名成功", order(req, "activity", Db.s(a, "advise_id"), 1, price(a, "advise_price")));
	}

	/** Stores the order with what the app sent; answers its id and number. */
	private static JsonObject order(Req req, String kind, String ref, int count, double fee) {
		JsonObject o = new JsonObject();
		for (Map.Entry<String, String> e : req.params.entrySet()) {
			o.addProperty(e.getKey(), e.getValue());
		}
		String id = String.valueOf(Db.nextId("orders", "order_id"));
		o.addProperty("order_id", id);
		o.addProperty("order_no", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%06d", Integer.parseInt(id)));
		o.addProperty("user_id", req.uid());
		o.addProperty("kind", kind);
		o.addProperty("ref_id", ref);
		o.addProperty("count", count);
		o.addProperty("fee", Math.round(fee * 100) / 100.0);
		o.addProperty("paid", "0");
		Db.list("orders").add(o);
		if (fee <= 0) {
			settle(o);
		}
		JsonObject d = new JsonObject();
		d.add("order_id", o.get("order_id"));
		d.add("order_no", o.get("order_no"));
		return d;
	}

	/** Paid: one code per item, usable (code_status 1). */
	private static void settle(JsonObject o) {
		o.addProperty("paid", "1");
		for (int i = 0; i < o.get("count").getAsInt(); i++) {
			JsonObject k = new JsonObject();
			k.addProperty("code", String.format("%012d", (long) (RANDOM.nextDouble() * 1e12)));
			k.addProperty("kind", Db.s(o, "kind"));
			k.add("ref_id", o.get("ref_id"));
			k.add("order_id", o.get("order_id"));
			k.add("user_id", o.get("user_id"));
			k.addProperty("code_status", "1");
			Db.list("codes").add(k);
		}
	}

	/** Settles an order whose amount the voucher covers. */
	static Object handle(Req req) {
		JsonObject o = myOrder(req);
		String err = check(o, req);
		if (err != null) {
			return fail(err);
		}
		JsonObject v = voucher(o, req);
		if (amount(o, v) > 0) {
			return fail("订单金额不为0，请选择支付方式");
		}
		if (v != null) {
			v.addProperty("used", "1");
		}
		settle(o);
		return ok("支付成功", null);
	}

	/** The unused vouchers of the order's user. */
	static Object vouchers(Req req) {
		JsonObject o = myOrder(req);
		if (o == null) {
			return numbered(1, "订单不存在", null);
		}
		return numbered(0, "成功", Db.where("vouchers", v -> Db.s(v, "user_id").equals(Db.s(o, "user_id")) && Db.s(v, "used").equals("0")));
	}

	/** What the app hands to Alipay (an order string) or WeChat (a prepay order); nothing is paid here. */
	static Object prepay(Req req, boolean wechat) {
		JsonObject o = myOrder(req);
		String err = check(o, req);
		if (err != null) {
			return numbered(1, err, null);
		}
		double amount = amount(o, voucher(o, req));
		if (amount <= 0) {
			return numbered(1, "订单金额为0，无需支付", null);
		}
		String fee = String.format("%.2f", amount);
		if (!wechat) {
			String info = "out_trade_no=\"" + Db.s(o, "order_no") + "\"&subject=\"微幼教订单\"&total_fee=\"" + fee + "\"";
			return numbered(0, "成功", new JsonPrimitive(info + "&sign=\"" + md5(info) + "\""));
		}
		JsonObject p = new JsonObject();
		p.addProperty("appid", "YOUR_WECHAT_APP_ID");
		p.addProperty("partnerid", "1900000109");
		p.addProperty("prepayid", "wx" + Db.s(o, "order_no") + Math.round(amount * 100));
		p.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
		p.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		p.addProperty("sign", md5("appid=" + Db.s(p, "appid") + "&noncestr=" + Db.s(p, "noncestr") + "&package=Sign=WXPay&partnerid="
				+ Db.s(p, "partnerid") + "&prepayid=" + Db.s(p, "prepayid") + "&timestamp=" + Db.s(p, "timestamp")).toUpperCase());
		return numbered(0, "成功", p);
	}

	/** The user's codes of the coupons of one coupon_type, newest first, as CouponAdapter reads them. */
	static Object coupons(Req req, int type) {
		if (req.uid().isEmpty()) {
			return fail("请先登录");
		}
		JsonArray rows = new JsonArray();
		for (JsonObject k : myCodes(req, "coupon")) {
			JsonObject c = Db.find("coupons", "coupon_id", Db.s(k, "ref_id"));
			if (c != null && c.get("coupon_type").getAsInt() == type) {
				JsonObject r = c.deepCopy();
				r.addProperty("coupon_code", Db.s(k, "code"));
				codeState(r, k);
				rows.add(r);
			}
		}
		return ok(Db.page(rows, req));
	}

	/** The user's activity codes, newest first, as ActionAdapter reads them. */
	static Object activities(Req req) {
		if (req.uid().isEmpty()) {
			return fail("请先登录");
		}
		JsonArray rows = new JsonArray();
		for (JsonObject k : myCodes(req, "activity")) {
			JsonObject a = Db.find("advises", "advise_id", Db.s(k, "ref_id"));
			JsonObject r = new JsonObject();
			r.add("activity_id", a.get("advise_id"));
			r.add("activity_name", a.get("advise_name"));
			r.add("advise_price", a.get("advise_price"));
			r.add("activity_start_time", a.get("advise_start_time"));
			r.add("activity_end_time", a.get("advise_end_time"));
			r.addProperty("activity_type", 0);
			r.addProperty("activity_code", Db.s(k, "code"));
			codeState(r, k);
			rows.add(r);
		}
		return ok(Db.page(rows, req));
	}

	/** Redeems a usable, unexpired code of the user. */
	static Object use(Req req, String param) {
		JsonObject k = myCode(req, param);
		if (k == null) {
			return fail("券码不存在");
		}
		if (!Db.s(k, "code_status").equals("1") || expired(k)) {
			return fail("该券不可核销");
		}
		k.addProperty("code_status", "2");
		return ok("核销成功", null);
	}

	/** Deletes a code of the user's order that can no longer be used. */
	static Object delete(Req req, String param) {
		JsonObject k = myCode(req, param);
		if (k == null || !Db.s(k, "order_id").equals(req.p("order_id"))) {
			return fail("券码不存在");
		}
		if (Db.s(k, "code_status").equals("1") && !expired(k)) {
			return fail("可用的券不能删除");
		}
		Db.list("codes").remove(k);
		return ok("删除成功", null);
	}

	private static JsonObject myOrder(Req req) {
		JsonObject o = Db.find("orders", "order_id", req.p("order_id"));
		return o != null && Db.s(o, "user_id").equals(req.uid()) ? o : null;
	}

	/** Why the order cannot be paid with the chosen voucher, or null. */
	private static String check(JsonObject o, Req req) {
		if (o == null) {
			return "订单不存在";
		}
		if (Db.s(o, "paid").equals("1")) {
			return "订单已支付";
		}
		return req.i("voucher_user_id", 0) != 0 && voucher(o, req) == null ? "代金券不可用" : null;
	}

	/** The chosen voucher when it is the order user's and unused (voucher_user_id 0: none). */
	private static JsonObject voucher(JsonObject o, Req req) {
		JsonObject v = Db.find("vouchers", "vuid", req.p("voucher_user_id"));
		return v != null && Db.s(v, "user_id").equals(Db.s(o, "user_id")) && Db.s(v, "used").equals("0") ? v : null;
	}

	private static double amount(JsonObject o, JsonObject voucher) {
		return Math.max(0, o.get("fee").getAsDouble() - (voucher == null ? 0 : price(voucher, "voucher_price")));
	}

	private static double price(JsonObject o, String key) {
		return Db.s(o, key).isEmpty() ? 0 : Double.parseDouble(Db.s(o, key));
	}

	private static java.util.List<JsonObject> myCodes(Req req, String kind) {
		java.util.List<JsonObject> out = new java.util.ArrayList<>();
		for (JsonElement e : Db.where("codes", k -> Db.s(k, "kind").equals(kind) && Db.s(k, "user_id").equals(req.uid()))) {
			out.add(0, e.getAsJsonObject());
		}
		return out;
	}

	private static JsonObject myCode(Req req, String param) {
		JsonObject k = Db.find("codes", "code", req.p(param));
		return k != null && Db.s(k, "user_id").equals(req.uid()) ? k : null;
	}

	private static void codeState(JsonObject row, JsonObject code) {
		row.add("order_id", code.get("order_id"));
		row.add("code_status", code.get("code_status"));
		row.addProperty("end_status", expired(code) ? "1" : "0");
	}

	/** Past the last day of its coupon or activity. */
	private static boolean expired(JsonObject code) {
		String end = Db.s(code, "kind").equals("coupon") ? Db.s(Db.find("coupons", "coupon_id", Db.s(code, "ref_id")), "coupon_end_date")
				: Db.s(Db.find("advises", "advise_id", Db.s(code, "ref_id")), "advise_end_time");
		return end.compareTo(LocalDate.now().toString()) < 0;
	}

	/** A reply whose error is a number, as AliResult, WxResult and CoursePayActivity compare it. */
	private static JsonObject numbered(int error, String message, JsonElement data) {
		JsonObject r = new JsonObject();
		r.addProperty("error", error);
		r.addProperty("message", message);
		if (data != null) {
			r.add("data", data);
		}
		return r;
	}

	private static String md5(String s) {
		try {
			byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, h));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
