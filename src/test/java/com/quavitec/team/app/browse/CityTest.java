/*
 * Drives the city picker reached from the home tab. It covers the grid of cities, a city that is
 * not open yet, a pick that finishes the picker with result code 1 and saves the city, and a city
 * list that fails to load. The picker is built as a separate activity, so its result is handed
 * back to the home tab by hand with receiveResult.
 */
package com.quavitec.team.app.browse;

import static com.quavitec.team.app.browse.Browse.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.index.SelectorCityActivity;
import com.quavitec.team.app.util.UserInfoSaver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CityTest extends PhoneCase {

	@Test
	public void picksTheCityOfTheHomeTab() throws Exception {
		MainActivity home = home();
		home.findViewById(R.id.index_selector_city).performClick();
		// The launching intent is kept so that receiveResult below can answer this same request.
		Intent request = started(home, SelectorCityActivity.class);
		SelectorCityActivity picker = Robolectric.buildActivity(SelectorCityActivity.class, request).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.selector_gridview);
		await(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());

		click(grid, 2); // 杭州市: action "0"
		assertEquals("此城市尚未开通", toast());
		// A city that is not open only shows the toast; the picker stays open for another choice.
		assertFalse(picker.isFinishing());

		click(grid, 1);
		assertTrue(picker.isFinishing());
		assertEquals(1, shadowOf(picker).getResultCode());
		// The pick is saved through UserInfoSaver as soon as the picker finishes, before the home
		// tab receives the result.
		assertEquals("110100", UserInfoSaver.getCity());
		shadowOf(home).receiveResult(request, 1, shadowOf(picker).getResultIntent());
		assertEquals("北京市", ((TextView) home.findViewById(R.id.index_city)).getText().toString());

		home.findViewById(R.id.index_selector_city).performClick();
		picker = opened(home, SelectorCityActivity.class);
		// The selector_city view is a second way to pick: tapping it picks 上海市, with its name in
		// the result and "310100" saved.
		picker.findViewById(R.id.selector_city).performClick();
		assertEquals(1, shadowOf(picker).getResultCode());
		assertEquals("上海市", shadowOf(picker).getResultIntent().getStringExtra("name"));
		assertEquals("310100", UserInfoSaver.getCity());
	}

	@Test
	public void aFailedCityListIsToldAndEndsTheDialog() throws Exception {
		breakRoute("/api/citylist");
		Robolectric.buildActivity(SelectorCityActivity.class).setup();
		settle();
		assertEquals("加载失败，请稍后重试", toast());
		// A failed list must still close the picker's loading dialog, not only show the toast.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
