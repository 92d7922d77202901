/* Stand-in backend (see StubServer): cities, hot keywords, course types, the filter lists and the
 * course, school, trial and coupon lists that the browse screens page through. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.StubServer.ok;
import static server.StubServer.route;

class CatalogRoutes {

	static void register() {
		route("/api/citylist", req -> ok(Db.list("cities")));
		route("/api/default/hotsearch", CatalogRoutes::hotSearch);
		route("/api/course/type", req -> ok(Db.list("types")));
		route("/api/default/getdistrict", req -> ok(Db.where("districts", d -> Db.s(d, "city_id").equals(req.p("city_id")))));
		route("/api/default/agespan", req -> ok(spans("agespans")));
		route("/api/default/orderbyspan", req -> ok(spans("orderspans")));
		route("/api/course/list", CatalogRoutes::courseList);
		route("/api/school/list", CatalogRoutes::schoolList);
		route("/api/coupon/triallist", req -> couponList(req, 2));
		route("/api/coupon/couponlist", req -> couponList(req, 1));
	}

	/** The types that the city's courses teach, the most taught first, as search keywords. */
	static Object hotSearch(Req req) {
		Map<String, Integer> counts = new LinkedHashMap<>();
		for (JsonElement e : Db.list("courses")) {
			JsonObject c = e.getAsJsonObject(), s = school(c);
			if (s != null && Db.s(s, "city_id").equals(req.p("city_id"))) {
				counts.merge(typeName(Db.s(c, "type")), 1, Integer::sum);
			}
		}
		List<Map.Entry<String, Integer>> hot = new ArrayList<>(counts.entrySet());
		hot.sort((a, b) -> b.getValue() - a.getValue());
		JsonArray out = new JsonArray();
		for (Map.Entry<String, Integer> h : hot) {
			JsonObject k = new JsonObject();
			k.addProperty("keyword", h.getKey());
			out.add(k);
		}
		return ok(out);
	}

	/** span_id and span_name of each entry of a filter list. */
	static JsonArray spans(String name) {
		JsonArray out = new JsonArray();
		for (JsonElement e : Db.list(name)) {
			JsonObject span = new JsonObject();
			span.add("span_id", e.getAsJsonObject().get("span_id"));
			span.add("span_name", e.getAsJsonObject().get("span_name"));
			out.add(span);
		}
		return out;
	}

	static Object courseList(Req req) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : Db.list("courses")) {
			JsonObject c = e.getAsJsonObject(), s = school(c);
			if (s != null && place(s, req) && teaches(c, req) && found(req, Db.s(c, "course_name"),
					Db.s(s, "school_name"), typeName(Db.s(c, "type")), typeName(Db.s(c, "big_type")))) {
				rows.add(HomeRoutes.courseRow(c, s, req.d("lat", 0), req.d("lng", 0)));
			}
		}
		return ok(Db.page(sorted(rows, req, "course_star"), req));
	}

	/** Schools of the place that match the text and teach a course of the type and age asked for. */
	static Object schoolList(Req req) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : Db.list("schools")) {
			JsonObject s = e.getAsJsonObject();
			boolean teaches = unset(req, "big_type") && unset(req, "type") && unset(req, "age");
			for (JsonElement c : Db.where("courses", c -> Db.s(c, "school_id").equals(Db.s(s, "school_id")))) {
				teaches |= teaches(c.getAsJsonObject(), req);
			}
			if (teaches && place(s, req) && found(req, Db.s(s, "school_name"), Db.s(s, "course_tag"))) {
				rows.add(HomeRoutes.schoolRow(s, req.d("lat", 0), req.d("lng", 0)));
			}
		}
		return ok(Db.page(sorted(rows, req, "total_star"), req));
	}

	/** Coupons of one coupon_type (1 coupon, 2 trial) whose course passes the filters, as course rows. */
	static Object couponList(Req req, int type) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : Db.list("coupons")) {
			JsonObject k = e.getAsJsonObject(), c = Db.find("courses", "course_id", Db.s(k, "course_id"));
			JsonObject s = c == null ? null : school(c);
			if (k.get("coupon_type").getAsInt() == type && s != null && place(s, req) && teaches(c, req)
					&& found(req, Db.s(k, "coupon_name"), Db.s(c, "course_name"), Db.s(s, "school_name"))) {
				JsonObject r = HomeRoutes.courseRow(c, s, req.d("lat", 0), req.d("lng", 0));
				for (String f : new String[] { "coupon_name", "sell_price", "coupon_price", "coupon_stock" }) {
					r.add(f, k.get(f));
				}
				r.add("copon_id", k.get("coupon_id")); // IndexModel.Index spells it so
				rows.add(r);
			}
		}
		return ok(Db.page(sorted(rows, req, "course_star"), req));
	}

	static JsonObject school(JsonObject course) {
		return Db.find("schools", "school_id", Db.s(course, "school_id"));
	}

	/** The name of a category or sub-type by its id ("" for none). */
	static String typeName(String id) {
		for (JsonElement e : Db.list("types")) {
			JsonObject t = e.getAsJsonObject();
			if (Db.s(t, "type_id").equals(id)) {
				return Db.s(t, "type_name");
			}
			for (JsonElement child : t.getAsJsonArray("child")) {
				if (Db.s(child.getAsJsonObject(), "type_id").equals(id)) {
					return Db.s(child.getAsJsonObject(), "type_name");
				}
			}
		}
		return "";
	}

	/** A filter not sent, or "0" (全部). */
	static boolean unset(Req req, String key) {
		return req.p(key).isEmpty() || req.p(key).equals("0");
	}

	/** Whether the filter is unset or equals the record's value of the same key. */
	static boolean any(Req req, String key, JsonObject o) {
		return unset(req, key) || req.p(key).equals(Db.s(o, key));
	}

	/** The school is in the city and, where asked, in the district and business area. */
	static boolean place(JsonObject school, Req req) {
		return Db.s(school, "city_id").equals(req.p("city_id")) && any(req, "district_id", school)
				&& any(req, "bd_id", school);
	}

	/** The course is of the category (big_type) and sub-type (type) and meets the age span, where asked. */
	static boolean teaches(JsonObject course, Req req) {
		JsonObject span = Db.find("agespans", "span_id", req.p("age"));
		boolean age = span == null || !span.has("min")
				|| course.get("course_min_age").getAsInt() < span.get("max").getAsInt()
						&& course.get("course_max_age").getAsInt() > span.get("min").getAsInt();
		return age && any(req, "big_type", course) && any(req, "type", course);
	}

	/** Whether search_text is unset ("" or the "0" the coupon lists send) or is in one of the texts. */
	static boolean found(Req req, String... texts) {
		String q = req.p("search_text").trim();
		for (String t : texts) {
			if (t.contains(q)) {
				return true;
			}
		}
		return q.equals("0");
	}

	/** The rows in the order order_by names (orderspans "sort": km nearest first, star best first). */
	static JsonArray sorted(List<JsonObject> rows, Req req, String starKey) {
		JsonObject span = Db.find("orderspans", "span_id", req.p("order_by"));
		String sort = span == null ? "" : Db.s(span, "sort");
		if (sort.equals("km")) {
			rows.sort(Comparator.comparingDouble(r -> r.get("km").getAsDouble()));
		} else if (sort.equals("star")) {
			rows.sort(Comparator.comparingDouble(r -> -r.get(starKey).getAsDouble()));
		}
		JsonArray out = new JsonArray();
		for (JsonObject r : rows) {
			r.remove("km");
			out.add(r);
		}
		return out;
	}
}
