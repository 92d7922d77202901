/* Stand-in backend (see StubServer): the mine screens' messages, own reviews and followed courses. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.StubServer.fail;
import static server.StubServer.ok;
import static server.StubServer.route;

class MineRoutes {

	static void register() {
		route("/api/user/getusermessage", req -> messages(req, false));
		route("/api/user/getsystemmessage", req -> messages(req, true));
		route("/api/user/setread0", MineRoutes::setReadTab);
		route("/api/user/setread", req -> mark(req, "read_by"));
		route("/api/user/messagedelete", req -> mark(req, "deleted_by"));
		route("/api/user/newsdetail", MineRoutes::newsDetail);
		route("/api/user/getcoursecomment", req -> comments(req, true));
		route("/api/user/GetSchoolComment", req -> comments(req, false));
		route("/api/user/getcoursecollection", MineRoutes::collections);
		route("/api/course/delCollection", MineRoutes::delCollection);
	}

	/** A message the user sees: a broadcast (no user_id) or one sent to them, and not deleted by them. */
	static boolean visible(JsonObject m, String uid) {
		String to = Db.s(m, "user_id");
		return (to.isEmpty() || (!uid.isEmpty() && to.equals(uid))) && !marked(m, "deleted_by", uid);
	}

	static boolean marked(JsonObject m, String list, String uid) {
		return m.has(list) && m.getAsJsonArray(list).contains(new JsonPrimitive(uid));
	}

	/** The user's messages (broadcasts when system), newest first, as model.Activity reads them. */
	static Object messages(Req req, boolean system) {
		String uid = req.uid();
		if (!system && uid.isEmpty()) {
			return fail("请先登录");
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : Db.where("messages", m -> visible(m, uid) && Db.s(m, "user_id").isEmpty() == system)) {
			JsonObject m = e.getAsJsonObject(), r = new JsonObject();
			r.add("message_id", m.get("message_id"));
			r.addProperty("message_title", Db.s(m, "title"));
			r.addProperty("message_content", Db.s(m, "content"));
			r.addProperty("pub_time", Db.s(m, "time"));
			r.addProperty("message_icon", Db.s(m, "icon"));
			r.addProperty("message_type", system ? "2" : "1");
			r.addProperty("content_type", Db.s(m, "content_type"));
			r.addProperty("user_message_status", marked(m, "read_by", uid) ? "2" : "1");
			rows.add(r);
		}
		return newestFirst(rows, "pub_time", req);
	}

	/** Marks every message of one tab read: type 0 the user's own, 1 the broadcasts. */
	static Object setReadTab(Req req) {
		String uid = req.uid();
		if (uid.isEmpty()) {
			return fail("请先登录");
		}
		boolean system = req.i("type", 0) == 1;
		synchronized (Db.class) {
			for (JsonElement e : Db.where("messages", m -> visible(m, uid) && Db.s(m, "user_id").isEmpty() == system)) {
				add(e.getAsJsonObject(), "read_by", uid);
			}
		}
		return ok(null);
	}

	/** Adds the user to one list of a message they see (read_by: read it; deleted_by: deleted it). */
	static Object mark(Req req, String list) {
		String uid = req.uid();
		JsonObject m = Db.find("messages", "message_id", req.p("message_id"));
		if (uid.isEmpty() || m == null || !visible(m, uid)) {
			return fail("消息不存在");
		}
		synchronized (Db.class) {
			add(m, list, uid);
		}
		return ok(null);
	}

	private static void add(JsonObject m, String list, String uid) {
		if (!m.has(list)) {
			m.add(list, new JsonArray());
		}
		if (!marked(m, list, uid)) {
			m.getAsJsonArray(list).add(uid);
		}
	}

	/** One message as model.MyAdvise reads it: advise_name (title) and advise_detail (HTML). */
	static Object newsDetail(Req req) {
		JsonObject m = Db.find("messages", "message_id", req.p("message_id"));
		if (m == null || !visible(m, req.uid())) {
			return fail("消息不存在");
		}
		JsonObject d = new JsonObject();
		d.add("advise_id", m.get("message_id"));
		d.addProperty("advise_name", Db.s(m, "title"));
		d.addProperty("advise_detail", Db.s(m, "content"));
		return ok(d);
	}

	/**
	 * The user's reviews of courses (those with a course_id) or of schools, newest first, as model.Commen
	 * reads them, with the name and status ("1" on sale, "0" gone) of what they review.
	 */
	static Object comments(Req req, boolean course) {
		String uid = req.uid();
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : Db.where("comments", c -> !uid.isEmpty() && Db.s(c, "user_id").equals(uid)
				&& Db.s(c, "course_id").isEmpty() != course)) {
			JsonObject r = e.getAsJsonObject().deepCopy();
			if (course) {
				JsonObject c = Db.find("courses", "course_id", Db.s(r, "course_id"));
				r.addProperty("course_name", c == null ? "null" : Db.s(c, "course_name"));
				r.addProperty("course_status", c == null ? "0" : "1");
			} else {
				JsonObject s = Db.find("schools", "school_id", Db.s(r, "school_id"));
				r.addProperty("school_name", s == null ? "" : Db.s(s, "school_name"));
				r.addProperty("shop_status", s == null ? "0" : "1");
			}
			rows.add(r);
		}
		return newestFirst(rows, "comment_time", req);
	}

	/** The courses the user follows, as the course lists read them, with the distance from lat/lng. */
	static Object collections(Req req) {
		String uid = req.uid();
		if (uid.isEmpty()) {
			return fail("请先登录");
		}
		JsonArray all = new JsonArray();
		for (JsonElement e : Db.where("collections", c -> Db.s(c, "user_id").equals(uid))) {
			JsonObject course = Db.find("courses", "course_id", Db.s(e.getAsJsonObject(), "course_id"));
			JsonObject school = course == null ? null : Db.find("schools", "school_id", Db.s(course, "school_id"));
			if (school != null) {
				JsonObject r = HomeRoutes.courseRow(course, school, req.d("lat", 0), req.d("lng", 0));
				r.remove("km");
				all.add(r);
			}
		}
		return ok("获取成功", Db.page(all, req));
	}

	/** Stops following a course. */
	static Object delCollection(Req req) {
		String uid = req.uid();
		synchronized (Db.class) {
			for (JsonElement e : Db.list("collections")) {
				JsonObject c = e.getAsJsonObject();
				if (!uid.isEmpty() && Db.s(c, "user_id").equals(uid) && Db.s(c, "course_id").equals(req.p("course_id"))) {
					Db.list("collections").remove(e);
					return ok("取消关注成功", null);
				}
			}
		}
		return fail("尚未关注该课程");
	}

	/** The rows, newest first by their time key, paged as the request asks. */
	private static Object newestFirst(List<JsonObject> rows, String timeKey, Req req) {
		rows.sort(Comparator.comparing((JsonObject r) -> Db.s(r, timeKey)).reversed());
		JsonArray all = new JsonArray();
		rows.forEach(all::add);
		return ok(Db.page(all, req));
	}
}
