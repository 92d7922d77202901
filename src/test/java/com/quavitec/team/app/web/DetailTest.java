/*
 * Tests the course, school and suit detail web screens, each opened the way the app opens it. Each
 * loads its page URL with YW, an empty token, the city and its ids, and sets its title. Once its
 * request has settled, it shares the server's title, text, URL and image through OnekeyShare. For
 * the course it also tests collecting: it needs login, its state comes from the server and is
 * applied only on the main thread, it toggles with a toast, and it survives a failed request.
 */
package com.quavitec.team.app.web;

import static com.quavitec.team.app.web.Page.API;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.Login.LoginActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: the course, school and suit detail pages, their share and the course's collect. */
public class DetailTest extends PhoneCase {

	/**
	 * OnekeyShare.SHOWN is static and collects every share shown, and share() reads index 0, so
	 * the list is emptied before each test.
	 */
	@Before
	public void clearShares() {
		OnekeyShare.SHOWN.clear();
	}

	/** The first course row of the home tab's list (city 310100 lists courses). */
	private static View firstCourse(MainActivity a) throws Exception {
		// The label is filled only after the home data has come, so waiting on it means the list
		// is populated before row 1 is built.
		await(() -> ((TextView) a.findViewById(R.id.index_label)).length() > 0);
		ListView list = (ListView) a.findViewById(R.id.list_view);
		return list.getAdapter().getView(1, null, list);
	}

	private static String title(android.app.Activity a) {
		return ((TextView) a.findViewById(R.id.tv_top_title)).getText().toString();
	}

	/** Taps the share icon once the share config has come; the share it showed, or null. */
	private static Map<String, String> share(android.app.Activity a) throws Exception {
		// Waiting for the request's progress dialog to close means the click sees the server's
		// share config.
		Page.settled();
		a.findViewById(R.id.btn_top_right_img).performClick();
		// Null means the screen refused to share, which shareIsRefusedWhenTheServerSaysSo relies
		// on.
		return OnekeyShare.SHOWN.isEmpty() ? null : OnekeyShare.SHOWN.get(0);
	}

