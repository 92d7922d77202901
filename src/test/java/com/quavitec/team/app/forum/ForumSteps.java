package com.quavitec.team.app.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps the forum tests share. */
class ForumSteps {

	/** The screens hold their results back up to 2 s: PhoneCase.await lets that time pass. */
	static void until(Callable<Boolean> condition) throws Exception {
		PhoneCase.await(condition);
	}

	/** The app on its forum tab. */
	static MainActivity forumTab() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("pos", 4);
		return Robolectric.buildActivity(MainActivity.class, i).setup().get();
	}

	/** Builds the screen that from started last; it must be of class cls. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, PhoneCase.started(from, cls)).setup().get();
	}

	/** What a pull-down (down) or pull-up gesture on the view calls. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static void pull(PullToRefreshBase view, boolean down) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(view);
		if (down) {
			l.onPullDownToRefresh(view);
		} else {
			l.onPullUpToRefresh(view);
		}
	}

	/** The rows of a list, without the headers a pull-to-refresh list adds. */
	static Adapter rows(ListAdapter a) {
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}
}
