/* Stand-in backend (see StubServer): each user's course timetable (memos). */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.StubServer.fail;
import static server.StubServer.ok;
import static server.StubServer.route;

/**
 * A memo repeats every week on the weekday of its start date, from its start date to its end date,
 * in the slot its start time falls in (before 12:00 morning, before 18:00 afternoon, else evening).
 * Stored with dates as yyyy-MM-dd and times as HH:mm; the app sends "yyyy年MM月dd日 HH:mm".
 */
class MemoRoutes {

	static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	static final String[] SLOTS = { "morning", "afternoon", "evening" };
	static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("yyyy年M月d日 H:mm");

	static void register() {
		route("/api/memo/list", MemoRoutes::list);
		route("/api/memo/detail", MemoRoutes::detail);
		route("/api/memo/pub", MemoRoutes::pub);
		route("/api/memo/delete", MemoRoutes::delete);
	}

	/** Day i (0 = Monday) of the current week, by this machine's clock. */
	static LocalDate day(int i) {
		LocalDate today = LocalDate.now();
		return today.minusDays(today.getDayOfWeek().getValue() - 1).plusDays(i);
	}

	static String slot(String time) {
		int hour = Integer.parseInt(time.substring(0, 2));
		return SLOTS[hour < 12 ? 0 : hour < 18 ? 1 : 2];
	}

	/** The user's memos held on that day in that slot, earliest first. */
	static List<JsonObject> memos(String uid, LocalDate day, String slot) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : Db.where("memos", m -> Db.s(m, "user_id").equals(uid))) {
			JsonObject m = e.getAsJsonObject();
			LocalDate from = LocalDate.parse(Db.s(m, "memo_start_date"));
			if (from.getDayOfWeek() == day.getDayOfWeek() && !day.isBefore(from)
					&& !day.isAfter(LocalDate.parse(Db.s(m, "memo_end_date")))
					&& slot(Db.s(m, "memo_start_time")).equals(slot)) {
				out.add(m);
			}
		}
		out.sort(Comparator.comparing(m -> Db.s(m, "memo_start_time")));
		return out;
	}

	/** The current week: per day its name, date (MM月dd日) and per slot the first memo and the count. */
	static Object list(Req req) {
		if (req.uid().isEmpty()) {
			return fail("请先登录");
		}
		JsonArray days = new JsonArray();
		for (int i = 0; i < 7; i++) {
			JsonObject d = new JsonObject();
			d.addProperty("week", WEEK[i]);
			d.addProperty("date", day(i).format(DateTimeFormatter.ofPattern("MM月dd日")));
			for (String slot : SLOTS) {
				List<JsonObject> ms = memos(req.uid(), day(i), slot);
				JsonObject c = new JsonObject();
				c.addProperty("time", ms.isEmpty() ? "" : Db.s(ms.get(0), "memo_start_time"));
				c.addProperty("title", ms.isEmpty() ? "" : Db.s(ms.get(0), "memo_title"));
				c.addProperty("memo_count", String.valueOf(ms.size()));
				d.add(slot, c);
			}
			days.add(d);
		}
		return ok(days);
	}

	/** The memos of one slot of the current week: weekday 1 (Monday) to 7, time a slot name. */
	static Object detail(Req req) {
		int w = req.i("weekday", 0);
		if (req.uid().isEmpty() || w < 1 || w > 7) {
			return fail("参数错误");
		}
		JsonArray out = new JsonArray();
		for (JsonObject m : memos(req.uid(), day(w - 1), req.p("time"))) {
			JsonObject r = m.deepCopy();
			r.remove("user_id");
			r.addProperty("memo_week", WEEK[LocalDate.parse(Db.s(m, "memo_start_date")).getDayOfWeek().getValue() - 1]);
			out.add(r);
		}
		return ok(out);
	}

	/** Adds a memo, or changes the user's memo memo_id when it is set. */
	static Object pub(Req req) {
		if (req.uid().isEmpty()) {
			return fail("请先登录");
		}
		LocalDateTime from, to;
		try {
			from = LocalDateTime.parse(req.p("memo_start_time"), SENT);
			to = LocalDateTime.parse(req.p("memo_end_time"), SENT);
		} catch (RuntimeException e) {
			return fail("请选择日期和时间");
		}
		boolean add = req.p("memo_id").isEmpty();
		JsonObject m = add ? new JsonObject() : own(req);
		if (m == null) {
			return fail("该课程不存在");
		}
		if (add) {
			m.addProperty("memo_id", String.valueOf(Db.nextId("memos", "memo_id")));
			m.addProperty("user_id", req.uid());
			Db.list("memos").add(m);
		}
		m.addProperty("memo_title", req.p("memo_title"));
		m.addProperty("memo_intro", req.p("memo_intro"));
		m.addProperty("memo_start_date", from.toLocalDate().toString());
		m.addProperty("memo_end_date", to.toLocalDate().toString());
		m.addProperty("memo_start_time", from.toLocalTime().toString());
		m.addProperty("memo_end_time", to.toLocalTime().toString());
		return ok(add ? "添加成功" : "修改成功", null);
	}

	static Object delete(Req req) {
		JsonObject m = own(req);
		if (m == null) {
			return fail("该课程不存在");
		}
		Db.list("memos").remove(m);
		return ok("删除成功", null);
	}

	/** The request's memo_id if it is the user's, else null. */
	static JsonObject own(Req req) {
		JsonObject m = Db.find("memos", "memo_id", req.p("memo_id"));
		return m != null && Db.s(m, "user_id").equals(req.uid()) ? m : null;
	}
}
