package com.quavitec.team.app.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.adapter.CommonFragmentAdapter;
import com.quavitec.team.app.widget.PullToRefreshListView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps the browse tests share. */
final class Browse {

	private Browse() {
	}

	/** MainActivity on the home tab with its category cells loaded. */
	static MainActivity home() throws Exception {
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		PhoneCase.await(() -> cells(a).getAdapter() != null && cells(a).getAdapter().getCount() > 1);
		return a;
	}

	/** The home tab's category cells; the last one is 全部分类. */
	static GridView cells(Activity home) {
		return (GridView) home.findViewById(R.id.frag_forum_grid);
	}

	/** Builds the activity that the last tap on the screen started, checking its class. */
	static <T extends Activity> T opened(Activity from, Class<T> type) {
		Intent i = PhoneCase.started(from, type);
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** The lists hold replies back a second: PhoneCase.await lets that time pass. */
	static void awaitTime(Callable<Boolean> condition) throws Exception {
		PhoneCase.await(condition);
	}

	static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The fragment of a page of the screen's pager. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T page(FragmentActivity a, int index) {
		return (T) ((CommonFragmentAdapter) ((ViewPager) a.findViewById(R.id.mine_commenlist_vp)).getAdapter()).getItem(index);
	}

	static PullToRefreshListView list(Fragment f) {
		return (PullToRefreshListView) f.getView().findViewById(R.id.frag_course_listview);
	}

	/** The rows of a page's list, without the list's loading header and footers. */
	static ListAdapter rows(Fragment f) {
		return ((HeaderViewListAdapter) list(f).getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** The view of row n of a page's list as the list shows it now (null when not on screen). */
	static View shownRow(Fragment f, int n) {
		ListView lv = list(f).getRefreshableView();
		return lv.getChildAt(n + 1 - lv.getFirstVisiblePosition());
	}

	/** A finger taps the title of row n of a page's list, and the list and row answer. */
	static void clickRow(Fragment f, int n) {
		View title = shownRow(f, n).findViewById(R.id.tv_title), lv = list(f).getRefreshableView();
		int[] at = new int[2], from = new int[2];
		title.getLocationInWindow(at);
		lv.getLocationInWindow(from);
		int y = at[1] - from[1] + title.getHeight() / 2;
		finger(lv, at[0] - from[0] + title.getWidth() / 2f, new int[][] { { MotionEvent.ACTION_DOWN, y }, { MotionEvent.ACTION_UP, y } });
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Row n of a page's list as the adapter draws it: title, place, distance, stars and interest. */
	static String shown(Fragment f, int n) {
		View v = rows(f).getView(n, null, list(f).getRefreshableView());
		return ((TextView) v.findViewById(R.id.tv_title)).getText() + "|" + ((TextView) v.findViewById(R.id.tv_place)).getText()
				+ "|" + ((TextView) v.findViewById(R.id.tv_location)).getText() + "|" + ((RatingBar) v.findViewById(R.id.rate_bar)).getRating()
				+ "|" + ((TextView) v.findViewById(R.id.tv_interest)).getText();
	}

	/** The list comes to rest with its last row in sight. */
	static void scrollToEnd(Fragment f) {
		ListView lv = list(f).getRefreshableView();
		list(f).onScroll(lv, 0, lv.getCount(), lv.getCount());
		list(f).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A finger pulls the list down from its top and lets go. */
	static void pullDown(Fragment f) {
		finger(list(f), list(f).getWidth() / 2f, new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 60 },
				{ MotionEvent.ACTION_MOVE, 80 }, { MotionEvent.ACTION_MOVE, 900 }, { MotionEvent.ACTION_UP, 900 } });
	}

	/** A finger on the view at x: each step an action and a y. */
	static void finger(View v, float x, int[][] steps) {
		long t = SystemClock.uptimeMillis();
		for (int[] step : steps) {
			MotionEvent e = MotionEvent.obtain(t, t, step[0], x, step[1], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** Opens tab n of the page's filter bar and gives the filter view it shows. */
	static LinearLayout openFilter(Fragment f, int n) {
		((LinearLayout) f.getView().findViewById(R.id.expandtab_view)).getChildAt(n).performClick();
		return (LinearLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Taps row n of column c (0 left, 1 right) of a filter view. */
	static void pick(LinearLayout filter, int c, int n) {
		click((ListView) filter.getChildAt(c), n);
	}

	/** The title of filter tab n ("" while the tabs are not built yet). */
	static String tab(Fragment f, int n) {
		View t = ((LinearLayout) f.getView().findViewById(R.id.expandtab_view)).getChildAt(n);
		return t == null ? "" : ((TextView) t).getText().toString();
	}
}
