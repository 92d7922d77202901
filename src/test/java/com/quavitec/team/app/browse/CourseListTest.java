/*
 * Drives the course lists opened from a home-tab category cell. CouponFragmentActivity's pager
 * holds a schools page (0) and a courses page (1), each a pull-to-refresh list under a filter bar.
 * The tests read rows and tabs through the Browse helpers and wait with awaitTime while replies
 * arrive. They cover the detail screens, filters, paging by scrolling, reset by refresh and
 * pull-down, row contents after a new order, a filter picked while a page loads, and loads that
 * fail offline or on a broken route.
 */
package com.quavitec.team.app.browse;

import static com.quavitec.team.app.browse.Browse.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.index.CourseTrFrament;
import com.quavitec.team.app.activitys.index.SearchCourseActivity;
import com.quavitec.team.app.activitys.product.CouponFragmentActivity;
import com.quavitec.team.app.model.IndexModel;
import com.quavitec.team.app.web.CourseDetailActivity;
import com.quavitec.team.app.web.WebDetailSchoolActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class CourseListTest extends PhoneCase {

	@Test
	public void aCategoryCellListsItsSchoolsAndCourses() throws Exception {
		MainActivity home = home();
		click(cells(home), 0); // 艺术
		CouponFragmentActivity a = opened(home, CouponFragmentActivity.class);
		CourseTrFrament schools = page(a, 0), courses = page(a, 1);
		// The filter tabs are built separately from the rows, and tab() gives "" until they exist,
		// so the wait also requires tab 0 to be non-empty.
		awaitTime(() -> rows(schools).getCount() == 1 && rows(courses).getCount() == 4 && !tab(courses, 0).isEmpty());
		assertEquals("艺术", tab(courses, 0));

		clickRow(courses, 0);
		assertEquals("1", started(a, CourseDetailActivity.class).getStringExtra("course_id"));
		clickRow(schools, 0);
		assertEquals("1", started(a, WebDetailSchoolActivity.class).getStringExtra("school_id"));
		a.findViewById(R.id.course_btn_seach).performClick();
		assertEquals("1", started(a, SearchCourseActivity.class).getStringExtra("tag"));
	}

	@Test
	public void filtersAndPages() throws Exception {
		MainActivity home = home();
		click(cells(home), 0);
		CouponFragmentActivity a = opened(home, CouponFragmentActivity.class);
		CourseTrFrament courses = page(a, 1);
		// openFilter needs the tab bar built, so the wait covers tab 1 as well as the rows.
		awaitTime(() -> rows(courses).getCount() == 4 && !tab(courses, 1).isEmpty());

		pick(openFilter(courses, 0), 0, 0); // 全部: every course of the city, ten a page
		awaitTime(() -> rows(courses).getCount() == 10);
		assertEquals("全部", tab(courses, 0));
		// Paging works out as 10 rows for page one of 全部 and 1 more on page two, giving 11. A
		// third scroll brings only the 没有更多数据 toast, and the count stays at 11.
		scrollToEnd(courses);
		awaitTime(() -> rows(courses).getCount() == 11);
		scrollToEnd(courses);
		awaitTime(() -> "没有更多数据".equals(toast()));
		assertEquals(11, rows(courses).getCount());

		// The refresh button drops the second page's row, taking the count back to 10, and pulling
		// down does the same below.
		courses.getView().findViewById(R.id.frag_course_refresh).performClick(); // page 1 again
		awaitTime(() -> rows(courses).getCount() == 10);
		scrollToEnd(courses);
		awaitTime(() -> rows(courses).getCount() == 11);
		pullDown(courses);
		awaitTime(() -> rows(courses).getCount() == 10);

		LinearLayout types = openFilter(courses, 0);
		// With 早教 in the left column and row 0 of the right column picked, the list empties with
		// the 暂时没有相关数据 toast, but the tab title still takes the picked type.
		pick(types, 0, 4); // 早教, which no course teaches
		pick(types, 1, 0);
		awaitTime(() -> "暂时没有相关数据".equals(toast()));
		assertEquals(0, rows(courses).getCount());
		assertEquals("早教", tab(courses, 0));
	}

	/**
	 * The tall h1000dp screen keeps all four course rows and all three school rows on screen, so
	 * shownRow returns real child views instead of null.
	 */
	@Test
	@Config(qualifiers = "h1000dp")
	public void aNewOrderLeavesEachShownRowItsOwnSuitsAndIcons() throws Exception {
		MainActivity home = home();
		click(cells(home), 0);
		CouponFragmentActivity a = opened(home, CouponFragmentActivity.class);
		CourseTrFrament schools = page(a, 0), courses = page(a, 1);
		awaitTime(() -> rows(courses).getCount() == 4 && !tab(courses, 3).isEmpty() && !tab(schools, 3).isEmpty());
		pick(openFilter(courses, 3), 0, 2); // 评分最高: 素描基础 takes the row of 创意美术 and its group buy
		pick(openFilter(schools, 0), 0, 0); // 全部: the city's three schools
		awaitTime(() -> rows(schools).getCount() == 3);
		pick(openFilter(schools, 3), 0, 1); // 离我最近: 阳光英语 takes the row of 海豚游泳俱乐部
		awaitTime(() -> title(courses, 1).equals("素描基础") && title(schools, 1).equals("阳光英语"));

		// The list reuses row views, so each shown row's suit list must match the count of its own
		// course's suits after the new order: 0 when the model has none or the list has no
		// adapter.
		for (int n = 0; n < 4; n++) {
			IndexModel.Index c = (IndexModel.Index) rows(courses).getItem(n);
			ListAdapter suits = ((ListView) shownRow(courses, n).findViewById(R.id.suit_list)).getAdapter();
			assertEquals(c.getCourse_name(), c.getSuit() == null ? 0 : c.getSuit().size(), suits == null ? 0 : suits.getCount());
		}
		// icons and tags are parallel arrays: icon i must be visible exactly when the school's
		// icon list contains tags[i].
		int[] icons = { R.id.icon_tiyan, R.id.icon_dingjin, R.id.icon_tuangou, R.id.icon_changgui, R.id.icon_huodong };
		String[] tags = { "t-icon", "d-icon", "p-icon", "z-icon", "h-icon" };
		for (int n = 0; n < 3; n++) {
			IndexModel.Index s = (IndexModel.Index) rows(schools).getItem(n);
			for (int i = 0; i < icons.length; i++) {
				assertEquals(s.getSchool_name() + " " + tags[i], s.getIcons().contains(tags[i]),
						shownRow(schools, n).findViewById(icons[i]).getVisibility() == View.VISIBLE);
			}
		}
	}

	@Test
	public void aFilterPickedWhileAPageLoadsIsLoadedAfterIt() throws Exception {
		CourseTrFrament courses = artCourses();
		scrollToEnd(courses); // page 2 is on its way
		pick(openFilter(courses, 0), 0, 0); // 全部
		// The filter was picked while page two was loading, and the result is page one of 全部 (10
		// rows, not 11) with the 全部 tab.
		awaitTime(() -> rows(courses).getCount() == 10);
		assertEquals("全部", tab(courses, 0));
	}

	@Test
	public void aPullOfflineOrFailedEndsItsSpinnerAndAFailedFilterIsAskedAgain() throws Exception {
		CourseTrFrament courses = artCourses();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// Clearing the active network makes the pull run offline. The saved info is restored
		// afterwards for the next step.
		shadowOf(cm).setActiveNetworkInfo(null);
		pullDown(courses);
		awaitTime(() -> "网络连接失败，请稍后重试".equals(toast()));
		settle();
		// settle lets the remaining work finish, so the check confirms the spinner really stopped
		// rather than catching it mid-way.
		assertFalse(list(courses).isRefreshing());

		shadowOf(cm).setActiveNetworkInfo(online);
		breakRoute("/api/course/list");
		// The next failure shows the same text as the first, so the old toast is cleared to keep
		// it from satisfying the wait.
		ShadowToast.reset();
		pullDown(courses);
		awaitTime(() -> "网络连接失败，请稍后重试".equals(toast()));
		settle();
		assertFalse(list(courses).isRefreshing());
		// A failed pull keeps the four rows already shown.
		assertEquals(4, rows(courses).getCount());

		mendRoute("/api/course/list"); // a failed filter request is asked again by the next load
		MainActivity home = home();
		// Only the age-span route is broken, so the rows still load while filter tab 1 stays
		// unbuilt (""). After the route is mended, the refresh button must fetch that filter
		// again.
		breakRoute("/api/default/agespan");
		click(cells(home), 0);
		CourseTrFrament again = page(opened(home, CouponFragmentActivity.class), 1);
		awaitTime(() -> rows(again).getCount() == 4);
		settle();
		assertEquals("", tab(again, 1));
		mendRoute("/api/default/agespan");
		again.getView().findViewById(R.id.frag_course_refresh).performClick();
		awaitTime(() -> !tab(again, 1).isEmpty());
	}

	/** The 艺术 cell's course page, its four courses and filter tabs loaded. */
	private static CourseTrFrament artCourses() throws Exception {
		MainActivity home = home();
		click(cells(home), 0);
		CourseTrFrament courses = page(opened(home, CouponFragmentActivity.class), 1);
		awaitTime(() -> rows(courses).getCount() == 4 && !tab(courses, 1).isEmpty());
		return courses;
	}

	private static String title(CourseTrFrament f, int n) {
		View row = shownRow(f, n);
		// A row that is off screen gives "" instead of throwing, so the wait above can keep
		// polling until the reordered rows are drawn.
		return row == null ? "" : ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
	}
}
