/* Stand-in backend (see StubServer): the activities tab, the banners' activity pages and the activities' suit lists. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.StubServer.fail;
import static server.StubServer.ok;
import static server.StubServer.route;

class ActRoutes {

	static void register() {
		route("/api/act/filter0", ActRoutes::filter);
		route("/api/act/list0", ActRoutes::list);
		route("/api/advise/propaganda", req -> advise(req, "1"));
		route("/api/advise/platform", req -> advise(req, "2"));
		route("/api/advise/union", ActRoutes::union);
		route("/api/default/suit_list", ActRoutes::suits);
	}

	/** data0: the course types (after 全部), and the age and order spans of the data. */
	static Object filter(Req req) {
		JsonArray types = new JsonArray();
		types.add(span("0", "全部"));
		for (JsonElement e : Db.list("types")) {
			types.add(span(Db.s(e.getAsJsonObject(), "type_id"), Db.s(e.getAsJsonObject(), "type_name")));
		}
		JsonObject d = new JsonObject();
		d.add("type", types);
		for (String k : new String[] { "age", "order" }) {
			JsonArray spans = new JsonArray();
			for (JsonElement e : Db.obj("act_filter").getAsJsonArray(k)) {
				spans.add(span(Db.s(e.getAsJsonObject(), "span_id"), Db.s(e.getAsJsonObject(), "span_name")));
			}
			d.add(k, spans);
		}
		JsonObject o = ok(null);
		o.add("data0", d);
		return o;
	}

	private static JsonObject span(String id, String name) {
		JsonObject s = new JsonObject();
		s.addProperty("span_id", id);
		s.addProperty("span_name", name);
		return s;
	}

	/** The city's activities of the picked type and age span, in the picked order, one page. */
	static Object list(Req req) {
		String type = req.p("type"), age = req.p("age");
		JsonObject ages = null;
		for (JsonElement e : Db.obj("act_filter").getAsJsonArray("age")) {
			if (Db.s(e.getAsJsonObject(), "span_id").equals(age) && e.getAsJsonObject().has("min")) {
				ages = e.getAsJsonObject();
			}
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : Db.list("acts")) {
			JsonObject a = e.getAsJsonObject();
			JsonObject school = Db.find("schools", "school_id", Db.s(a, "shop_id"));
			if (school == null || !Db.s(school, "city_id").equals(req.p("city_id"))
					|| !(type.isEmpty() || type.equals("0") || Db.s(a, "type").equals(type))
					|| ages != null && (a.get("ennd_age").getAsInt() < ages.get("min").getAsInt()
							|| a.get("start_age").getAsInt() > ages.get("max").getAsInt())) {
				continue;
			}
			JsonObject r = HomeRoutes.courseRow(a, school, req.d("lat", 0), req.d("lng", 0));
			r.add("shop_name", school.get("school_name"));
			r.add("address", school.get("school_address"));
			rows.add(r);
		}
		switch (req.p("order")) {
		case "1":
			rows.sort(Comparator.comparingDouble(r -> r.get("km").getAsDouble()));
			break;
		case "2":
			rows.sort(Comparator.comparingDouble(r -> r.get("price").getAsDouble()));
			break;
		case "3":
			rows.sort(Comparator.comparingInt(r -> -r.get("apply_count").getAsInt()));
			break;
		default:
			rows.sort(Comparator.comparing(r -> Db.s(r, "start_time")));
		}
		JsonArray all = new JsonArray();
		for (JsonObject r : rows) {
			r.remove("km");
			all.add(r);
		}
		return ok(Db.page(all, req));
	}

	/** One activity of the banners (advise) of the given type, as MyAdvise reads it. */
	static Object advise(Req req, String type) {
		JsonObject a = Db.find("advises", "advise_id", req.p("advise_id"));
		if (a == null || !Db.s(a, "advise_type").equals(type)) {
			return fail("活动不存在");
		}
		return ok(a.deepCopy());
	}

	/** A union activity with its courses, nearest first. */
	static Object union(Req req) {
		JsonObject o = (JsonObject) advise(req, "3");
		if (!o.has("data")) {
			return o;
		}
		JsonObject d = o.getAsJsonObject("data");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : d.getAsJsonArray("advise_list")) {
			JsonObject course = Db.find("courses", "course_id", Db.s(e.getAsJsonObject(), "course_id"));
			JsonObject school = Db.find("schools", "school_id", Db.s(course, "school_id"));
			JsonObject r = HomeRoutes.courseRow(course, school, req.d("lat", 0), req.d("lng", 0));
			r.remove("suit");
			r.add("merchant_star", school.get("total_star"));
			r.add("merchant_certified", school.get("is_certified"));
			r.add("user_love", course.get("course_interest"));
			for (String k : e.getAsJsonObject().keySet()) {
				r.add(k, e.getAsJsonObject().get(k));
			}
			rows.add(r);
		}
		d.add("advise_list", HomeRoutes.nearestFirst(rows, rows.size()));
		return o;
	}

	/** The suits of one activity (act_id), nearest first, one page. */
	static Object suits(Req req) {
		if (Db.find("acts", "form_id", req.p("act_id")) == null) {
			return fail("活动不存在");
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : Db.where("act_suits", s -> Db.s(s, "act_id").equals(req.p("act_id")))) {
			JsonObject suit = e.getAsJsonObject();
			JsonObject course = Db.find("courses", "course_id", Db.s(suit, "course_id"));
			JsonObject school = Db.find("schools", "school_id", Db.s(course, "school_id"));
			JsonObject r = HomeRoutes.courseRow(course, school, req.d("lat", 0), req.d("lng", 0));
			r.remove("suit");
			r.addProperty("course_star", Db.s(course, "course_star"));
			for (String k : suit.keySet()) {
				r.add(k, suit.get(k));
			}
			rows.add(r);
		}
		return ok(Db.page(HomeRoutes.nearestFirst(rows, rows.size()), req));
	}
}
