/*
 * Tests the forum tab of MainActivity, opened with "pos" 4. Its first load fills the group grid,
 * the hot topic list and a banner pager, and each of these opens its own screen. Reloads are
 * detected by adapter identity, because each answered load sets a new adapter. Dialog counts come
 * from ShadowDialog after a reset. The failure cases break the group or hot topic route and expect
 * the failure toast, with the dialog or pull refresh ended.
 */
package com.quavitec.team.app.forum;

import static com.quavitec.team.app.forum.ForumSteps.forumTab;
import static com.quavitec.team.app.forum.ForumSteps.next;
import static com.quavitec.team.app.forum.ForumSteps.pull;
import static com.quavitec.team.app.forum.ForumSteps.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevex.quavitec.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.forum.DetailForumActivity;
import com.quavitec.team.app.activitys.forum.ForumListActivity;
import com.quavitec.team.app.activitys.index.PlatformOrgaActivity;
import com.quavitec.team.app.activitys.index.UniteActActivity;
import com.quavitec.team.app.model.ForumModel.Forum;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ForumTabTest extends PhoneCase {

	@Test
	public void firstLoadShowsGroupsHotTopicsAndBannerWhichOpenTheirScreens() throws Exception {
		MainActivity a = forumTab();
		GridView grid = (GridView) a.findViewById(R.id.frag_forum_grid);
		ListView hot = (ListView) a.findViewById(R.id.frag_forum_listview);
		LinearLayout pic = (LinearLayout) a.findViewById(R.id.lin_pic);
		// The three parts are filled separately, so the test waits for all of them. The banner
		// arrives as a single pager child of lin_pic.
		until(() -> grid.getAdapter() != null && hot.getAdapter() != null && pic.getChildCount() == 1);
		assertEquals("论坛", ((TextView) a.findViewById(R.id.tv_top_title)).getText().toString());
		assertEquals(3, grid.getAdapter().getCount());
		// the hot topics: most replies first, five of them
		assertEquals(5, hot.getAdapter().getCount());
		assertEquals("宝宝晚上不肯睡怎么办", ((Forum) hot.getAdapter().getItem(0)).getTopic_title());
		assertEquals("钢琴班试听感受", ((Forum) hot.getAdapter().getItem(1)).getTopic_title());

		grid.performItemClick(null, 1, 1);
		ForumListActivity list = next(a, ForumListActivity.class);
		assertEquals("兴趣班分享", ((TextView) list.findViewById(R.id.group_name)).getText().toString());

		hot.performItemClick(null, 1, 1);
		DetailForumActivity detail = next(a, DetailForumActivity.class);
		// Hot position 1 is topic 13.
		assertEquals("13", ((Forum) detail.getIntent().getSerializableExtra("entity")).getTopic_id());

		// the forum banners (advise 11 type 2, advise 12 type 3) open by advise_type
		ViewPager pager = (ViewPager) pic.getChildAt(0);
		assertEquals(2, pager.getAdapter().getCount());
		// The pager creates its page views only after layout, so the test waits for one it can
		// touch.
		until(() -> pager.getChildCount() > 0);
		View page = pager.getChildAt(0);
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The item is read between down and up, so it is the page being tapped.
		int item = pager.getCurrentItem();
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent opened = shadowOf(a).getNextStartedActivity();
		// Worked: item 0 is advise 11 of type 2, which opens PlatformOrgaActivity with "11". Item
		// 1 is advise 12 of type 3, which opens UniteActActivity with "12".
		assertEquals((item == 0 ? PlatformOrgaActivity.class : UniteActActivity.class).getName(),
				opened.getComponent().getClassName());
		assertEquals(String.valueOf(11 + item), opened.getStringExtra("advise_id"));
	}

	@Test
	public void pullDownHotRefreshAndEachLaterStartReloadOnce() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("pos", 4)).setup();
		MainActivity a = c.get();
		ListView hot = (ListView) a.findViewById(R.id.frag_forum_listview);
		GridView grid = (GridView) a.findViewById(R.id.frag_forum_grid);
		until(() -> hot.getAdapter() != null);

		PullToRefreshScrollView scroll = (PullToRefreshScrollView) a.findViewById(R.id.frag_forum_scroll);
		ListAdapter oldGrid = grid.getAdapter(), oldHot = hot.getAdapter();
		// A pull-down reloads both the groups and the hot list.
		pull(scroll, true);
		until(() -> grid.getAdapter() != oldGrid && hot.getAdapter() != oldHot);

		ListAdapter beforeClick = hot.getAdapter();
		// The reset makes progressDialogs count only what the hot refresh shows.
		ShadowDialog.reset();
		a.findViewById(R.id.hot_refresh).performClick();
		until(() -> hot.getAdapter() != beforeClick);
		// One request shows one progress dialog, which is dismissed once the request is answered.
		assertEquals(1, progressDialogs());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// a later start reloads the hot topics once: one request, one dialog
		ListAdapter beforeRestart = hot.getAdapter();
		// Stopping and starting again makes the tab reload its hot topics once.
		c.pause().stop();
		ShadowDialog.reset();
		c.start().resume();
		until(() -> hot.getAdapter() != beforeRestart);
		assertEquals(1, progressDialogs());
	}

	@Test
	public void aFailedLoadPullOrHotReloadEndsItsDialogOrRefreshAndSaysSo() throws Exception {
		// With the group route broken, the tab's first load fails.
		breakRoute("/api/bbs/group");
		MainActivity a = forumTab();
		until(() -> "加载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		PullToRefreshScrollView scroll = (PullToRefreshScrollView) a.findViewById(R.id.frag_forum_scroll);
		ShadowToast.reset();
		// This enters the refreshing state, so the isRefreshing check below shows that the failure
		// ended it.
		scroll.setRefreshing(false);
		pull(scroll, true);
		until(() -> "加载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(scroll.isRefreshing());

		// The hot refresh button uses its own route, which is broken separately.
		breakRoute("/api/bbs/hottopic");
		ShadowToast.reset();
		a.findViewById(R.id.hot_refresh).performClick();
		until(() -> "加载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Counts the progress dialogs among those ShadowDialog has recorded as shown since its last
	 * reset.
	 */
	private static int progressDialogs() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			n += d instanceof ProgressDialog ? 1 : 0;
		}
		return n;
	}
}
