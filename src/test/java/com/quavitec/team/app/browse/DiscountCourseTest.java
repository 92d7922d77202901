/*
 * Exercises DiscountCourseActivity, opened either from the home tab's hot-course link or directly.
 * Its pager shows a trial page and a coupon page, each a CourseFragment list. The tests check that
 * each row draws its own course, that the page buttons carry hints and a selection state, and
 * which detail screen and extras a row tap opens. They also cover a district filter, and failed
 * pulls and first loads, which must end their spinner or dialog with a toast before the refresh
 * button reloads the rows and filters.
 */
package com.quavitec.team.app.browse;

import static com.quavitec.team.app.browse.Browse.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.index.CourseFragment;
import com.quavitec.team.app.activitys.index.DetailCourseActivity;
import com.quavitec.team.app.activitys.index.DetailSCourseActivity;
import com.quavitec.team.app.activitys.index.DiscountCourseActivity;
import com.quavitec.team.app.model.IndexModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DiscountCourseTest extends PhoneCase {

	@Test
	public void hotCoursesListTrialsAndCoupons() throws Exception {
		MainActivity home = home();
		home.findViewById(R.id.new_course_id_txt_hot).performClick();
		DiscountCourseActivity a = opened(home, DiscountCourseActivity.class);
		CourseFragment trials = page(a, 0), coupons = page(a, 1);
		// Both pages load at once, so the test waits for four rows on each before reading either.
		await(() -> rows(trials).getCount() == 4 && rows(coupons).getCount() == 4);
		assertEquals("当前位置：上海市黄浦区人民大道200号",
				((TextView) trials.getView().findViewById(R.id.frag_course_location)).getText().toString());
		for (CourseFragment f : new CourseFragment[] { trials, coupons }) {
			for (int n = 0; n < 4; n++) { // each row shows its own course
				IndexModel.Index c = (IndexModel.Index) rows(f).getItem(n);
				// The expected text is built the same way shown() reads the row. The star is
				// parsed to a float because RatingBar.getRating returns one: a course_star of "4"
				// prints as "4.0" on both sides.
				assertEquals(c.getCourse_name() + "|" + c.getSchool_name() + "|" + c.getDistance() + "|"
						+ Float.parseFloat(c.getCourse_star()) + "|" + c.getCourse_interest(), shown(f, n));
			}
		}
		// The screen blanks the page buttons' words: their hints name the pages, the shown one selected.
		Button hot = a.findViewById(R.id.btn_left), fine = a.findViewById(R.id.btn_right);
		// The button text is empty and the hint names the page. The left button starts selected,
		// and the selected and unselected states use different hint colours.
		assertEquals("|热销课程|true |精品课程|false", hot.getText() + "|" + hot.getHint() + "|" + hot.isSelected() + " "
				+ fine.getText() + "|" + fine.getHint() + "|" + fine.isSelected());
		assertNotEquals(hot.getCurrentHintTextColor(), fine.getCurrentHintTextColor());

		clickRow(trials, 0);
		// A trial row opens DetailSCourseActivity and carries both the course id and the school
		// id.
		Intent i = started(a, DetailSCourseActivity.class);
		assertEquals("1", i.getStringExtra("course_id"));
		assertEquals("1", i.getStringExtra("school_id"));

		LinearLayout districts = openFilter(trials, 1);
		// Picking 黄浦区 on the left and the whole district on the right cuts the list to 3 rows and
		// renames tab 1.
		pick(districts, 0, 1); // 黄浦区
		pick(districts, 1, 0); // the whole district
		awaitTime(() -> rows(trials).getCount() == 3);
		assertEquals("黄浦区", tab(trials, 1));
	}

	@Test
	public void withoutIndexARowOpensItsCoupon() throws Exception {
		// Built straight from an intent with current=1 instead of from the home tab. A coupon row
		// opens DetailCourseActivity with coupon_id rather than course_id.
		DiscountCourseActivity a = Robolectric.buildActivity(DiscountCourseActivity.class,
				new Intent().putExtra("current", 1)).setup().get();
		CourseFragment coupons = page(a, 1);
		await(() -> rows(coupons).getCount() == 4);
		clickRow(coupons, 0);
		Intent i = started(a, DetailCourseActivity.class);
		assertEquals("2", i.getStringExtra("coupon_id"));
		assertEquals("1", i.getStringExtra("school_id"));
	}

	@Test
	public void aFailedPullOrFirstLoadIsToldAndEndsItsWait() throws Exception {
		DiscountCourseActivity a = Robolectric.buildActivity(DiscountCourseActivity.class).setup().get();
		CourseFragment trials = page(a, 0);
		await(() -> rows(trials).getCount() == 4);
		breakRoute("/api/coupon/triallist");
		pullDown(trials);
		awaitTime(() -> "加载失败，请稍后重试".equals(toast()));
		settle();
		// The pull fails after a successful load, so the spinner must stop while the four rows
		// already loaded stay.
		assertFalse(list(trials).isRefreshing());
		assertEquals(4, rows(trials).getCount());

		ShadowToast.reset();
		// A fresh activity whose first load fails must close its loading dialog. Its filter tabs
		// are not filled until the refresh button runs after the route is mended.
		CourseFragment again = page(Robolectric.buildActivity(DiscountCourseActivity.class).setup().get(), 0);
		awaitTime(() -> "加载失败，请稍后重试".equals(toast()));
		settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		mendRoute("/api/coupon/triallist"); // the refresh button asks for the filters again too
		again.getView().findViewById(R.id.frag_course_refresh).performClick();
		awaitTime(() -> rows(again).getCount() == 4 && "全部分类".equals(tab(again, 0)));
	}
}
