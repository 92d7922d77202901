package com.quavitec.team.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.drabevex.quavitec.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.quavitec.team.app.activitys.Login.LoginActivity;
import com.quavitec.team.app.util.TDUtils;
import com.quavitec.team.app.util.UserInfoSaver;

import java.net.CookieHandler;
import java.lang.reflect.Field;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.net.CookieManager;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: the phone is Robolectric, the backend is the stand-in server (stubs/server),
 * started once in this JVM and reset to its seed data before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneCase {

	@Before
	public void startServer() throws Exception {
		// Loaded by the JVM's own class loader, so one server serves every test of the run.
		ClassLoader.getSystemClassLoader().loadClass("server.StubServer").getMethod("start", int.class).invoke(null, 80);
		if (CookieHandler.getDefault() instanceof CookieManager) {
			((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
		}
	}

	/** The intent the screen started last, checked to open cls. */
	public static Intent started(Activity from, Class<?> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** One list of the stand-in server's seed data, for the tests that go through every seeded item. */
	public static JsonArray seed(String name) throws Exception {
		try (Reader r = Files.newBufferedReader(Paths.get("stubs/server/seed.json"))) {
			return JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray(name);
		}
	}

	/** No request of one test answers into the next; routes a test broke answer again. */
	@After
	public void finishRequests() throws Exception {
		settle();
		routes().putAll(broken);
		broken.clear();
	}

	private static final Map<String, Object> broken = new HashMap<>();

	@SuppressWarnings("unchecked")
	private static Map<String, Object> routes() throws Exception {
		Field f = ClassLoader.getSystemClassLoader().loadClass("server.StubServer").getDeclaredField("ROUTES");
		f.setAccessible(true);
		return (Map<String, Object>) f.get(null);
	}

	/** Until the test ends, the stand-in server answers path (e.g. "/api/coupon/detail") with an error page, not JSON. */
	public static void breakRoute(String path) throws Exception {
		Object h = routes().remove(path);
		if (h == null) {
			throw new AssertionError("no route " + path);
		}
		broken.put(path, h);
	}

	/** The route, if breakRoute broke it, answers again before the test ends. */
	public static void mendRoute(String path) throws Exception {
		if (broken.containsKey(path)) {
			routes().put(path, broken.remove(path));
		}
	}

	/**
	 * Waits until the requests the screens started (on TDUtils' pool) are answered and their replies
	 * drawn: the pool and the main thread found idle three times in a row.
	 */
	public static void settle() throws Exception {
		Field f = TDUtils.class.getDeclaredField("totalPool");
		f.setAccessible(true);
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(null);
		final int[] quiet = { 0 };
		await(() -> {
			quiet[0] = pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet[0] + 1 : 0;
			return quiet[0] == 3;
		});
	}

	/** Logs in through the login screen, as the seed's user 13800138000 unless another phone is given. */
	public static void login() throws Exception {
		login("13800138000", "123456");
	}

	public static void login(String phone, String password) throws Exception {
		final LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.login_phone)).setText(phone);
		((EditText) a.findViewById(R.id.login_pwd)).setText(password);
		a.findViewById(R.id.login_login).performClick();
		await(() -> a.isFinishing());
		if (!UserInfoSaver.isLogin()) {
			throw new AssertionError("not logged in");
		}
	}

	/**
	 * Runs the main thread's queue, its clock going on as time passes (screens post delayed messages),
	 * until the condition holds; worker threads go on meanwhile. Allows a minute, for a busy machine.
	 */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}
	}
}
