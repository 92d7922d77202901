/*
 * Checks the three kinds of activity page that home banners open. Banner 1 opens
 * PlatformOrgaActivity with plat = true, banner 0 opens PropagandaActActivity and banner 2 opens
 * UniteActActivity; tests replay the captured intent or build one by hand with advise_id. Small
 * helpers read a TextView's text, tell a loaded picture from the placeholder by its square bitmap,
 * join a platform page's facts into one string, and take the URL of the latest share. The tests
 * check what each page shows and shares, sign-up behind login and deadline, and the union list
 * with its course clicks and refresh. They also cover the pages the forum banners reach and what
 * each page does when its route fails.
 */
package com.quavitec.team.app.act;

import static com.quavitec.team.app.act.ActSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.drabevex.quavitec.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.Login.LoginActivity;
import com.quavitec.team.app.activitys.index.DetailSCourseActivity;
import com.quavitec.team.app.activitys.index.PlatformOrgaActivity;
import com.quavitec.team.app.activitys.index.PropagandaActActivity;
import com.quavitec.team.app.activitys.index.SignupActivity;
import com.quavitec.team.app.activitys.index.UniteActActivity;
import com.quavitec.team.app.util.Contact;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home banners' activity pages: platform (type 2), propaganda (1) and union (3). */
public class BannerActTest extends PhoneCase {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The stand-in server's pictures are square, the placeholder is not. */
	private static boolean showsServerImage(ImageView v) {
		// The drawable must be a BitmapDrawable; any other kind throws ClassCastException instead
		// of returning false.
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		return b.getWidth() == b.getHeight();
	}

	/** The deadline, counts, prices and address a platform activity shows. */
	private static String facts(PlatformOrgaActivity a) {
		// Joins six fields with single spaces in a fixed order, for example 2099-12-31 18:00:00 12
		// 18 99 199 followed by the address.
		return text(a, R.id.platformorga_time) + " " + text(a, R.id.platformorga_signnum) + " " + text(a, R.id.platformorga_leftnum)
				+ " " + text(a, R.id.platformorga_price) + " " + text(a, R.id.platformorga_priceorg) + " " + text(a, R.id.platformorga_address);
	}

	private static String lastShared() {
		// SHOWN keeps every share shown, and its last entry is the one just triggered.
		return OnekeyShare.SHOWN.get(OnekeyShare.SHOWN.size() - 1).get("url");
	}

