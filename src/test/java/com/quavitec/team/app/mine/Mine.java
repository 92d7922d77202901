package com.quavitec.team.app.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.drabevex.quavitec.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.util.NetAide;

import java.time.Duration;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Steps the mine tests share: open a screen the way the app does and read its lists. */
final class Mine {

	static MainActivity tab(int pos) {
		return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("pos", pos)).setup().get();
	}

	/** Clicks the view and starts the screen that the click asked for, checking which one it is. */
	static <T extends Activity> T open(Activity from, View v, Class<T> cls) {
		v.performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** The rows of the screen's (or page's) pull-to-refresh list. */
	static ListAdapter rows(View root) {
		ListAdapter a = ((PullToRefreshListView) root.findViewById(R.id.mine_commenlist_listview))
				.getRefreshableView().getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static PullToRefreshListView list(View root) {
		return root.findViewById(R.id.mine_commenlist_listview);
	}

	/** A finger pulls the list down from its top, or up from its end. */
	static void pull(PullToRefreshListView p, boolean down) {
		p.getRefreshableView().setSelection(down ? 1 : p.getRefreshableView().getCount() - 2);
		later(100);
		float x = p.getWidth() / 2f, y = p.getHeight() / 2f, dy = down ? 60 : -60;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 6; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, y + dy * i, 0));
		}
	}

	static View page(Activity a, int i) {
		ViewPager vp = a.findViewById(R.id.mine_commenlist_vp);
		return ((FragmentPagerAdapter) vp.getAdapter()).getItem(i).getView();
	}

	/** Calls the stand-in server as the app would (POST api/<path>, with the session of login()). */
	static JSONObject call(String path, String... params) throws Exception {
		NetAide.HttpArgs ha = new NetAide.HttpArgs("api");
		for (String seg : path.split("/")) {
			ha.add(seg);
		}
		for (int i = 0; i < params.length; i += 2) {
			ha.put(params[i], params[i + 1]);
		}
		return new JSONObject(NetAide.postJSONByPara(ha));
	}

	/** Lets the app's clock run on (delayed results, e.g. a pull-down's 2 s). */
	static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
