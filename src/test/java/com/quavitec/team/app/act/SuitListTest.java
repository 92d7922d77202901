/*
 * Tests the three suit-list fragments FragmentSuit, FragmentSuitRecycle and
 * FragmentSuitRecycleNoSwipe, each hosted in a bare FragmentActivity with the argument flag set to
 * an activity id. The tests cover the first page of ten suits, paging to twelve, refresh by pull
 * or swipe, the suit detail a row opens, and the toasts for a failing route and for no network.
 * They also check that each shown row's certified badge follows its own suit, that a failed page
 * loads on the next try, and the price text SuitAdapter builds. Where a needed value is private,
 * the test reads it by reflection: the swipe layout's listener, the location client, and the
 * fragment's suitList.
 */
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
import android.widget.ListView;
import android.widget.TextView;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.home.FragmentSuit;
import com.quavitec.team.app.home.FragmentSuitRecycle;
import com.quavitec.team.app.home.FragmentSuitRecycleNoSwipe;
import com.quavitec.team.app.model.IndexSuitModel;
import com.quavitec.team.app.model.Suit;
import com.quavitec.team.app.model.SuitAdapter;
import com.quavitec.team.app.util.BDLocationOptions;
import com.quavitec.team.app.web.SuitDetailActivity;
import com.quavitec.team.app.widget.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The suit lists of an activity (argument "flag" = the activity's id), shown by a bare host: nothing in the app hosts them. */
public class SuitListTest extends PhoneCase {

	private static void opensSuit(FragmentActivity host, View row) {
		row.findViewById(R.id.suit_item).performClick();
		Intent i = shadowOf(host).getNextStartedActivity();
		assertEquals(SuitDetailActivity.class.getName(), i.getComponent().getClassName());
		// Row 0 for flag 1 is suit 101 of school 1, and both ids arrive as strings.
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
		// The first scroll to the end adds a second page of two rows: 10 + 2 = 12.
		await(() -> rows(list).getCount() == 12);
		scrollToEnd(list);
		long asked = System.currentTimeMillis();
		// No toast is checked for the empty third page, so the test lets 1.5 s of wall-clock time
		// pass and then checks that no rows were added.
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
		// Children must exist so that the recycler has laid out rows and scrollBy can move it.
		await(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
		// A scroll far past the end reaches the last row and asks for page two.
		list.scrollBy(0, 20000);
		await(() -> list.getAdapter().getItemCount() == 12);
		// The list goes back to the top because SwipeRefreshLayout only takes a pull when its
		// child cannot scroll up.
		list.scrollBy(0, -20000);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) host.findViewById(R.id.refresh_layout);
		pullDown(swipe);
		assertTrue(swipe.isRefreshing());
		// The layout tells its listener when its spinner animation ends, which views that are never drawn don't reach.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		// The refresh reloads page one, back to ten items, and ends the spinner.
		await(() -> list.getAdapter().getItemCount() == 10 && !swipe.isRefreshing());
	}

	@Test
	public void noSwipeListOpensASuit() throws Exception {
		FragmentActivity host = host(new FragmentSuitRecycleNoSwipe(), "1");
		RecyclerView list = (RecyclerView) host.findViewById(R.id.recycler_view);
		// A holder for position 0 means that row has been laid out and can be clicked.
		await(() -> list.getAdapter().getItemCount() == 10 && list.findViewHolderForAdapterPosition(0) != null);
		opensSuit(host, list.findViewHolderForAdapterPosition(0).itemView);
	}

	@Test
	public void eachListToastsItsFailureAndOffline() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		for (Fragment f : new Fragment[] { new FragmentSuit(), new FragmentSuitRecycle(), new FragmentSuitRecycleNoSwipe() }) {
			// Flag 99 must end in the load-failure toast.
			host(f, "99");
			await(() -> "加载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
			shadowOf(cm).setActiveNetworkInfo(null);
			// A new instance of the same class with flag 1 is hosted offline and must show the
			// different, bad-network text.
			host(f.getClass().newInstance(), "1");
			await(() -> "网络不太好，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
			// The network is put back before the next class is tried.
			shadowOf(cm).setActiveNetworkInfo(online);
		}
	}

	private static final String SUITS = "/api/default/suit_list";

	/** Each shown row's certified badge is shown exactly when its suit is certified. */
	private static void badgesMatch(View row, IndexSuitModel.IndexSuit suit) {
		// The suit name is the assertion message, so a failure names the wrong row. The badge is
		// VISIBLE for is_certified 1 and otherwise GONE, not INVISIBLE.
		assertEquals(suit.getSuit_name(), "1".equals(suit.getIs_certified()) ? View.VISIBLE : View.GONE,
				row.findViewById(R.id.is_certified).getVisibility());
	}

	@Test
	public void reusedRowsShowTheBadgeOfTheirOwnSuit() throws Exception {
		FragmentActivity host = host(new FragmentSuit(), "1");
		PullToRefreshListView list = (PullToRefreshListView) host.findViewById(R.id.suit_list_view);
		ListView lv = list.getRefreshableView();
		// More than three children on screen means rows will be reused when the list reloads.
		await(() -> rows(list).getCount() == 10 && lv.getChildCount() > 3);
		// The phone moves beside the school of the uncertified courses, and the user pulls the list anew.
		System.setProperty("stub.location", "31.22,121.544,上海市,上海市浦东新区");
		try {
			Field client = BDLocationOptions.class.getDeclaredField("locationClient");
			client.setAccessible(true);
			((com.baidu.location.LocationClient) client.get(BDLocationOptions.getInstance())).requestLocation();
			settle();
			pullDown(list);
			// Waits for the reload to end with an uncertified suit first, so the reused rows now
			// show different suits.
			await(() -> !list.isRefreshing() && !"1".equals(((IndexSuitModel.IndexSuit) rows(list).getItem(0)).getIs_certified()));
		} finally {
			// Cleared in finally so that later tests never see the moved location.
			System.clearProperty("stub.location");
		}
		for (int i = 0; i < lv.getChildCount(); i++) {
			// Each on-screen child is mapped to its list position and item, and children with no
			// item are skipped.
			Object suit = lv.getItemAtPosition(lv.getPositionForView(lv.getChildAt(i)));
			if (suit != null) {
				badgesMatch(lv.getChildAt(i), (IndexSuitModel.IndexSuit) suit);
			}
		}

		host = host(new FragmentSuitRecycleNoSwipe(), "1");
		RecyclerView recycler = (RecyclerView) host.findViewById(R.id.recycler_view);
		await(() -> recycler.getAdapter().getItemCount() == 10 && recycler.getChildCount() > 0);
		recycler.scrollBy(0, 20000);
		// There are two scrolls to the end: the first loads page two, and the second makes the
		// recycler bind the rows at the bottom of twelve.
		await(() -> recycler.getAdapter().getItemCount() == 12);
		recycler.scrollBy(0, 20000);
		settle();
		for (int i = 0; i < recycler.getChildCount(); i++) {
			View row = recycler.getChildAt(i);
			// Each bound row is checked against the fragment's own list at the row's adapter
			// position.
			badgesMatch(row, (IndexSuitModel.IndexSuit) suitList(host).get(recycler.getChildAdapterPosition(row)));
		}
	}

	private static List<?> suitList(FragmentActivity host) throws Exception {
		Fragment f = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// Reads the fragment's private suitList; a fragment class without that field throws
		// NoSuchFieldException.
		Field list = f.getClass().getDeclaredField("suitList");
		list.setAccessible(true);
		return (List<?>) list.get(f);
	}

	@Test
	public void aFailedLoadEndsItsSpinnerAndTheSamePageLoadsOnTheNextTry() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();

		FragmentActivity host = host(new FragmentSuit(), "1");
		PullToRefreshListView list = (PullToRefreshListView) host.findViewById(R.id.suit_list_view);
		await(() -> rows(list).getCount() == 10);
		breakRoute(SUITS);
		pullDown(list);
		// A failed pull must show the failure toast and end its spinner.
		await(() -> "加载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()) && !list.isRefreshing());
		shadowOf(cm).setActiveNetworkInfo(null);
		pullDown(list);
		// An offline pull must end its spinner as well.
		await(() -> !list.isRefreshing());
		shadowOf(cm).setActiveNetworkInfo(online);
		mendRoute(SUITS);

		// The second page fails, then is asked for again: offline, then with the server failing.
		for (int fault = 0; fault < 4; fault++) {
			// Runs fault 0 to 3. Faults 0 and 1 use the no-swipe list and 2 and 3 the swipe one;
			// even faults go offline and odd ones break the route, so fault 2 is the swipe list
			// offline.
			host = host(fault < 2 ? new FragmentSuitRecycleNoSwipe() : new FragmentSuitRecycle(), "1");
			RecyclerView recycler = (RecyclerView) host.findViewById(R.id.recycler_view);
			await(() -> recycler.getAdapter().getItemCount() == 10 && recycler.getChildCount() > 0);
			// Toasts are cleared so that the wait below only sees the toast of the failing page.
			ShadowToast.reset();
			if (fault % 2 == 0) {
				shadowOf(cm).setActiveNetworkInfo(null);
			} else {
				breakRoute(SUITS);
			}
			recycler.scrollBy(0, 20000);
			await(() -> ShadowToast.getTextOfLatestToast() != null);
			// Offline gives the bad-network text, and a broken route gives the load-failure text.
			assertEquals(fault % 2 == 0 ? "网络不太好，请稍后重试" : "加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
			shadowOf(cm).setActiveNetworkInfo(online);
			mendRoute(SUITS);
			// A small scroll back and another scroll to the end ask for page two once more, which
			// must now arrive as 12 items.
			recycler.scrollBy(0, -200);
			recycler.scrollBy(0, 20000);
			await(() -> recycler.getAdapter().getItemCount() == 12);
		}
	}

	@Test
	public void suitRowsShowExactPrices() throws Exception {
		Suit trial = new Suit();
		trial.setSuit_type(2);
		// 12.05f must show as 12.05, with no float rounding digits.
		trial.setPrice(12.05f);
		trial.setSuit_hour(1);
		trial.setSuit_minute(45);
		Suit act = new Suit();
		act.setSuit_type(1);
		act.setHasAct(true);
		act.setSuit_name("暑期班");
		act.setPrice(68.8f);
		act.setAct_price(-20f);
		act.setSuit_hour(10);
		act.setSuit_minute(60);
		ArrayList<Suit> suits = new ArrayList<>();
		suits.add(trial);
		suits.add(act);
		SuitAdapter adapter = new SuitAdapter(Robolectric.buildActivity(FragmentActivity.class).setup().get(), suits);
		// A trial suit shows only its price and minutes; suit_hour 1 does not appear in the text.
		assertEquals("¥12.05元体验45分钟", ((TextView) adapter.getView(0, null, null).findViewById(R.id.suit_name)).getText().toString());
		// An act suit adds act_price to price, 68.8 + (-20) = 48.8, followed by ten lessons of
		// sixty minutes.
		assertEquals("暑期班,¥48.8元购10节课，每节课60分钟", ((TextView) adapter.getView(1, null, null).findViewById(R.id.suit_name)).getText().toString());
	}
}
