package com.quavitec.team.app.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.drabevex.quavitec.R;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.util.Contact;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsResult;

/** Plays the page's side of a web screen: what it loaded, and the prompts its script sends. */
final class Page {
	static final String API = Contact.API_URL;
	static final String CANCELLED = "(cancelled)";

	private Page() {
	}

	static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.webview);
	}

	static String url(Activity a) {
		return shadowOf(web(a)).getLastLoadedUrl();
	}

	/** A prompt from a page at pageUrl, as the WebView hands it to the chrome client; the page's answer. */
	static String prompt(Activity a, String pageUrl, String message) {
		final String[] answer = { null };
		JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
		shadowOf(web(a)).getWebChromeClient().onJsPrompt(web(a), pageUrl, message, "", result);
		// Robolectric's JsResult keeps a cancel to itself.
		return ((ShadowJsResult) Shadow.extract(result)).wasCancelled() ? CANCELLED : answer[0];
	}

	/** js://postMessage from a page of the API host, asking for a route with its params. */
	static String post(Activity a, String route, String paramsJson) {
		String data = "{\"message_type\":\"route\",\"url\":\"" + route + "\",\"params\":" + paramsJson + "}";
		return prompt(a, API + "/h5/index", "js://postMessage?data=" + Uri.encode(data));
	}

	static <T extends Activity> T open(Activity from, Class<T> expected) {
		return Robolectric.buildActivity(expected, PhoneCase.started(from, expected)).setup().get();
	}

	/** Runs until the progress dialog of a request has closed. */
	static void settled() throws Exception {
		PhoneCase.await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d == null || !d.isShowing();
		});
	}
}
