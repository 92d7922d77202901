/*
 * Gives the coupon, order and payment tests one base on top of PhoneCase: it resets shared static
 * state before each test, and offers helpers that build the screen a given activity started, read
 * a TextView's text by id, and wait until the latest toast shows a given text.
 */
package com.quavitec.team.app.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.quavitec.team.app.PhoneCase;
import com.quavitec.team.app.application.MainApplication;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the coupon, order and payment tests. */
public abstract class OrderCase extends PhoneCase {

	/**
	 * Static fields outlive a test in the same JVM, so the coupon value and the sent-order and
	 * sent-message lists are reset before every test; otherwise counts would carry over from
	 * earlier tests.
	 */
	@Before
	public void clearStaticState() {
		MainApplication.couponReturn = 0;
		PayTask.ORDERS.clear();
		WXAPIFactory.SENT.clear();
	}

	/** Builds and shows the activity the screen started last. */
	static <T extends Activity> T open(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, PhoneCase.started(from, cls)).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void awaitToast(final String text) throws Exception {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
