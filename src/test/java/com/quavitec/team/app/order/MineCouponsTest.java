/*
 * Tests screens opened straight from their intents: the coupon pager chosen by a type name, and
 * the activity list, both with and without rows. It also checks the redeem and delete actions of
 * coupon rows on the coupons tab, reusing CouponTabTest's helpers. One test checks that after rows
 * are deleted or redeemed, each row acts on the code it shows now and used rows open no dialog.
 * The last test breaks all four order routes and checks that each action fails, says so, and
 * leaves the list unchanged.
 */
package com.quavitec.team.app.order;

import static com.quavitec.team.app.order.CouponTabTest.confirm;
import static com.quavitec.team.app.order.CouponTabTest.couponsTab;
import static com.quavitec.team.app.order.CouponTabTest.list;
import static com.quavitec.team.app.order.CouponTabTest.loaded;
import static com.quavitec.team.app.order.CouponTabTest.row;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevex.quavitec.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.activitys.mine.MineActivity;
import com.quavitec.team.app.activitys.mine.MineCouponTrialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The registered screens that no code starts, opened by their intents; the coupon rows' redeem and delete. */
public class MineCouponsTest extends OrderCase {

	/**
	 * Counts only the coupon rows, unwrapping the adapter the pull-to-refresh list adds. Unlike
	 * CouponTabTest.rows, it takes the inner ListView.
	 */
	static int rows(ListView lv) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void couponScreenOpensThePageTheTypeNames() throws Exception {
		login();
		final MineCouponTrialActivity a = Robolectric.buildActivity(MineCouponTrialActivity.class,
				new Intent().putExtra("Type", "Huodong")).setup().get();
		// Type Huodong opens the pager on page 2 with btn_last selected, and that page must then
		// load two rows.
		assertEquals(2, ((ViewPager) a.findViewById(R.id.mine_commenlist_vp)).getCurrentItem());
		assertTrue(a.findViewById(R.id.btn_last).isSelected());
		await(() -> {
			// The page is looked up in the activity's own fragment manager, not in a tab
			// fragment's child manager as in CouponTabTest.list.
			Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mine_commenlist_vp + ":2");
			return f != null && rows(((PullToRefreshListView) f.getView().findViewById(R.id.mine_commenlist_listview)).getRefreshableView()) == 2;
		});
	}

	@Test
	public void myActivitiesListsTheActivityCoupons() throws Exception {
		login();
		final MineActivity a = Robolectric.buildActivity(MineActivity.class).setup().get();
		assertEquals("我的活动", text(a, R.id.tv_top_title));
		await(() -> rows(((PullToRefreshListView) a.findViewById(R.id.mine_commenlist_listview)).getRefreshableView()) == 2);
	}

	@Test
	public void myActivitiesSayWhenThereAreNone() throws Exception {
		// This second account has no activity coupons, so the list shows the no-data toast.
		login("13800138003", "123456");
		Robolectric.buildActivity(MineActivity.class).setup();
		awaitToast("暂时没有相关数据");
	}

	static String button(PullToRefreshListView p, String code) {
		return ((TextView) row(p, code).findViewById(R.id.coupon_review)).getText().toString();
	}

	/** The row's button or long press (true: long press) opens no dialog. */
	static void opensNothing(PullToRefreshListView p, String code, boolean longPress) {
		// The newest alert from before the action must still be the newest after it; any dialog
		// the action opened would replace it.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		if (longPress) {
			row(p, code).findViewById(R.id.item_box).performLongClick();
		} else {
			row(p, code).findViewById(R.id.coupon_review).performClick();
		}
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Confirms the row's dialog; the request fails: the progress dialog closes and the user is told. */
	static void failsAndSaysSo() throws Exception {
		// Toasts are reset so that an earlier toast with the same text cannot satisfy the wait.
		ShadowToast.reset();
		confirm();
		// The progress dialog is awaited first and kept, so that its closing can be checked once
		// the failure toast has appeared.
		await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		Dialog pd = ShadowDialog.getLatestDialog();
		awaitToast("网络连接失败，请稍后重试");
		assertFalse(pd.isShowing());
	}

	@Test
	public void aRowActsOnTheCodeItShowsNow() throws Exception {
		login();
		MainActivity m = couponsTab();
		loaded(m, 0);
		final PullToRefreshListView p = list(m, 0);
		// the used code heads the list; once it is deleted, a usable code takes its row
		row(p, "100100000011").findViewById(R.id.item_box).performLongClick();
		confirm();
		await(() -> row(p, "100100000011") == null);
		// A long press on a usable code must open no delete dialog, even in the row that held the
		// deleted code.
		opensNothing(p, "100100000010", true);

		row(p, "100100000010").findViewById(R.id.coupon_review).performClick();
		confirm();
		await(() -> "已核销".equals(button(p, "100100000010")));
		// Once redeemed, the same row's button must open no dialog.
		opensNothing(p, "100100000010", false);

		m.findViewById(R.id.btn_last).performClick();
		loaded(m, 2);
		final PullToRefreshListView q = list(m, 2);
		row(q, "500500000002").findViewById(R.id.item_box).performLongClick();
		confirm();
		await(() -> row(q, "500500000002") == null);
		TextView code = (TextView) row(q, "500500000001").findViewById(R.id.coupon_code);
		// An unredeemed activity row shows its code in the theme colour, the 商户核销 button and no
		// status icon. A long press opens nothing; only the button redeems it.
		assertEquals(m.getResources().getColor(R.color.theme_organe), code.getCurrentTextColor());
		assertEquals("商户核销", button(q, "500500000001"));
		assertEquals(View.GONE, row(q, "500500000001").findViewById(R.id.coupon_status_icon).getVisibility());
		opensNothing(q, "500500000001", true);
		row(q, "500500000001").findViewById(R.id.coupon_review).performClick();
		confirm();
		await(() -> "已核销".equals(button(q, "500500000001")));
		opensNothing(q, "500500000001", false);
	}

	@Test
	public void aFailedRedeemOrDeleteClosesTheDialogAndSaysSo() throws Exception {
		login();
		for (String path : new String[] { "used", "delete", "activityused", "activitydelete" }) {
			// From here on, the redeem and delete routes fail for both the trial page and the
			// activity page.
			breakRoute("/api/order/" + path);
		}
		MainActivity m = couponsTab();
		final PullToRefreshListView p = list(m, 0);
		assertEquals(10, loaded(m, 0).getCount());
		row(p, "100100000010").findViewById(R.id.coupon_review).performClick();
		failsAndSaysSo();
		// A failed redeem leaves the button at 商户核销, and a failed delete keeps all 10 rows.
		assertEquals("商户核销", button(p, "100100000010"));
		row(p, "100100000011").findViewById(R.id.item_box).performLongClick();
		failsAndSaysSo();
		assertEquals(10, loaded(m, 0).getCount());

		m.findViewById(R.id.btn_last).performClick();
		assertEquals(2, loaded(m, 2).getCount());
		PullToRefreshListView q = list(m, 2);
		row(q, "500500000001").findViewById(R.id.coupon_review).performClick();
		failsAndSaysSo();
		// The activity page behaves the same way: its button is unchanged and both of its rows
		// remain.
		assertEquals("商户核销", button(q, "500500000001"));
		row(q, "500500000002").findViewById(R.id.item_box).performLongClick();
		failsAndSaysSo();
		assertEquals(2, loaded(m, 2).getCount());
	}
}
