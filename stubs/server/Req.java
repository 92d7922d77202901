/* Stand-in backend (see StubServer): one request's parameters, cookies and session user. */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Req {
	final String path;
	final Map<String, String> params = new HashMap<>();
	final byte[] body;
	final String contentType;
	final List<String> cookiesOut = new ArrayList<>();
	private final Map<String, String> cookies = new HashMap<>();

	Req(HttpExchange ex, byte[] body) throws Exception {
		this.path = ex.getRequestURI().getPath();
		this.body = body;
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		this.contentType = ct == null ? "" : ct;
		parse(ex.getRequestURI().getRawQuery());
		if (contentType.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body, StandardCharsets.UTF_8));
		}
		List<String> cs = ex.getRequestHeaders().get("Cookie");
		if (cs != null) {
			for (String line : cs) {
				for (String c : line.split(";")) {
					int i = c.indexOf('=');
					if (i > 0) {
						cookies.put(c.substring(0, i).trim(), c.substring(i + 1).trim());
					}
				}
			}
		}
	}

	private void parse(String q) throws Exception {
		if (q == null || q.isEmpty()) {
			return;
		}
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
			params.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	/** The parameter, or "" when it was not sent. */
	String p(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	int i(String name, int dflt) {
		try {
			return Integer.parseInt(p(name).trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	double d(String name, double dflt) {
		try {
			return Double.parseDouble(p(name).trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/**
	 * The user of this request: the user_id the app sends (its login, "" or 0 once logged out), else the
	 * session cookie; "" if none.
	 */
	String uid() {
		String u = params.containsKey("user_id") ? p("user_id") : Db.sessionUser(cookies.get("SID"));
		return u == null || u.equals("0") ? "" : u;
	}

	/** Opens a session for the user and sets its cookie on the reply. */
	void login(String userId) {
		cookiesOut.add("SID=" + Db.newSession(userId) + "; Path=/");
	}
}
