/*
 * Tests the about screen reached from the mine tab's row mine_rel05. It covers the contact lines
 * and version the screen loads, the long press on the version box that resets the launcher badge,
 * a failed about load, the merchant cooperation form and the timetable row. Each test drives
 * screens through the Acts helpers and the inherited PhoneCase steps (login, route breaking,
 * waiting). Badges are seeded through UserInfoSaver before a screen opens. They are then read back
 * two ways: from the last broadcast and from clearBadge.
 */
package com.quavitec.team.app.account;

import static com.quavitec.team.app.account.Acts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.drabevex.quavitec.MechCompleteActivity;
import com.drabevex.quavitec.R;
import com.facebook.react.ReactRootView;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.Login.LoginActivity;
import com.quavitec.team.app.activitys.mine.MineAboutActivity;
import com.quavitec.team.app.activitys.mine.TimelineActivity;
import com.quavitec.team.app.fragment.TimelineFragment;
import com.quavitec.team.app.util.UserInfoSaver;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AboutTest extends PhoneCase {

	/**
	 * Opens the about screen as a user does: builds the main activity at the mine tab, taps its
	 * about row, then builds whatever that tap started after checking it is MineAboutActivity.
	 */
	private static MineAboutActivity about() throws Exception {
		Activity main = mineTab().get();
		click(main, R.id.mine_rel05);
		return next(main, MineAboutActivity.class);
	}

	/** The badge count the app last sent to the launcher. */
	private static int badge() {
		// Takes every broadcast the application has sent; the last one must be the badge update,
		// so any later broadcast makes the assertion fail.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// With no broadcasts at all this index is -1 and get throws, so callers rely on a badge
		// update having been sent.
		Intent last = sent.get(sent.size() - 1);
		assertEquals("android.intent.action.BADGE_COUNT_UPDATE", last.getAction());
		// An intent without badge_count yields -1, which the callers' expected 0 or 1 would
		// reject.
		return last.getIntExtra("badge_count", -1);
	}

	@Test
	public void showsTheServersAboutAndTheVersionWhoseLongPressClearsTheBadge() throws Exception {
		// Two badges are pending before the screen opens, so a later count of 0 shows the long
		// press cleared them rather than that none were set.
		UserInfoSaver.addBadge("cc_1");
		UserInfoSaver.addBadge("memo_2");
		MineAboutActivity a = about();
		// Only line03 is waited for; the other lines are asserted at once, so they must be filled
		// in the same step as line03.
		await(() -> "微幼教".equals(text(a, R.id.activity_about_line03)));
		assertEquals("http://www.school-app.example", text(a, R.id.activity_about_line01));
		assertEquals("400-820-0000", text(a, R.id.activity_about_line04));
		assertEquals("service@school-app.example", text(a, R.id.activity_about_line05));
		assertEquals("4.1", text(a, R.id.tv_version));
		a.findViewById(R.id.tv_version_box).performLongClick();
		assertEquals("已消除应用图标数字", ShadowToast.getTextOfLatestToast());
		assertEquals(0, badge());
		// The stored badges must agree with the broadcast: clearBadge("3") gives 0 here and 1 in
		// the timetable test, matching badge() each time.
		assertEquals(0, UserInfoSaver.clearBadge("3"));
	}

	@Test
	public void aFailedLoadIsToldAndItsLinksDoNothing() throws Exception {
		// Breaking the route before the screen is built makes its very first load fail.
		breakRoute("/api/default/aboutus0");
		MineAboutActivity a = about();
		told("请检查你的网络情况");
		click(a, R.id.activity_about_line01);
		click(a, R.id.activity_about_line04);
		// After the failed load neither link row may start any activity.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void merchantFormNeedsLoginChecksEachFieldAndIsSent() throws Exception {
		MineAboutActivity logged_out = about();
		click(logged_out, R.id.rel_mech);
		assertEquals("您还没有登录，请登录", ShadowToast.getTextOfLatestToast());
		started(logged_out, LoginActivity.class);
		// A fresh about screen is opened after login instead of reusing logged_out.
		login();
		MineAboutActivity a = about();
		click(a, R.id.rel_mech);
		MechCompleteActivity m = next(a, MechCompleteActivity.class);
		int[] fields = { R.id.updatepwd_old, R.id.updatepwd_new, R.id.updatepwd_newa, R.id.updatepwd_detailaddress,
				R.id.updatepwd_email };
		String[] values = { "小太阳艺术", "王老师", "13900004444", "上海市静安区1号", "wang@example.com" };
		String[] toasts = { "请输入公司名称", "请输入联系人姓名", "请输入联系人手机号", "请输入联系人详细地址", "请输入联系人邮箱" };
		// Each pass submits with field i still empty and expects that field's toast, then fills
		// it. On pass 0 nothing is typed and the company-name toast shows; on pass 4 only the
		// email is missing. So the form checks the fields in this order.
		for (int i = 0; i < fields.length; i++) {
			click(m, R.id.updatepwd_btn_sure);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			type(m, fields[i], values[i]);
		}
		// All five fields are filled now; the broken route makes the submit fail and leaves the
		// screen open, then mending it lets the same form go through.
		breakRoute("/api/default/cooperation");
		click(m, R.id.updatepwd_btn_sure);
		told("请检查你的网络情况");
		assertFalse(m.isFinishing());
		mendRoute("/api/default/cooperation");
		click(m, R.id.updatepwd_btn_sure);
		toast("申请提交成功，我们会尽快与您联系！");
		assertTrue(m.isFinishing());
	}

	@Test
	public void timetableRowOpensTheTimelineAndClearsTheMemoBadge() throws Exception {
		login();
		UserInfoSaver.addBadge("cc_1");
		UserInfoSaver.addBadge("memo_2");
		Activity main = mineTab().get();
		click(main, R.id.mine_rel06);
		TimelineActivity t = next(main, TimelineActivity.class);
		Fragment f = t.getSupportFragmentManager().findFragmentById(R.id.timeline_container);
		assertTrue(f instanceof TimelineFragment);
		// The timeline fragment hosts a React Native root view.
		assertTrue(f.getView() instanceof ReactRootView);
		// Of the two badges set, only one remains after the timeline opens, so the launcher count
		// is 1.
		assertEquals(1, badge());
		assertEquals(1, UserInfoSaver.clearBadge("3"));
	}
}
