package com.quavitec.team.app.act;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.widget.AutoScrollViewPager;
import com.quavitec.team.app.widget.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Steps the activity tests share. */
class ActSteps {

	/** Opens the app on its home tab and taps the banner at index; returns the intent the tap starts. */
	static Intent tapHomeBanner(int index) throws Exception {
		final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		PhoneCase.await(() -> find(a.getWindow().getDecorView(), AutoScrollViewPager.class) != null);
		AutoScrollViewPager pager = find(a.getWindow().getDecorView(), AutoScrollViewPager.class);
		PhoneCase.await(() -> pager.getChildCount() > 0);
		pager.setCurrentItem(index, false);
		View page = pager.getChildAt(0);
		page.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		return shadowOf(a).getNextStartedActivity();
	}

	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** A bare screen showing the fragment, with the argument "flag" when one is given. */
	static FragmentActivity host(Fragment f, String flag) {
		if (flag != null) {
			Bundle b = new Bundle();
			b.putString("flag", flag);
			f.setArguments(b);
		}
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		return a;
	}

	/** The rows' adapter of a pull-to-refresh list (without its header and footer). */
	static ListAdapter rows(PullToRefreshListView v) {
		ListAdapter a = v.getRefreshableView().getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The user flings the list to its end and lets go. */
	static void scrollToEnd(PullToRefreshListView v) {
		ListView lv = v.getRefreshableView();
		int total = lv.getAdapter().getCount();
		v.onScroll(lv, total - 1, 1, total);
		v.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A finger drags the view down from its top and lets go. */
	static void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 1200; y += 40) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1200, 0));
	}

	/** The page of the web view calls prompt(message); returns what the app answers. */
	static String prompt(WebView w, String message) {
		final String[] answer = new String[1];
		JsPromptResult r = new JsPromptResult(new JsResult.ResultReceiver() {
			@Override
			public void onJsResultComplete(JsResult result) {
				answer[0] = ((JsPromptResult) result).getStringResult();
			}
		});
		shadowOf(w).getWebChromeClient().onJsPrompt(w, shadowOf(w).getLastLoadedUrl(), message, "", r);
		return answer[0];
	}
}
