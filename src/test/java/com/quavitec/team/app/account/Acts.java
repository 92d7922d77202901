package com.quavitec.team.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.util.NetAide;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the account tests share. */
final class Acts {
	private Acts() {
	}

	/** The app at its mine tab (MainActivity pos 3). */
	static ActivityController<MainActivity> mineTab() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("pos", 3)).setup();
		PhoneCase.settle(); // the tab loads in onStart and again in onResume
		return c;
	}

	/** The screen the activity started last, checked to be cls, as the phone starts it. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, PhoneCase.started(from, cls)).setup().get();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the toast with this text. */
	static void toast(String text) throws Exception {
		PhoneCase.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A request failed: its progress dialog is closed and the user is told text (then toasts start anew). */
	static void told(String text) throws Exception {
		PhoneCase.settle();
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ShadowToast.reset();
	}

	/** The code the stand-in last made for the phone on the screen, as the user reads it in the SMS ("" if none). */
	static String code(Activity a) throws Exception {
		Object codes = db("obj", "verify_codes");
		for (String type : new String[] { "register", "getpwd" }) {
			Object c = codes.getClass().getMethod("get", String.class).invoke(codes, type + ":" + text(a, R.id.register_phone));
			if (c != null) {
				return (String) c.getClass().getMethod("getAsString").invoke(c);
			}
		}
		return "";
	}

	/** Db.list or Db.obj of the stand-in server, which the JVM's own class loader holds. */
	static Object db(String method, String name) throws Exception {
		Method m = ClassLoader.getSystemClassLoader().loadClass("server.Db").getDeclaredMethod(method, String.class);
		m.setAccessible(true);
		return m.invoke(null, name);
	}

	/** The server's record of the user, read through api/user/loginios. */
	static JSONObject account(String phone, String password) throws Exception {
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("user");
		ha.add("loginios");
		ha.put("phone", phone);
		ha.put("password", password);
		return new JSONObject(NetAide.postJSONByPara(ha));
	}
}
