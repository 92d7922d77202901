/*
 * Drives the forum topic screen under Robolectric. Each test reaches it through the forum tab's
 * hot list, or builds it from a hand-made Forum entity, and waits for the replies to load. It then
 * acts on the screen's buttons and checks texts, started intents, toasts and dialogs. Actions that
 * need login are first tried logged out, where a LoginActivity start is expected, and then again
 * after login(). The failure cases call breakRoute on one request path and expect that request to
 * fail until mendRoute.
 */
package com.quavitec.team.app.forum;

import static com.quavitec.team.app.forum.ForumSteps.forumTab;
import static com.quavitec.team.app.forum.ForumSteps.next;
import static com.quavitec.team.app.forum.ForumSteps.pull;
import static com.quavitec.team.app.forum.ForumSteps.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.drabevex.quavitec.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.Login.LoginActivity;
import com.quavitec.team.app.activitys.forum.DetailForumActivity;
import com.quavitec.team.app.activitys.forum.PublishForumActivity;
import com.quavitec.team.app.model.ForumModel.Forum;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DetailForumTest extends PhoneCase {

	/** The forum tab, then its first hot topic (宝宝晚上不肯睡怎么办: 3 replies, 88 views), loaded. */
	static DetailForumActivity openHotTopic(MainActivity tab) throws Exception {
		// The hot list gets its adapter only once its request answers, so clicking any earlier
		// would find no item to open.
		ListView hot = (ListView) tab.findViewById(R.id.frag_forum_listview);
		until(() -> hot.getAdapter() != null);
		hot.performItemClick(null, 0, 0);
		// next builds the DetailForumActivity from the intent the tab has just started.
		DetailForumActivity a = next(tab, DetailForumActivity.class);
		// replies stays null until the reply list has loaded, so callers receive a filled screen.
		until(() -> replies(a) != null);
		return a;
	}

	/**
	 * This is null before the first successful load. Tests compare its identity to detect a
	 * reload, since each answered load sets a new adapter.
	 */
	static ListAdapter replies(Activity a) {
		return ((ListView) a.findViewById(R.id.detail_forum_listview)).getAdapter();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static CharSequence content(Activity a, int row) {
		return field(a, row, R.id.item_forum_content);
	}

	static CharSequence field(Activity a, int row, int id) {
		ListView list = (ListView) a.findViewById(R.id.detail_forum_listview);
		// getView with a null convertView inflates a fresh row on each call. The text therefore
		// comes from the adapter's binding, not from whatever rows the list has laid out.
		View v = list.getAdapter().getView(row, null, list);
		return ((TextView) v.findViewById(id)).getText();
	}

	@Test
	public void showsTheTopicItsRepliesWithFacesAndItsCounts() throws Exception {
		DetailForumActivity a = openHotTopic(forumTab());
		// There are four rows: the topic itself at row 0 and, matching the post count of 3, its
		// three replies.
		assertEquals(4, replies(a).getCount());
		assertEquals("育儿交流", text(a, R.id.group_name));
		assertEquals("3", text(a, R.id.group_post_num));
		assertEquals("88", text(a, R.id.group_view_num));
		// the tag [哭] shows as a face image
		Spanned topic = (Spanned) content(a, 0);
		assertEquals("试了很多办法都不行[哭]", topic.toString());
		ImageSpan[] faces = topic.getSpans(0, topic.length(), ImageSpan.class);
		assertEquals(1, faces.length);
		// Worked: the text is 12 characters long and the tag [哭] is its last 3, so the span starts
		// at 12 - 3 = 9.
		assertEquals(topic.length() - 3, topic.getSpanStart(faces[0]));
		assertEquals("睡前别玩太兴奋", content(a, 2).toString());

		// the view counted when the topic opened shows on reload
		ListAdapter first = replies(a);
		pull((PullToRefreshScrollView) a.findViewById(R.id.detail_forum_scroll), true);
		until(() -> replies(a) != first);
		// 88 became 89: opening the topic counted one view, and only the reload shows it.
		assertEquals("89", text(a, R.id.group_view_num));
	}

	@Test
	public void replyNeedsLoginThenPostsAndReloads() throws Exception {
		DetailForumActivity a = openHotTopic(forumTab());
		a.findViewById(R.id.acy_detail_bottom).performClick();
		// getNextStartedActivity consumes the login intent, so the peek below sees the publisher's
		// intent instead.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("您还没有登录，请登录", ShadowToast.getTextOfLatestToast());

		login("13800138002", "123456");
		a.findViewById(R.id.acy_detail_bottom).performClick();
		// peek leaves the intent in place for next() to build from. It is also kept so the result
		// can be handed back later.
		Intent asked = shadowOf(a).peekNextStartedActivity();
		// repost 1 marks a reply, and the -1 default would show a missing extra. topic_id "2" is
		// the topic that was opened.
		assertEquals(1, asked.getIntExtra("repost", -1));
		assertEquals("2", asked.getStringExtra("topic_id"));
		PublishForumActivity p = next(a, PublishForumActivity.class);
		// A reply carries content only, so the publisher hides its title field.
		assertEquals(View.GONE, p.findViewById(R.id.publish_title).getVisibility());
		((EditText) p.findViewById(R.id.publish_content)).setText("早点关灯[赞]");
		p.findViewById(R.id.publish_btn_sure).performClick();
		// The publisher finishes only after its request succeeds.
		until(() -> p.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());

		// This hands the publisher's OK result to the topic screen, as the platform would, and
		// that triggers the reload to five rows.
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, null);
		until(() -> replies(a).getCount() == 5);
		assertEquals("早点关灯[赞]", content(a, 4).toString());
		// Row 4, the new reply, carries the logged-in user's name, which differs from the topic
		// author's name at row 0.
		assertEquals("乐乐妈 豆豆爸", field(a, 0, R.id.item_forum_user) + " " + field(a, 4, R.id.item_forum_user));
		// After the reload the post count goes from 3 to 4.
		assertEquals("4", text(a, R.id.group_post_num));
	}

	@Test
	public void collectShowsTheTopicsStateTogglesItAndIsRemembered() throws Exception {
		MainActivity tab = forumTab();
		DetailForumActivity out = openHotTopic(tab);
		out.findViewById(R.id.btn_top_second_right).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

		// the user collected this topic
		login();
		// A fresh tab is opened after login so that the topic arrives with this user's collected
		// state.
		MainActivity tab2 = forumTab();
		DetailForumActivity a = openHotTopic(tab2);
		View collect = a.findViewById(R.id.btn_top_second_right);
		assertTrue(collect.isSelected());
		// getCurrent returns the drawable for the button's present state, so the reads before and
		// after the click can be compared.
		Drawable collected = ((ImageButton) collect).getDrawable().getCurrent();
		collect.performClick();
		// Uncollecting waits for its request, and the toast marks the answer.
		until(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(collect.isSelected());
		Drawable uncollected = ((ImageButton) collect).getDrawable().getCurrent();
		// the follow art: a word in each state, not a plain colour
		assertTrue(collected instanceof BitmapDrawable && uncollected instanceof BitmapDrawable && collected != uncollected);

		// reopened from the reloaded hot list, it shows not collected
		ListAdapter old = ((ListView) tab2.findViewById(R.id.frag_forum_listview)).getAdapter();
		tab2.findViewById(R.id.hot_refresh).performClick();
		// Waiting on the adapter's identity ensures the topic is reopened from the reloaded hot
		// list, which now says not collected.
		until(() -> ((ListView) tab2.findViewById(R.id.frag_forum_listview)).getAdapter() != old);
		DetailForumActivity again = openHotTopic(tab2);
		View collect2 = again.findViewById(R.id.btn_top_second_right);
		assertFalse(collect2.isSelected());
		collect2.performClick();
		until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(collect2.isSelected());
	}

	@Test
	public void reportNeedsLoginThenAsksAndReports() throws Exception {
		DetailForumActivity a = openHotTopic(forumTab());
		a.findViewById(R.id.btn_jubao).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		login();
		a.findViewById(R.id.btn_jubao).performClick();
		// Reporting asks for confirmation in an AlertDialog, and its positive button sends the
		// report.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要举报这条帖子？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void shareHandsTheTopicToTheShareService() throws Exception {
		DetailForumActivity a = openHotTopic(forumTab());
		// SHOWN records each share that is shown. Clearing it first makes the size count only this
		// click.
		OnekeyShare.SHOWN.clear();
		a.findViewById(R.id.btn_top_right).performClick();
		assertEquals(1, OnekeyShare.SHOWN.size());
		assertEquals("宝宝晚上不肯睡怎么办", OnekeyShare.SHOWN.get(0).get("title"));
		// Only the path suffix is checked, so the image host may vary.
		assertTrue(OnekeyShare.SHOWN.get(0).get("imageUrl").endsWith("/uploads/bbs/2b.png"));
	}

	/**
	 * This waits until the latest toast is exactly this text. Reset the toast record first when
	 * the same text may already be there.
	 */
	static void untilToast(String text) throws Exception {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFailedLoadEndsTheDialogOrPullAndReplyAndShareWaitForTheTopic() throws Exception {
		MainActivity tab = forumTab();
		ListView hot = (ListView) tab.findViewById(R.id.frag_forum_listview);
		until(() -> hot.getAdapter() != null);
		// The route is broken before the click, so the screen's very first load fails.
		breakRoute("/api/bbs/repostlist");
		hot.performItemClick(null, 0, 0);
		DetailForumActivity a = next(tab, DetailForumActivity.class);
		untilToast("加载失败，请稍后重试");
		// The load's progress dialog must be dismissed on failure as well.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// nothing loaded: reply and share do nothing
		login();
		a.findViewById(R.id.acy_detail_bottom).performClick();
		// With no topic loaded, reply starts nothing, even when logged in.
		assertNull(shadowOf(a).getNextStartedActivity());
		OnekeyShare.SHOWN.clear();
		a.findViewById(R.id.btn_top_right).performClick();
		assertTrue(OnekeyShare.SHOWN.isEmpty());

		PullToRefreshScrollView scroll = (PullToRefreshScrollView) a.findViewById(R.id.detail_forum_scroll);
		// The reset clears the earlier failure toast so the wait sees a new one.
		ShadowToast.reset();
		// This puts the view into its refreshing state, so the isRefreshing check below proves
		// that the failure path ended the refresh.
		scroll.setRefreshing(false);
		pull(scroll, true);
		untilToast("加载失败，请稍后重试");
		assertFalse(scroll.isRefreshing());

		mendRoute("/api/bbs/repostlist");
		// Once the route is mended, a single pull-down is enough to recover the screen.
		pull(scroll, true);
		until(() -> replies(a) != null);
		a.findViewById(R.id.acy_detail_bottom).performClick();
		// Reply now works and carries the topic id.
		assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("topic_id"));
	}

	@Test
	public void aFailedCollectOrReportSaysSoAndKeepsTheState() throws Exception {
		login();
		DetailForumActivity a = openHotTopic(forumTab());
		View collect = a.findViewById(R.id.btn_top_second_right);
		assertTrue(collect.isSelected());
		// Logged in, the topic starts collected. A failed uncollect must leave it selected.
		breakRoute("/api/bbs/collection");
		collect.performClick();
		untilToast("网络连接失败，请稍后重试");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(collect.isSelected());

		breakRoute("/api/bbs/bbsInform");
		ShadowToast.reset();
		a.findViewById(R.id.btn_jubao).performClick();
		// The report goes ahead only after its dialog is confirmed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		untilToast("网络连接失败，请稍后重试");
	}

	@Test
	public void aTopicNotYetThereShowsItsListOnceItLoads() throws Exception {
		// topic 15 is the next one written in 兴趣班分享
		Forum t = new Forum();
		t.setTopic_id("15");
		t.setGroup_id("2");
		t.setIs_collection("0");
		// The activity is built straight from an intent holding the entity extra, bypassing the
		// tab. Topic 15 has no data yet, so the list ends up hidden.
		DetailForumActivity a = Robolectric.buildActivity(DetailForumActivity.class,
				new Intent().putExtra("entity", t)).setup().get();
		View list = a.findViewById(R.id.detail_forum_listview);
		until(() -> list.getVisibility() == View.GONE);

		login();
		// A group_id with repost 0 publishes a new topic in that group rather than a reply.
		PublishForumActivity p = Robolectric.buildActivity(PublishForumActivity.class,
				new Intent().putExtra("group_id", "2").putExtra("repost", 0)).setup().get();
		((EditText) p.findViewById(R.id.publish_content)).setText("大家好");
		p.findViewById(R.id.publish_btn_sure).performClick();
		until(() -> p.isFinishing());

		// The pull-down reload finds the written topic and shows the list again, with that topic's
		// content at row 0.
		pull((PullToRefreshScrollView) a.findViewById(R.id.detail_forum_scroll), true);
		until(() -> replies(a) != null);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals("大家好", content(a, 0).toString());
	}
}
