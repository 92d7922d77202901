/*
 * Tests the home banner's auto roll and ScreenManager's list of open screens. The banner test
 * restarts the roll and advances the main looper by five seconds to see a single page turn. The
 * manager test recreates two screens to check that old instances leave the list and new ones join
 * it. It then calls exitActivity to see which screens are finished.
 */
package com.quavitec.team.app.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.LinearLayout;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.Login.LoginActivity;
import com.quavitec.team.app.activitys.Login.RegiestActivity;
import com.quavitec.team.app.util.ScreenManager;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The home banner's roll and the manager of the open screens. */
public class ScreensTest extends PhoneCase {

	@Test
	public void homeBannerTurnsOnePageAtATimeWhenItsRollIsStartedAgain() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The banner pager is added to lin_pic only after the screen is set up, so the test waits
		// for a child to appear.
		await(() -> a.findViewById(R.id.lin_pic) != null && ((LinearLayout) a.findViewById(R.id.lin_pic)).getChildCount() > 0);
		AutoScrollViewPager pager = (AutoScrollViewPager) ((LinearLayout) a.findViewById(R.id.lin_pic)).getChildAt(0);
		int before = pager.getCurrentItem();
		pager.startRoll();
		// Five seconds of main looper time must move the pager by exactly one page; the absolute
		// value accepts either direction.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals(1, Math.abs(pager.getCurrentItem() - before));
	}

	@Test
	public void managerForgetsDestroyedScreensAndKeepsHomeAndLoginOnExit() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		Activity oldMain = main.get();
		Activity oldLogin = login.get();
		// The phone turns: each screen is made anew without finish().
		main.recreate();
		login.recreate();
		// The old instances must be gone and the new ones present, so destroying a screen removes
		// it from the list and creating one adds it.
		List<Activity> open = ScreenManager.getInstance().getmList();
		assertFalse(open.contains(oldMain));
		assertFalse(open.contains(oldLogin));
		assertTrue(open.contains(main.get()) && open.contains(login.get()));

		Activity regiest = Robolectric.buildActivity(RegiestActivity.class).setup().get();
		// exitActivity finishes the registration screen but leaves the home and login screens
		// open.
		ScreenManager.getInstance().exitActivity();
		assertTrue(regiest.isFinishing());
		assertFalse(main.get().isFinishing());
		assertFalse(login.get().isFinishing());
	}
}
