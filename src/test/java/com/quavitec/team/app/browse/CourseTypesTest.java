package com.quavitec.team.app.browse;

import static com.quavitec.team.app.browse.Browse.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.index.AllCourseTypeActivity;
import com.quavitec.team.app.activitys.index.SelectorCourseActivity;
import com.quavitec.team.app.activitys.product.CouponFragmentActivity;
import com.quavitec.team.app.model.MyChild;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CourseTypesTest extends PhoneCase {

	@Test
	public void aChildOfAllTypesOpensItsLists() throws Exception {
		MainActivity home = home();
		click(cells(home), cells(home).getAdapter().getCount() - 1); // 全部分类
		AllCourseTypeActivity all = opened(home, AllCourseTypeActivity.class);
		ListView left = (ListView) all.findViewById(R.id.course_type_title);
		ListView right = (ListView) all.findViewById(R.id.course_type_detail);
		await(() -> left.getAdapter().getCount() == 4);
		assertEquals("钢琴", name(right, 0));

		click(left, 1); // 语言
		click(left, 3); // 早教 has no children: the right list stays 语言's
		assertEquals("英语", name(right, 0));
		click(right, 0);
		Intent i = started(all, CouponFragmentActivity.class);
		assertEquals(2, i.getIntExtra("type_id", 0));
		assertEquals("语言", i.getStringExtra("type_name"));
		assertEquals(201, i.getIntExtra("big_type", 0));
		assertEquals("英语", i.getStringExtra("name"));
	}

	@Test
	public void coursesOfInterestListTheTypes() throws Exception {
		SelectorCourseActivity a = Robolectric.buildActivity(SelectorCourseActivity.class).setup().get();
		ListView left = (ListView) a.findViewById(R.id.course_type_title);
		ListView right = (ListView) a.findViewById(R.id.course_type_detail);
		await(() -> left.getAdapter().getCount() == 4);
		assertEquals(3, right.getAdapter().getCount());

		click(left, 2); // 体育
		click(left, 3); // 早教 has no children
		assertEquals("游泳", name(right, 0));
		click(right, 1);
		assertFalse(a.isFinishing());
	}

	private static String name(ListView list, int n) {
		return ((MyChild) list.getAdapter().getItem(n)).getType_name();
	}
}
