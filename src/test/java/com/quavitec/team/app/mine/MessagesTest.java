/*
 * Exercises the message screens reached from the mine and home tabs: the two pager pages of
 * MineNewsActivity and the single message in NewsDetailActivity. The tests cover tab labels, a row
 * greying on click, and the login prompt when a logged-out user reaches the user page. They also
 * cover deleting by long press and confirm, the home badge dropping after the message screen is
 * left, and the detail page's content or error toast. Where possible each test follows the app's
 * own navigation through Mine.open, then waits for list counts before it acts.
 */
package com.quavitec.team.app.mine;

import static com.quavitec.team.app.mine.Mine.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.Login.LoginActivity;
import com.quavitec.team.app.activitys.mine.MineNewsActivity;
import com.quavitec.team.app.activitys.mine.NewsDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class MessagesTest extends PhoneCase {

	/**
	 * Reads a message row's title from a view that getView built with no parent.
	 */
	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.item_news_title)).getText().toString();
	}

	@Test
	public void mineTabShowsBothTabsAndARowGreysAndOpensCoupons() throws Exception {
		login();
		MainActivity main = tab(3);
		MineNewsActivity a = open(main, main.findViewById(R.id.mine_rel02), MineNewsActivity.class);
		assertEquals("用户消息", ((TextView) a.findViewById(R.id.btn_left)).getText());
		assertEquals("系统广播", ((TextView) a.findViewById(R.id.btn_right)).getText());
		// Page 0 holds the user messages and page 1 the system ones; they load separately, so the
		// wait checks both counts.
		await(() -> rows(page(a, 0)).getCount() == 2 && rows(page(a, 1)).getCount() == 1);
		assertEquals("系统公告", title(rows(page(a, 1)).getView(0, null, null)));

		View row = rows(page(a, 0)).getView(0, null, null);
		TextView t = row.findViewById(R.id.item_news_title);
		assertEquals("点评回复", t.getText().toString());
		// The click must switch the title to this grey, which it does not start with.
		int grey = a.getResources().getColor(R.color.light_gray);
		assertNotEquals(grey, t.getCurrentTextColor());
		row.findViewById(R.id.mine_news_box).performClick();
		assertEquals(grey, t.getCurrentTextColor());
		assertTrue(Color.luminance(grey) < 0.3f); // reads on the white row
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// This row leads back to MainActivity at pos 2 rather than to a message detail.
		assertEquals(2, next.getIntExtra("pos", -1));
	}

	@Test
	public void loggedOutUserIsPromptedOnceForTheUserTab() throws Exception {
		// Without login(), the home entry opens the messages on page 1.
		MainActivity home = tab(0);
		MineNewsActivity a = open(home, home.findViewById(R.id.index_news), MineNewsActivity.class);
		ViewPager vp = a.findViewById(R.id.mine_commenlist_vp);
		assertEquals(1, vp.getCurrentItem());

		a.findViewById(R.id.btn_left).performClick();
		// The click on the user tab leaves the pager on page 1 and starts LoginActivity instead.
		assertEquals(1, vp.getCurrentItem());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("您还没有登录，请登录", ShadowToast.getTextOfLatestToast());

		// A swipe onto the user tab calls back many times on its way; it prompts once.
		int toasts = ShadowToast.shownToastCount();
		vp.beginFakeDrag();
		for (int i = 0; i < 5; i++) {
			// Five moves of a fifth of the width each drag one whole page, so the page callbacks
			// fire several times before the pager settles on page 0.
			vp.fakeDragBy(vp.getWidth() / 5f);
		}
		vp.endFakeDrag();
		await(() -> vp.getCurrentItem() == 0);
		// One more toast and one LoginActivity start, with nothing else queued after it.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(a).getNextStartedActivity());

		// Dragging on past the first page's edge calls back at each move; nothing more is prompted.
		vp.beginFakeDrag();
		for (int i = 0; i < 5; i++) {
			// Positive offsets on page 0 drag past its left edge, where there is no page to move
			// to.
			vp.fakeDragBy(20);
		}
		vp.endFakeDrag();
		// Idle a second so any delayed callbacks run before the toasts are counted.
		Mine.later(1000);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void longPressDeletesAfterConfirmAndTheDialogClosesOnError() throws Exception {
		login();
		MainActivity main = tab(3);
		MineNewsActivity a = open(main, main.findViewById(R.id.mine_rel02), MineNewsActivity.class);
		ListAdapter user = rows(page(a, 0));
		await(() -> user.getCount() == 2 && rows(page(a, 1)).getCount() == 1);

		// Message 2 (the first row) was deleted elsewhere meanwhile: the server refuses, the row stays.
		assertEquals("0", call("user/messagedelete", "message_id", "2").getString("error"));
		user.getView(0, null, null).findViewById(R.id.mine_news_box).performLongClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除此消息", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The confirm is followed by a ProgressDialog; waiting for it first keeps the next line
		// from capturing the confirm dialog instead.
		await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		Dialog pd = ShadowDialog.getLatestDialog();
		await(() -> !pd.isShowing());
		assertEquals(2, user.getCount());

		// Row 1 is still on the server, so this delete succeeds and leaves only the first row.
		user.getView(1, null, null).findViewById(R.id.mine_news_box).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> user.getCount() == 1 && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("点评回复", title(user.getView(0, null, null)));

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the delete must end with the noconnection toast and keep the
		// row.
		shadowOf(cm).setActiveNetworkInfo(null);
		user.getView(0, null, null).findViewById(R.id.mine_news_box).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> a.getString(R.string.noconnection).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, user.getCount());
	}

	@Test
	public void leavingMarksTheTabReadAndTheHomeBadgeDrops() throws Exception {
		login();
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		TextView dots = home.get().findViewById(R.id.dots_user);
		// The badge starts at 3 unread.
		await(() -> dots.getVisibility() == View.VISIBLE && "3".contentEquals(dots.getText()));

		home.get().findViewById(R.id.index_news).performClick();
		Intent next = shadowOf(home.get()).getNextStartedActivity();
		assertEquals("NO", next.getStringExtra("isTwo"));
		// Home is paused and stopped here so that its later restart and resume can show a new
		// count.
		home.pause().stop();
		ActivityController<MineNewsActivity> news = Robolectric.buildActivity(MineNewsActivity.class, next).setup();
		await(() -> rows(page(news.get(), 0)).getCount() == 2);
		news.pause().stop();
		// Leaving the message screen must lower the server's unread count from 3 to 1; the poll
		// asks the server directly.
		await(() -> "1".equals(call("user/unreadmessage").getJSONObject("data").getString("count")));

		home.restart().resume();
		// The badge shows the new count after the restart.
		await(() -> dots.getVisibility() == View.VISIBLE && "1".contentEquals(dots.getText()));
	}

	@Test
	public void detailShowsTheMessageOrTheServersWord() throws Exception {
		login();
		NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class,
				new Intent().putExtra("message_id", "3")).setup().get();
		TextView title = a.findViewById(R.id.tv_top_title);
		await(() -> "系统公告".contentEquals(title.getText()));
		ShadowWebView web = shadowOf((android.webkit.WebView) a.findViewById(R.id.propagandaact_content));
		// The body is loaded as data with a base URL rather than as a page URL.
		assertEquals("新版本已上线", web.getLastLoadDataWithBaseURL().data);

		// For an id the server rejects, the server's message is shown as a toast.
		Robolectric.buildActivity(NewsDetailActivity.class, new Intent().putExtra("message_id", "99")).setup();
		await(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
