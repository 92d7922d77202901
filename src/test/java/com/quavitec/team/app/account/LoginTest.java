/*
 * Tests the login screen reached from the mine tab. It covers the checks on an empty phone and
 * password, a wrong password that leaves the user logged out, and the register and forgot-password
 * links. Those links open the same RegiestActivity, told apart by the isReg extra. A correct login
 * saves uid, token, push alias and status, and the tab then shows the user.
 */
package com.quavitec.team.app.account;

import static com.quavitec.team.app.account.Acts.*;
import static org.junit.Assert.*;

import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.SharedConfig;
import com.quavitec.team.app.activitys.Login.LoginActivity;
import com.quavitec.team.app.activitys.Login.RegiestActivity;
import com.quavitec.team.app.util.UserInfoSaver;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends PhoneCase {

	@Test
	public void mineTabLeadsToLoginWhichChecksItsFields() throws Exception {
		MainActivity main = mineTab().get();
		click(main, R.id.mine_logout);
		toast("您还没有登录，请登录");
		LoginActivity a = next(main, LoginActivity.class);
		click(a, R.id.login_login);
		toast("请输入您的手机号码");
		type(a, R.id.login_phone, "13800138000");
		click(a, R.id.login_login);
		toast("请输入您的密码");
		type(a, R.id.login_pwd, "654321");
		click(a, R.id.login_login);
		// 654321 is not this account's password (123456 is, in the next test), so the screen stays
		// open and nothing is saved.
		toast("密码错误");
		assertFalse(a.isFinishing());
		assertFalse(UserInfoSaver.isLogin());
		click(a, R.id.login_register);
		assertTrue(started(a, RegiestActivity.class).getBooleanExtra("isReg", false));
		click(a, R.id.login_forgetpwd);
		// Forgot-password passes no isReg extra at all, not isReg set to false.
		assertFalse(started(a, RegiestActivity.class).hasExtra("isReg"));
	}

	@Test
	public void rightPasswordSavesTheUserAndTheMineTabShowsIt() throws Exception {
		ActivityController<MainActivity> main = mineTab();
		click(main.get(), R.id.mine_logout);
		LoginActivity a = next(main.get(), LoginActivity.class);
		type(a, R.id.login_phone, "13800138000");
		type(a, R.id.login_pwd, "123456");
		click(a, R.id.login_login);
		await(() -> a.isFinishing());
		assertEquals("1", UserInfoSaver.getUid());
		assertEquals("t1", UserInfoSaver.getToken());
		assertEquals("user_1", JPushInterface.getAlias());
		assertEquals("0", new SharedConfig(a).GetConfig().getString("status", null));
		// The header is checked only after a pause and resume of the main activity, the cycle it
		// goes through when the login screen closes over it.
		main.pause().resume();
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.mine_login).getVisibility());
		assertEquals("小明妈妈", text(main.get(), R.id.mine_phone));
	}
}
