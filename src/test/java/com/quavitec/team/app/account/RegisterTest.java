/*
 * Covers RegiestActivity in its two modes as the login screen opens them. Registration checks the
 * phone format, code, password length and agreement. Forgot-password hides the agreement views.
 * Codes are not read from the app: code() fetches the one stored for the phone currently typed, so
 * getCode must read it before the phone field changes. Server refusals of an already registered
 * phone and of a code sent to another phone are tested next to a registration that logs in and
 * opens the mine tab.
 */
package com.quavitec.team.app.account;

import static com.quavitec.team.app.account.Acts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.Login.LoginActivity;
import com.quavitec.team.app.activitys.Login.RegNotifyActivity;
import com.quavitec.team.app.activitys.Login.RegiestActivity;
import com.quavitec.team.app.util.UserInfoSaver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RegisterTest extends PhoneCase {

	/** The register screen (isReg) or the forgot-password one, as the login screen opens them. */
	private static RegiestActivity open(int button) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, button);
		return next(login, RegiestActivity.class);
	}

	/** Types the phone and asks for a code; returns the code sent. */
	private static String getCode(RegiestActivity a, String phone) throws Exception {
		type(a, R.id.register_phone, phone);
		click(a, R.id.register_btn_code);
		// Waiting for the countdown text gives the code request time to complete before the code
		// is read.
		await(() -> text(a, R.id.register_btn_code).endsWith("秒"));
		return code(a);
	}

	@Test
	public void registersWithTheCodeAndLogsIn() throws Exception {
		RegiestActivity a = open(R.id.login_register);
		assertEquals("注册", text(a, R.id.tv_top_title));
		// Ten digits, one short of a phone number, are refused before any code is sent.
		type(a, R.id.register_phone, "1390000111");
		click(a, R.id.register_btn_code);
		toast("请输入正确的手机号");
		String code = getCode(a, "13900001111");
		// During the countdown the code button cannot be pressed again.
		assertFalse(a.findViewById(R.id.register_btn_code).isClickable());
		type(a, R.id.register_tv_code, code);
		type(a, R.id.register_et_pwd, "abc123");
		((CheckBox) a.findViewById(R.id.register_check)).setChecked(true);
		click(a, R.id.register_btn_sure);
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent main = started(a, MainActivity.class);
		// pos 3 is the mine tab, the same value Acts.mineTab uses.
		assertEquals(3, main.getIntExtra("pos", 0));
		assertEquals("4", UserInfoSaver.getUid());
		// The main activity built from that intent shows the new phone in the header.
		assertEquals("13900001111", text(Robolectric.buildActivity(MainActivity.class, main).setup().get(), R.id.mine_phone));
		assertEquals("0", account("13900001111", "abc123").getString("error"));
	}

	@Test
	public void submitChecksEachFieldInTurn() throws Exception {
		RegiestActivity a = open(R.id.login_register);
		// The form checks phone, code and password in turn, then the 6 to 13 length: abc12 (5
		// characters) and abcdefghijklmn (14) both fail. abc123 passes, leaving only the unticked
		// agreement.
		String[][] steps = { { "", "", "", "请输入手机号" }, { "13900001111", "", "", "请输入验证码" },
				{ "13900001111", "1234", "", "请输入密码" }, { "13900001111", "1234", "abc12", "密码的长度在6-13位" },
				{ "13900001111", "1234", "abcdefghijklmn", "密码的长度在6-13位" },
				{ "13900001111", "1234", "abc123", "请签署用户协议" } };
		for (String[] s : steps) {
			type(a, R.id.register_phone, s[0]);
			type(a, R.id.register_tv_code, s[1]);
			type(a, R.id.register_et_pwd, s[2]);
			click(a, R.id.register_btn_sure);
			toast(s[3]);
		}
		((CheckBox) a.findViewById(R.id.register_check)).setChecked(true);
		click(a, R.id.register_btn_sure);
		toast("验证码错误"); // the server checks the code, the app is not sent it
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void serverRefusesAnExistingPhoneAndACodeSentToAnotherPhone() throws Exception {
		RegiestActivity a = open(R.id.login_register);
		type(a, R.id.register_phone, "13800138000");
		click(a, R.id.register_btn_code);
		// 13800138000 already has an account, so no code is sent for it.
		toast("该手机号已注册");
		String code = getCode(a, "13900001111");
		// The code was issued for 13900001111; submitting it with 13900002222 must be refused.
		type(a, R.id.register_phone, "13900002222");
		type(a, R.id.register_tv_code, code);
		type(a, R.id.register_et_pwd, "abc123");
		((CheckBox) a.findViewById(R.id.register_check)).setChecked(true);
		click(a, R.id.register_btn_sure);
		toast("验证码错误");
		assertFalse(UserInfoSaver.isLogin());
	}

	@Test
	public void skipOpensTheAppAndTheAgreementShowsItsText() throws Exception {
		RegiestActivity a = open(R.id.login_register);
		click(a, R.id.bt_top_right);
		started(a, MainActivity.class);
		click(a, R.id.reg_user_notification);
		RegNotifyActivity n = next(a, RegNotifyActivity.class);
		WebView web = n.findViewById(R.id.tv_notify);
		await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("注册即表示您同意"));
	}

	@Test
	public void forgotPasswordSetsANewOne() throws Exception {
		RegiestActivity a = open(R.id.login_forgetpwd);
		assertEquals("忘记密码", text(a, R.id.tv_top_title));
		// Forgot-password mode hides both agreement views, so submit needs no ticked box.
		assertEquals(View.GONE, a.findViewById(R.id.register_check).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.reg_user_notification).getVisibility());
		// getCode works for the existing phone here, unlike in register mode.
		type(a, R.id.register_tv_code, getCode(a, "13800138000"));
		type(a, R.id.register_et_pwd, "654321");
		click(a, R.id.register_btn_sure);
		toast("修改密码成功");
		assertTrue(a.isFinishing());
		// Logging in with 654321 afterward checks the server holds the new password.
		login("13800138000", "654321");
	}
}
