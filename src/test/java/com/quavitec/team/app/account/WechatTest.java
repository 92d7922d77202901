/*
 * Tests WeChat sign-in: the auth request the login button sends, and how WXEntryActivity handles
 * WeChat's answer. A code the server knows logs in at once. An unknown one leads to
 * BundleActivity, where a phone is bound with an SMS code, and the same WeChat code then logs in
 * directly. Binding without a saved WeChat code, a failed login request and denied or cancelled
 * answers are covered too.
 */
package com.quavitec.team.app.account;

import static com.quavitec.team.app.account.Acts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.drabevex.quavitec.R;
import com.drabevex.quavitec.wxapi.WXEntryActivity;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.Login.BundleActivity;
import com.quavitec.team.app.activitys.Login.LoginActivity;
import com.quavitec.team.app.util.UserInfoSaver;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WechatTest extends PhoneCase {

	/** WeChat's answer to the sign-in request, as it starts WXEntryActivity. */
	private static WXEntryActivity answer(int errCode, String code) {
		// errCode 0 is treated as success, -4 as denied and -2 as cancelled, as the last test
		// shows; code selects the WeChat user the server looks up.
		Intent i = new Intent().putExtra("type", 1).putExtra("errCode", errCode).putExtra("code", code);
		return Robolectric.buildActivity(WXEntryActivity.class, i).setup().get();
	}

	@Test
	public void loginButtonSendsTheAuthRequest() {
		// SENT collects what the API sent; clearing it makes index 0 this test's request.
		WXAPIFactory.SENT.clear();
		click(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.wechat_login);
		SendAuth.Req req = (SendAuth.Req) WXAPIFactory.SENT.get(0);
		assertEquals("snsapi_userinfo", req.scope);
		assertEquals("WECHAT_LOGIN", req.state);
	}

	@Test
	public void aKnownWechatUserIsLoggedIn() throws Exception {
		// The code mama belongs to the user with uid 1.
		WXEntryActivity a = answer(0, "mama");
		await(() -> a.isFinishing());
		assertEquals(3, started(a, MainActivity.class).getIntExtra("pos", 0));
		assertEquals("1", UserInfoSaver.getUid());
	}

	@Test
	public void anUnknownOneBindsAPhoneAndIsLoggedIn() throws Exception {
		WXEntryActivity w = answer(0, "newdad");
		await(() -> w.isFinishing());
		BundleActivity a = next(w, BundleActivity.class);
		// The WeChat code saved during sign-in is handed to the binding screen.
		assertEquals(UserInfoSaver.getWechatCode(), a.getIntent().getStringExtra("wechat_code"));
		type(a, R.id.register_phone, "13900003333");
		click(a, R.id.register_btn_code);
		// code(a) reads the phone typed on this screen and stays empty until the server has stored
		// a code for it.
		await(() -> !code(a).isEmpty());
		type(a, R.id.register_tv_code, code(a));
		click(a, R.id.register_btn_sure);
		toast("请签署用户协议");
		((CheckBox) a.findViewById(R.id.register_check)).setChecked(true);
		// The real code is kept before a wrong one is typed, so it can be resent afterward.
		String code = code(a);
		type(a, R.id.register_tv_code, "123");
		click(a, R.id.register_btn_sure);
		toast("验证码错误"); // the server's check
		type(a, R.id.register_tv_code, code);
		click(a, R.id.register_btn_sure);
		toast("绑定成功");
		assertEquals(3, started(a, MainActivity.class).getIntExtra("pos", 0));
		assertEquals("13900003333", UserInfoSaver.getPhone());
		// With the phone now bound, the same WeChat code logs in without the binding screen.
		WXEntryActivity again = answer(0, "newdad");
		await(() -> again.isFinishing());
		started(again, MainActivity.class);
	}

	@Test
	public void bindingWithoutASavedWechatCodeAsksToSignInAgain() throws Exception {
		// Built directly, so no WeChat code was saved or passed in.
		BundleActivity a = Robolectric.buildActivity(BundleActivity.class).setup().get();
		type(a, R.id.register_phone, "13900003333");
		click(a, R.id.register_btn_code);
		await(() -> text(a, R.id.register_btn_code).endsWith("秒")); // the code is sent
		type(a, R.id.register_tv_code, code(a));
		((CheckBox) a.findViewById(R.id.register_check)).setChecked(true);
		click(a, R.id.register_btn_sure);
		toast("请重新使用微信登陆");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		started(a, LoginActivity.class);
	}

	@Test
	public void aFailedLoginRequestClosesTheScreenAndSaysSo() throws Exception {
		breakRoute("/api/default/login_wechat");
		WXEntryActivity a = answer(0, "mama");
		await(() -> a.isFinishing());
		// The failure is reported after the entry screen has closed.
		told("登陆失败，请重试");
		assertFalse(UserInfoSaver.isLogin());
	}

	@Test
	public void deniedAndCancelledAnswersToast() {
		// Denied and cancelled answers only toast; no login request follows.
		answer(-4, null);
		assertEquals("登陆被拒绝", ShadowToast.getTextOfLatestToast());
		answer(-2, null);
		assertEquals("登陆取消", ShadowToast.getTextOfLatestToast());
	}
}
