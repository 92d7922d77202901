/* Stand-in backend (see StubServer): the forum (groups, topics, replies, collections, reports, my posts). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static server.StubServer.fail;
import static server.StubServer.ok;
import static server.StubServer.route;

class ForumRoutes {

	static void register() {
		route("/api/bbs/group", ForumRoutes::groups);
		route("/api/bbs/hottopic", ForumRoutes::hot);
		route("/api/advise/bbs", req -> ok(HomeRoutes.banners(req.p("city_id"), "bbs")));
		route("/api/bbs/topiclist", req -> rows(req, Db.where("bbs_topics", t -> Db.s(t, "group_id").equals(req.p("group_id")))));
		route("/api/bbs/repostlist", ForumRoutes::repostList);
		route("/api/bbs/topicview", ForumRoutes::view);
		route("/api/bbs/collection", ForumRoutes::collect);
		route("/api/bbs/bbsInform", ForumRoutes::inform);
		route("/api/bbs/publish", ForumRoutes::publish);
		route("/api/bbs/repost", ForumRoutes::repost);
		route("/api/user/gettopic", req -> rows(req, Db.where("bbs_topics", t -> Db.s(t, "user_id").equals(req.uid()))));
		route("/api/user/getcollectiontopic", ForumRoutes::collected);
	}

	/** The groups, each with the reply and view totals of its topics. */
	static Object groups(Req req) {
		JsonArray out = new JsonArray();
		for (JsonElement e : Db.list("bbs_groups")) {
			JsonObject g = e.getAsJsonObject().deepCopy();
			int reposts = 0, views = 0;
			for (JsonElement t : Db.where("bbs_topics", t -> Db.s(t, "group_id").equals(Db.s(g, "group_id")))) {
				reposts += replies(Db.s(t.getAsJsonObject(), "topic_id")).size();
				views += t.getAsJsonObject().get("topic_view_count").getAsInt();
			}
			g.addProperty("topic_repost_count", String.valueOf(reposts));
			g.addProperty("topic_view_count", String.valueOf(views));
			out.add(g);
		}
		return ok(out);
	}

	/** Topics with the most replies first, then the most viewed. */
	static Object hot(Req req) {
		List<JsonObject> all = new ArrayList<>();
		for (JsonElement e : Db.list("bbs_topics")) {
			all.add(topicRow(e.getAsJsonObject(), req.uid()));
		}
		all.sort(Comparator.comparingInt((JsonObject r) -> -r.get("topic_repost_count").getAsInt())
				.thenComparingInt(r -> -r.get("topic_view_count").getAsInt()));
		JsonArray rows = new JsonArray();
		all.forEach(rows::add);
		return ok(Db.page(rows, req));
	}

	/** A page of topics: pinned first, then the newest. */
	static Object rows(Req req, JsonArray topics) {
		List<JsonObject> all = new ArrayList<>();
		for (JsonElement e : topics) {
			all.add(topicRow(e.getAsJsonObject(), req.uid()));
		}
		all.sort(Comparator.comparing((JsonObject r) -> Db.s(r, "is_zhiding")).reversed()
				.thenComparingInt(r -> -r.get("topic_id").getAsInt()));
		JsonArray out = new JsonArray();
		all.forEach(out::add);
		return ok(Db.page(out, req));
	}

	/** The topics the user collected, the latest collected first. */
	static Object collected(Req req) {
		JsonArray out = new JsonArray();
		JsonArray marks = Db.list("bbs_collections");
		for (int i = marks.size() - 1; i >= 0; i--) {
			JsonObject c = marks.get(i).getAsJsonObject();
			JsonObject t = Db.find("bbs_topics", "topic_id", Db.s(c, "topic_id"));
			if (Db.s(c, "user_id").equals(req.uid()) && t != null) {
				out.add(topicRow(t, req.uid()));
			}
		}
		return ok(Db.page(out, req));
	}

	/** The topic as its first row, then its replies in order, each as a floor. */
	static Object repostList(Req req) {
		JsonObject t = Db.find("bbs_topics", "topic_id", req.p("topic_id"));
		if (t == null) {
			return fail("帖子不存在");
		}
		JsonArray rows = new JsonArray();
		JsonObject head = topicRow(t, req.uid());
		rows.add(head);
		for (JsonElement e : replies(Db.s(t, "topic_id"))) {
			JsonObject r = e.getAsJsonObject();
			JsonObject row = new JsonObject();
			for (String k : new String[] { "topic_id", "group_id", "group_name", "group_icon" }) {
				row.add(k, head.get(k));
			}
			row.addProperty("repost_user_name", author(r, "user_nickname"));
			row.addProperty("repost_user_icon", author(r, "user_thumbs"));
			row.add("repost_content", r.get("repost_content"));
			row.add("repost_time", r.get("repost_time"));
			row.addProperty("is_louzhu", Db.s(r, "user_id").equals(Db.s(t, "user_id")) ? "1" : "0");
			rows.add(row);
		}
		return ok(Db.page(rows, req));
	}

	static Object view(Req req) {
		JsonObject t = Db.find("bbs_topics", "topic_id", req.p("topic_id"));
		if (t == null) {
			return fail("帖子不存在");
		}
		t.addProperty("topic_view_count", t.get("topic_view_count").getAsInt() + 1);
		return ok(null);
	}

	/** Collects the topic for the user, or drops the collection when there is one. */
	static Object collect(Req req) {
		String uid = req.uid();
		if (uid.isEmpty()) {
			return fail("请先登录");
		}
		if (Db.find("bbs_topics", "topic_id", req.p("topic_id")) == null) {
			return fail("帖子不存在");
		}
		JsonArray marks = Db.list("bbs_collections");
		for (int i = 0; i < marks.size(); i++) {
			JsonObject c = marks.get(i).getAsJsonObject();
			if (Db.s(c, "user_id").equals(uid) && Db.s(c, "topic_id").equals(req.p("topic_id"))) {
				marks.remove(i);
				return ok("取消关注成功", null);
			}
		}
		JsonObject c = new JsonObject();
		c.addProperty("user_id", uid);
		c.addProperty("topic_id", req.p("topic_id"));
		marks.add(c);
		return ok("关注成功", null);
	}

	static Object inform(Req req) {
		if (req.uid().isEmpty()) {
			return fail("请先登录");
		}
		if (Db.find("bbs_topics", "topic_id", req.p("bbs_id")) == null) {
			return fail("帖子不存在");
		}
		JsonObject r = new JsonObject();
		r.addProperty("user_id", req.uid());
		r.addProperty("topic_id", req.p("bbs_id"));
		Db.list("bbs_informs").add(r);
		return ok("举报成功", null);
	}

	/** A new topic in the group, by the user. */
	static Object publish(Req req) {
		JsonObject user = Db.find("users", "user_id", req.uid());
		if (user == null) {
			return fail("请先登录");
		}
		if (Db.find("bbs_groups", "group_id", req.p("group_id")) == null) {
			return fail("社群不存在");
		}
		if (req.p("topic_content").trim().isEmpty()) {
			return fail("请输入内容");
		}
		JsonObject t = new JsonObject();
		t.addProperty("topic_id", String.valueOf(Db.nextId("bbs_topics", "topic_id")));
		t.addProperty("group_id", req.p("group_id"));
		t.add("user_id", user.get("user_id"));
		t.addProperty("topic_title", req.p("topic_title"));
		t.addProperty("topic_content", req.p("topic_content"));
		t.addProperty("topic_pic", "");
		t.addProperty("topic_pub_time", now());
		t.addProperty("topic_view_count", 0);
		t.addProperty("is_xin", "1");
		Db.list("bbs_topics").add(t);
		return ok("发布成功", null);
	}

	/** A reply to the topic, by the user. */
	static Object repost(Req req) {
		JsonObject user = Db.find("users", "user_id", req.uid());
		if (user == null) {
			return fail("请先登录");
		}
		if (Db.find("bbs_topics", "topic_id", req.p("topic_id")) == null) {
			return fail("帖子不存在");
		}
		if (req.p("repost_content").trim().isEmpty()) {
			return fail("请输入内容");
		}
		JsonObject r = new JsonObject();
		r.addProperty("repost_id", String.valueOf(Db.nextId("bbs_reposts", "repost_id")));
		r.addProperty("topic_id", req.p("topic_id"));
		r.add("user_id", user.get("user_id"));
		r.addProperty("repost_content", req.p("repost_content"));
		r.addProperty("repost_time", now());
		Db.list("bbs_reposts").add(r);
		return ok("回复成功", null);
	}

	/** A topic as the lists read it (ForumModel.Forum): its group, author, counts and the user's collection. */
	static JsonObject topicRow(JsonObject t, String uid) {
		JsonObject g = Db.find("bbs_groups", "group_id", Db.s(t, "group_id"));
		String id = Db.s(t, "topic_id");
		JsonArray replies = replies(id);
		JsonObject r = new JsonObject();
		r.addProperty("topic_id", id);
		for (String k : new String[] { "group_id", "group_name", "group_icon" }) {
			r.addProperty(k, Db.s(g, k));
		}
		for (String k : new String[] { "topic_title", "topic_content", "topic_pic", "topic_pub_time" }) {
			r.addProperty(k, Db.s(t, k));
		}
		r.addProperty("topic_view_count", Db.s(t, "topic_view_count"));
		r.addProperty("topic_repost_count", String.valueOf(replies.size()));
		r.addProperty("repost_user_name", author(t, "user_nickname"));
		r.addProperty("repost_user_icon", author(t, "user_thumbs"));
		r.addProperty("post_user_name", replies.size() == 0 ? ""
				: author(replies.get(replies.size() - 1).getAsJsonObject(), "user_nickname"));
		r.addProperty("is_louzhu", "1");
		for (String k : new String[] { "is_zhiding", "is_jing", "is_huo", "is_xin" }) {
			r.addProperty(k, Db.s(t, k).isEmpty() ? "0" : Db.s(t, k));
		}
		r.addProperty("is_tu", Db.s(t, "topic_pic").isEmpty() ? "0" : "1");
		boolean mine = !Db.where("bbs_collections", c -> Db.s(c, "user_id").equals(uid)
				&& Db.s(c, "topic_id").equals(id)).isEmpty();
		r.addProperty("is_collection", mine ? "1" : "0");
		return r;
	}

	static JsonArray replies(String topicId) {
		return Db.where("bbs_reposts", r -> Db.s(r, "topic_id").equals(topicId));
	}

	/** A field (user_nickname, user_thumbs) of the user who wrote the topic or reply. */
	private static String author(JsonObject o, String key) {
		return Db.s(Db.find("users", "user_id", Db.s(o, "user_id")), key);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
