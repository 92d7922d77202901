/*
 * Drives the activity list page end to end in Robolectric: WebBox is hosted in a bare activity,
 * its page's prompt bridge is called the way the page would call it, and the intents it starts are
 * captured and replayed into DetailActActivity. The detail screen is then checked for the URL it
 * loads, the share it shows, and the screens its own prompts open. It must also refuse a prompt
 * whose page URL does not match its page.
 */
package com.quavitec.team.app.act;

import static com.quavitec.team.app.act.ActSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.index.DetailActActivity;
import com.quavitec.team.app.activitys.product.DetailSchoolActivity;
import com.quavitec.team.app.fragment.WebBox;
import com.quavitec.team.app.util.Contact;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowJsResult;

/** The activity list page (WebBox) opens the native activity detail (DetailActActivity). */
public class ActDetailTest extends PhoneCase {

	@Test
	public void detailLoadsItsPageSharesAndOpensSchoolOrOrders() throws Exception {
		FragmentActivity host = host(new WebBox(), null);
		WebView list = (WebView) host.findViewById(R.id.webview);
		// prompt passes the last loaded URL as the calling page, so the test waits until the list
		// page has loaded, recognised here by the lat/lng pair in its query.
		await(() -> shadowOf(list).getLastLoadedUrl().contains("&lat=31.230416&lng=121.473701"));
		assertEquals("0", prompt(list, "js://openDetail?tag=7&topic=新年音乐会&start_time=2027-01-15 19:00&address=黄浦区"));
		// getNextStartedActivity takes intents off a queue, so each check below sees only the
		// screen started by the step just before it.
		Intent open = shadowOf(host).getNextStartedActivity();
		assertEquals(DetailActActivity.class.getName(), open.getComponent().getClassName());

		DetailActActivity a = Robolectric.buildActivity(DetailActActivity.class, open).setup().get();
		WebView page = (WebView) a.findViewById(R.id.webview);
		// tag=7 from the prompt arrives as id=7 in the loaded URL, and again in the share URL
		// below.
		assertEquals("https://www.edu-app.example/act/detail?from=android&id=7", shadowOf(page).getLastLoadedUrl());

		a.findViewById(R.id.btn_top_right_img).performClick();
		Map<String, String> shared = OnekeyShare.SHOWN.get(OnekeyShare.SHOWN.size() - 1);
		assertEquals(Contact.API_URL + "/act/detail?id=7", shared.get("url"));
		assertEquals("新年音乐会", shared.get("title"));
		// The address comes first and the start time second, joined by CR LF.
		assertEquals("黄浦区\r\n2027-01-15 19:00", shared.get("text"));

		assertEquals("1", prompt(page, "js://openList?flag=3&shop_id=2"));
		Intent school = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailSchoolActivity.class.getName(), school.getComponent().getClassName());
		assertEquals("2", school.getStringExtra("school_id"));
		prompt(page, "js://openList?flag=1");
		Intent orders = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), orders.getComponent().getClassName());
		// getIntExtra falls back to 0, so a missing pos extra also fails this check.
		assertEquals(2, orders.getIntExtra("pos", 0));

		// A prompt from any other page (here the page over plain HTTP) is refused and opens nothing.
		JsPromptResult r = new JsPromptResult(result -> { });
		shadowOf(page).getWebChromeClient().onJsPrompt(page, "http://www.edu-app.example/act/detail?from=android&id=7",
				"js://openList?flag=3&shop_id=2", "", r);
		assertTrue(((ShadowJsResult) Shadow.extract(r)).wasCancelled());
		// This is null only because every earlier intent was already taken off the queue.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
