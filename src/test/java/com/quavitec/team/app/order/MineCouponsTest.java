package com.quavitec.team.app.order;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.drabevex.quavitec.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavitec.team.app.activitys.mine.MineActivity;
import com.quavitec.team.app.activitys.mine.MineCouponTrialActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The registered screens that no code starts, opened by their intents. */
public class MineCouponsTest extends OrderCase {

	static int rows(ListView lv) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void couponScreenOpensThePageTheTypeNames() throws Exception {
		login();
		final MineCouponTrialActivity a = Robolectric.buildActivity(MineCouponTrialActivity.class,
				new Intent().putExtra("Type", "Huodong")).setup().get();
		assertEquals(2, ((ViewPager) a.findViewById(R.id.mine_commenlist_vp)).getCurrentItem());
		assertTrue(a.findViewById(R.id.btn_last).isSelected());
		await(() -> {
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
		login("13800138003", "123456");
		Robolectric.buildActivity(MineActivity.class).setup();
		awaitToast("暂时没有相关数据");
	}
}
