/*
 * Tests the coupons tab of MainActivity: a view pager whose pages are fragments holding
 * pull-to-refresh lists. It also provides the helpers the other order tests use to reach that tab.
 * Pages are found by the tag the support pager adapter gives its fragments, and each list's
 * adapter is unwrapped past the loading header and footer to count coupon rows. Rows are found
 * only among the list's current child views, by the code they show. Touch gestures and dialog
 * buttons are driven by hand, with the main looper idled between steps. The tests cover paging and
 * refresh, redeem and delete on two pages, showing the tab again, and a change of user.
 */
package com.quavitec.team.app.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevex.quavitec.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.util.UserInfoSaver;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class CouponTabTest extends OrderCase {

	/**
	 * Builds and fully starts MainActivity with the given intent; pos 2 opens the coupons tab.
	 */
	static MainActivity main(Intent i) {
		return Robolectric.buildActivity(MainActivity.class, i).setup().get();
	}

	static MainActivity couponsTab() {
		return main(new Intent().putExtra("pos", 2));
	}

	/** The list of one page of the coupons tab (null until the page is built). */
	static PullToRefreshListView list(MainActivity m, int page) {
		Fragment tab = m.getSupportFragmentManager().findFragmentById(R.id.main_content);
		// The support FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>.
		// A page's fragment exists only once the pager has created it, and its view may still be
		// missing, so both cases return null.
		Fragment f = tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.mine_commenlist_vp + ":" + page);
		return f == null || f.getView() == null ? null : (PullToRefreshListView) f.getView().findViewById(R.id.mine_commenlist_listview);
	}

	static ListAdapter rows(PullToRefreshListView p) {
		// The pull-to-refresh list wraps its adapter with the header and footer, so the wrapped
		// adapter's count is the number of coupon rows alone.
		return ((HeaderViewListAdapter) p.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** The rows of the page once it has loaded some. */
	static ListAdapter loaded(final MainActivity m, final int page) throws Exception {
		await(() -> list(m, page) != null && rows(list(m, page)).getCount() > 0);
		return rows(list(m, page));
	}

	/** The row on screen that shows the code. */
	static View row(PullToRefreshListView p, String code) {
		// Only the child views are searched, which are the rows currently laid out. A row scrolled
		// off screen returns null as if it were gone, and the delete checks read null as deleted.
		ListView lv = p.getRefreshableView();
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.coupon_code);
			// Spaces are removed before comparing, so a code shown with spaces still matches the
			// plain code.
			if (t != null && t.getText().toString().replace(" ", "").equals(code)) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}

	/** A finger pulls the list down from its top, or up from its end. */
	static void pull(PullToRefreshListView p, boolean down) {
		// positions 0 and count - 1 hold the loading header and footer
		p.getRefreshableView().setSelection(down ? 1 : p.getRefreshableView().getCount() - 2);
		// Idles the looper for 100 ms so the selection is laid out before the touches start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Sends seven events from the centre: DOWN, five MOVEs, then UP, 20 ms and 60 px apart.
		// The last one lands 360 px below (pull down) or above (pull up) the start, 120 ms later.
		float x = p.getWidth() / 2f, y = p.getHeight() / 2f, dy = down ? 60 : -60;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 6; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, y + dy * i, 0));
		}
	}

	/** Confirms the dialog the row opened; returns its message. */
	static String confirm() {
		// Takes the newest AlertDialog, so it must be called right after the action that opened
		// the dialog.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(d).getMessage().toString();
		// The message is read before the positive button runs the row's action.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return message;
	}

	/** A pulled list holds its reply back for 2 s; await lets the clock run on. */
	static void awaitWithClock(java.util.concurrent.Callable<Boolean> c) throws Exception {
		await(c);
	}

	@Test
	public void trialPagePagesAndRefreshes() throws Exception {
		login();
		MainActivity m = couponsTab();
		assertTrue(m.findViewById(R.id.btn_left).isSelected());
		final PullToRefreshListView p = list(m, 0);
		// The first page holds 10 rows. Pulling up from the end loads one more (11), and pulling
		// down from the top reloads the first page back to 10.
		assertEquals(10, loaded(m, 0).getCount());
		pull(p, false);
		awaitWithClock(() -> rows(p).getCount() == 11);
		pull(p, true);
		awaitWithClock(() -> rows(p).getCount() == 10);
	}

	@Test
	public void redeemAndDeleteACoupon() throws Exception {
		login();
		MainActivity m = couponsTab();
		loaded(m, 0);
		final PullToRefreshListView p = list(m, 0);
		assertEquals("面值：", ((TextView) row(p, "100100000010").findViewById(R.id.price_label)).getText().toString());
		row(p, "100100000010").findViewById(R.id.coupon_review).performClick();
		assertEquals("请【到店】后将该券【钢琴体验课】出示给工作人员进行核销", confirm());
		awaitToast("核销成功");
		await(() -> "已核销".equals(((TextView) row(p, "100100000010").findViewById(R.id.coupon_review)).getText().toString()));
		// A redeemed row's code text turns dark: the luminance of its colour must fall below 0.3.
		assertTrue(Color.luminance(((TextView) row(p, "100100000010").findViewById(R.id.coupon_code)).getCurrentTextColor()) < 0.3f);

		row(p, "100100000011").findViewById(R.id.item_box).performLongClick();
		assertEquals("确定要删除这张券单？", confirm());
		awaitToast("删除成功");
		await(() -> row(p, "100100000011") == null);
		// The deleted code's row is gone, leaving 9 of the 10 rows.
		assertEquals(9, rows(p).getCount());
	}

	@Test
	public void redeemAndDeleteAnActivityCoupon() throws Exception {
		login();
		MainActivity m = couponsTab();
		// btn_last selects page 2, which holds the two activity coupons.
		m.findViewById(R.id.btn_last).performClick();
		assertTrue(m.findViewById(R.id.btn_last).isSelected());
		assertEquals(2, loaded(m, 2).getCount());
		final PullToRefreshListView p = list(m, 2);
		assertEquals("￥99", ((TextView) row(p, "500500000001").findViewById(R.id.coupon_sell_price)).getText().toString());
		row(p, "500500000001").findViewById(R.id.coupon_review).performClick();
		confirm();
		awaitToast("核销成功");
		await(() -> "已核销".equals(((TextView) row(p, "500500000001").findViewById(R.id.coupon_review)).getText().toString()));

		row(p, "500500000002").findViewById(R.id.item_box).performLongClick();
		assertEquals("确定要删除这张券单？", confirm());
		awaitToast("删除成功");
		await(() -> rows(p).getCount() == 1);
	}

	@Test
	public void tabWorksWhenShownAgain() throws Exception {
		login();
		MainActivity m = couponsTab();
		loaded(m, 0);
		// The looper is idled after each tab switch so fragment transactions finish. Both pages
		// must still load after the tab is shown again.
		m.findViewById(R.id.main_tab_index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		m.findViewById(R.id.main_tab_coupon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		m.findViewById(R.id.btn_right).performClick();
		assertEquals(2, loaded(m, 1).getCount());
		assertEquals(10, loaded(m, 0).getCount());
	}

	@Test
	public void tabShowsTheCodesOfWhoeverIsLoggedIn() throws Exception {
		MainActivity m = couponsTab();
		settle();
		// Logged out, the first page stays empty. After login, leaving and re-entering the tab is
		// enough to load the 10 rows.
		assertEquals(0, rows(list(m, 0)).getCount());
		login();
		m.findViewById(R.id.main_tab_mine).performClick();
		m.findViewById(R.id.main_tab_coupon).performClick();
		assertEquals(10, loaded(m, 0).getCount());

		m.findViewById(R.id.main_tab_mine).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Logging out from the Mine tab asks for confirmation. Once logged out, re-entering the
		// coupons tab must empty the list again.
		m.findViewById(R.id.btn_confirm).performClick();
		assertEquals("确定要退出吗？", confirm());
		await(() -> !UserInfoSaver.isLogin());
		m.findViewById(R.id.main_tab_coupon).performClick();
		settle();
		assertEquals(0, rows(list(m, 0)).getCount());
	}
}
