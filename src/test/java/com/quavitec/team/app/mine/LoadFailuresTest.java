/*
 * Checks the mine list screens when a route is broken, the server refuses, or the session is gone.
 * In each case the progress dialog must close, any pull-to-refresh must stop, and a toast must
 * appear. breakRoute and mendRoute from PhoneCase switch routes off and on, login switches the
 * session, and the helpers in Mine drive pulls and read rows. Most tests follow one pattern: wait
 * until a list is filled, break something, act, then await the toast.
 */
package com.quavitec.team.app.mine;

import static com.quavitec.team.app.mine.Mine.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.mine.MineActivity;
import com.quavitec.team.app.activitys.mine.MineCollectActivity;
import com.quavitec.team.app.activitys.mine.MineCommenActivity;
import com.quavitec.team.app.activitys.mine.MineCouponTrialActivity;
import com.quavitec.team.app.activitys.mine.MineNewsActivity;
import com.quavitec.team.app.activitys.mine.MineNoteActivity;
import com.quavitec.team.app.activitys.mine.MinePinglunActivity;
import com.quavitec.team.app.activitys.mine.NewsDetailActivity;
import com.quavitec.team.app.model.IndexModel;
import com.quavitec.team.app.util.UserInfoSaver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mine lists when the server fails or refuses: the dialog and the pull end, and the user is told. */
public class LoadFailuresTest extends PhoneCase {

	/**
	 * The toast text that a failed list load shows; told() and opensAndSaysItFailed wait for it.
	 */
	private static final String FAILED = "加载失败，请稍后重试";

	/**
	 * Both parts are needed, because the toast alone could appear while the loading dialog still
	 * shows; it expects a dialog to have been shown already.
	 */
	private static boolean told(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing();
	}

	private static void opensAndSaysItFailed(Class<? extends Activity> cls, Intent i) throws Exception {
		// Reset first so a failure toast left by the previous screen cannot satisfy the wait for
		// this one.
		ShadowToast.reset();
		Robolectric.buildActivity(cls, i).setup();
		await(() -> told(FAILED));
	}

	@Test
	public void firstLoadsThatFailEndTheDialogAndSaySo() throws Exception {
		login();
		// Breaking every route up front makes each screen below fail on its first load, whichever
		// of these routes it calls.
		for (String r : new String[] { "activity", "getcoursecomment", "getusermessage", "gettopic", "newsdetail", "trial" }) {
			breakRoute("/api/user/" + r);
		}
		opensAndSaysItFailed(MineActivity.class, new Intent());
		opensAndSaysItFailed(MineCommenActivity.class, new Intent());
		opensAndSaysItFailed(MinePinglunActivity.class, new Intent());
		opensAndSaysItFailed(MineNewsActivity.class, new Intent());
		opensAndSaysItFailed(MineNoteActivity.class, new Intent());
		// NewsDetailActivity needs a message_id extra, and MineCouponTrialActivity is opened
		// twice, plain and with Type Huodong, to cover both ways it starts.
		opensAndSaysItFailed(NewsDetailActivity.class, new Intent().putExtra("message_id", "3"));
		opensAndSaysItFailed(MineCouponTrialActivity.class, new Intent());
		opensAndSaysItFailed(MineCouponTrialActivity.class, new Intent().putExtra("Type", "Huodong"));
	}

	@Test
	public void trialPageEndsAFailedPullAsksForThatPageAgainAndEmptiesOnRefresh() throws Exception {
		login();
		MineCouponTrialActivity a = Robolectric.buildActivity(MineCouponTrialActivity.class).setup().get();
		// Page 0 of the pager is the trial list, which loads 10 rows first.
		View trial = page(a, 0);
		PullToRefreshListView p = list(trial);
		await(() -> rows(trial).getCount() == 10);

		breakRoute("/api/user/trial");
		// pull(p, false) drags up from the end to ask for more; isRefreshing is true at once,
		// before the broken request answers.
		pull(p, false);
		assertTrue(p.isRefreshing());
		await(() -> !p.isRefreshing() && FAILED.equals(ShadowToast.getTextOfLatestToast()));
		mendRoute("/api/user/trial");
		pull(p, false);
		// After mending the route, the retried pull must add the missing row and take the list
		// from 10 rows to 11, so the failed pull did not skip that page.
		await(() -> rows(trial).getCount() == 11);

		// Another account, with no coupons: a refresh leaves none of the first one's on screen.
		login("13800138002", "123456");
		// A pull down refreshes from the start under the new session, and the list must end empty
		// rather than keep the other account's rows.
		pull(p, true);
		await(() -> !p.isRefreshing() && rows(trial).getCount() == 0);
	}

	@Test
	public void refusedOrFailedPullsKeepTheRowsShown() throws Exception {
		login();
		MineCouponTrialActivity a = Robolectric.buildActivity(MineCouponTrialActivity.class,
				new Intent().putExtra("Type", "Huodong")).setup().get();
		// Page 2 is the one the Huodong extra opens on.
		View acts = page(a, 2);
		await(() -> rows(acts).getCount() == 2);
		UserInfoSaver.clear(); // logged out meanwhile: the server refuses
		pull(list(acts), true);
		await(() -> !list(acts).isRefreshing() && FAILED.equals(ShadowToast.getTextOfLatestToast()));
		// The list stays visible, with its two rows kept, instead of being cleared by the refused
		// pull.
		assertEquals(View.VISIBLE, list(acts).getVisibility());
		assertEquals(2, rows(acts).getCount());

		login();
		View mine = Robolectric.buildActivity(MineCommenActivity.class).setup().get().getWindow().getDecorView();
		await(() -> rows(mine).getCount() == 2);
		breakRoute("/api/user/getcoursecomment");
		// Reset so the coupon screen's earlier failure toast cannot satisfy this wait.
		ShadowToast.reset();
		pull(list(mine), true);
		await(() -> !list(mine).isRefreshing() && FAILED.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, rows(mine).getCount());
	}

	@Test
	public void unfollowAndReloadFailuresEndTheDialogAndThePull() throws Exception {
		login();
		MineCollectActivity a = Robolectric.buildActivity(MineCollectActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		ListView lv = list(root).getRefreshableView();
		await(() -> rows(root).getCount() == 2);

		// The first course was unfollowed elsewhere meanwhile: the server refuses and says why.
		IndexModel.Index c = (IndexModel.Index) rows(root).getItem(0);
		// The direct call must answer with error "0" before the app sends its own request for the
		// same course.
		assertEquals("0", call("course/delCollection", "course_id", c.getCourse_id(), "school_id", c.getSchool_id()).getString("error"));
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The server's refusal text reaches the toast, and the dialog must be closed.
		await(() -> told("尚未关注该课程"));

		breakRoute("/api/course/delCollection");
		// Position 2 is the second course, still followed, so this failure comes only from the
		// broken route.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> told("网络连接失败，请稍后重试"));
		// A failed unfollow keeps both rows on screen.
		assertEquals(2, rows(root).getCount());

		breakRoute("/api/user/getcoursecollection");
		ShadowToast.reset();
		pull(list(root), true);
		assertTrue(list(root).isRefreshing());
		// A broken reload ends the pull with a toast different from FAILED.
		await(() -> !list(root).isRefreshing() && "暂时没有相关数据".equals(ShadowToast.getTextOfLatestToast()));
	}
}
