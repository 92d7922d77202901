/*
 * Robolectric tests of the review screens: the two-page review list opened from the Mine tab, and
 * the standalone course review list. The first test logs in, opens the list from tab 3 and waits
 * for both pages to fill. It then clicks a row's pictures and title boxes and reads the intent
 * each click started from the activity's shadow. Each getNextStartedActivity call consumes one
 * started intent, so every click must be followed by its own read, in the same order. The second
 * test checks the logged-out and logged-in states of the other screen.
 */
package com.quavitec.team.app.mine;

import static com.quavitec.team.app.mine.Mine.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.ShowImageActivity;
import com.quavitec.team.app.activitys.index.DetailSCourseActivity;
import com.quavitec.team.app.activitys.mine.MineCommenActivity;
import com.quavitec.team.app.activitys.mine.MinePinglunActivity;
import com.quavitec.team.app.activitys.product.DetailSchoolActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ReviewsTest extends PhoneCase {

	/**
	 * Reads the text of the view with the given id inside row. The cast throws if that id is not a
	 * TextView, and a missing id gives a NullPointerException rather than a failed assertion.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void bothTabsListTheUsersReviewsWithPicturesRepliesAndTitles() throws Exception {
		login();
		MainActivity main = tab(3);
		MinePinglunActivity a = open(main, main.findViewById(R.id.mine_commen), MinePinglunActivity.class);
		assertEquals("课程点评", text(a.getWindow().getDecorView(), R.id.btn_left));
		assertEquals("学校点评", text(a.getWindow().getDecorView(), R.id.btn_right));
		ListAdapter courses = rows(page(a, 0)), schools = rows(page(a, 1));
		// Both adapters are fetched before loading finishes and are then polled by await, so the
		// counts 2 and 1 are the reviews arriving asynchronously.
		await(() -> courses.getCount() == 2 && schools.getCount() == 1);

		View row = courses.getView(0, null, null);
		assertEquals("少儿钢琴启蒙", text(row, R.id.comment_title));
		assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.detail_sc_commenrating)).getRating(), 0f);
		assertEquals("客服回复：感谢您的支持", text(row, R.id.detail_sc_comment_reply));
		LinearLayout pics = row.findViewById(R.id.comment_pic);
		assertEquals(2, pics.getChildCount());
		// Clicking the second picture (index 1) must open the viewer at that index. No is 1, the
		// array holds both picture URLs, and url is the second one.
		pics.getChildAt(1).performClick();
		Intent show = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowImageActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(1, show.getIntExtra("No", -1));
		assertEquals(2, show.getStringArrayExtra("array").length);
		assertTrue(show.getStringExtra("url").endsWith("/uploads/comment/2.png"));

		row.findViewById(R.id.comment_title_box).performClick();
		Intent course = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailSCourseActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("1", course.getStringExtra("course_id"));

		View gone = courses.getView(1, null, null);
		assertEquals("课程已讲完", text(gone, R.id.comment_title));
		gone.findViewById(R.id.comment_title_box).performClick();
		// A course that is gone starts no activity; only a toast tells the user. The toast is
		// awaited because it may appear after the click returns.
		assertNull(shadowOf(a).getNextStartedActivity());
		await(() -> "该学校课程已下架或失效".equals(ShadowToast.getTextOfLatestToast()));

		View school = schools.getView(0, null, null);
		assertEquals("海豚游泳俱乐部", text(school, R.id.comment_title));
		school.findViewById(R.id.comment_title_box).performClick();
		Intent shop = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailSchoolActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("2", shop.getStringExtra("school_id"));
	}

	@Test
	public void mineCommenListsTheCourseReviewsOrSaysThereAreNone() throws Exception {
		// Built before login, the list stays empty and shows the no-data toast. A fresh activity
		// built after login must load the two course reviews.
		MineCommenActivity out = Robolectric.buildActivity(MineCommenActivity.class).setup().get();
		await(() -> "暂时没有相关数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(out.getWindow().getDecorView()).getCount());

		login();
		MineCommenActivity a = Robolectric.buildActivity(MineCommenActivity.class).setup().get();
		assertEquals("我的点评", text(a.getWindow().getDecorView(), R.id.tv_top_title));
		await(() -> rows(a.getWindow().getDecorView()).getCount() == 2);
	}
}
