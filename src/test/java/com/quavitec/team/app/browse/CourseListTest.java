package com.quavitec.team.app.browse;

import static com.quavitec.team.app.browse.Browse.*;
import static org.junit.Assert.*;

import android.widget.LinearLayout;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.index.CourseTrFrament;
import com.quavitec.team.app.activitys.index.SearchCourseActivity;
import com.quavitec.team.app.activitys.product.CouponFragmentActivity;
import com.quavitec.team.app.web.CourseDetailActivity;
import com.quavitec.team.app.web.WebDetailSchoolActivity;

import org.junit.Test;

public class CourseListTest extends PhoneCase {

	@Test
	public void aCategoryCellListsItsSchoolsAndCourses() throws Exception {
		MainActivity home = home();
		click(cells(home), 0); // 艺术
		CouponFragmentActivity a = opened(home, CouponFragmentActivity.class);
		CourseTrFrament schools = page(a, 0), courses = page(a, 1);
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
		awaitTime(() -> rows(courses).getCount() == 4 && !tab(courses, 1).isEmpty());

		pick(openFilter(courses, 0), 0, 0); // 全部: every course of the city, ten a page
		awaitTime(() -> rows(courses).getCount() == 10);
		assertEquals("全部", tab(courses, 0));
		scrollToEnd(courses);
		awaitTime(() -> rows(courses).getCount() == 11);
		scrollToEnd(courses);
		awaitTime(() -> "没有更多数据".equals(toast()));
		assertEquals(11, rows(courses).getCount());

		pullDown(courses);
		awaitTime(() -> rows(courses).getCount() == 10);

		LinearLayout types = openFilter(courses, 0);
		pick(types, 0, 4); // 早教, which no course teaches
		pick(types, 1, 0);
		awaitTime(() -> "暂时没有相关数据".equals(toast()));
		assertEquals(0, rows(courses).getCount());
		assertEquals("早教", tab(courses, 0));
	}
}
