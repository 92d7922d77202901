/*
 * Covers the two two-column course-type screens: AllCourseTypeActivity, reached from the home
 * tab's last cell, and SelectorCourseActivity. The left list holds four top types, and the right
 * list shows the children of the top type picked. Picking a top type with no children leaves the
 * right list as it was. A child tapped on the all-types screen starts CouponFragmentActivity with
 * extras for the type. One test edits the server's data by reflection to drop a child list, and
 * another breaks the type route.
 */
package com.quavitec.team.app.browse;

import static com.quavitec.team.app.browse.Browse.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.index.AllCourseTypeActivity;
import com.quavitec.team.app.activitys.index.SelectorCourseActivity;
import com.quavitec.team.app.activitys.product.CouponFragmentActivity;
import com.quavitec.team.app.model.MyChild;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CourseTypesTest extends PhoneCase {

	@Test
	public void aChildOfAllTypesOpensItsLists() throws Exception {
		MainActivity home = home();
		// The last cell is taken by position (count - 1), since the number of category cells comes
		// from the server.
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
		// The extras carry both levels: the parent type (id 2, 语言), the child's name 英语 and
		// big_type 201.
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
		// Before any tap, the right list already shows the three children of the first top type.
		assertEquals(3, right.getAdapter().getCount());

		click(left, 2); // 体育
		click(left, 3); // 早教 has no children
		assertEquals("游泳", name(right, 0));
		click(right, 1);
		// On the selector screen, tapping a child does not close it.
		assertFalse(a.isFinishing());
	}

	@Test
	public void aCategoryWithoutAChildListOpensNoneAndTheOthersStillOpen() throws Exception {
		// The server sends 语言 with no child list at all (not an empty one).
		Method list = ClassLoader.getSystemClassLoader().loadClass("server.Db").getDeclaredMethod("list", String.class);
		list.setAccessible(true);
		Object types = list.invoke(null, "types"), lang = types.getClass().getMethod("get", int.class).invoke(types, 1);
		lang = lang.getClass().getMethod("getAsJsonObject").invoke(lang);
		lang.getClass().getMethod("remove", String.class).invoke(lang, "child");

		for (Class<? extends Activity> c : Arrays.asList(AllCourseTypeActivity.class, SelectorCourseActivity.class)) {
			Activity a = Robolectric.buildActivity(c).setup().get();
			ListView left = (ListView) a.findViewById(R.id.course_type_title);
			ListView right = (ListView) a.findViewById(R.id.course_type_detail);
			await(() -> left.getAdapter().getCount() == 4 && right.getAdapter().getCount() == 3);
			click(left, 1); // 语言: nothing to show
			// The tap on 语言 leaves the right list on the first type's children, and the next tap
			// shows the other types still work.
			assertEquals("钢琴", name(right, 0));
			click(left, 2); // 体育
			assertEquals("游泳", name(right, 0));
		}
	}

	@Test
	public void aFailedTypeRequestIsToldAndEndsTheDialog() throws Exception {
		breakRoute("/api/course/type");
		for (Class<? extends Activity> c : Arrays.asList(AllCourseTypeActivity.class, SelectorCourseActivity.class)) {
			// The toast is reset for each screen, so the assertion reads the toast of the activity
			// just built, not the previous one's.
			ShadowToast.reset();
			Activity a = Robolectric.buildActivity(c).setup().get();
			settle();
			assertEquals("加载失败，请稍后重试", toast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// After the failure the left list has an adapter but no rows.
			assertEquals(0, ((ListView) a.findViewById(R.id.course_type_title)).getAdapter().getCount());
		}
	}

	private static String name(ListView list, int n) {
		return ((MyChild) list.getAdapter().getItem(n)).getType_name();
	}
}
