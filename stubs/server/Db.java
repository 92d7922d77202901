/* Stand-in backend (see StubServer): the in-memory data, seeded from seed.json, and the sessions. */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

class Db {
	static final String SEED = "stubs/server/seed.json";
	static final String HOSTS = "stubs/hosts";
	private static JsonObject data;
	private static final Map<String, String> sessions = new HashMap<>();

	/** Back to the seed data, with no sessions. */
	static synchronized void reset() {
		try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(SEED)), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(r).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + SEED, e);
		}
		sessions.clear();
	}

	/** The address stubs/hosts gives the app's host (www.school-app.example). */
	static String host() throws java.io.IOException {
		for (String line : Files.readAllLines(Paths.get(HOSTS))) {
			String[] f = line.trim().split("\\s+");
			if (f.length > 1 && f[1].equals("www.school-app.example")) {
				return f[0];
			}
		}
		return "127.0.0.1";
	}

	/** A collection of the data (created empty when the seed has none). */
	static synchronized JsonArray list(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	/** A settings object of the data. */
	static synchronized JsonObject obj(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonObject());
		}
		return data.getAsJsonObject(name);
	}

	static JsonObject find(String name, String key, String value) {
		for (JsonElement e : list(name)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key) && o.get(key).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	static JsonArray where(String name, Predicate<JsonObject> test) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list(name)) {
			if (test.test(e.getAsJsonObject())) {
				out.add(e);
			}
		}
		return out;
	}

	/** One more than the largest numeric value of key in the collection. */
	static synchronized int nextId(String name, String key) {
		int max = 0;
		for (JsonElement e : list(name)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(key)) {
				max = Math.max(max, o.get(key).getAsInt());
			}
		}
		return max + 1;
	}

	/** The page the request asks for (page from 1, page_size default 10). */
	static JsonArray page(JsonArray all, Req req) {
		int size = req.i("page_size", 10);
		int from = (Math.max(req.i("page", 1), 1) - 1) * size;
		JsonArray out = new JsonArray();
		for (int i = from; i < all.size() && i < from + size; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	static String s(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	/** Distance in km from (lat, lng) to the record's lat/lng. */
	static double km(JsonObject o, double lat, double lng) {
		double la = Math.toRadians(o.get("lat").getAsDouble()), lb = Math.toRadians(lat);
		double dl = Math.toRadians(o.get("lng").getAsDouble() - lng);
		double c = Math.sin(la) * Math.sin(lb) + Math.cos(la) * Math.cos(lb) * Math.cos(dl);
		return 6371 * Math.acos(Math.min(1, c));
	}

	static synchronized String sessionUser(String sid) {
		return sid == null ? null : sessions.get(sid);
	}

	static synchronized String newSession(String userId) {
		String sid = UUID.randomUUID().toString();
		sessions.put(sid, userId);
		return sid;
	}
}
