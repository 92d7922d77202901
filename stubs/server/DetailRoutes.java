/* Stand-in backend (see StubServer): school and course details, teachers, comments, follows, error reports. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static server.StubServer.fail;
import static server.StubServer.ok;
import static server.StubServer.route;

class DetailRoutes {

	static void register() {
		route("/api/school/detail", DetailRoutes::schoolDetail);
		route("/api/school/uploaderr", DetailRoutes::uploadErr);
		route("/api/school/teacher_detail", DetailRoutes::teacher);
		route("/api/course/detail", DetailRoutes::courseDetail);
		route("/api/course/collection", DetailRoutes::collection);
		route("/api/course/commentlist", req -> commentList(req, false));
		route("/api/school/commentlist", req -> commentList(req, true));
		route("/api/course/addcomment", req -> addComment(req, false));
		route("/api/school/addcomment", req -> addComment(req, true));
	}

	/** DeSchoolModel.DeSchool: the school with its sections, courses, teachers and latest comment. */
	static Object schoolDetail(Req req) {
		JsonObject school = Db.find("schools", "school_id", req.p("school_id"));
		if (school == null) {
			return fail("该机构不存在");
		}
		String id = Db.s(school, "school_id");
		JsonObject d = schoolHead(school);
		d.addProperty("school_logo", Db.s(school, "shop_logo"));
		d.addProperty("merchant_type", Db.s(school, "merchant_type"));
		d.addProperty("school_address", Db.s(school, "school_address"));
		d.addProperty("school_lat", Db.s(school, "lat"));
		d.addProperty("school_lng", Db.s(school, "lng"));
		d.addProperty("school_tel", Db.s(school, "school_tel"));
		d.addProperty("course_tag", Db.s(school, "course_tag"));
		d.addProperty("school_service", Db.s(school, "school_service"));
		d.addProperty("school_detail", Db.s(school, "school_detail"));
		d.add("school_brand", section(school, "school_brand", "history", "school_num", "student", "honor"));
		d.add("school_env", section(school, "school_env", "area", "place_type", "facilities", "health", "decoration", "pic"));
		JsonObject teachers = section(school, "school_teacher", "teachage", "credentials");
		JsonArray list = Db.where("teachers", t -> Db.s(t, "school_id").equals(id));
		teachers.addProperty("count", list.size() == 0 ? "" : String.valueOf(list.size()));
		teachers.add("teacher_list", list);
		d.add("school_teacher", teachers);
		JsonArray courses = new JsonArray();
		for (JsonElement e : Db.where("courses", c -> Db.s(c, "school_id").equals(id))) {
			courses.add(courseRow(e.getAsJsonObject()));
		}
		d.add("course_list", courses);
		String uid = req.uid();
		List<JsonObject> comments = comments(id, null);
		d.addProperty("comment_count", String.valueOf(comments.size()));
		d.add("comment_list", page(comments, 1));
		boolean wrote = false;
		for (JsonObject c : comments) {
			wrote |= !uid.isEmpty() && Db.s(c, "user_id").equals(uid);
		}
		// 0: not logged in (the app asks to log in); 1: may comment; 2: has commented.
		d.addProperty("comment_power", uid.isEmpty() ? 0 : wrote ? 2 : 1);
		return ok(d);
	}

	/** The school's stars, name and certification, as the detail and the comment list read them. */
	private static JsonObject schoolHead(JsonObject school) {
		JsonObject d = new JsonObject();
		d.addProperty("school_id", Db.s(school, "school_id"));
		d.addProperty("school_name", Db.s(school, "school_name"));
		d.addProperty("is_certified", Db.s(school, "is_certified"));
		String total = Db.s(school, "total_star").isEmpty() ? "0" : Db.s(school, "total_star");
		d.addProperty("total_star", total);
		for (String k : new String[] { "teach_star", "teacher_star", "environment_star", "traffic_star" }) {
			d.addProperty(k, Db.s(school, k).isEmpty() ? total : Db.s(school, k));
		}
		return d;
	}

	/** A section of the school record with every key present ("" when the school gives none). */
	private static JsonObject section(JsonObject school, String name, String... keys) {
		JsonObject src = school.has(name) ? school.getAsJsonObject(name) : new JsonObject();
		JsonObject out = new JsonObject();
		for (String k : keys) {
			out.addProperty(k, Db.s(src, k));
		}
		return out;
	}

	/** A course row of the school page (DeSchoolModel.commonList), with its coupon offer. */
	private static JsonObject courseRow(JsonObject course) {
		JsonObject r = new JsonObject();
		for (String k : new String[] { "course_id", "head_pic", "course_name", "course_star", "course_min_age", "course_max_age" }) {
			r.addProperty(k, Db.s(course, k));
		}
		offers(r, course);
		JsonObject c = coupon(course, 1) != null ? coupon(course, 1) : coupon(course, 2);
		if (c != null) {
			r.addProperty("coupon_sell_price", Db.s(c, "sell_price"));
			r.addProperty("coupon_price", Db.s(c, "coupon_price"));
			r.addProperty("coupon_type", c.get("coupon_type").getAsInt());
			r.addProperty("coupon_stock", Db.s(c, "coupon_stock"));
		}
		r.addProperty("is_act", 0);
		r.addProperty("course_assign_hour", Db.s(course, "course_assign_hour"));
		return r;
	}

	/** has_coupon, has_trial and has_zengpin ("1" or "0") from the course's coupons. */
	private static void offers(JsonObject out, JsonObject course) {
		boolean zeng = false;
		for (JsonObject c : coupons(course)) {
			zeng |= c.has("coupon_zengpin") && c.get("coupon_zengpin").getAsInt() > 0;
		}
		out.addProperty("has_coupon", coupon(course, 1) != null ? "1" : "0");
		out.addProperty("has_trial", coupon(course, 2) != null ? "1" : "0");
		out.addProperty("has_zengpin", zeng ? "1" : "0");
	}

	private static List<JsonObject> coupons(JsonObject course) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : Db.where("coupons", c -> Db.s(c, "course_id").equals(Db.s(course, "course_id")))) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	/** The course's first coupon of the type (1 coupon, 2 trial), or null. */
	private static JsonObject coupon(JsonObject course, int type) {
		for (JsonObject c : coupons(course)) {
			if (c.get("coupon_type").getAsInt() == type) {
				return c;
			}
		}
		return null;
	}

	/** Records an error report on a school by a logged-in user. */
	static Object uploadErr(Req req) {
		if (req.uid().isEmpty()) {
			return fail("请先登录");
		}
		if (Db.find("schools", "school_id", req.p("shop_id")) == null) {
			return fail("该机构不存在");
		}
		if (!req.p("err_detail").matches("[1-4](,[1-4])*")) {
			return fail("请提交信息");
		}
		JsonObject r = new JsonObject();
		r.addProperty("user_id", req.uid());
		r.addProperty("shop_id", req.p("shop_id"));
		r.addProperty("err_detail", req.p("err_detail"));
		Db.list("school_errors").add(r);
		return ok("提交成功", null);
	}

	static Object teacher(Req req) {
		JsonObject t = Db.find("teachers", "teacher_id", req.p("teacher_id"));
		return t == null ? fail("该教师不存在") : ok(t);
	}

	/** DeCourseModel: the course with its school, offers, latest comment and the user's follow. */
	static Object courseDetail(Req req) {
		JsonObject course = Db.find("courses", "course_id", req.p("course_id"));
		JsonObject school = course == null ? null : Db.find("schools", "school_id", Db.s(course, "school_id"));
		if (school == null) {
			return fail("该课程不存在");
		}
		JsonObject d = courseHead(course, school);
		for (String k : new String[] { "head_pic", "course_pic", "course_price", "course_min_age", "course_max_age", "course_class_people",
				"course_assign_hour", "course_assign_minute", "course_detail" }) {
			d.addProperty(k, Db.s(course, k));
		}
		for (String k : new String[] { "merchant_type", "school_address", "school_tel" }) {
			d.addProperty(k, Db.s(school, k));
		}
		d.addProperty("school_lat", Db.s(school, "lat"));
		d.addProperty("school_lng", Db.s(school, "lng"));
		if (coupon(course, 1) != null) {
			d.add("coupon_list", coupon(course, 1));
		}
		if (coupon(course, 2) != null) {
			d.add("trial_list", coupon(course, 2));
		}
		String uid = req.uid();
		d.addProperty("is_collection", !uid.isEmpty() && followed(uid, Db.s(course, "course_id")) != null ? "1" : "0");
		List<JsonObject> comments = comments(Db.s(school, "school_id"), Db.s(course, "course_id"));
		d.addProperty("comment_count", String.valueOf(comments.size()));
		d.add("comment_list", page(comments, 1));
		return ok(d);
	}

	/** The course fields both the detail and the comment list read. */
	private static JsonObject courseHead(JsonObject course, JsonObject school) {
		JsonObject d = schoolHead(school);
		d.addProperty("is_certified", "1".equals(Db.s(course, "is_certified")) ? 1 : 0);
		d.addProperty("course_id", Db.s(course, "course_id"));
		d.addProperty("course_name", Db.s(course, "course_name"));
		d.addProperty("course_star", Db.s(course, "course_star"));
		offers(d, course);
		return d;
	}

	static JsonObject followed(String uid, String courseId) {
		for (JsonElement e : Db.list("collections")) {
			JsonObject c = e.getAsJsonObject();
			if (Db.s(c, "user_id").equals(uid) && Db.s(c, "course_id").equals(courseId)) {
				return c;
			}
		}
		return null;
	}

	/** Follows the course, or unfollows it when the user already follows it. */
	static Object collection(Req req) {
		String uid = req.uid();
		if (uid.isEmpty()) {
			return fail("请先登录");
		}
		JsonObject course = Db.find("courses", "course_id", req.p("course_id"));
		if (course == null) {
			return fail("该课程不存在");
		}
		synchronized (Db.class) {
			JsonObject f = followed(uid, req.p("course_id"));
			if (f != null) {
				Db.list("collections").remove(f);
				return ok("取消关注成功", null);
			}
			JsonObject c = new JsonObject();
			c.addProperty("user_id", uid);
			c.addProperty("course_id", req.p("course_id"));
			c.addProperty("school_id", Db.s(course, "school_id"));
			Db.list("collections").add(c);
			return ok("关注成功", null);
		}
	}

	/** DeCourseModel with the school's or the course's stars and its comments, newest first, paged. */
	static Object commentList(Req req, boolean ofSchool) {
		JsonObject d;
		if (ofSchool) {
			JsonObject school = Db.find("schools", "school_id", req.p("school_id"));
			if (school == null) {
				return fail("该机构不存在");
			}
			d = schoolHead(school);
			d.addProperty("is_certified", "1".equals(Db.s(school, "is_certified")) ? 1 : 0);
			d.addProperty("course_id", "");
		} else {
			JsonObject course = Db.find("courses", "course_id", req.p("course_id"));
			if (course == null || !Db.s(course, "school_id").equals(req.p("school_id"))) {
				return fail("该课程不存在");
			}
			d = courseHead(course, Db.find("schools", "school_id", Db.s(course, "school_id")));
		}
		List<JsonObject> all = comments(req.p("school_id"), ofSchool ? null : req.p("course_id"));
		d.addProperty("comment_count", String.valueOf(all.size()));
		JsonArray arr = new JsonArray();
		for (JsonObject c : all) {
			arr.add(c);
		}
		d.add("comment_list", Db.page(arr, req));
		return ok(d);
	}

	/** Comments on the school itself (courseId null) or on one course, newest first, with their author's name and picture. */
	private static List<JsonObject> comments(String schoolId, String courseId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : Db.list("comments")) {
			JsonObject c = e.getAsJsonObject().deepCopy(), user = Db.find("users", "user_id", Db.s(c, "user_id"));
			if (Db.s(c, "school_id").equals(schoolId) && Db.s(c, "course_id").equals(courseId == null ? "" : courseId)) {
				if (user != null) {
					c.addProperty("user_nickname", Db.s(user, "user_nickname"));
					c.addProperty("user_thumbs", Db.s(user, "user_thumbs"));
				}
				out.add(0, c);
			}
		}
		return out;
	}

	private static JsonArray page(List<JsonObject> rows, int n) {
		JsonArray out = new JsonArray();
		for (JsonObject r : rows.subList(0, Math.min(n, rows.size()))) {
			out.add(r);
		}
		return out;
	}

	/** Stores a comment of the logged-in user on a school or one of its courses. */
	static Object addComment(Req req, boolean onSchool) {
		if (Db.find("users", "user_id", req.uid()) == null) {
			return fail("请先登录");
		}
		JsonObject course = onSchool ? null : Db.find("courses", "course_id", req.p("course_id"));
		if (onSchool ? Db.find("schools", "school_id", req.p("school_id")) == null
				: course == null || !Db.s(course, "school_id").equals(req.p("school_id"))) {
			return fail(onSchool ? "该机构不存在" : "该课程不存在");
		}
		if (req.p("comment_content").trim().isEmpty()) {
			return fail("请输入点评内容");
		}
		JsonObject c = new JsonObject();
		for (String k : new String[] { "total_star", "teach_star", "teacher_star", "environment_star" }) {
			int star = req.i(k, 0);
			if (star < 1 || star > 5) {
				return fail("请为每一项打分");
			}
			c.addProperty(k, star);
		}
		c.addProperty("total_star", c.get("total_star").getAsString());
		c.addProperty("tag_type", onSchool ? 0 : Math.max(0, Math.min(2, req.i("tag_type", 0))));
		c.addProperty("tag_progress", onSchool ? 0 : Math.max(0, Math.min(2, req.i("tag_progress", 0))));
		c.addProperty("comment_content", req.p("comment_content").trim());
		c.addProperty("comment_pic", "");
		c.addProperty("comment_reply", "");
		c.addProperty("comment_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		c.addProperty("user_id", req.uid());
		c.addProperty("school_id", req.p("school_id"));
		c.addProperty("course_id", onSchool ? "" : req.p("course_id"));
		synchronized (Db.class) {
			c.addProperty("comment_id", String.valueOf(Db.nextId("comments", "comment_id")));
			Db.list("comments").add(c);
		}
		return ok("点评成功", null);
	}
}
