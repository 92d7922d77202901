/* Stand-in backend (see StubServer): accounts and sessions. */
package server;

import com.google.gson.JsonObject;

import static server.StubServer.fail;
import static server.StubServer.ok;
import static server.StubServer.route;

class UserRoutes {

	static void register() {
		route("/api/user/loginios", UserRoutes::login);
		route("/api/user/words", UserRoutes::words);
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

	/** The user's fields without the password, with a token. */
	static JsonObject account(JsonObject user) {
		JsonObject d = user.deepCopy();
		d.remove("password");
		d.addProperty("token", "t" + Db.s(user, "user_id"));
		return d;
	}
}