	private static CourseDetailActivity course(String courseId) {
		return Robolectric.buildActivity(CourseDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class)
						.putExtra("course_id", courseId).putExtra("school_id", "1")).setup().get();
	}

	@Test
	public void courseFromTheListLoadsItsPageAndShares() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		firstCourse(a).findViewById(R.id.info_box).performClick();
		CourseDetailActivity c = Page.open(a, CourseDetailActivity.class);
		// The token is empty because nobody is logged in. The shared URL below keeps only the ids,
		// without YW, token or city.
		assertEquals(API + "/h5/course/detail?YW=1&token=&city_id=310100&course_id=1&school_id=1", Page.url(c));
		assertEquals("课程详情", title(c));
		Map<String, String> s = share(c);
		assertEquals("少儿钢琴启蒙", s.get("title"));
		assertEquals("小音符艺术中心：320人想学", s.get("text"));
		assertEquals(API + "/h5/course/detail?course_id=1&school_id=1", s.get("url"));
		assertEquals(API + "/uploads/course/1.png", s.get("imageUrl"));
	}

	@Test
	public void collectNeedsLoginAndTogglesFromTheServersState() throws Exception {
		CourseDetailActivity guest = course("1");
		View collect = guest.findViewById(R.id.btn_top_second_right);
		assertEquals(View.VISIBLE, collect.getVisibility());
		collect.performClick();
		// Exactly one toast and a single LoginActivity start show that a guest's click opens login
		// once and does nothing more.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("您还没有登录，请登录", ShadowToast.getTextOfLatestToast());
		started(guest, LoginActivity.class);
		assertNull(shadowOf(guest).getNextStartedActivity()); // login opens once

		login(); // the seed's user follows course 1, not course 2
		Page.settled();
		CourseDetailActivity c;
		// The class is loaded by name through the system class loader so the lock is taken on the
		// same Class object the server's code uses.
		synchronized (ClassLoader.getSystemClassLoader().loadClass("server.Db")) {
			c = course("1"); // the server's data is held, so the reply comes after the screen is up
		}
		View star = c.findViewById(R.id.btn_top_second_right);
		// Sleeps while the main looper is idle, for at most 15 seconds, and stops as soon as a
		// task is queued for it.
		for (long end = System.currentTimeMillis() + 15000; shadowOf(Looper.getMainLooper()).isIdle()
				&& System.currentTimeMillis() < end;) {
			Thread.sleep(10); // until the reply has been handed to the main thread
		}
		assertFalse(star.isSelected()); // the worker thread leaves the view alone
		Page.settled();
		// Running the queued task on the main thread applies the server's followed state to the
		// star.
		assertTrue(star.isSelected());
		Drawable followed = ((ImageButton) star).getDrawable().getCurrent();
		star.performClick();
		await(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(star.isSelected());
		Drawable unfollowed = ((ImageButton) star).getDrawable().getCurrent();
		// The followed and unfollowed states must draw different bitmaps, so the icon follows the
		// selected state.
		assertTrue(followed instanceof BitmapDrawable && unfollowed instanceof BitmapDrawable && followed != unfollowed);
		star.performClick();
		await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(star.isSelected());
		// The seed user does not follow course 2, so a new screen for it starts unselected. This
		// shows the state is read per course and not carried over from the course 1 screen.
		CourseDetailActivity two = course("2");
		Page.settled();
		assertFalse(two.findViewById(R.id.btn_top_second_right).isSelected());
	}

	@Test
	public void schoolFromAPageTakesItsIdAndShares() throws Exception {
		CourseDetailActivity c = course("1");
		// The shop route's id param becomes school_id in the school screen's URL, here 2.
		Page.post(c, "/h5/shop/detail", "{\"id\":\"2\"}");
		WebDetailSchoolActivity s = Page.open(c, WebDetailSchoolActivity.class);
		assertEquals(API + "/h5/shop/detail?YW=1&token=&city_id=310100&school_id=2", Page.url(s));
		assertEquals("机构详情", title(s));
		Map<String, String> shared = share(s);
		assertEquals("海豚游泳俱乐部", shared.get("title"));
		assertEquals(API + "/h5/shop/detail?school_id=2", shared.get("url"));
		assertEquals(API + "/uploads/school/2.png", shared.get("imageUrl"));
	}

	@Test
	public void suitFromItsRowLoadsItsPageAndShares() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView suits = (ListView) firstCourse(a).findViewById(R.id.suit_list);
		// Clicking the first suit of the first course row opens its suit detail with school_id 1
		// and suit_id 1.
		suits.performItemClick(suits.getAdapter().getView(0, null, suits), 0, 0);
		SuitDetailActivity s = Page.open(a, SuitDetailActivity.class);
		assertEquals(API + "/h5/course/buy?YW=1&token=&city_id=310100&school_id=1&suit_id=1", Page.url(s));
		assertEquals("课包详情", title(s));
		Map<String, String> shared = share(s);
		assertEquals("钢琴体验课", shared.get("title"));
		assertEquals("小音符艺术中心：少儿钢琴启蒙", shared.get("text"));
		assertEquals(API + "/h5/course/buy?school_id=1&suit_id=1", shared.get("url"));
	}

	@Test
	public void shareIsRefusedWhenTheServerSaysSo() throws Exception {
		CourseDetailActivity c = course("99"); // no such course: success 0
		assertNull(share(c));
		assertEquals("暂且不支持分享", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedCollectIsToldAndKeepsTheState() throws Exception {
		login();
		CourseDetailActivity c = course("1");
		// The seed user follows course 1, so the first click unfollows it and gives the success
		// toast.
		settle();
		View star = c.findViewById(R.id.btn_top_second_right);
		star.performClick();
		settle();
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		// With the collection route broken, the second click fails: the star must stay unselected,
		// and the dialog must close with the network toast.
		breakRoute("/api/course/collection");
		star.performClick();
		settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertFalse(star.isSelected());
	}
}
