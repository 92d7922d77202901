/*
 * Drives SearchCourseActivity, which has a grid of hot keywords, a history list, a search button
 * and a delete button for the history. A search by typed text, by hot keyword or by history row
 * starts CouponFragmentActivity with the keyword as content. The history list is checked after the
 * activity is paused and resumed, which is when the test expects the saved searches to show. A
 * second test breaks the hot-search route.
 */
package com.quavitec.team.app.browse;

import static com.quavitec.team.app.browse.Browse.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.index.SearchCourseActivity;
import com.quavitec.team.app.activitys.product.CouponFragmentActivity;
import com.quavitec.team.app.model.IndexModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SearchTest extends PhoneCase {

	@Test
	public void searchesAndKeepsTheHistory() throws Exception {
		MainActivity home = home();
		home.findViewById(R.id.index_search_course).performClick();
		ActivityController<SearchCourseActivity> c = Robolectric.buildActivity(SearchCourseActivity.class,
				started(home, SearchCourseActivity.class)).setup();
		SearchCourseActivity s = c.get();
		GridView hot = (GridView) s.findViewById(R.id.selector_gridview);
		ListView history = (ListView) s.findViewById(R.id.search_listview);
		await(() -> hot.getAdapter() != null);
		assertEquals(6, hot.getAdapter().getCount()); // the Shanghai courses' six types
		assertEquals(0, history.getAdapter().getCount());

		s.findViewById(R.id.search_btn_seach).performClick();
		// An empty search box only shows the toast and starts nothing.
		assertEquals("请输入搜索内容", toast());
		assertNull(org.robolectric.Shadows.shadowOf(s).getNextStartedActivity());

		((EditText) s.findViewById(R.id.search_et_content)).setText("钢琴");
		s.findViewById(R.id.search_btn_seach).performClick();
		Intent i = started(s, CouponFragmentActivity.class);
		assertEquals("钢琴", i.getStringExtra("content"));
		assertTrue(i.hasExtra("tag"));

		// The first hot keyword is read before the tap, so the next assertion can compare it with
		// the content extra.
		String first = keyword(hot, 0);
		click(hot, 0);
		assertEquals(first, started(s, CouponFragmentActivity.class).getStringExtra("content"));
		// 钢琴 is tapped again only if the grid holds it. Either way the history must keep it once.
		for (int n = 0; n < hot.getAdapter().getCount(); n++) {
			if (keyword(hot, n).equals("钢琴")) {
				click(hot, n); // searched before: not saved twice
			}
		}
		c.pause().resume();
		// Two entries: the typed 钢琴 and the first hot keyword.
		assertEquals(2, history.getAdapter().getCount());
		// The first hot keyword is at the top. If 钢琴 was tapped again in the loop, that repeat did
		// not move it to the front.
		assertEquals(first, keyword(history, 0)); // the latest first

		click(history, 1);
		assertEquals("钢琴", started(s, CouponFragmentActivity.class).getStringExtra("content"));

		s.findViewById(R.id.search_btn_delete).performClick();
		// The delete button empties the list on screen without a pause and resume.
		assertEquals(0, history.getAdapter().getCount());
	}

	@Test
	public void aFailedHotSearchIsToldAndEndsTheDialog() throws Exception {
		breakRoute("/api/default/hotsearch");
		SearchCourseActivity s = Robolectric.buildActivity(SearchCourseActivity.class).setup().get();
		settle();
		assertEquals("加载失败，请稍后重试", toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A failed hot search leaves the grid with no adapter at all, not an empty one.
		assertNull(((GridView) s.findViewById(R.id.selector_gridview)).getAdapter());
	}

	private static String keyword(android.widget.AdapterView<?> list, int n) {
		return ((IndexModel.Index) list.getAdapter().getItem(n)).getKeyword();
	}
}
