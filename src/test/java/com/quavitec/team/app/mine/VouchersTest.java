package com.quavitec.team.app.mine;

import static com.quavitec.team.app.mine.Mine.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.MainActivity;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.activitys.mine.VoucherFragmentActivity;

import java.net.URLEncoder;
import java.util.Map;

import org.junit.Test;

public class VouchersTest extends PhoneCase {

	private static String prompt(WebView web, String message) {
		String[] answer = new String[1];
		// The callback runs when the client confirms the result and stores the string in the
		// one-element array, since a lambda cannot assign a local variable.
		JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
		WebChromeClient chrome = shadowOf(web).getWebChromeClient();
		// onJsPrompt must return true, meaning the client handled the prompt. The answer stays
		// null if the client never confirmed it.
		assertTrue(chrome.onJsPrompt(web, shadowOf(web).getLastLoadedUrl(), message, "", result));
		return answer[0];
	}

	private static String share(int flag) throws Exception {
		// The JSON is URL-encoded as UTF-8 and carries a title, description, thumbnail and flag.
		return "js://share?data=" + URLEncoder.encode("{\"title\":\"邀请好友\",\"description\":\"一起来学\","
				+ "\"thumbImage\":\"http://www.school-app.example/uploads/share.png\",\"flag\":" + flag + "}", "UTF-8");
	}

	private static void assertBackToMine(VoucherFragmentActivity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("pos", -1));
	}

	@Test
	public void pagesAnswerTheUserShareToWechatAndGoBackToMine() throws Exception {
		login();
		MainActivity main = tab(3);
		VoucherFragmentActivity a = open(main, main.findViewById(R.id.mine_note), VoucherFragmentActivity.class);
		WebView invite = page(a, 0).findViewById(R.id.webview);
		WebView list = page(a, 1).findViewById(R.id.webview);
		assertEquals("http://www.school-app.example/share/share", shadowOf(invite).getLastLoadedUrl());
		assertEquals("http://www.school-app.example/share/list", shadowOf(list).getLastLoadedUrl());

		assertEquals("1;u1share", prompt(invite, "js://userInfo"));
		// A prompt of plain text is the page's own: WebView shows it as usual.
		JsPromptResult plain = new JsPromptResult(r -> { });
		assertFalse(shadowOf(invite).getWebChromeClient().onJsPrompt(invite, "", "请输入昵称", "", plain));
		// SHOWN is cleared so that entries 0 and 1 are the two shares prompted below, in that
		// order.
		OnekeyShare.SHOWN.clear();
		assertEquals("1", prompt(invite, share(0)));
		assertEquals("1", prompt(list, share(1)));
		Map<String, String> friends = OnekeyShare.SHOWN.get(0), moments = OnekeyShare.SHOWN.get(1);
		assertEquals("Wechat", friends.get("platform"));
		assertEquals("WechatMoments", moments.get("platform"));
		assertEquals("邀请好友", friends.get("title"));
		assertEquals("一起来学", friends.get("text"));
		// The shared link is the page's share URL with the flag 0 appended and the user id from
		// the userInfo answer ("1;u1share") as uid.
		assertEquals("http://www.school-app.example/share/share0?uid=u1share", friends.get("url"));

		// Both the back key and the top-left button must start MainActivity at pos 3.
		a.onBackPressed();
		assertBackToMine(a);
		a.findViewById(R.id.btn_top_left).performClick();
		assertBackToMine(a);
	}
}
