/*
 * Tests the web screens that only show a page. Each loads the API host and path with the fixed YW,
 * token and city query, followed by the keys it takes from its intent, and sets its title. It also
 * tests the poster screen, which shows the server's poster image and, on a long press, sends it to
 * WeChat Moments. Last, it tests the orders fragment, which loads the orders page with only the
 * fixed query.
 */
package com.quavitec.team.app.web;

import static com.quavitec.team.app.web.Page.API;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabevex.quavitec.R;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.quavitec.team.app.PhoneCase;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Issue 11: the web pages without native parts, the poster and the order tab page. */
public class PagesTest extends PhoneCase {

	/**
	 * extras are read as key and value pairs; an odd count throws ArrayIndexOutOfBoundsException
	 * at extras[k + 1].
	 */
	private static <T extends Activity> T registered(Class<T> c, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.tv_top_title)).getText().toString();
	}

	/** Runs until the image loader has put a downloaded picture (not the stub or failure art) in. */
	private static void shown(ImageView v) throws Exception {
		// Only an image the loader downloaded and shown through RoundedBitmapDisplayer is a
		// RoundedDrawable, so the stub and failure images do not end the wait.
		await(() -> v.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
	}

	@Test
	public void pagesLoadTheirUrlsWithTheirKeys() throws Exception {
		Activity page = registered(OrderDetailActivity.class, "id", "5");
		assertEquals(API + "/h5/order/detail?YW=1&token=&city_id=310100&id=5", Page.url(page));
		assertEquals("订单详情", title(page));
		// Every route gets one shared params object, and each screen puts only its own keys into
		// its URL, in its own order. For example, the teacher page gives teacher_id=9&id=7, and
		// the buy page ends with an empty flag.
		String params = "{\"id\":\"7\",\"suit_id\":\"1\",\"school_id\":\"1\",\"group\":\"2\",\"teacher_id\":\"9\"}";
		Object[][] routes = {
				{ "/h5/course/zengpin", ZengpinDetailActivity.class, "id=7", "赠品详情" },
				{ "/h5/order/buy", OrderBuyActivity.class, "suit_id=1&school_id=1&group=2&flag=", "课包购买" },
				{ "/h5/shop/teacher", TeacherDetailActivity.class, "teacher_id=9&id=7", "教师详情" } };
		for (Object[] r : routes) {
			Page.post(page, (String) r[0], params);
			@SuppressWarnings("unchecked")
			Activity a = Page.open(page, (Class<Activity>) r[1]);
			assertEquals(API + r[0] + "?YW=1&token=&city_id=310100&" + r[2], Page.url(a));
			assertEquals(r[3], title(a));
		}
		// registered, though no code starts them
		Activity poster = registered(PosterActivity.class, "type", "suit", "suit_id", "1", "school_id", "1");
		assertEquals(API + "/h5/poster/index?YW=1&token=&city_id=310100&type=suit&suit_id=1&school_id=1", Page.url(poster));
		Activity pay = registered(OrderPayActivity.class, "school_id", "3");
		// OrderPayActivity loads the shop detail page for the school_id it is given.
		assertEquals(API + "/h5/shop/detail?YW=1&token=&city_id=310100&school_id=3", Page.url(pay));
	}

	@Test
	public void posterShowsTheServersImageAndSharesItToWeChat() throws Exception {
		login();
		// SENT is static, so it is emptied before the single send is counted.
		WXAPIFactory.SENT.clear();
		Activity page = registered(OrderDetailActivity.class);
		Page.post(page, "/h5/poster/index", "{\"type\":\"suit\",\"suit_id\":\"1\",\"school_id\":\"1\"}");
		PosterNewActivity p = Page.open(page, PosterNewActivity.class);
		ImageView poster = (ImageView) p.findViewById(R.id.poster);
		shown(poster);
		poster.performLongClick();
		// The long press opens a list dialog. Item 1 is checked by its label before it is clicked,
		// so a reordered list fails here.
		ShadowAlertDialog sheet = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("微信朋友圈", sheet.getItems()[1].toString());
		sheet.clickOnItem(1);
		await(() -> WXAPIFactory.SENT.size() == 1);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
		// Scene 1 is the Moments timeline in the WeChat SDK.
		assertEquals(1, req.scene);
		byte[] png = ((WXImageObject) req.message.mediaObject).imageData;
		Bitmap sent = BitmapFactory.decodeByteArray(png, 0, png.length);
		// The same poster is fetched directly for user 1 and compared pixel by pixel with the sent
		// bytes.
		Bitmap served = BitmapFactory.decodeStream(new URL(API + "/h5/poster/suit?user_id=1&suit_id=1&school_id=1").openStream());
		assertTrue(served.sameAs(sent)); // the server's poster, not the launcher icon
		assertNotNull(req.message.thumbData);
	}

	@Test
	public void actPosterAsksForTheAct() throws Exception {
		PosterNewActivity p = registered(PosterNewActivity.class, "type", "act", "id", "4");
		ImageView poster = (ImageView) p.findViewById(R.id.poster);
		shown(poster);
		// performLongClick returns true only when a long-click listener handled the press.
		assertTrue(poster.performLongClick());
	}

	@Test
	public void orderFragmentLoadsTheOrdersPage() throws Exception {
		// Nothing hosts it in the app; any host's intent gives only the fixed parameters.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class,
				new Intent().putExtra("id", "5")).setup().get();
		// commitNow attaches the fragment at once, so its view exists on the next line.
		OrderFragment f = new OrderFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		View v = f.getView();
		assertEquals(View.GONE, v.findViewById(R.id.btn_top_left).getVisibility());
		assertEquals("我的订单", ((TextView) v.findViewById(R.id.tv_top_title)).getText().toString());
		// The host's id extra is not added to the URL.
		assertEquals(API + "/h5/order?YW=1&token=&city_id=310100",
				org.robolectric.Shadows.shadowOf((android.webkit.WebView) v.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
