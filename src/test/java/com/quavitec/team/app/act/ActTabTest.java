/*
 * Exercises the activities tab of MainActivity, opened with the extra pos = 1, against the routes
 * the test environment serves. tab builds that screen, title reads one header of the filter row,
 * and pick opens a header and clicks an entry of its popup list, so tests drive filters as a user
 * does. The tests cover the first page and filters, coming back to the tab, filter picks, paging
 * and pull-to-refresh, no network, failed routes, requests that overlap, and a stop before the
 * first load. Toasts, the connectivity shadow and broken routes carry over from step to step
 * within a test, so each check depends on what the earlier steps left.
 */
package com.quavitec.team.app.act;

import static com.quavitec.team.app.act.ActSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.model.Act;
import com.quavitec.team.app.util.Contact;
import com.quavitec.team.app.web.ActDetailActivity;
import com.quavitec.team.app.widget.PullToRefreshListView;
import com.quavitec.team.app.widget.expandView.ExpandTabView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The activities tab (MainActivity pos 1, ActFragment). */
public class ActTabTest extends PhoneCase {

	private MainActivity tab() {
		// setup runs the activity through create, start, resume and visible in one go.
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("pos", 1)).setup().get();
	}

	private String title(MainActivity a, int i) {
		// Each child of the filter row is cast to TextView, so a header of another view type
		// throws.
		return ((TextView) ((ExpandTabView) a.findViewById(R.id.expandtab_view)).getChildAt(i)).getText().toString();
	}

	/** The user opens tab i of the filter row and picks the entry named name. */
	private void pick(MainActivity a, int i, String name) {
		((ExpandTabView) a.findViewById(R.id.expandtab_view)).getChildAt(i).performClick();
		// The header click opens a popup window, and its content is searched for the first
		// ListView, which holds the entries.
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView list = find(content, ListView.class);
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			// name.equals only matches String items, so the adapter's items must be the entry
			// labels themselves. If two entries are equal, the first one wins.
			if (name.equals(list.getAdapter().getItem(p))) {
				// A fresh row view is made for the click, with p as both position and id.
				list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
				return;
			}
		}
		fail("no entry " + name);
	}

	@Test
	public void loadsFiltersAndFirstPageAndOpensARow() throws Exception {
		MainActivity a = tab();
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.frag_course_listview);
		// Both the ten rows of page one and the three filter headers must be in place before any
		// titles or rows are read.
		await(() -> rows(list).getCount() == 10 && ((ExpandTabView) a.findViewById(R.id.expandtab_view)).getChildCount() == 3);
		assertEquals("活动广场", ((TextView) a.findViewById(R.id.tv_top_title)).getText().toString());
		assertEquals("分类 年龄 排序", title(a, 0) + " " + title(a, 1) + " " + title(a, 2));
		Act first = (Act) rows(list).getItem(0);
		assertEquals("亲子钢琴体验日", first.getTopic());
		// rows unwraps the header adapter, so position 0 is the first act and not the pull header.
		View row = rows(list).getView(0, null, list.getRefreshableView());
		assertEquals("已报名12人", ((TextView) row.findViewById(R.id.sold)).getText().toString());

		// The click goes to act_item inside the row, not to the list's item click.
		row.findViewById(R.id.act_item).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ActDetailActivity.class.getName(), detail.getComponent().getClassName());
		ActDetailActivity d = Robolectric.buildActivity(ActDetailActivity.class, detail).setup().get();
		String url = shadowOf((WebView) d.findViewById(R.id.webview)).getLastLoadedUrl();
		// Only the start of the URL and its id=1 ending are pinned, leaving the parameters between
		// them free.
		assertTrue(url, url.startsWith(Contact.API_URL + "/h5/act/detail?YW=1&") && url.endsWith("&id=1"));
	}

	@Test
	public void listIsShownAgainWhenTheTabIsBack() throws Exception {
		MainActivity a = tab();
		await(() -> rows((PullToRefreshListView) a.findViewById(R.id.frag_course_listview)).getCount() == 10);
		a.findViewById(R.id.main_tab_forum).performClick();
		a.findViewById(R.id.main_tab_act).performClick();
		await(() -> rows((PullToRefreshListView) a.findViewById(R.id.frag_course_listview)).getCount() == 10);
	}

	@Test
	public void aPickReloadsPageOneAndAllRestoresTheTitle() throws Exception {
		MainActivity a = tab();
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.frag_course_listview);
		await(() -> rows(list).getCount() == 10 && ((ExpandTabView) a.findViewById(R.id.expandtab_view)).getChildCount() == 3);

		pick(a, 0, "艺术");
		// A category pick reloads from page one, giving four rows, and the header takes the picked
		// label.
		await(() -> rows(list).getCount() == 4);
		assertEquals("艺术", title(a, 0));
		pick(a, 2, "价格最低");
		// The lowest-price sort is seen through the first row's price, 59.
		await(() -> "59".equals(((Act) rows(list).getItem(0)).getPrice()));
		assertEquals("价格最低", title(a, 2));

		pick(a, 0, "早教");
		// A category with no acts leaves zero rows and shows the no-data toast.
		await(() -> rows(list).getCount() == 0);
		assertEquals("暂时没有相关数据", ShadowToast.getTextOfLatestToast());

		pick(a, 0, "全部");
		await(() -> rows(list).getCount() == 10);
		// Picking 全部 sets the header back to its default label 分类 and brings back ten rows.
		assertEquals("分类", title(a, 0));
		assertEquals("0", ((Act) rows(list).getItem(0)).getPrice());
	}

	@Test
	public void theLastRowLoadsTheNextPageAndPullingReloadsPageOne() throws Exception {
		MainActivity a = tab();
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.frag_course_listview);
		await(() -> rows(list).getCount() == 10);

		scrollToEnd(list);
		// scrollToEnd reports the last row as visible and the scroll as idle. The next page adds
		// two rows: 10 + 2 = 12.
		await(() -> rows(list).getCount() == 12);
		scrollToEnd(list);
		await(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, rows(list).getCount());
		// With nothing left to load, the count stays at 12 and the footer spinner is hidden.
		assertEquals(View.GONE, list.getFooterLoadingView().getVisibility());

		pullDown(list);
		// The refresh must start on the pull itself, before any wait.
		assertTrue(list.isRefreshing());
		await(() -> rows(list).getCount() == 10 && !list.isRefreshing());
	}

	@Test
	public void offlineSaysSo() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is taken away before the activity is built, so its very first load already
		// finds none.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity a = tab();
		await(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows((PullToRefreshListView) a.findViewById(R.id.frag_course_listview)).getCount());
	}

	/** Issue 31: a failed load ends the dialog and says so; an offline pull ends its spinner; a later pull loads again, filters too. */
	@Test
	public void failedAndOfflineLoadsEndTheDialogAndTheSpinner() throws Exception {
		// Both the list and the filter routes fail from the first load on, as the toast checked
		// below expects.
		breakRoute("/api/act/list0");
		breakRoute("/api/act/filter0");
		MainActivity a = tab();
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.frag_course_listview);
		settle();
		assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		// The latest dialog must not be left showing after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so that it can be put back after the offline pull.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		pullDown(list);
		settle();
		// An offline pull must still end its spinner.
		assertFalse(list.isRefreshing());
		shadowOf(cm).setActiveNetworkInfo(online);
		// Toasts are cleared so that the count below covers only the next pull.
		ShadowToast.reset();
		pullDown(list);
		settle();
		assertFalse(list.isRefreshing());
		assertEquals(1, ShadowToast.shownToastCount()); // asked again, failed again
		mendRoute("/api/act/list0");
		mendRoute("/api/act/filter0"); // the failed filters are asked again too
		pullDown(list);
		// After both routes are mended, one pull must bring back the ten rows and the three
		// headers.
		await(() -> rows(list).getCount() == 10 && ((ExpandTabView) a.findViewById(R.id.expandtab_view)).getChildCount() == 3);
	}

	/** Issue 31: a pull or a pick made while the next page loads shows what it asked for. */
	@Test
	public void aPullOrPickWhileAPageLoadsShowsWhatItAskedFor() throws Exception {
		MainActivity a = tab();
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.frag_course_listview);
		await(() -> rows(list).getCount() == 10 && ((ExpandTabView) a.findViewById(R.id.expandtab_view)).getChildCount() == 3);
		scrollToEnd(list);
		// The pull comes right after the next page was asked for. It must end with page one's ten
		// rows and a stopped spinner, not with twelve rows.
		pullDown(list);
		await(() -> rows(list).getCount() == 10 && !list.isRefreshing());
		scrollToEnd(list);
		pick(a, 0, "艺术");
		// In the same way, a pick made while a page is loading must end with the pick's four rows.
		await(() -> rows(list).getCount() == 4);
	}

	/** Issue 31: the user leaves before the first location fix; back on the tab, it loads. */
	@Test
	public void leavingBeforeTheFirstFixStillLoads() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("pos", 1))
				.create().start().resume();
		// The lifecycle is driven step by step, so the activity is paused and stopped right after
		// resume with no wait in between.
		c.pause().stop();
		c.restart().resume().visible();
		// After restart and resume, the tab must still load its first page.
		await(() -> rows((PullToRefreshListView) c.get().findViewById(R.id.frag_course_listview)).getCount() == 10);
	}
}
