/*
 * Hosts MineCouponTrialFragment in a plain FragmentActivity and checks that its pager builds a
 * trial page and a coupon page. Each page must fill with four rows, both on every new copy of the
 * fragment and after its view is rebuilt by detach and attach.
 */
package com.quavitec.team.app.detail;

import static org.junit.Assert.*;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.product.MineCouponTrialFragment;
import com.quavitec.team.app.adapter.CommonFragmentAdapter;
import com.quavitec.team.app.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** MineCouponTrialFragment: its trial and coupon pages, hosted in a screen. */
public class TrialCouponPagesTest extends PhoneCase {

	private static int rows(Fragment page) {
		// The refreshable ListView's adapter is a HeaderViewListAdapter, so rows are counted on
		// the wrapped adapter without headers or footers. A list with no adapter yet counts as 0.
		ListView lv = ((PullToRefreshListView) page.getView().findViewById(R.id.frag_course_listview)).getRefreshableView();
		return lv.getAdapter() == null ? 0 : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void eachCopyOfTheScreenShowsItsOwnPages() throws Exception {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The fragment is replaced twice, so the second copy is checked after the first has been
		// torn down.
		for (int n = 0; n < 2; n++) {
			a.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new MineCouponTrialFragment()).commitNow();
			settle();
			ViewPager vp = (ViewPager) a.findViewById(R.id.mine_commenlist_vp);
			Fragment trials = ((CommonFragmentAdapter) vp.getAdapter()).getItem(0);
			Fragment coupons = ((CommonFragmentAdapter) vp.getAdapter()).getItem(1);
			assertEquals(2, vp.getChildCount());
			// Rows arrive after the pages' requests are answered, so the test waits until both
			// pages hold four.
			await(() -> rows(trials) == 4 && rows(coupons) == 4);
		}
		Fragment shown = a.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// Detach and attach keep the same fragment but destroy and rebuild its view, so the pager
		// and its pages are looked up again.
		a.getSupportFragmentManager().beginTransaction().detach(shown).commitNow();
		a.getSupportFragmentManager().beginTransaction().attach(shown).commitNow();
		settle();
		ViewPager vp = (ViewPager) a.findViewById(R.id.mine_commenlist_vp);
		Fragment trials = ((CommonFragmentAdapter) vp.getAdapter()).getItem(0);
		assertEquals(2, vp.getChildCount());
		await(() -> rows(trials) == 4);
	}
}
