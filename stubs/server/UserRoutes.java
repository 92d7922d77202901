/* Stand-in backend (see StubServer): accounts and sessions, codes, WeChat sign-in, the user's profile, babies and
 * avatar upload, the about page and the merchant application. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static server.StubServer.fail;
import static server.StubServer.ok;
import static server.StubServer.route;

class UserRoutes {
	private static final Random RANDOM = new Random();

	static void register() {
		route("/api/user/loginios", UserRoutes::login);
		route("/api/user/words", UserRoutes::words);
		route("/api/vertifycode", UserRoutes::code);
		route("/api/user/registerios", UserRoutes::registerUser);
		route("/api/user/findpassword", UserRoutes::findPassword);
		route("/api/default/login_wechat", UserRoutes::loginWechat);
		route("/api/default/bundle", UserRoutes::bundle);
		route("/api/user/babys", req -> ok(Db.where("babys", b -> Db.s(b, "user_id").equals(req.uid()))));
		route("/api/user/baby_delete", UserRoutes::deleteBaby);
		route("/api/user/modinfo", UserRoutes::modInfo);
		route("/api/user/modpassword", UserRoutes::modPassword);
		route("/api/upload", UserRoutes::upload);
		route("/api/default/aboutus0", req -> ok(Db.obj("about")));
		route("/api/default/cooperation", UserRoutes::cooperation);
	}

	/** Checks phone and password, opens the session and answers the user as LoginModel.Login reads it. */
	static Object login(Req req) {
		JsonObject user = Db.find("users", "user_phone", req.p("phone"));
		if (user == null) {
			return fail("该手机号尚未注册");
		}
		if (!Db.s(user, "password").equals(req.p("password"))) {
			return fail("密码错误");
		}
		req.login(Db.s(user, "user_id"));
		return ok("登录成功", account(user));
	}

	/** A text of the app by its code (the agreement APPReg, the timetable help APPSyllabus). */
	static Object words(Req req) {
		JsonObject words = Db.obj("words");
		if (!words.has(req.p("code"))) {
			return fail("没有该内容");
		}
		JsonObject d = new JsonObject();
		d.add("content", words.get(req.p("code")));
		return ok(d);
	}

	/**
	 * A new code for the phone and purpose (type register: a new phone; getpwd: a known one). The service texts it to
	 * the phone (the stand-in sends no SMS); the reply does not hold it, takeCode checks it.
	 */
	static Object code(Req req) {
		String phone = req.p("phone"), type = req.p("type");
		boolean known = Db.find("users", "user_phone", phone) != null;
		if (type.equals("register") && known) {
			return fail("该手机号已注册");
		}
		if (type.equals("getpwd") && !known) {
			return fail("该手机号尚未注册");
		}
		String code = String.format("%04d", RANDOM.nextInt(10000));
		Db.obj("verify_codes").addProperty(type + ":" + phone, code);
		return ok("验证码已发送", null);
	}

	/** True (and the code used up) when the request's code is the one last sent to its phone for type. */
	private static boolean takeCode(Req req, String type) {
		JsonObject codes = Db.obj("verify_codes");
		String key = type + ":" + req.p("phone");
		if (!codes.has(key) || !codes.get(key).getAsString().equals(req.p("code"))) {
			return false;
		}
		codes.remove(key);
		return true;
	}

	static Object registerUser(Req req) {
		if (Db.find("users", "user_phone", req.p("phone")) != null) {
			return fail("该手机号已注册");
		}
		if (!takeCode(req, "register")) {
			return fail("验证码错误");
		}
		JsonObject user = newUser(req.p("phone"));
		user.addProperty("password", req.p("password"));
		user.addProperty("user_sex", req.p("sex"));
		user.addProperty("user_city", req.p("city_id"));
		user.addProperty("lat", req.p("lat"));
		user.addProperty("lng", req.p("lng"));
		req.login(Db.s(user, "user_id"));
		return ok("注册成功", account(user));
	}

	private static JsonObject newUser(String phone) {
		JsonObject user = new JsonObject();
		String id = String.valueOf(Db.nextId("users", "user_id"));
		user.addProperty("user_id", id);
		user.addProperty("user_phone", phone);
		user.addProperty("user_nickname", "");
		user.addProperty("user_thumbs", "");
		user.addProperty("share_tag", "u" + id + "share");
		user.addProperty("banned_status", "0");
		Db.list("users").add(user);
		return user;
	}

	static Object findPassword(Req req) {
		JsonObject user = Db.find("users", "user_phone", req.p("phone"));
		if (user == null) {
			return fail("该手机号尚未注册");
		}
		if (!takeCode(req, "getpwd")) {
			return fail("验证码错误");
		}
		user.addProperty("password", req.p("password"));
		return ok("修改成功", null);
	}

	/**
	 * The stand-in does not reach WeChat: the WeChat account behind an auth code is taken to be "wx_" + code.
	 * A user bound to it is logged in; otherwise data holds the openId and a code that api/default/bundle takes.
	 */
	static Object loginWechat(Req req) {
		if (req.p("code").isEmpty()) {
			return fail("授权失败");
		}
		String openid = "wx_" + req.p("code");
		JsonObject user = Db.find("users", "openid", openid);
		if (user != null) {
			req.login(Db.s(user, "user_id"));
			return ok("登录成功", account(user));
		}
		String bind = UUID.randomUUID().toString();
		Db.obj("wechat_binds").addProperty(bind, openid);
		JsonObject d = new JsonObject();
		d.addProperty("openId", openid);
		d.addProperty("code", bind);
		return ok("请绑定手机号", d);
	}

	/** Binds the WeChat account of wechat_code to the phone (its account, or a new one) and logs it in. */
	static Object bundle(Req req) {
		JsonObject binds = Db.obj("wechat_binds");
		if (!binds.has(req.p("wechat_code"))) {
			return fail("微信授权已失效，请重新登录");
		}
		if (!takeCode(req, "register")) {
			return fail("验证码错误");
		}
		JsonObject user = Db.find("users", "user_phone", req.p("phone"));
		if (user == null) {
			user = newUser(req.p("phone"));
		}
		user.add("openid", binds.remove(req.p("wechat_code")));
		req.login(Db.s(user, "user_id"));
		return ok("绑定成功", account(user));
	}

	static Object deleteBaby(Req req) {
		JsonArray babys = Db.list("babys");
		for (int i = 0; i < babys.size(); i++) {
			JsonObject b = babys.get(i).getAsJsonObject();
			if (Db.s(b, "id").equals(req.p("id")) && Db.s(b, "user_id").equals(req.uid())) {
				babys.remove(i);
				return ok("删除成功", null);
			}
		}
		return fail("宝宝信息不存在");
	}

	/** Stores the profile fields the app sends. */
	static Object modInfo(Req req) {
		JsonObject user = Db.find("users", "user_id", req.uid());
		if (user == null) {
			return fail("请先登录");
		}
		for (String k : new String[] { "user_thumbs", "user_sex", "user_nickname", "user_address", "course_like_id" }) {
			if (req.params.containsKey(k)) {
				user.addProperty(k, req.p(k));
			}
		}
		return ok("修改成功", null);
	}

	static Object modPassword(Req req) {
		JsonObject user = Db.find("users", "user_id", req.uid());
		if (user == null) {
			return fail("请先登录");
		}
		if (!Db.s(user, "password").equals(req.p("old_pwd"))) {
			return fail("原密码错误");
		}
		if (!req.p("new_pwd").equals(req.p("new_pwd_2"))) {
			return fail("两次输入密码不一致");
		}
		user.addProperty("password", req.p("new_pwd"));
		return ok("修改成功", null);
	}

	/** multipart/form-data with upload_file (and user_id): stores the picture, which Images then serves; data.user_thumbs. */
	static Object upload(Req req) {
		Map<String, byte[]> parts = multipart(req);
		String uid = req.uid().isEmpty() && parts.containsKey("user_id")
				? new String(parts.get("user_id"), StandardCharsets.UTF_8) : req.uid();
		if (Db.find("users", "user_id", uid) == null) {
			return fail("请先登录");
		}
		if (!parts.containsKey("upload_file")) {
			return fail("请选择图片");
		}
		JsonObject up = new JsonObject();
		up.addProperty("id", Db.nextId("uploads", "id"));
		up.addProperty("path", "/upload/" + uid + "_" + up.get("id").getAsString() + ".jpg");
		up.addProperty("data", Base64.getEncoder().encodeToString(parts.get("upload_file")));
		Db.list("uploads").add(up);
		JsonObject d = new JsonObject();
		d.add("user_thumbs", up.get("path"));
		return ok("上传成功", d);
	}

	/** The named parts of a multipart/form-data body. */
	private static Map<String, byte[]> multipart(Req req) {
		Map<String, byte[]> parts = new HashMap<>();
		int b = req.contentType.indexOf("boundary=");
		if (b < 0) {
			return parts;
		}
		String body = new String(req.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split("--" + req.contentType.substring(b + 9))) {
			int head = part.indexOf("\r\n\r\n"), name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head) {
				continue;
			}
			String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	/** A merchant's application (商户合作). */
	static Object cooperation(Req req) {
		JsonObject a = new JsonObject();
		for (String k : new String[] { "user_id", "company_name", "contact_name", "contact_phone", "contact_address",
				"contact_email" }) {
			a.addProperty(k, req.p(k));
		}
		Db.list("cooperations").add(a);
		return ok("申请提交成功", null);
	}

	/** The user's fields without the password, with a token. */
	static JsonObject account(JsonObject user) {
		JsonObject d = user.deepCopy();
		d.remove("password");
		d.addProperty("token", "t" + Db.s(user, "user_id"));
		return d;
	}
}
