/*
 * Checks that rows on the mine tab's message and baby lists stay, and that the user gets a toast,
 * when a delete request fails. Each test opens MainActivity on the mine tab with mineTab and takes
 * a row's view from its adapter. It starts the delete with a long click or a click, then hands
 * over to confirmAndAwait. That helper presses the confirm dialog's positive button, waits for the
 * progress dialog and the expected toast, and checks that the progress dialog has closed. Two
 * kinds of failure are used: a message already deleted on the server, and a route broken with
 * breakRoute.
 */
package com.quavitec.team.app.adapter;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.drabevex.quavitec.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.mine.MineNewsActivity;
import com.quavitec.team.app.util.NetAide;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rows of the mine tab's lists (messages, babies) when their delete request fails. */
public class MineRowsTest extends PhoneCase {

	/**
	 * The tests rely on the extra pos=3 to open MainActivity on the mine tab, so that mine_rel02
	 * and baby_list can be found on it directly.
	 */
	static MainActivity mineTab() {
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("pos", 3)).setup().get();
	}

	/** Confirms the row's dialog; the progress dialog closes and the toast says text. */
	static void confirmAndAwait(String text) throws Exception {
		// Clearing the toasts first stops a toast left by an earlier step from satisfying the wait
		// for the expected text.
		ShadowToast.reset();
		// Clicks the latest alert dialog, so it must be called right after the click that opened
		// the row's confirm dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// The progress dialog is captured before the toast arrives, so that the final assertion
		// checks this same dialog rather than whatever dialog is latest by then.
		Dialog pd = ShadowDialog.getLatestDialog();
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pd.isShowing());
	}

	@Test
	public void aMessageThatIsNotDeletedStaysAndTheUserIsTold() throws Exception {
		login();
		MainActivity main = mineTab();
		main.findViewById(R.id.mine_rel02).performClick();
		MineNewsActivity a = Robolectric.buildActivity(MineNewsActivity.class, started(main, MineNewsActivity.class)).setup().get();
		ViewPager vp = a.findViewById(R.id.mine_commenlist_vp);
		// Page 0 of the pager holds the message list. The pull-to-refresh list wraps its adapter
		// in a HeaderViewListAdapter, and getWrappedAdapter strips the header and footers, so
		// positions 0 and 1 are the two messages.
		PullToRefreshListView p = ((FragmentPagerAdapter) vp.getAdapter()).getItem(0).getView()
				.findViewById(R.id.mine_commenlist_listview);
		ListAdapter user = ((HeaderViewListAdapter) p.getRefreshableView().getAdapter()).getWrappedAdapter();
		await(() -> user.getCount() == 2);

		// message 2 (the first row) was deleted elsewhere meanwhile: the server refuses
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		ha.add("user");
		ha.add("messagedelete");
		ha.put("message_id", "2");
		// Deletes message 2 straight through NetAide (api, user, messagedelete, message_id 2) and
		// requires error "0". The long click on row 0 that follows then asks to delete the same
		// message, and the test expects the toast 消息不存在.
		assertEquals("0", new JSONObject(NetAide.postJSONByPara(ha)).getString("error"));
		// getView with a null convertView builds a fresh row view. Long-clicking its mine_news_box
		// opens the confirm dialog that confirmAndAwait answers.
		user.getView(0, null, null).findViewById(R.id.mine_news_box).performLongClick();
		confirmAndAwait("消息不存在");

		// The second kind of failure: with the delete route broken, row 1's request gets the
		// network-failure toast instead.
		breakRoute("/api/user/messagedelete");
		user.getView(1, null, null).findViewById(R.id.mine_news_box).performLongClick();
		confirmAndAwait("网络连接失败，请稍后重试");
		// Neither failed delete removed a row, not even row 0, whose message is already gone on
		// the server.
		assertEquals(2, user.getCount());
	}

	@Test
	public void aBabyWhoseDeleteFailsStaysAndTheUserIsTold() throws Exception {
		login();
		// The route is broken before the tab is built, so every baby delete from this tab fails.
		breakRoute("/api/user/baby_delete");
		MainActivity main = mineTab();
		ListView babies = main.findViewById(R.id.baby_list);
		// The adapter is null until the baby list arrives, so the wait checks for null before it
		// counts the two babies.
		await(() -> babies.getAdapter() != null && babies.getAdapter().getCount() == 2);
		babies.getAdapter().getView(1, null, babies).findViewById(R.id.baby_delete).performClick();
		confirmAndAwait("网络连接失败，请稍后重试");
		assertEquals(2, babies.getAdapter().getCount());
	}
}
