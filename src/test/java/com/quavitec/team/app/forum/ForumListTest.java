/*
 * Tests the topic list of one group. openGroup clicks a position in the forum tab's group grid and
 * builds the ForumListActivity it starts. Tests then read rows either through the unwrapped
 * adapter or through the child views the list has laid out. Paging is driven with ForumSteps.pull:
 * a pull-up adds the next page and turns itself off at the last page, and a pull-down restores
 * page one. Writing needs login and goes through PublishForumActivity, whose OK result is handed
 * back so the list reloads. The failure case breaks the topic list route and checks the dialog,
 * the refresh state and which page is asked for next.
 */
package com.quavitec.team.app.forum;

import static com.quavitec.team.app.forum.ForumSteps.forumTab;
import static com.quavitec.team.app.forum.ForumSteps.next;
import static com.quavitec.team.app.forum.ForumSteps.pull;
import static com.quavitec.team.app.forum.ForumSteps.rows;
import static com.quavitec.team.app.forum.ForumSteps.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevex.quavitec.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.Login.LoginActivity;
import com.quavitec.team.app.activitys.forum.DetailForumActivity;
import com.quavitec.team.app.activitys.forum.ForumListActivity;
import com.quavitec.team.app.activitys.forum.PublishForumActivity;
import com.quavitec.team.app.model.ForumModel.Forum;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ForumListTest extends PhoneCase {

	/** The tab, then the group at the grid position. */
	static ForumListActivity openGroup(int position) throws Exception {
		MainActivity a = forumTab();
		GridView grid = (GridView) a.findViewById(R.id.frag_forum_grid);
		until(() -> grid.getAdapter() != null);
		// The position doubles as the id. Grid positions 0, 1 and 2 are the groups the tests below
		// use.
		grid.performItemClick(null, position, position);
		return next(a, ForumListActivity.class);
	}

	static int count(PullToRefreshListView list) {
		// rows strips the pull-to-refresh header wrapper, so the count covers topics only.
		return rows(list.getRefreshableView().getAdapter()).getCount();
	}

	static String title(PullToRefreshListView list, int row) {
		return ((Forum) rows(list.getRefreshableView().getAdapter()).getItem(row)).getTopic_title();
	}

	@Test
	public void showsTheGroupTenTopicsAPageAndOpensATopic() throws Exception {
		ForumListActivity a = openGroup(0);
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.acy_forumlist_listview);
		assertEquals("育儿交流", ((TextView) a.findViewById(R.id.group_name)).getText().toString());
		// the group's replies and views
		assertEquals("4", ((TextView) a.findViewById(R.id.group_post_num)).getText().toString());
		assertEquals("420", ((TextView) a.findViewById(R.id.group_view_num)).getText().toString());
		until(() -> count(list) == 10);
		// pinned first, then the newest
		assertEquals("置顶：论坛发帖须知", title(list, 0));
		assertEquals("亲子阅读打卡", title(list, 1));
		assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());

		// pull with false is a pull-up. Page 2 holds the last 2 topics, making 12 in all.
		pull(list, false);
		until(() -> count(list) == 12);
		assertEquals("已经是最后一页了", ShadowToast.getTextOfLatestToast());
		// At the last page, pull-up is turned off.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());

		pull(list, true);
		// A pull-down reloads page 1 alone, and pull-up becomes available again.
		until(() -> count(list) == 10);
		assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());

		ListView rows = list.getRefreshableView();
		// On the inner ListView, position 2 lands on data row 1, the same topic as title(list, 1),
		// because the header sits ahead of the rows.
		rows.performItemClick(null, 2, 2);
		DetailForumActivity detail = next(a, DetailForumActivity.class);
		assertEquals("亲子阅读打卡", ((Forum) detail.getIntent().getSerializableExtra("entity")).getTopic_title());
	}

	@Test
	public void anEmptyGroupSaysSo() throws Exception {
		// The group at grid position 2 has no topics.
		ForumListActivity a = openGroup(2);
		until(() -> "暂时没有相关数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, count((PullToRefreshListView) a.findViewById(R.id.acy_forumlist_listview)));
	}

	@Test
	public void writingNeedsLoginThenPublishesAndReloads() throws Exception {
		ForumListActivity a = openGroup(0);
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.acy_forumlist_listview);
		until(() -> count(list) == 10);

		a.findViewById(R.id.btn_top_right_img).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("您还没有登录，请登录", ShadowToast.getTextOfLatestToast());

		login();
		a.findViewById(R.id.btn_top_right_img).performClick();
		Intent asked = shadowOf(a).peekNextStartedActivity();
		// The publisher receives the group's id and repost 0, which means a new topic.
		assertEquals("1", asked.getStringExtra("group_id"));
		assertEquals(0, asked.getIntExtra("repost", -1));
		PublishForumActivity p = next(a, PublishForumActivity.class);
		assertEquals("发帖", ((TextView) p.findViewById(R.id.tv_top_title)).getText().toString());

		// empty content is refused
		((EditText) p.findViewById(R.id.publish_title)).setText("新人报到");
		// A title alone is not enough: the screen toasts and stays open.
		p.findViewById(R.id.publish_btn_sure).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertFalse(p.isFinishing());

		((EditText) p.findViewById(R.id.publish_content)).setText("大家好[微笑]");
		p.findViewById(R.id.publish_btn_sure).performClick();
		until(() -> p.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

		// The list reloads on the OK result. The new topic lands at row 1, after the pinned one,
		// and the first page still holds ten.
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, null);
		until(() -> "新人报到".equals(title(list, 1)));
		assertEquals(10, count(list));
	}

	/** The view the list shows for a row. */
	static View row(PullToRefreshListView list, int row) {
		ListView l = list.getRefreshableView();
		// Child indexes start at the first visible adapter position, which counts the header. Data
		// row r is therefore child headerCount + r - firstVisible, and the result is null if that
		// row is not laid out. Unlike adapter.getView, this returns the recycled view actually on
		// screen.
		return l.getChildAt(l.getHeaderViewsCount() + row - l.getFirstVisiblePosition());
	}

	static int shown(PullToRefreshListView list, int row, int id) {
		return row(list, row).findViewById(id).getVisibility();
	}

	/** Writes a topic through the write button (logged in), and returns to the list. */
	static void publish(ForumListActivity a, String title, String content) throws Exception {
		a.findViewById(R.id.btn_top_right_img).performClick();
		// The intent is peeked so that next() can still consume it, and it is kept for the result.
		Intent asked = shadowOf(a).peekNextStartedActivity();
		PublishForumActivity p = next(a, PublishForumActivity.class);
		((EditText) p.findViewById(R.id.publish_title)).setText(title);
		((EditText) p.findViewById(R.id.publish_content)).setText(content);
		p.findViewById(R.id.publish_btn_sure).performClick();
		until(() -> p.isFinishing());
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, null);
	}

	static boolean rowTitled(PullToRefreshListView list, int row, String title) {
		View v = row(list, row);
		// This is null-safe because a row may not be laid out until the reload has drawn it.
		return v != null && title.equals(((TextView) v.findViewById(R.id.item_forum_title)).getText().toString());
	}

	@Test
	public void aRowShowsOnlyItsOwnTopicsBadgesAndTitle() throws Exception {
		// 兴趣班分享: 游泳课几岁开始合适, then 钢琴班试听感受 (hot)
		ForumListActivity a = openGroup(1);
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.acy_forumlist_listview);
		// The test waits on the drawn row, not on the adapter, because the badges are checked on
		// the views the list shows.
		until(() -> rowTitled(list, 1, "钢琴班试听感受"));
		assertEquals(View.VISIBLE, shown(list, 1, R.id.item_forum_huo));

		// an untitled new topic moves the others down a row
		login();
		// The untitled topic takes row 0 and pushes the others down a row.
		publish(a, "", "大家好");
		until(() -> count(list) == 3 && rowTitled(list, 1, "游泳课几岁开始合适"));
		// The view now at row 1 belongs to a topic without the hot mark. The mark must be hidden
		// even if this view was last bound to the hot topic.
		assertEquals(View.GONE, shown(list, 1, R.id.item_forum_huo));
		// An untitled topic hides its whole title box.
		assertEquals(View.GONE, shown(list, 0, R.id.item_title_box));

		publish(a, "新人报到", "大家好");
		until(() -> count(list) == 4 && rowTitled(list, 0, "新人报到"));
		assertEquals(View.VISIBLE, shown(list, 0, R.id.item_title_box));
	}

	@Test
	public void aFailedLoadEndsTheDialogOrPullSaysSoAndAFailedPageIsAskedAgain() throws Exception {
		// The route is broken before opening, so the first load fails.
		breakRoute("/api/bbs/topiclist");
		ForumListActivity a = openGroup(0);
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.acy_forumlist_listview);
		until(() -> "加载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		mendRoute("/api/bbs/topiclist");
		pull(list, true);
		until(() -> count(list) == 10);

		breakRoute("/api/bbs/topiclist");
		ShadowToast.reset();
		// The reset lets the wait see a fresh toast. setRefreshing lets the isRefreshing check
		// prove that the failure ended the refresh.
		list.setRefreshing(false);
		pull(list, false);
		until(() -> "加载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(list.isRefreshing());
		// The failed page 2 leaves the page 1 rows in place.
		assertEquals(10, count(list));
		// the next pull-up asks for page 2 again
		mendRoute("/api/bbs/topiclist");
		// A failure does not advance the page, so this pull-up asks for page 2 again and reaches
		// exactly 12 rows.
		pull(list, false);
		until(() -> count(list) == 12);
	}
}
