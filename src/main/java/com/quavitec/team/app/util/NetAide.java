/*
 * Sends form requests with HttpURLConnection and returns the reply bodies as UTF-8 text. It also
 * checks connectivity and phone-number format, and hands image URLs to Universal Image Loader. A
 * caller fills an HttpArgs with path segments and parameters, then passes it to postJSONByPara or
 * getJSONByPara; both use the shared timeouts and read the whole body. The static block installs a
 * process-wide CookieManager that accepts all cookies, but only when no default CookieHandler
 * exists yet.
 */
package com.quavitec.team.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求与图片加载。请求地址为 Contact.API_URL/根/各段，参数 POST 时以表单提交，GET 时拼在地址后。
 * Cookie 在整个进程内保存，登录后的会话由此带上。
 */
public class NetAide {

	static {
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		}
	}

	/** 一次请求的地址与参数 */
	public static class HttpArgs {
		private final String root;
		private final List<String> paths = new ArrayList<String>();
		/**
		 * LinkedHashMap keeps parameters in the order of their first put. Putting a key again
		 * replaces its value in place.
		 */
		private final Map<String, String> params = new LinkedHashMap<String, String>();

		public HttpArgs(String root) {
			this.root = root;
		}

		public void add(String path) {
			paths.add(path);
		}

		/** 值为 null 的参数不发送 */
		public void put(String key, Object value) {
			if (value != null) {
				params.put(key, String.valueOf(value));
			}
		}

		String getUrl() {
			// Example: root "user" with add("voucher") gives Contact.API_URL + "/user/voucher".
			StringBuilder sb = new StringBuilder(Contact.API_URL).append("/").append(root);
			for (String p : paths) {
				sb.append("/").append(p);
			}
			return sb.toString();
		}

		String getQuery() throws Exception {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				// Keys and values are URL-encoded as UTF-8, so put("a", 1) followed by put("b", "x
				// y") gives "a=1&b=x+y".
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			return sb.toString();
		}
	}

	public static String postJSONByPara(HttpArgs ha) throws Exception {
		HttpURLConnection conn = open(ha.getUrl());
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(ha.getQuery().getBytes("UTF-8"));
		out.close();
		return read(conn);
	}

	public static String getJSONByPara(HttpArgs ha) throws Exception {
		String query = ha.getQuery();
		// No "?" is added when there are no parameters.
		HttpURLConnection conn = open(query.length() > 0 ? ha.getUrl() + "?" + query : ha.getUrl());
		conn.setRequestMethod("GET");
		return read(conn);
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(Contact.HTTP_TIME_OUT);
		conn.setReadTimeout(Contact.HTTP_TIME_OUT);
		return conn;
	}

	private static String read(HttpURLConnection conn) throws Exception {
		try {
			// getInputStream throws for an error HTTP status, so callers get an exception rather
			// than an error body. The finally block disconnects in both cases.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			in.close();
			return bos.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A missing ConnectivityManager and a missing active network both count as unavailable.
		return info != null && info.isConnected();
	}

	/** 中国大陆手机号：1 开头的 11 位数字 */
	public static boolean checkPhoneNumValide(String phone) {
		// matches must cover the whole string and the second digit must be 3 to 9, so an 11-digit
		// number starting with "12" fails, and null gives false.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/**
	 * These three loaders differ only in the OptionFactory display options.
	 */
	public static void setAsyncImage(ImageView view, String url) {
		ImageLoader.getInstance().displayImage(url, view, OptionFactory.getNomalLoaderOption());
	}

	public static void setRoundImage(ImageView view, String url) {
		ImageLoader.getInstance().displayImage(url, view, OptionFactory.getRoundedLoaderOption());
	}

	public static void setCircleImage(ImageView view, String url) {
		ImageLoader.getInstance().displayImage(url, view, OptionFactory.getCircleLoaderOption());
	}
}
