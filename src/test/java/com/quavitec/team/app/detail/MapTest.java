/*
 * Checks the school map screen opened from the school detail's map button: the marker and label it
 * places, and the navigation it starts from a chooser dialog. Map apps are faked by registering
 * activities with VIEW filters on the shadow package manager. Activity checking is turned on, so
 * an intent that no activity can take fails the test instead of passing unseen. A second test only
 * asks the package manager whether BaiduMapActivity is declared.
 */
package com.quavitec.team.app.detail;

import static com.quavitec.team.app.detail.Flow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextOptions;
import com.drabevex.quavitec.R;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.index.SchoolPositionOnMapActivity;
import com.quavitec.team.app.activitys.product.BaiduMapActivity;
import com.quavitec.team.app.activitys.product.DetailSchoolActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MapTest extends PhoneCase {

	@Test
	public void marksTheSchoolAndNavigatesWithTheChosenMap() throws Exception {
		DetailSchoolActivity s = school().get();
		s.findViewById(R.id.makepath_pb).performClick();
		SchoolPositionOnMapActivity a = open(s, SchoolPositionOnMapActivity.class).get();
		BaiduMap map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
		// The marker is read as the first overlay and the text label as the second, so the test
		// depends on the order they are added.
		MarkerOptions marker = (MarkerOptions) map.getOverlays().get(0);
		assertEquals(39.9087, marker.getPosition().latitude, 1e-9);
		assertEquals("北京市东城区长安街1号", marker.getTitle());
		TextOptions label = (TextOptions) map.getOverlays().get(1);
		assertEquals("北京市东城区长安街1号", label.getText());
		assertEquals(a.getResources().getColor(R.color.theme_organe), label.getFontColor());

		// Baidu Map is installed, Gaode is not: the first opens the app, the second the web route.
		PackageManager pm = a.getPackageManager();
		// Baidu Map is faked to take baidumap: links and a browser to take http: links. Without
		// the browser, the web route would not resolve once checkActivities is on.
		installed(pm, "com.baidu.BaiduMap", "baidumap");
		installed(pm, "com.android.browser", "http");
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Item 0 targets the Baidu package with a direction link that carries the address and both
		// coordinates. Item 1 falls back to the web navigation link.
		Intent baidu = choose(a, 0);
		assertEquals("com.baidu.BaiduMap", baidu.getPackage());
		assertTrue(baidu.getDataString().startsWith("baidumap://map/direction?destination=name:北京市东城区长安街1号|latlng:39.9087,116.3975"));
		Intent web = choose(a, 1);
		assertTrue(web.getDataString().startsWith("http://uri.amap.com/navigation?to="));

		a.findViewById(R.id.iv_top_left).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void baiduMapActivityIsRegistered() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		assertNotNull(pm.getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), BaiduMapActivity.class), 0));
	}

	private static void installed(PackageManager pm, String pkg, String scheme) throws Exception {
		// The fake activity's class name is built from the package; only its filter decides what
		// resolves to it.
		ComponentName app = new ComponentName(pkg, pkg + ".Main");
		shadowOf(pm).addActivityIfNotPresent(app);
		// VIEW plus the DEFAULT category is needed, because implicit intents passed to
		// startActivity are matched only against filters that list DEFAULT.
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		shadowOf(pm).addIntentFilterForActivity(app, filter);
	}

	private static Intent choose(SchoolPositionOnMapActivity a, int item) throws Exception {
		a.findViewById(R.id.tv_go_baidu).performClick();
		// Each call opens the chooser afresh and clicks one item, then returns the intent that
		// click started.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		settle();
		return shadowOf(a).getNextStartedActivity();
	}
}
