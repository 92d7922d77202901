/*
 * Exercises the mine tab of MainActivity. It covers the logged-in header with its avatar and baby
 * list, editing, deleting and adding babies through web screens, the login gate on each row, and
 * logout through a confirm dialog. ROWS and SCREENS are parallel: before login every row in ROWS
 * toasts and opens login, after login row i must open screen i. The gate test keeps one main
 * activity across login. The header tests build theirs after login.
 */
package com.quavitec.team.app.account;

import static com.quavitec.team.app.account.Acts.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.Login.LoginActivity;
import com.quavitec.team.app.activitys.mine.MineAboutActivity;
import com.quavitec.team.app.activitys.mine.MineFileActivity;
import com.quavitec.team.app.activitys.mine.MineNewsActivity;
import com.quavitec.team.app.activitys.mine.MinePinglunActivity;
import com.quavitec.team.app.activitys.mine.TimelineActivity;
import com.quavitec.team.app.activitys.mine.VoucherFragmentActivity;
import com.quavitec.team.app.util.UserInfoSaver;
import com.quavitec.team.app.web.BabyAddActivity;
import com.quavitec.team.app.web.BabyEditActivity;
import com.quavitec.team.app.web.MyLoveActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MineTest extends PhoneCase {

	/**
	 * The about row mine_rel05 is left out because it opens without login; the add-baby button is
	 * checked apart, without a toast assertion.
	 */
	private static final int[] ROWS = { R.id.mine_login, R.id.mine_commen, R.id.mine_collect, R.id.mine_note,
			R.id.mine_rel02, R.id.mine_rel06 };
	private static final Class<?>[] SCREENS = { MineFileActivity.class, MinePinglunActivity.class,
			MyLoveActivity.class, VoucherFragmentActivity.class, MineNewsActivity.class, TimelineActivity.class };

	@Test
	public void showsTheUserWithAvatarAndBabies() throws Exception {
		login();
		MainActivity main = mineTab().get();
		assertEquals("小明妈妈", text(main, R.id.mine_phone));
		ImageView head = main.findViewById(R.id.mine_head);
		// The avatar starts as the default head icon, so any other resource id shows the user's
		// image has replaced it.
		await(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.default_head_icon);
		ListView babies = main.findViewById(R.id.baby_list);
		await(() -> babies.getAdapter() != null && babies.getAdapter().getCount() == 2);
		// With two babies listed, the add-baby box is hidden.
		assertEquals(View.GONE, main.findViewById(R.id.btn_add_baby_box).getVisibility());

		// The row is built straight from the adapter, so its buttons can be clicked without laying
		// out the list.
		View row = babies.getAdapter().getView(1, null, babies);
		row.findViewById(R.id.baby_edit).performClick();
		BabyEditActivity edit = next(main, BabyEditActivity.class);
		assertTrue(shadowOf((android.webkit.WebView) edit.findViewById(R.id.webview)).getLastLoadedUrl()
				.matches("http://www.school-app.example/h5/mine/baby_edit\\?YW=1&token=t1&.*&id=2"));

		row.findViewById(R.id.baby_delete).performClick();
		// Deleting only happens once the confirm dialog's positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		toast("删除成功");
		// With baby 2 gone, one baby is left and the add-baby box shows again.
		assertEquals(1, babies.getAdapter().getCount());
		assertEquals("小明", ((com.quavitec.team.app.model.IndexModel.Index) babies.getAdapter().getItem(0)).getBaby_nickname());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_add_baby_box).getVisibility());
		click(main, R.id.btn_add_baby);
		BabyAddActivity add = next(main, BabyAddActivity.class);
		assertTrue(shadowOf((android.webkit.WebView) add.findViewById(R.id.webview)).getLastLoadedUrl()
				.startsWith("http://www.school-app.example/h5/mine/baby_add?YW=1&token=t1&"));
	}

	@Test
	public void eachRowNeedsLoginExceptAbout() throws Exception {
		MainActivity main = mineTab().get();
		for (int id : ROWS) {
			// Toasts are reset on each pass so each row's assertion reads its own toast, not one
			// left by the previous row.
			ShadowToast.reset();
			click(main, id);
			assertEquals("您还没有登录，请登录", ShadowToast.getTextOfLatestToast());
			started(main, LoginActivity.class);
		}
		click(main, R.id.btn_add_baby);
		started(main, LoginActivity.class);
		click(main, R.id.mine_rel05);
		started(main, MineAboutActivity.class);

		// Login happens without rebuilding main, so the same activity must see the new login state
		// on each click.
		login();
		for (int i = 0; i < ROWS.length; i++) {
			click(main, ROWS[i]);
			started(main, SCREENS[i]);
		}
	}

	@Test
	public void logoutAfterConfirmClearsTheUserAndTheHeader() throws Exception {
		login();
		MainActivity main = mineTab().get();
		click(main, R.id.btn_confirm);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗？", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Logout completes asynchronously, so the test waits for the saved login flag to clear
		// before checking the alias and the views.
		await(() -> !UserInfoSaver.isLogin());
		assertNull(JPushInterface.getAlias());
		assertEquals(View.GONE, main.findViewById(R.id.mine_login).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.mine_logout).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.baby_list).getVisibility());
	}

	/** Issue 31: a failed baby list ends the dialog and says so. */
	@Test
	public void aFailedBabyListEndsTheDialogAndSaysSo() throws Exception {
		login();
		breakRoute("/api/user/babys");
		// mineTab settles before returning, so the failed baby-list request's toast and dialog
		// state are in place when it returns.
		mineTab();
		assertEquals("加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