	@Test
	public void platformActivityShowsItsDataSharesAndSignsUpAfterLogin() throws Exception {
		Intent open = tapHomeBanner(1);
		assertEquals(PlatformOrgaActivity.class.getName(), open.getComponent().getClassName());
		// plat = true is part of what the banner tap hands the platform page; later tests build
		// the same intent by hand.
		assertTrue(open.getBooleanExtra("plat", false));
		PlatformOrgaActivity a = Robolectric.buildActivity(PlatformOrgaActivity.class, open).setup().get();
		ImageView banner = (ImageView) a.findViewById(R.id.platformorga_pic);
		// Waits for both the title and the server picture to appear.
		await(() -> "亲子音乐会".equals(text(a, R.id.tv_top_title)) && showsServerImage(banner));
		assertEquals("2099-12-31 18:00:00 12 18 99 199 上海市黄浦区人民大道100号", facts(a));
		// The content is loaded as data through loadDataWithBaseURL, so the data string is
		// searched for the topic, not a URL.
		assertTrue(shadowOf((WebView) a.findViewById(R.id.platformorga_content)).getLastLoadDataWithBaseURL().data
				.contains("亲子音乐会"));

		a.findViewById(R.id.btn_top_right_img).performClick();
		// The share URL carries advise_id=2, the id of banner 1's activity.
		assertEquals(Contact.API_URL + "/site/activity?advise_id=2", lastShared());

		a.findViewById(R.id.platformorga_btn_signup).performClick();
		// Without a login, the sign-up button shows a toast and starts LoginActivity instead of
		// the sign-up screen.
		assertEquals("您还没有登录，请登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		login();
		a.findViewById(R.id.platformorga_btn_signup).performClick();
		Intent signup = shadowOf(a).getNextStartedActivity();
		assertEquals(SignupActivity.class.getName(), signup.getComponent().getClassName());
		// The sign-up screen gets the price shown on the page, 99, and advise_id 2, both as
		// strings.
		assertEquals("99", signup.getStringExtra("price"));
		assertEquals("2", signup.getStringExtra("advise_id"));
	}

	@Test
	public void pastTheDeadlineSignupIsOff() throws Exception {
		// Logging in first means that a refusal below can only come from the deadline, not from
		// the login check.
		login();
		Intent open = new Intent().putExtra("plat", true).putExtra("advise_id", "5");
		PlatformOrgaActivity a = Robolectric.buildActivity(PlatformOrgaActivity.class, open).setup().get();
		await(() -> "寒假冬令营".equals(text(a, R.id.tv_top_title)));
		a.findViewById(R.id.platformorga_btn_signup).performClick();
		// No screen is started, not even the login screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void propagandaShowsBannerAndDetailAndShares() throws Exception {
		Intent open = tapHomeBanner(0);
		assertEquals(PropagandaActActivity.class.getName(), open.getComponent().getClassName());
		PropagandaActActivity a = Robolectric.buildActivity(PropagandaActActivity.class, open).setup().get();
		ImageView banner = (ImageView) a.findViewById(R.id.propaganda_pic);
		await(() -> "春季招生宣传".equals(text(a, R.id.tv_top_title)) && showsServerImage(banner));
		assertTrue(shadowOf((WebView) a.findViewById(R.id.propagandaact_content)).getLastLoadDataWithBaseURL().data
				.contains("春季班火热招生"));
		a.findViewById(R.id.btn_top_right_img).performClick();
		// Propaganda pages share a different path, xuanchuan, with advise_id=1.
		assertEquals(Contact.API_URL + "/site/xuanchuan?advise_id=1", lastShared());
	}

	@Test
	public void unionListsItsCoursesOpensOneAndRefreshes() throws Exception {
		Intent open = tapHomeBanner(2);
		assertEquals(UniteActActivity.class.getName(), open.getComponent().getClassName());
		UniteActActivity a = Robolectric.buildActivity(UniteActActivity.class, open).setup().get();
		ListView list = (ListView) a.findViewById(R.id.uniteact_listview);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("联合优惠季", text(a, R.id.tv_top_title));
		View row = list.getAdapter().getView(0, null, list);
		// Row 0's title, price, count and face value, joined by spaces.
		assertEquals("少儿钢琴启蒙 免费 剩余50张 面值200元",
				((TextView) row.findViewById(R.id.tv_title)).getText() + " " + ((TextView) row.findViewById(R.id.tv_price)).getText()
						+ " " + ((TextView) row.findViewById(R.id.tv_count)).getText() + " "
						+ ((TextView) row.findViewById(R.id.tv_money)).getText());

		list.performItemClick(row, 0, 0);
		Intent course = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailSCourseActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("1", course.getStringExtra("course_id"));
		// Both ids come from row 0's data as string extras.
		assertEquals("1", course.getStringExtra("school_id"));

		PullToRefreshScrollView scroll = (PullToRefreshScrollView) a.findViewById(R.id.uniteact_scroll);
		pullDown(scroll);
		// The pull must start the refresh at once, and after it ends the list still holds the same
		// two rows.
		assertTrue(scroll.isRefreshing());
		await(() -> !scroll.isRefreshing());
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void forumBannersOpenTheirPlatformAndUnionPages() throws Exception {
		PlatformOrgaActivity p = Robolectric.buildActivity(PlatformOrgaActivity.class,
				new Intent().putExtra("plat", true).putExtra("advise_id", "11")).setup().get();
		await(() -> "亲子论坛开放日".equals(text(p, R.id.tv_top_title)));
		assertEquals("2099-12-31 18:00:00 8 22 20 50 上海市浦东新区世纪大道88号", facts(p));

		UniteActActivity u = Robolectric.buildActivity(UniteActActivity.class, new Intent().putExtra("advise_id", "12")).setup().get();
		ListView list = (ListView) u.findViewById(R.id.uniteact_listview);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("家长读书会", text(u, R.id.tv_top_title));
	}

	private static void toldOfFailure() {
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedLoadsAreToldAndTheirButtonsWait() throws Exception {
		// The test logs in so that a sign-up click would start SignupActivity, not LoginActivity,
		// if the page allowed it.
		login();
		breakRoute("/api/advise/platform");
		PlatformOrgaActivity p = Robolectric.buildActivity(PlatformOrgaActivity.class,
				new Intent().putExtra("plat", true).putExtra("advise_id", "2")).setup().get();
		settle();
		p.findViewById(R.id.platformorga_btn_signup).performClick();
		p.findViewById(R.id.btn_top_right_img).performClick();
		// With the page's data never loaded, neither the sign-up button nor the share button
		// starts a screen.
		assertNull(shadowOf(p).getNextStartedActivity());

		breakRoute("/api/advise/propaganda");
		Robolectric.buildActivity(PropagandaActActivity.class, new Intent().putExtra("advise_id", "1")).setup();
		settle();
		// toldOfFailure checks that the latest dialog is closed and that the failure toast is
		// shown.
		toldOfFailure();

		UniteActActivity u = Robolectric.buildActivity(UniteActActivity.class, new Intent().putExtra("advise_id", "12")).setup().get();
		ListView list = (ListView) u.findViewById(R.id.uniteact_listview);
		// The union page first loads while its route still works, so it holds two rows when the
		// route is then broken.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		breakRoute("/api/advise/union");
		PullToRefreshScrollView scroll = (PullToRefreshScrollView) u.findViewById(R.id.uniteact_scroll);
		pullDown(scroll);
		settle();
		// A failed refresh must end its spinner and show the failure toast.
		assertFalse(scroll.isRefreshing());
		assertEquals("加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		// The rows from the earlier load still open their course after the failed refresh.
		assertEquals(DetailSCourseActivity.class.getName(), shadowOf(u).getNextStartedActivity().getComponent().getClassName());
		Robolectric.buildActivity(UniteActActivity.class, new Intent().putExtra("advise_id", "12")).setup();
		settle();
		// A union page whose very first load fails also closes its dialog and shows the toast.
		toldOfFailure();
	}
}
