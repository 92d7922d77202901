/* Stand-in backend (see StubServer): the home tab's endpoints. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.StubServer.ok;
import static server.StubServer.route;

class HomeRoutes {

	static void register() {
		route("/api/default/indextype", HomeRoutes::indexType);
		route("/api/course/indexnewlist", HomeRoutes::indexNewList);
		route("/api/advise/index", req -> ok(banners(req.p("city_id"), "index")));
		route("/api/user/unreadmessage", HomeRoutes::unread);
		route("/api/user/modaddress", HomeRoutes::modAddress);
	}

	/** The top course types, then the cell that opens all types. */
	static Object indexType(Req req) {
		JsonArray out = new JsonArray();
		for (JsonElement e : Db.list("types")) {
			JsonObject t = e.getAsJsonObject();
			JsonObject cell = new JsonObject();
			cell.add("type_name", t.get("type_name"));
			cell.add("icon", t.get("icon"));
			cell.add("big_type", t.get("type_id"));
			cell.addProperty("type", 0);
			out.add(cell);
		}
		JsonObject all = new JsonObject();
		all.addProperty("type_name", "全部分类");
		all.addProperty("icon", "/uploads/type/all.png");
		all.addProperty("big_type", 0);
		all.addProperty("type", 0);
		out.add(all);
		return ok(out);
	}

	/** The city's section (courses or schools, as the data sets it), nearest first. */
	static Object indexNewList(Req req) {
		String city = req.p("city_id");
		JsonObject conf = Db.obj("sections").has(city) ? Db.obj("sections").getAsJsonObject(city)
				: Db.obj("sections").getAsJsonObject("default");
		int type = conf.get("type").getAsInt();
		double lat = req.d("lat", 0), lng = req.d("lng", 0);
		List<JsonObject> rows = new ArrayList<>();
		if (type == 2) {
			for (JsonElement e : Db.list("courses")) {
				JsonObject school = Db.find("schools", "school_id", Db.s(e.getAsJsonObject(), "school_id"));
				if (school != null && Db.s(school, "city_id").equals(city)) {
					rows.add(courseRow(e.getAsJsonObject(), school, lat, lng));
				}
			}
		} else {
			for (JsonElement e : Db.where("schools", s -> Db.s(s, "city_id").equals(city))) {
				rows.add(schoolRow(e.getAsJsonObject(), lat, lng));
			}
		}
		JsonObject sets = new JsonObject();
		sets.addProperty("type", type);
		sets.add("label", conf.get("label"));
		sets.add("data", nearestFirst(rows, req.i("page_size", 10)));
		JsonObject o = ok(null);
		o.add("sets", sets);
		return o;
	}

	/** Rows sorted by their computed "km", at most limit of them. */
	static JsonArray nearestFirst(List<JsonObject> rows, int limit) {
		rows.sort(Comparator.comparingDouble(r -> r.get("km").getAsDouble()));
		JsonArray out = new JsonArray();
		for (JsonObject r : rows.subList(0, Math.min(limit, rows.size()))) {
			r.remove("km");
			out.add(r);
		}
		return out;
	}

	/** A course as the lists read it (IndexModel.Index), with its school's name and distance. */
	static JsonObject courseRow(JsonObject course, JsonObject school, double lat, double lng) {
		JsonObject r = course.deepCopy();
		r.add("school_name", school.get("school_name"));
		distance(r, school, lat, lng);
		return r;
	}

	/** A school as the lists read it (IndexModel.Index). */
	static JsonObject schoolRow(JsonObject school, double lat, double lng) {
		JsonObject r = school.deepCopy();
		distance(r, school, lat, lng);
		return r;
	}

	private static void distance(JsonObject row, JsonObject school, double lat, double lng) {
		double km = Db.km(school, lat, lng);
		row.addProperty("km", km);
		row.addProperty("distance", km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km));
	}

	/** The banners of a city at one place of the app (advise "position"). */
	static JsonArray banners(String city, String position) {
		return Db.where("advises", a -> Db.s(a, "city_id").equals(city) && Db.s(a, "position").equals(position));
	}

	/** count: the unread messages the user sees (theirs and the broadcasts, less those they deleted); userCount: theirs only. */
	static Object unread(Req req) {
		String uid = req.uid();
		int mine = 0, all = 0;
		for (JsonElement e : Db.list("messages")) {
			JsonObject m = e.getAsJsonObject();
			String to = Db.s(m, "user_id");
			if (MineRoutes.marked(m, "read_by", uid) || !MineRoutes.visible(m, uid)) {
				continue;
			}
			all++;
			if (!to.isEmpty()) {
				mine++;
			}
		}
		JsonObject d = new JsonObject();
		d.addProperty("count", String.valueOf(all));
		d.addProperty("userCount", String.valueOf(mine));
		return ok(d);
	}

	/** Stores the user's city, address and position. */
	static Object modAddress(Req req) {
		JsonObject user = Db.find("users", "user_id", req.uid());
		if (user == null) {
			return StubServer.fail("用户不存在");
		}
		for (String k : new String[] { "user_city", "user_address", "lat", "lng" }) {
			if (req.params.containsKey(k)) {
				user.addProperty(k, req.p(k));
			}
		}
		return ok("修改成功", null);
	}
}
