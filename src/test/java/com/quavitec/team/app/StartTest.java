/*
 * Tests the app's startup state and how MainActivity switches tabs. The first test checks what
 * MainApplication sets up when the process starts: the application instance, the image loader, the
 * database, the React manager, the push alias and the one saved location fix. The other tests
 * switch tabs by clicking the tab buttons or by passing a "pos" extra, then read the fragment in
 * main_content.
 */
package com.quavitec.team.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import com.drabevex.quavitec.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavitec.team.app.application.MainApplication;
import com.quavitec.team.app.fragment.ActFragment;
import com.quavitec.team.app.fragment.ForumFragment;
import com.quavitec.team.app.fragment.MineFragment;
import com.quavitec.team.app.fragment.MyCouponFragment;
import com.quavitec.team.app.fragment.NewIndexFragment;
import com.quavitec.team.app.util.UserInfoSaver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Issue 2: the app's start, and MainActivity's tabs. */
public class StartTest extends PhoneCase {

	/**
	 * The fragment in the main_content container is the tab on screen.
	 */
	private static Fragment tab(MainActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	@Test
	public void applicationStartsWhole() throws Exception {
		MainApplication app = MainApplication.getInstance();
		assertSame(RuntimeEnvironment.getApplication(), app);
		assertTrue(ImageLoader.getInstance().isInited());
		assertTrue(app.getDatabasePath("linjia").exists());
		assertNotNull(app.getReactInstanceManager());
		assertNull(JPushInterface.getAlias()); // logged out: the alias is deleted
		await(() -> "上海".equals(UserInfoSaver.getAddress())); // one fix, saved without 市
		// The location client is stopped once the fix has been saved.
		assertFalse(app.mLocationClient.isStarted());
	}

	@Test
	public void pushAliasFollowsTheLogin() throws Exception {
		login();
		assertEquals("user_1", JPushInterface.getAlias());
	}

	@Test
	public void tabsShowTheirFragments() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(tab(a) instanceof NewIndexFragment);
		// The two arrays run in parallel: clicking buttons[i] must show tabs[i], and the last
		// click goes back to the home tab.
		int[] buttons = { R.id.main_tab_act, R.id.main_tab_coupon, R.id.main_tab_mine, R.id.main_tab_forum, R.id.main_tab_index };
		Class<?>[] tabs = { ActFragment.class, MyCouponFragment.class, MineFragment.class, ForumFragment.class, NewIndexFragment.class };
		for (int i = 0; i < buttons.length; i++) {
			a.findViewById(buttons[i]).performClick();
			// Runs the main queue so the fragment transaction is committed before the tab is
			// checked.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(tabs[i], tab(a).getClass());
			assertTrue(a.findViewById(buttons[i]).isSelected());
		}
	}

	@Test
	public void posPicksTheTabOnCreateAndOnNewIntent() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("pos", 3)).setup();
		assertTrue(tab(c.get()) instanceof MineFragment);
		c.newIntent(new Intent(c.get(), MainActivity.class).putExtra("pos", 2));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(tab(c.get()) instanceof MyCouponFragment);
		// An intent with no pos goes back to the home tab.
		c.newIntent(new Intent(c.get(), MainActivity.class));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(tab(c.get()) instanceof NewIndexFragment);
	}
}
