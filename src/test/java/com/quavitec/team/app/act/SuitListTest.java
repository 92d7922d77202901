package com.quavitec.team.app.act;

import static com.quavitec.team.app.act.ActSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.home.FragmentSuit;
import com.quavitec.team.app.home.FragmentSuitRecycle;
import com.quavitec.team.app.home.FragmentSuitRecycleNoSwipe;
import com.quavitec.team.app.model.IndexSuitModel;
import com.quavitec.team.app.web.SuitDetailActivity;
import com.quavitec.team.app.widget.PullToRefreshListView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The suit lists of an activity (argument "flag" = the activity's id), shown by a bare host: nothing in the app hosts them. */
public class SuitListTest extends PhoneCase {

	private static void opensSuit(FragmentActivity host, View row) {
		row.findViewById(R.id.suit_item).performClick();
		Intent i = shadowOf(host).getNextStartedActivity();
		assertEquals(SuitDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("101", i.getStringExtra("suit_id"));
		assertEquals("1", i.getStringExtra("school_id"));
	}

	@Test
	public void listPagesAtItsEndReloadsOnPullAndOpensASuit() throws Exception {
		FragmentActivity host = host(new FragmentSuit(), "1");
		PullToRefreshListView list = (PullToRefreshListView) host.findViewById(R.id.suit_list_view);
		await(() -> rows(list).getCount() == 10);
		assertEquals("钢琴体验课", ((IndexSuitModel.IndexSuit) rows(list).getItem(0)).getSuit_name());

		scrollToEnd(list);
		await(() -> rows(list).getCount() == 12);
		scrollToEnd(list);
		long asked = System.currentTimeMillis();
		await(() -> System.currentTimeMillis() - asked > 1500);
		assertEquals(12, rows(list).getCount());
		pullDown(list);
		await(() -> rows(list).getCount() == 10 && !list.isRefreshing());

		opensSuit(host, rows(list).getView(0, null, list.getRefreshableView()));
	}

	@Test
	public void recycleLoadsMoreOnScrollAndReloadsOnSwipe() throws Exception {
		FragmentActivity host = host(new FragmentSuitRecycle(), "1");
		RecyclerView list = (RecyclerView) host.findViewById(R.id.recycler_view);
		await(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
		list.scrollBy(0, 20000);
		await(() -> list.getAdapter().getItemCount() == 12);
		list.scrollBy(0, -20000);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) host.findViewById(R.id.refresh_layout);
		pullDown(swipe);
		assertTrue(swipe.isRefreshing());
		// The layout tells its listener when its spinner animation ends, which views that are never drawn don't reach.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		await(() -> list.getAdapter().getItemCount() == 10 && !swipe.isRefreshing());
	}

	@Test
	public void noSwipeListOpensASuit() throws Exception {
		FragmentActivity host = host(new FragmentSuitRecycleNoSwipe(), "1");
		RecyclerView list = (RecyclerView) host.findViewById(R.id.recycler_view);
		await(() -> list.getAdapter().getItemCount() == 10 && list.findViewHolderForAdapterPosition(0) != null);
		opensSuit(host, list.findViewHolderForAdapterPosition(0).itemView);
	}

	@Test
	public void eachListToastsItsFailureAndOffline() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		for (Fragment f : new Fragment[] { new FragmentSuit(), new FragmentSuitRecycle(), new FragmentSuitRecycleNoSwipe() }) {
			host(f, "99");
			await(() -> "加载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
			shadowOf(cm).setActiveNetworkInfo(null);
			host(f.getClass().newInstance(), "1");
			await(() -> "网络不太好，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
			shadowOf(cm).setActiveNetworkInfo(online);
		}
	}
}
