/*
 * Robolectric tests of MainActivity's home tab against the test backend. Each test builds the
 * activity and waits with await or settle until the home requests are answered, then checks the
 * category grid, the list's label and rows, the banners and the unread badge, or taps an item and
 * reads the intent it started. The expected texts and counts come from the server's seed data,
 * which is reset before each test, and users are switched with login. The city saved in
 * UserInfoSaver decides what the list holds: the default city shows courses, while "110100" shows
 * schools.
 */
package com.quavitec.team.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.activitys.index.AllCourseTypeActivity;
import com.quavitec.team.app.activitys.index.DiscountCourseActivity;
import com.quavitec.team.app.activitys.index.PlatformOrgaActivity;
import com.quavitec.team.app.activitys.index.PropagandaActActivity;
import com.quavitec.team.app.activitys.index.SearchCourseActivity;
import com.quavitec.team.app.activitys.index.SelectorCityActivity;
import com.quavitec.team.app.activitys.index.UniteActActivity;
import com.quavitec.team.app.activitys.mine.MineNewsActivity;
import com.quavitec.team.app.activitys.product.CouponFragmentActivity;
import com.quavitec.team.app.activitys.product.DetailSchoolActivity;
import com.quavitec.team.app.adapter.CourseAdapter;
import com.quavitec.team.app.util.UserInfoSaver;
import com.quavitec.team.app.widget.AutoScrollViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 2: the home tab (NewIndexFragment in MainActivity) loads its four parts and opens its screens. */
public class HomeTest extends PhoneCase {

