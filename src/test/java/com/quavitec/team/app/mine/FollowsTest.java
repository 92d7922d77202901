/*
 * Drives the followed-courses screen and the mine tab's follow entry under Robolectric, after
 * login() from PhoneCase. The first test waits for the list to fill and checks each row's text
 * against its IndexModel.Index item. It then opens a course by click and unfollows another by long
 * press and confirm, and waits for the reload. The second test follows the click from MainActivity
 * at tab position 3 into MyLoveActivity. It checks that the page URL loads first, then the
 * location script, and that the script loads again when the page finishes.
 */
package com.quavitec.team.app.mine;

import static com.quavitec.team.app.mine.Mine.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevex.quavitec.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.index.DetailSCourseActivity;
import com.quavitec.team.app.activitys.mine.MineCollectActivity;
import com.quavitec.team.app.model.IndexModel;
import com.quavitec.team.app.web.MyLoveActivity;
import com.quavitec.team.app.web.YoujiaoWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class FollowsTest extends PhoneCase {

	@Test
	public void followedCoursesOpenAndUnfollowAfterConfirm() throws Exception {
		login();
		MineCollectActivity a = Robolectric.buildActivity(MineCollectActivity.class).setup().get();
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.mine_commenlist_listview)).getRefreshableView();
		// rows() unwraps the header adapter, so a count of 2 means data rows only; await keeps
		// polling until the load's result lands.
		await(() -> rows(a.getWindow().getDecorView()).getCount() == 2);
		assertEquals("获取成功", ShadowToast.getTextOfLatestToast());
		for (int n = 0; n < 2; n++) { // each row shows its course's name and school
			// getView is called with a null convert view, so each row is built fresh from the
			// adapter rather than read from the ListView's children.
			View row = rows(a.getWindow().getDecorView()).getView(n, null, lv);
			IndexModel.Index c = (IndexModel.Index) rows(a.getWindow().getDecorView()).getItem(n);
			assertEquals(c.getCourse_name() + c.getSchool_name(), "" + ((TextView) row.findViewById(R.id.tv_title)).getText() + ((TextView) row.findViewById(R.id.tv_place)).getText());
		}

		// Row positions count the list's pull header first.
		lv.performItemClick(null, 2, 0);
		Intent course = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailSCourseActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("3", course.getStringExtra("course_id"));
		assertEquals("2", course.getStringExtra("school_id"));

		// Position 1 is the first data row after the pull header; the listener is invoked directly
		// with a null view.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定取消关注此课程？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The row leaves the list at once, on the main thread; the reload follows.
		await(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast())
				&& lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 1);
		// Each poll advances the main looper by 100 ms so a delayed reload can run; the check
		// passes once the reload's toast replaces the unfollow one.
		await(() -> {
			later(100);
			return "获取成功".equals(ShadowToast.getTextOfLatestToast());
		});
		// Only the course with id 3 is left, the one opened at position 2 above, so the long press
		// removed the first row.
		assertEquals(1, rows(a.getWindow().getDecorView()).getCount());
		assertEquals("3", ((IndexModel.Index) rows(a.getWindow().getDecorView()).getItem(0)).getCourse_id());
	}

	@Test
	public void mineFollowRowOpensTheLovePageThenRunsTheLocationScript() throws Exception {
		login();
		MainActivity main = tab(3);
		main.findViewById(R.id.mine_collect).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MyLoveActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<MyLoveActivity> c = Robolectric.buildActivity(MyLoveActivity.class, next).create();
		YoujiaoWebView web = c.get().findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(web);
		// Only the prefix is fixed; the token after it comes from the login session.
		assertTrue(shadow.getLastLoadedUrl().startsWith("http://www.school-app.example/h5/mine/love?YW=1&token="));

		// The script is awaited only after the activity has been started, resumed and made
		// visible.
		c.start().resume().visible();
		String script = "javascript:loadDataInApp(1,'31.230416','121.473701')";
		await(() -> script.equals(shadow.getLastLoadedUrl()));
		// The page had not finished yet: the script runs again once it has.
		assertEquals(script, web.loadScript);
		// Firing the page-finished callbacks reloads the stored loadScript, so the last URL is the
		// script again rather than the page URL.
		shadow.performSuccessfulPageLoadClientCallbacks();
		assertEquals(script, shadow.getLastLoadedUrl());
	}
}
