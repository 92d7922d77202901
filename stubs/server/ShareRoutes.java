/* Stand-in backend (see StubServer): the web screens' share configs and posters. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static server.StubServer.fail;
import static server.StubServer.ok;
import static server.StubServer.route;

class ShareRoutes {

	/** The app's host (Contact.API_URL): share links and images point there. */
	static final String SITE = "http://www.school-app.example";

	static void register() {
		route("/api/share/config", ShareRoutes::config);
		route("/h5/poster/suit", ShareRoutes::suitPoster);
		route("/h5/poster/act", req -> Images.png("/h5/poster/act/" + req.p("id") + "/" + req.uid()));
	}

	/**
	 * What a course (shareType course), school (shop) or suit page shares: success 1 with link,
	 * title, text and image when the record exists, else success 0; is_collection from the user's
	 * follows.
	 */
	static Object config(Req req) {
		JsonObject d = new JsonObject();
		String type = req.p("shareType");
		JsonObject school = Db.find("schools", "school_id", req.p(type.equals("shop") ? "id" : "school_id"));
		if (type.equals("course")) {
			JsonObject course = Db.find("courses", "course_id", req.p("course_id"));
			if (course != null && school != null && Db.s(course, "school_id").equals(Db.s(school, "school_id"))) {
				share(d, "/h5/course/detail?course_id=" + req.p("course_id") + "&school_id=" + req.p("school_id"),
						Db.s(course, "course_name"), Db.s(school, "school_name") + "：" + Db.s(course, "course_interest"),
						Db.s(course, "head_pic"));
			}
		} else if (type.equals("shop")) {
			if (school != null) {
				share(d, "/h5/shop/detail?school_id=" + req.p("id"), Db.s(school, "school_name"),
						Db.s(school, "school_address"), Db.s(school, "shop_logo"));
			}
		} else if (type.equals("suit")) {
			JsonObject[] found = suit(req.p("suit_id"), req.p("school_id"));
			if (found != null && school != null) {
				share(d, "/h5/course/buy?school_id=" + req.p("school_id") + "&suit_id=" + req.p("suit_id"),
						Db.s(found[1], "suit_name"), Db.s(school, "school_name") + "：" + Db.s(found[0], "course_name"),
						Db.s(found[0], "head_pic"));
			}
		} else {
			return fail("分享类型错误");
		}
		if (!d.has("success")) {
			d.addProperty("success", 0);
		}
		d.addProperty("is_collection", DetailRoutes.followed(req.uid(), req.p("course_id")) != null);
		return ok(d);
	}

	private static void share(JsonObject d, String link, String title, String desc, String image) {
		d.addProperty("success", 1);
		d.addProperty("shareUrl", SITE + link);
		d.addProperty("shareTitle", title);
		d.addProperty("shareDesc", desc);
		d.addProperty("shareImage", SITE + image);
	}

	/** The course and the suit of that id among the school's courses, or null. */
	static JsonObject[] suit(String suitId, String schoolId) {
		for (JsonElement c : Db.where("courses", o -> Db.s(o, "school_id").equals(schoolId))) {
			for (JsonElement s : c.getAsJsonObject().getAsJsonArray("suit")) {
				if (Db.s(s.getAsJsonObject(), "id").equals(suitId)) {
					return new JsonObject[] { c.getAsJsonObject(), s.getAsJsonObject() };
				}
			}
		}
		return null;
	}

	/** The poster of a suit, drawn for the user, or an error when the suit does not exist. */
	static Object suitPoster(Req req) throws Exception {
		if (suit(req.p("suit_id"), req.p("school_id")) == null) {
			return fail("课包不存在");
		}
		return Images.png("/h5/poster/suit/" + req.p("suit_id") + "/" + req.uid());
	}
}