	/**
	 * The label stays empty when loading fails, as the offline test checks, so once it has text
	 * the first load has been drawn.
	 */
	private MainActivity home() throws Exception {
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> a.findViewById(R.id.index_label) != null
				&& ((TextView) a.findViewById(R.id.index_label)).length() > 0);
		return a;
	}

	@Test
	public void loadsGridSectionsBannerAndBadge() throws Exception {
		MainActivity a = home();
		GridView grid = (GridView) a.findViewById(R.id.frag_forum_grid);
		// Five cells; the test that opens screens shows that the fifth one, at position 4, opens
		// the full type list.
		assertEquals(5, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("艺术", ((TextView) cell.findViewById(R.id.item_grid_tv)).getText().toString());
		ListView list = (ListView) a.findViewById(R.id.list_view);
		assertEquals("附近好课", ((TextView) a.findViewById(R.id.index_label)).getText().toString());
		// type 2: courses in mode 3, with their suits listed by SuitAdapter
		View row = list.getAdapter().getView(1, null, list);
		// Position 1 is the first data row, because position 0 is the header row, which opens
		// nothing.
		assertEquals("少儿钢琴启蒙", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		ListView suits = (ListView) row.findViewById(R.id.suit_list);
		assertEquals(2, suits.getAdapter().getCount());
		assertEquals("¥99元体验45分钟", ((TextView) suits.getAdapter().getView(0, null, suits)
				.findViewById(R.id.suit_name)).getText().toString());
		// Three dots, one per banner, and a single child in lin_pic, which is the pager the banner
		// test taps.
		assertEquals(3, ((LinearLayout) a.findViewById(R.id.lin_dots)).getChildCount());
		assertEquals(1, ((LinearLayout) a.findViewById(R.id.lin_pic)).getChildCount());
		TextView badge = (TextView) a.findViewById(R.id.dots_user);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString()); // logged out: the broadcast only
	}

	@Test
	public void otherCitiesShowSchoolsWhoseRowsOpenTheSchool() throws Exception {
		// Saving this city before the activity starts switches the list from courses to schools.
		UserInfoSaver.saveCity("110100");
		MainActivity a = home();
		assertEquals("推荐机构", ((TextView) a.findViewById(R.id.index_label)).getText().toString());
		ListView list = (ListView) a.findViewById(R.id.list_view);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("京华篮球学院", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		// The row's school id, "4", comes from the seed data and is passed on as the school_id
		// extra.
		list.performItemClick(row, 1, list.getAdapter().getItemId(1));
		assertEquals("4", started(a, DetailSchoolActivity.class).getStringExtra("school_id"));
	}

	@Test
	public void badgeHidesAtZeroAndShortensAboveNine() throws Exception {
		login("13800138002", "123456"); // eleven unread
		// Counts above nine are shown as dots rather than digits, so eleven unread gives "···".
		assertEquals("···", ((TextView) home().findViewById(R.id.dots_user)).getText().toString());
		login("13800138003", "123456"); // none
		// A new home() after each login, so the badge shows that user's count.
		assertEquals(View.GONE, home().findViewById(R.id.dots_user).getVisibility());
		login(); // three
		assertEquals("3", ((TextView) home().findViewById(R.id.dots_user)).getText().toString());
	}

	@Test
	public void offlineToastsAndReloadLoadsAgain() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the app treats itself as offline; the real info is kept so it can
		// be restored later.
		shadowOf(cm).setActiveNetworkInfo(null);
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> "请检查你的网络情况".equals(ShadowToast.getTextOfLatestToast()));
		// An empty label shows that nothing was loaded.
		assertEquals(0, ((TextView) a.findViewById(R.id.index_label)).length());
		shadowOf(cm).setActiveNetworkInfo(online);
		// Once the network is back, the reload button runs the load again.
		a.findViewById(R.id.index_reload).performClick();
		await(() -> ((TextView) a.findViewById(R.id.index_label)).length() > 0);
	}

	@Test
	public void gridAndButtonsOpenTheirScreens() throws Exception {
		MainActivity a = home();
		GridView grid = (GridView) a.findViewById(R.id.frag_forum_grid);
		// The second cell opens the coupon screen with type_id 2, big_type 0 and the cell's name.
		grid.performItemClick(null, 1, 1);
		Intent i = started(a, CouponFragmentActivity.class);
		assertEquals(2, i.getIntExtra("type_id", -1));
		assertEquals(0, i.getIntExtra("big_type", -1));
		assertEquals("语言", i.getStringExtra("type_name"));
		grid.performItemClick(null, 4, 4);
		started(a, AllCourseTypeActivity.class);
		a.findViewById(R.id.new_course_id_txt_hot).performClick();
		i = started(a, DiscountCourseActivity.class);
		// The hot button opens the discount screen on page 0 with index set, and the course button
		// opens it on page 1.
		assertEquals(0, i.getIntExtra("current", -1));
		assertTrue(i.getBooleanExtra("index", false));
		a.findViewById(R.id.new_course_id_txt_course).performClick();
		assertEquals(1, started(a, DiscountCourseActivity.class).getIntExtra("current", -1));
		a.findViewById(R.id.index_search_course).performClick();
		started(a, SearchCourseActivity.class);
		a.findViewById(R.id.index_news).performClick();
		assertEquals("YES", started(a, MineNewsActivity.class).getStringExtra("isTwo"));
		// Opening the news screen hides the badge.
		assertEquals(View.GONE, a.findViewById(R.id.dots_user).getVisibility());
	}

	@Test
	public void bannersOpenByTheirType() throws Exception {
		MainActivity a = home();
		AutoScrollViewPager pager = (AutoScrollViewPager) ((LinearLayout) a.findViewById(R.id.lin_pic)).getChildAt(0);
		Class<?>[] targets = { PropagandaActActivity.class, PlatformOrgaActivity.class, UniteActActivity.class };
		for (int p = 0; p < 3; p++) {
			// Jumps to page p without animation, then runs the main queue so the page is in place
			// before the tap.
			pager.setCurrentItem(p, false);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			View page = pager.getChildAt(0); // a tap on the pager opens its current banner
			long t = SystemClock.uptimeMillis();
			page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
			page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
			// Banner p opens targets[p] with advise_id p + 1, and only the second banner sets
			// plat.
			Intent i = started(a, targets[p]);
			assertEquals(String.valueOf(p + 1), i.getStringExtra("advise_id"));
			assertEquals(p == 1, i.getBooleanExtra("plat", false));
		}
	}

	@Test
	public void pickedCityIsShownSavedSentAndLoaded() throws Exception {
		login();
		MainActivity a = home();
		a.findViewById(R.id.index_selector_city).performClick();
		Intent pick = started(a, SelectorCityActivity.class);
		UserInfoSaver.saveCity("110100"); // what the picker saves with the name it returns
		// Hands the activity the picker's result for request code 1, with the chosen name in the
		// "name" extra.
		shadowOf(a).receiveResult(pick, 1, new Intent().putExtra("name", "北京市"));
		assertEquals("北京市", ((TextView) a.findViewById(R.id.index_city)).getText().toString());
		assertEquals("北京市", UserInfoSaver.getCityName());
		await(() -> "推荐机构".equals(((TextView) a.findViewById(R.id.index_label)).getText().toString()));
		Thread.sleep(300); // modaddress runs on its own worker
		// Runs the main queue once more, so the reply that came back during the sleep gets drawn.
		await(() -> true);
		// The city is overwritten on the device, so the city that login restores must have come
		// from the server.
		UserInfoSaver.saveCity("310100");
		login(); // the server kept the user's new city
		assertEquals("110100", UserInfoSaver.getCity());
	}

	/** Issue 31: the first load, the reload and the return to the page each end the dialog and say so when they fail. */
	@Test
	public void failedLoadsEndTheDialogAndSaySo() throws Exception {
		// With this route broken, each home load in the loop is expected to fail.
		breakRoute("/api/user/unreadmessage");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		for (int step = 0; step < 3; step++) {
			// Reset at each step, so the toast count covers only that step.
			ShadowToast.reset();
			if (step == 1) {
				c.get().findViewById(R.id.index_reload).performClick();
			} else if (step == 2) {
				c.pause().stop().restart().resume(); // back on the page: the count and the page reload
			}
			settle();
			assertEquals("加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
			// The return to the page reloads two things, so two failure toasts are expected; the
			// other steps expect one.
			assertEquals(step == 2 ? 2 : 1, ShadowToast.shownToastCount());
			// After a failure the loading dialog must not still be showing.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	/** Issue 31: the user leaves before the first location fix; back on the page, it loads. */
	@Test
	public void leavingBeforeTheFirstFixStillLoads() throws Exception {
		// The activity is left before settle is ever called, so it stops before its first load can
		// complete.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create().start().resume();
		c.pause().stop();
		c.restart().resume().visible();
		settle();
		assertEquals("附近好课", ((TextView) c.get().findViewById(R.id.index_label)).getText().toString());
	}

	/** Issue 31: a tap on the list's header row opens nothing, before and after the list loads. */
	@Test
	public void theHeaderRowOpensNothing() throws Exception {
		UserInfoSaver.saveCity("110100"); // schools, whose rows open
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list_view);
		// Tapped once before the list loads and once after; neither tap may start a screen.
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		await(() -> ((TextView) a.findViewById(R.id.index_label)).length() > 0);
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
